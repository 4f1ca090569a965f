/*
 * Level-select tile for one level. The constructor reads the level's data and lock state from
 * LevelManager once, and draw then shows a locked or unlocked background, the level number through
 * NumberDrawer, and a star strip chosen by the level's star count. As an AdTarget it dims itself
 * on press, and on release restores full brightness and passes itself to the listener set through
 * setListener, so it works as a button.
 */
package com.mivinia.jungle.marble.blast.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mivinia.common.ads.AdClickListener;
import com.mivinia.common.ads.AdTarget;
import com.mivinia.jungle.marble.blast.d.TextureCache;
import com.mivinia.jungle.marble.blast.d.NumberDrawer;
import com.mivinia.jungle.marble.blast.level.LevelData;
import com.mivinia.jungle.marble.blast.level.LevelManager;

public final class LevelButton extends Actor implements AdTarget {
    private LevelData level;
    private TextureRegion[] starRegions;
    private boolean locked;
    private TextureRegion background;
    private NumberDrawer numberFont;
    private int levelIndex;

    private AdClickListener listener;

    public LevelButton(int level) {
        starRegions = new TextureRegion[4];
        locked = false;
        levelIndex = level;
        this.level = LevelManager.getInstance().getLevel(level);
        numberFont = new NumberDrawer(TextureCache.getInstance().getRegion("levelnumber"), 25, 36);

        // The lock state is read only here, so a level unlocked later shows as unlocked only on a
        // newly built button.
        locked = LevelManager.getInstance().getLevel(level).isLocked();

        if (locked) {
            background = TextureCache.getInstance().getRegion("levelbuttonlock");
        } else {
            background = TextureCache.getInstance().getRegion("levelbutton");
        }

        // The actor is 55 by 100 while the background is drawn 55 by 81, so the area above the
        // drawn tile also counts toward the actor's bounds.
        setSize(55, 100);

        starRegions[0] = TextureCache.getInstance().getRegion("star0");
        starRegions[1] = TextureCache.getInstance().getRegion("star1");
        starRegions[2] = TextureCache.getInstance().getRegion("star2");
        starRegions[3] = TextureCache.getInstance().getRegion("star3");
    }

    @Override
    public final String getPackageName() {
        // The level index is returned as a decimal string, for example "12" for level 12.
        return levelIndex + "";
    }

    @Override
    public final boolean onPress() {
        // Dimming happens only when a listener is attached, but onRelease always resets the colour
        // to white, so a press on a button without a listener leaves it unchanged.
        if (listener != null) {
            Color color = getColor();
            color.r = 0.8f;
            color.g = 0.8f;
            color.b = 0.8f;
        }
        return true;
    }

    @Override
    public final boolean onRelease() {
        Color color = getColor();
        color.r = 1.0f;
        color.g = 1.0f;
        color.b = 1.0f;

        if (listener != null) {
            listener.onAdClicked(this);
        }
        return true;
    }

    public final void setListener(AdClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void draw(Batch batch, float alpha) {
        Color color = getColor();
        Color save = batch.getColor().cpy();
        // The actor's colour, with its alpha multiplied by the parent alpha, tints the background
        // and the number; the saved batch colour is put back before the stars.
        batch.setColor(color.r, color.g, color.b, color.a * alpha);

        float drawX = getX();
        float drawY = getY();

        batch.draw(background, drawX, drawY, 55, 81);
        // two-digit numbers start further left to stay centred
        if (levelIndex >= 10) {
            // With the same y, level 7 starts at x + 15 and level 12 at x + 5.
            numberFont.drawNumber(batch, levelIndex, drawX + 5, drawY + 67);
        } else {
            numberFont.drawNumber(batch, levelIndex, drawX + 15, drawY + 67);
        }

        batch.setColor(save);
        // getStars indexes the four star regions directly, so it must return 0 to 3; the stars are
        // drawn 17 left of and 22 below the tile at their natural size and without the press tint.
        batch.draw(starRegions[level.getStars()], drawX - 17, drawY - 22,
                starRegions[level.getStars()].getRegionWidth(),
                starRegions[level.getStars()].getRegionHeight());
    }
}
