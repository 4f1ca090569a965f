/*
 * Draws a number as a row of digit images centred on the actor's x. setText stores the digit
 * string, and draw measures its scaled width, then places each digit left to right at that scale,
 * tinted by the actor's colour.
 */
package com.mivinia.jungle.marble.blast.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mivinia.jungle.marble.blast.d.TextureCache;

public final class ScoreDisplay extends Actor {
    private String text;
    private TextureRegion[] digitRegions;

    public ScoreDisplay() {
        digitRegions = new TextureRegion[10];

        // Index i holds the region named "f" plus i, so a character's digit value is its index.
        for (int i = 0; i < 10; ++i)
            digitRegions[i] = TextureCache.getInstance().getRegion("f" + i);

        TextureCache.getInstance().getRegion("plus");
    }

    public final void setText(String text) {
        this.text = text;
    }

    @Override
    public final void draw(Batch batch, float alpha) {
        super.draw(batch, alpha);

        // The actor's colour, with alpha multiplied by the parent alpha, tints every digit; the
        // batch colour is saved first and restored at the end.
        Color color = new Color(getColor().r, getColor().g, getColor().b, getColor().a * alpha);
        Color save = batch.getColor().cpy();
        batch.setColor(color);

        float totalWidth = 0;

        float drawX = getX();

        // the digits are centred horizontally on the actor's x
        for (int i = 0; i < text.length(); ++i) {
            // Every character must be a decimal digit, because parseInt throws on anything else,
            // and text must have been set, because a null string fails here.
            totalWidth += digitRegions[Integer.parseInt("" + text.charAt(i))].getRegionWidth()*getScaleX();
        }
        // Three digits 20 wide at scale 1 give totalWidth 60, so drawing starts at x minus 30.
        drawX -= totalWidth/2.0f;

        for (int i = 0; i < text.length(); ++i) {
            TextureRegion digitRegion = digitRegions[Integer.parseInt("" + text.charAt(i))];
            float regionWidth = digitRegion.getRegionWidth()*getScaleX();
            float regionHeight = digitRegion.getRegionHeight()*getScaleY();
            batch.draw(digitRegion, drawX, getY(), regionWidth, regionHeight);

            // Moving on by the scaled width of each digit keeps the digits touching with no gaps,
            // matching the width measured above.
            drawX += digitRegion.getRegionWidth()*getScaleX();
        }

        batch.setColor(save);
    }
}
