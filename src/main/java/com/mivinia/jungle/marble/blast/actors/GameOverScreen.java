/*
 * Game-over overlay made of a title image, menu, retry, achievements and leaderboard buttons, and
 * a row of icon ads, all added as children in the constructor with this object as their click
 * listener. show refreshes the ad row, shows the group, reports the overlay to MarbleGame and
 * moves the group to (30, 0); hide reports it gone again. onAdClicked routes clicks by comparing
 * the target with the stored buttons: retry goes to the running GameScreen, menu to a new
 * LevelSelectScreen, and the other two to MarbleGame.
 */
package com.mivinia.jungle.marble.blast.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mivinia.common.GameConstants;
import com.mivinia.common.MarbleGame;
import com.mivinia.common.ads.AdClickListener;
import com.mivinia.common.ads.AdIcon;
import com.mivinia.common.ads.AdTarget;
import com.mivinia.common.ads.IconAdRow;
import com.mivinia.common.ads.OverlayGroup;
import com.mivinia.jungle.marble.blast.d.TextureCache;
import com.mivinia.jungle.marble.blast.game.GameScreen;
import com.mivinia.jungle.marble.blast.game.LevelSelectScreen;

public final class GameOverScreen extends OverlayGroup implements AdClickListener {
	/**
	 * Assigned as the constructor's last step, so it holds the most recently built overlay and
	 * stays null until one exists.
	 */
	public static GameOverScreen instance;
	private TextureCache assets;
	/**
	 * Passed to the leaderboard request; it stays 1 unless setLevel is called before the
	 * leaderboard button is clicked.
	 */
	private int level = 1;
	private TextureRegion background;
	private AdIcon menuButton;
	private AdIcon achievementsButton;
	private AdIcon leaderboardButton;
	private AdIcon retryButton;
	private IconAdRow iconAdRow;
	
	public GameOverScreen() {
		super();
		
		assets = TextureCache.getInstance();
		background = assets.getRegion("shadowbg");
		
		Image gameOverText = new Image(assets.getRegion("gameovertext"));
		gameOverText.setPosition(50, 420);
		addActor(gameOverText);
		
		menuButton = new AdIcon(assets.getRegion("menubutton"), "mainbtn");
		menuButton.setListener(this);
		menuButton.setPosition(100, 310);
		addActor(menuButton);
		
		retryButton = new AdIcon(assets.getRegion("retrybutton"), "retrybutton");
		retryButton.setListener(this);
		retryButton.setPosition(100, 240);
		addActor(retryButton);
		
		achievementsButton = new AdIcon(assets.getRegion("achievementsbutton"), "achievbutton");
		achievementsButton.setListener(this);
		achievementsButton.setPosition(80, 510);
		addActor(achievementsButton);
		
		leaderboardButton = new AdIcon(assets.getRegion("leaderboardsbutton"), "leaderbutton");
		leaderboardButton.setListener(this);
		leaderboardButton.setPosition(achievementsButton.getX()+150, achievementsButton.getY());
		addActor(leaderboardButton);

		iconAdRow = new IconAdRow(30);
		iconAdRow.setPosition(60, 60);
		addActor(iconAdRow);
		
		instance = this;
	}
	
	@Override
	public void show() {
		// The ad row is refreshed before the group is shown, so the overlay opens with fresh
		// icons.
		iconAdRow.refresh();
		super.show();
		MarbleGame.instance.onOverlayShown();
		
		setPosition(30, 0);
	}
	
	@Override
	public void hide() {
		super.hide();
		MarbleGame.instance.onOverlayHidden();
	}
	
	@Override
	protected final void drawContent(Batch batch, float alpha) {
		super.drawContent(batch, alpha);

		// Stretches the shadow region over the full GameConstants width and height, whatever the
		// region's own size.
		batch.draw(background, 0, 0, GameConstants.width, GameConstants.height);
	}

	public final void setLevel(int levelNumber) {
		level = levelNumber;
	}
	
	@Override
	public void onAdClicked(AdTarget target) {
		// The checks are independent ifs that compare references, and a target matches at most one
		// button. Retry and menu hide the overlay before changing game state, so the overlay
		// report to MarbleGame is made before the level restarts or the screen changes.
		if (retryButton == target) {
			hide();
			GameScreen.instance.restartLevel();
		}
		
		if (menuButton == target) {
			hide();
			MarbleGame.instance.setScreen(new LevelSelectScreen());
		}
		
		if (target == achievementsButton) {
			MarbleGame.instance.showAchievements();
		}
		
		if (target == leaderboardButton) {
			MarbleGame.instance.showLeaderboard(level);
		}
	}
}
