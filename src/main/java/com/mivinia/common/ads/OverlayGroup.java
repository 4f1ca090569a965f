package com.mivinia.common.ads;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class OverlayGroup extends Group {

    public OverlayGroup() {
        // Also raised again in show(), because actors added later may sit above it.
        setZIndex(Integer.MAX_VALUE);
        hide();
    }

    /**
     * 显示Overlay
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Subclass content is drawn first, so it sits beneath the children.
        drawContent(batch, parentAlpha);
        super.draw(batch, parentAlpha);
    }

    protected void drawContent(Batch batch, float parentAlpha) {

    }

    /**
     * 阻止事件穿透到下面的Actor
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor ret = super.hit(x, y, touchable);
        // While shown, any point that misses a child returns the overlay itself, so touches never
        // pass to actors beneath. A hidden overlay takes no touches.
        return ret != null || !isVisible() ? ret : this;
    }

    public void show() {
        setZIndex(Integer.MAX_VALUE);
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }
}
