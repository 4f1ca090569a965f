/*
 * Draws a texture region as a scene2d actor that serves as a clickable ad target for one package.
 * A touch handler calls onPress, which dims the tint, and then onRelease, which restores full
 * brightness and reports the click to the registered listener. draw applies that tint to the batch
 * while rendering the region.
 */
package com.mivinia.common.ads;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 广告图标Actor
 *
 */
public final class AdIcon extends Actor implements AdTarget {
    private TextureRegion region;
    private String packageName;
    private AdClickListener listener;

    /**
     * region must not be null, since setRegion reads its size; the actor starts at the region's
     * pixel size.
     */
    public AdIcon(TextureRegion region, String packageName) {
        this.packageName = packageName;
        setRegion(region);
    }

    public final void setRegion(TextureRegion region) {
        this.region = region;
        // Each dimension is made non-negative, so the actor never gets a negative size; callers
        // may still resize afterwards.
        float width = region.getRegionWidth();
        if(width < 0.0f) {
            width = -width;
        }
        float height = region.getRegionHeight();
        if(height < 0.0f) {
            height = -height;
        }
        setSize(width, height);
    }

    @Override
    public final String getPackageName() {
        return packageName;
    }

    @Override
    public final boolean onPress() {
        Color c = getColor();
        // Only RGB is dimmed to 0.8 and alpha is kept; draw multiplies this color into the batch
        // tint.
        c.r = 0.8f;
        c.g = 0.8f;
        c.b = 0.8f;
        return true;
    }

    @Override
    public final boolean onRelease() {
        Color c = getColor();
        // Resets to plain white rather than to a saved color, so any earlier custom tint is lost
        // after a click.
        c.r = 1.0f;
        c.g = 1.0f;
        c.b = 1.0f;
        if (listener != null) {
            listener.onAdClicked(this);
        }
        return true;
    }

    public final void setListener(AdClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        Color actorColor = getColor();
        // Copied before tinting so the original values survive the setColor call and can be
        // restored after drawing.
        Color spriteColor = batch.getColor().cpy();

        // 颜色混合
        batch.setColor(actorColor.r, actorColor.g, actorColor.b, actorColor.a * parentAlpha);

        float x = getX();
        float y = getY();
        float scaleX = getScaleX();
        float scaleY = getScaleY();

        if (region != null) {
            float angle = getRotation();
            // The short overload covers the unscaled, unrotated case; otherwise origin, scale and
            // rotation are passed through.
            if (scaleX == 1 && scaleY == 1 && angle == 0) {
                batch.draw(region, x, y, getWidth(), getHeight());
            } else {
                batch.draw(region, x, y, getOriginX(), getOriginY(), getWidth(), getHeight(), scaleX, scaleY, angle);
            }
        }

        // 恢复批量绘制的颜色
        batch.setColor(spriteColor);
    }
}
