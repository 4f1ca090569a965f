/*
 * Stage whose viewport stretches the fixed GameConstants world size to fill the window, ignoring
 * aspect ratio.
 */
package com.mivinia.common.ads;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.mivinia.common.GameConstants;

public class StretchStage extends Stage {

    public StretchStage() {
        super(new ScalingViewport(Scaling.stretch, GameConstants.width, GameConstants.height));
    }
}
