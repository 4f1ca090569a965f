/*
 * Level-complete overlay with a title image, three star images, menu, retry, next, achievements
 * and leaderboard buttons, and an icon ad row, all built in the constructor with this object as
 * their click listener. showStars stores the finished level and sets each star image to the filled
 * or empty drawable. show and hide manage the ad row, the overlay report to MarbleGame and the
 * position (30, 0) the same way as the other overlays. onAdClicked sends next and retry to the
 * running GameScreen, menu to a new LevelSelectScreen, and achievements and the leaderboard to
 * MarbleGame.
 */
package com.mivinia.jungle.marble.blast.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mivinia.common.GameConstants;
import com.mivinia.common.MarbleGame;
import com.mivinia.common.ads.AdClickListener;
import com.mivinia.common.ads.AdIcon;
import com.mivinia.common.ads.AdTarget;
import com.mivinia.common.ads.IconAdRow;
import com.mivinia.common.ads.OverlayGroup;
import com.mivinia.jungle.marble.blast.d.TextureCache;
import com.mivinia.jungle.marble.blast.level.LevelData;
import com.mivinia.jungle.marble.blast.game.GameScreen;
import com.mivinia.jungle.marble.blast.game.LevelSelectScreen;

public final class LevelCompleteScreen extends OverlayGroup implements AdClickListener {
	/**
	 * Set as the constructor's last step, so it refers to the latest overlay built.
	 */
	public static LevelCompleteScreen instance;
	private TextureCache assets;
	/**
	 * Assigned only by showStars and read by the leaderboard click, so showStars must run before
	 * that button can be used.
	 */
	private LevelData level;
	private TextureRegion background;
	private TextureRegionDrawable starFilled, starEmpty;
	private Image star1, star2, star3;
	private AdIcon menuButton;
	private AdIcon achievementsButton;
	private AdIcon leaderboardButton;
	private AdIcon retryButton;
	private AdIcon nextButton;
	private IconAdRow iconAdRow;
	
	public LevelCompleteScreen(){
		super();
		assets = TextureCache.getInstance();
		background = assets.getRegion("shadowbg");
		
		Image completeText = new Image(assets.getRegion("completetext"));
		completeText.setPosition(50, 440);
		addActor(completeText);
		
		starFilled = new TextureRegionDrawable(assets.getRegion("tstar"));
		starEmpty = new TextureRegionDrawable(assets.getRegion("tstar1"));
		
		// All three images begin with the filled drawable until showStars picks the real ones.
		star1 = new Image(starFilled);
		star1.setPosition(50, 345);
		addActor(star1);
		star2 = new Image(starFilled);
		star2.setPosition(star1.getX()+100, star1.getY());
		addActor(star2);
		star3 = new Image(starFilled);
		star3.setPosition(star2.getX()+100, star1.getY());
		addActor(star3);

		menuButton = new AdIcon(assets.getRegion("menubutton"), "mainbtn");
		menuButton.setListener(this);
		menuButton.setPosition(0, 175);
		addActor(menuButton);

		retryButton = new AdIcon(assets.getRegion("retrybutton"), "retrybutton");
		retryButton.setListener(this);
		// With menu at (0, 175), retry sits at (110, 250), raised 75 between menu and next, and
		// next sits at (215, 175).
		retryButton.setPosition(menuButton.getX()+110, menuButton.getY()+75);
		addActor(retryButton);

		nextButton = new AdIcon(assets.getRegion("nextbutton"), "nextbutton");
		nextButton.setListener(this);
		nextButton.setPosition(menuButton.getX()+215, menuButton.getY());
		addActor(nextButton);
		
		achievementsButton = new AdIcon(assets.getRegion("achievementsbutton"), "achievbutton");
		achievementsButton.setListener(this);
		achievementsButton.setPosition(80, 520);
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
		// The ad row is refreshed before the group is shown, and the position is set last.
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
	
	public final void showStars(LevelData levelData) {
		level = levelData;
		
		// Each star count from 0 to 3 sets all three images; any other count matches no branch and
		// leaves the images from the previous call.
		if (level.getStars() == 0) {
			star1.setDrawable(starEmpty);
			star2.setDrawable(starEmpty);
			star3.setDrawable(starEmpty);
		}
		
		if (level.getStars() == 1) {
			star1.setDrawable(starFilled);
			star2.setDrawable(starEmpty);
			star3.setDrawable(starEmpty);
		}
		
		if (level.getStars() == 2) {
			star1.setDrawable(starFilled);
			star2.setDrawable(starFilled);
			star3.setDrawable(starEmpty);
		}
		
		if (level.getStars() == 3) {
			star1.setDrawable(starFilled);
			star2.setDrawable(starFilled);
			star3.setDrawable(starFilled);
		}
	}
	
	@Override
	protected final void drawContent(Batch batch, float alpha) {
		super.drawContent(batch, alpha);
		
		batch.draw(background, 0, 0, GameConstants.width, GameConstants.height);
	}
	
	@Override
	public void onAdClicked(AdTarget target) {
		// The branches compare references and at most one matches. Each navigation branch hides
		// the overlay first, so MarbleGame hears the overlay is gone before the next level, the
		// restart or the new screen.
		if (nextButton == target) {
			hide();
			GameScreen.instance.nextLevel();
		}
		
		if (menuButton == target) {
			hide();
			MarbleGame.instance.setScreen(new LevelSelectScreen());
		}
		
		if (retryButton == target) {
			hide();
			GameScreen.instance.restartLevel();
		}
		
		if (target == achievementsButton) {
			MarbleGame.instance.showAchievements();
		}
		
		if (target == leaderboardButton) {
			MarbleGame.instance.showLeaderboard(level.getLevelNum());
		}
	}
}
