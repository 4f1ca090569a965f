/*
 * Shows a centred splash image that fades in over half a second and holds for one and a half
 * seconds. It then hands control to a newly built MainMenuScreen. The switch is an action on the
 * image, so it only runs while render keeps advancing this stage.
 */
package com.mivinia.jungle.marble.blast.game;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mivinia.common.MarbleGame;
import com.mivinia.common.ads.BaseScreen;
import com.mivinia.common.ads.StretchStage;
import com.mivinia.jungle.marble.blast.d.TextureCache;

public final class GameLoadScreen extends BaseScreen {

	private Stage stage = new StretchStage();
	private Image gameLoadImage;
	
	public GameLoadScreen() {
		TextureCache assets = TextureCache.getInstance();
		gameLoadImage = new Image(assets.getRegion("gameload"));
		gameLoadImage.setPosition((960 - gameLoadImage.getWidth()) / 2, (640 - gameLoadImage.getHeight()) / 2);
		
		stage.addActor(gameLoadImage);
	}
	
	@Override
	public void show() {
		super.show();
		// Alpha is reset on every show, so the fade always starts from invisible.
		gameLoadImage.getColor().a = 0;
		gameLoadImage.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(1.5f), new Action() {
			@Override
			public boolean act(float delta) {
				MarbleGame.game.setScreen(new MainMenuScreen());
				return true;
			}
		}));
	}

	@Override
	public void render(float delta) {
		stage.act();
		super.render(delta);
		stage.draw();
	}
}
