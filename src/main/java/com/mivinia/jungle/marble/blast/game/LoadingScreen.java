/*
 * Fades a centred loading image in and then out, 0.75 seconds each, then replaces itself with a
 * GameScreen for the level it was given. The level is set once in the constructor and read only by
 * the final action, which switches screens as soon as the fade-out ends.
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

public final class LoadingScreen extends BaseScreen {
	
	int level = 1;

	private Stage stage = new StretchStage();
	private Image loadingImage;
	
	public LoadingScreen(int level) {
		this.level = level;
		TextureCache assets = TextureCache.getInstance();
		loadingImage = new Image(assets.getRegion("loading"));
		loadingImage.setPosition((960 - loadingImage.getWidth()) / 2, (640 - loadingImage.getHeight()) / 2);
		
		stage.addActor(loadingImage);
	}
	
	@Override
	public void show() {
		super.show();
		loadingImage.getColor().a = 0;
		// The middle action returns true on its first call, so it ends at once and adds no pause
		// between the fades.
		loadingImage.addAction(Actions.sequence(Actions.fadeIn(0.75f), new Action() {
			@Override
			public boolean act(float delta) {
				return true;
			}
		},Actions.fadeOut(0.75f), new Action() {			
			@Override
			public boolean act(float delta) {
				MarbleGame.game.setScreen(new GameScreen(level));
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
