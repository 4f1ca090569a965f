/*
 * Pause overlay with a title image, play, menu, achievements and leaderboard buttons, and an icon
 * ad row, all added in the constructor with this object as their click listener. show refreshes
 * the ads, shows the group, tells MarbleGame an overlay is up and moves the group to (30, 0); hide
 * tells MarbleGame it is gone. onAdClicked sends play to the running GameScreen, menu to a new
 * LevelSelectScreen, and achievements and the leaderboard to MarbleGame.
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

public final class PauseScreen extends OverlayGroup implements AdClickListener {
	/**
	 * Set at the end of the constructor, so it refers to the latest pause overlay built.
	 */
	public static PauseScreen instance;
	private TextureCache assets;
	/**
	 * Sent with the leaderboard request; it stays 1 until setLevel is called.
	 */
	private int level = 1;
	private TextureRegion background;
	private AdIcon menuButton;
	private AdIcon achievementsButton;
	private AdIcon leaderboardButton;
	private AdIcon playButton;
	private IconAdRow iconAdRow;
	
	public PauseScreen() {
		super();
		
		assets = TextureCache.getInstance();
		background = assets.getRegion("shadowbg");
		
		Image pauseText = new Image(assets.getRegion("pausetext"));
		pauseText.setPosition(50, 420);
		addActor(pauseText);
		
		playButton = new AdIcon(assets.getRegion("playbutton"), "btnPlay");
		playButton.setListener(this);
		playButton.setPosition(100, 310);
		addActor(playButton);
		
		menuButton = new AdIcon(assets.getRegion("menubutton"), "mainbtn");
		menuButton.setListener(this);
		menuButton.setPosition(100, 230);
		addActor(menuButton);
		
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
		
		batch.draw(background, 0, 0, GameConstants.width, GameConstants.height);
	}

	public final void setLevel(int levelNumber) {
		level = levelNumber;
	}
	
	@Override
	public void onAdClicked(AdTarget target) {
		if (target == playButton) {
			// This branch calls resumeGame without calling hide, while the menu branch hides the
			// overlay itself before switching screens.
			GameScreen.instance.resumeGame();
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
