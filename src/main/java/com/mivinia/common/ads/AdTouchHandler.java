/*
 * Turns left-button touches into ad clicks by hit-testing the stage. touchDown remembers the ad
 * under the pointer and calls its onPress. touchUp calls onRelease only when the release lands on
 * that same ad, so pressedAd links the two calls. Events that are not over an ad go to the default
 * adapter, which does not consume them.
 */
package com.mivinia.common.ads;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * 广告点击触摸事件处理器
 *
 */
public final class AdTouchHandler extends InputAdapter {
    private Stage stage;

    /**
     * Reused for every screen-to-stage conversion, so no vector is allocated per event.
     */
    private Vector2 stageCoords = new Vector2();
    private AdTarget pressedAd = null;

    public AdTouchHandler(Stage stage) {
        this.stage = stage;
    }

    @Override
    public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (button == Input.Buttons.LEFT) {
            stage.screenToStageCoordinates(stageCoords.set(screenX, screenY));
            // Only touchable actors are hit; a visible overlay that misses its children returns
            // itself, which is not an ad and so is ignored.
            Actor target = stage.hit(stageCoords.x, stageCoords.y, true);
            if (target instanceof AdTarget) {
                pressedAd = (AdTarget)target;
                return pressedAd.onPress();
            }
        }
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public final boolean touchDragged(int screenX, int screenY, int pointer) {
        stage.screenToStageCoordinates(stageCoords.set(screenX, screenY));
        Actor target = stage.hit(stageCoords.x, stageCoords.y, true);
        // Drags over any ad are consumed whatever the pointer or press state, so other processors
        // never see them.
        if (target instanceof AdTarget) {
            return true;
        }
        return super.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // A release with another button leaves pressedAd unchanged, so a pending left press can
        // still complete later.
        if (button == Input.Buttons.LEFT) {
            stage.screenToStageCoordinates(stageCoords.set(screenX, screenY));
            Actor target = stage.hit(stageCoords.x, stageCoords.y, true);
            if (target instanceof AdTarget) {
                AdTarget adTarget = (AdTarget)target;
                // An identity check ties the release to the remembered press; the ad's onRelease
                // result becomes this handler's return value.
                if (adTarget == pressedAd) {
                    pressedAd = null;
                    return adTarget.onRelease();
                }
            }
            // Releasing over a different ad, or over no ad, fires nothing and ends the press.
            pressedAd = null;
        }
        return super.touchUp(screenX, screenY, pointer, button);
    }
}
