/*
 * Runs one level of a marble-shooting game as a libGDX stage. It builds the HUD and the shooter,
 * lays out one or two marble tracks from the level data, and drives them through timed phases.
 * Timer tasks first fill the tracks, then advance them at the level's speed, and then either
 * extend their paths toward completion or trim ended marbles toward game over. The phase callbacks
 * below switch tasks once their counter reaches the track count. Touch input aims and fires
 * marbles, which fly in act() until a track snaps them in or they leave the stage.
 */
package com.mivinia.jungle.marble.blast.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.utils.Timer;
import com.mivinia.common.MarbleGame;
import com.mivinia.common.Point;
import com.mivinia.common.ads.HouseAd;
import com.mivinia.common.ads.StretchStage;
import com.mivinia.common.util.AdType;
import com.mivinia.common.util.Utils;
import com.mivinia.jungle.marble.blast.actors.BallShooter;
import com.mivinia.jungle.marble.blast.actors.BombAnimation;
import com.mivinia.jungle.marble.blast.actors.FinishHole;
import com.mivinia.jungle.marble.blast.actors.GameOverScreen;
import com.mivinia.jungle.marble.blast.actors.LevelCompleteScreen;
import com.mivinia.jungle.marble.blast.actors.Marble;
import com.mivinia.jungle.marble.blast.actors.PauseScreen;
import com.mivinia.jungle.marble.blast.actors.RegionAnimation;
import com.mivinia.jungle.marble.blast.actors.ScoreDisplay;
import com.mivinia.jungle.marble.blast.actors.ScoreHud;
import com.mivinia.jungle.marble.blast.actors.ShooterSprite;
import com.mivinia.jungle.marble.blast.actors.TextLabel;
import com.mivinia.jungle.marble.blast.d.ScoreActor;
import com.mivinia.jungle.marble.blast.d.SoundManager;
import com.mivinia.jungle.marble.blast.d.TextureCache;
import com.mivinia.jungle.marble.blast.level.LevelData;
import com.mivinia.jungle.marble.blast.level.LevelManager;
import com.mivinia.jungle.marble.blast.track.MarbleTrack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LevelScreen extends StretchStage {
	private LevelData level;
	/**
	 * Shooter positions from the level: index 0 is where the shooter starts, and the optional
	 * index 1 is a second spot the player can tap to move to.
	 */
	private Point[] waypoints;
	private MarbleTrack [] tracks;
	private FinishHole finishHole;
	private ShooterSprite shooterSprite;
	private ScoreHud scoreHud;
	private TextLabel scoreLabel;
	private TextLabel titleLabel;
	private ScoreActor scoreNumber;
	private RegionAnimation progressBar;
	public BallShooter player;
	/**
	 * Set to level.getNum() on setup and decremented by spawnMarble. It feeds the progress bar and
	 * hasMovesLeft.
	 */
	private int movesLeft = 0;
	/**
	 * Each task is created anew per phase: mainTask fills tracks, dropTask advances them,
	 * flashTask trims ended marbles, and fadeTask extends paths.
	 */
	private Timer.Task mainTask, dropTask, flashTask, fadeTask;
	private int maxCombo = 0, comboCount = 0;
	/**
	 * Turned off during waypoint moves and the fade and flash phases. Each dropTask tick turns it
	 * back on.
	 */
	public boolean inputEnabled = true;
	/**
	 * Maps each fired marble to the shooter rotation in degrees at launch. act() moves the marble
	 * along that rotation minus 180 until it snaps or leaves the stage.
	 */
	private HashMap<Marble, Float> flyingMarbles = new HashMap<Marble, Float>();
	public int score = 0;
	private boolean paused = false;
	Preferences prefs;
	/**
	 * A pending flag is set when its task cancels itself because of pause, and resume()
	 * reschedules only the flagged tasks. flashing stops startFlashPhase from scheduling a second
	 * flashTask.
	 */
	private boolean mainTaskPending = false, dropTaskPending = false,
					flashTaskPending = false, fadeTaskPending = false,
					flashing = false;
	
	/**
	 * Each phase counter counts tracks that have reported. A phase moves on only when its counter
	 * equals tracks.length.
	 */
	private int settledCount = 0, fadedCount = 0, completedCount = 0, flashCount = 0;
	
	/**
	 * Actors are added in drawing order, so later ones draw on top. The "setting" preferences are
	 * read later by showAd and the rate prompt check.
	 */
	public LevelScreen(LevelData gameLevel) {
		super();
		TextureCache cache = TextureCache.getInstance();
		prefs = Gdx.app.getPreferences("setting");
		level = gameLevel;
		finishHole = new FinishHole();
		addActor(finishHole);
		shooterSprite = new ShooterSprite();
		addActor(shooterSprite);
		scoreHud = new ScoreHud();
		addActor(scoreHud);
		scoreLabel = new TextLabel(Color.WHITE);
		scoreLabel.setPosition(30, 625);
		addActor(scoreLabel);
		titleLabel = new TextLabel(Color.WHITE);
		titleLabel.setText("Score:");
		titleLabel.setPosition(200, 625);
		addActor(titleLabel);
		scoreNumber = new ScoreActor(cache.getRegion("scorenumber"), 50, 55);
		scoreNumber.setPosition(320, 583);
		addActor(scoreNumber);
		progressBar = new RegionAnimation(cache.getRegion("probg1"));
		progressBar.setPosition(660, 600);
		addActor(progressBar);
		player = new BallShooter(this);
		addActor(player);
		setupLevel();
	}
	
	@Override
	public void draw() {
		scoreNumber.setScore(score);
		// Progress is an integer percent of moves used; for example, getNum 40 with 30 moves left
		// gives 10 * 100 / 40 = 25.
		progressBar.setTarget(0, (level.getNum() - movesLeft) * 100 / level.getNum());
		super.draw();
	}
	
	public final boolean isPaused() {
		return paused;
	}
	
	/**
	 * Only sets flags. Each running timer task sees paused on its next tick, cancels itself and
	 * marks itself pending.
	 */
	public final void pause() {
		MarbleGame.instance.logEvent("pauseGame");
		paused = true;
		inputEnabled = false;
		showAd();
	}
	
	/**
	 * Reschedules each self-cancelled task with the same interval it was first scheduled with.
	 * Clearing each flag keeps a later resume from scheduling that task twice.
	 */
	public final void resume() {
		paused = false;
		PauseScreen.instance.hide();
		if (mainTaskPending) {
			Timer.schedule(mainTask, 0, 0.015f);
			mainTaskPending = false;
		}
		if (dropTaskPending) {
			Timer.schedule(dropTask, 0, level.getSpeedSeconds());
			dropTaskPending = false;
		}
		if (flashTaskPending) {
			Timer.schedule(flashTask, 0, 0.015f);
			flashTaskPending = false;
		}
		if (fadeTaskPending) {
			Timer.schedule(fadeTask, 0, 0.06f);
			fadeTaskPending = false;
		}
	}
	
	/**
	 * The overlay screens are told the new level number before the level is rebuilt.
	 */
	public final void nextLevel() {
		level = LevelManager.getInstance().getNextLevel(level.getLevelNum());
		GameOverScreen.instance.setLevel(level.getLevelNum());
		PauseScreen.instance.setLevel(level.getLevelNum());
		setupLevel();
	}
	
	public final void retryLevel() {
		MarbleGame.instance.logEvent("retry" + level.getLevelNum());
		setupLevel();
	}
	
	/**
	 * Resets score and phase counters and builds fresh tracks. Any tracks from a previous attempt
	 * are simply replaced.
	 */
	private void setupLevel() {
		scoreLabel.setText("Level:" + level.getLevelNum());
		score = 0;
		flashCount = completedCount = settledCount = fadedCount = comboCount = 0;
		waypoints = level.getPos();
		// The shooter stays stopped through the intro and fill phase; onFirstPhaseDone starts it.
		player.stop();
		player.setBounds(waypoints[0].x, waypoints[0].y, player.getWidth(), player.getHeight());
		// With rotation -90, act() flies marbles at -270 degrees, where cos is 0 and sin is 1, so
		// they travel straight up. In this mode touches slide the shooter sideways instead of
		// aiming.
		if (level.getShootType() == 1) {
			player.setRotation(-90);
		}
		paused = false;
		Timer.instance().start();
		movesLeft = level.getNum();
		// A second rail means two tracks. The shooter sprite and finish hole each take three
		// values from a track's start and end positions.
		if (level.getRail2() != null) {
			tracks = new MarbleTrack[2];
			tracks[0] = new MarbleTrack(this, level.getPopNum(), level.getRail1());
			tracks[1] = new MarbleTrack(this, level.getPopNum(), level.getRail2());
			shooterSprite.setFirst(tracks[0].getStartPosition().get(0), tracks[0].getStartPosition().get(1), tracks[0].getStartPosition().get(2));
			finishHole.setFirstHole(tracks[0].getEndPosition().get(0), tracks[0].getEndPosition().get(1), tracks[0].getEndPosition().get(2));
			shooterSprite.setSecond(tracks[1].getStartPosition().get(0), tracks[1].getStartPosition().get(1), tracks[1].getStartPosition().get(2));
			finishHole.setSecondHole(tracks[1].getEndPosition().get(0), tracks[1].getEndPosition().get(1), tracks[1].getEndPosition().get(2));
		} else {
			tracks = new MarbleTrack[1];
			tracks[0] = new MarbleTrack(this, level.getPopNum(), level.getRail1());
			shooterSprite.setFirst(tracks[0].getStartPosition().get(0), tracks[0].getStartPosition().get(1), tracks[0].getStartPosition().get(2));
			finishHole.setFirstHole(tracks[0].getEndPosition().get(0), tracks[0].getEndPosition().get(1), tracks[0].getEndPosition().get(2));
		}
		
		// On levels up to 13 the hole values set above are overwritten with -1 for both holes.
		if (level.getLevelNum() <= 13) {
			finishHole.setFirstHole(-1, -1, -1);
			finishHole.setSecondHole(-1, -1, -1);
		}
		
		// With two waypoints, the shooter hops between them three times with 0.3 s pauses before
		// play starts, showing the second spot. The final custom action starts the marble loop.
		if (waypoints.length > 1) {
			player.addAction(Actions.sequence(Actions.repeat(3, Actions.sequence(Actions.delay(0.3f), Actions.moveTo(waypoints[1].x, waypoints[1].y), Actions.delay(0.3f), Actions.moveTo(waypoints[0].x, waypoints[0].y))), new Action() {
				@Override
				public boolean act(float delta) {
					startMarbleLoop();
					return true;
				}
			}));
		} else {
			startMarbleLoop();
		}
	}
	
	/**
	 * Starts every track, then fills them every 15 ms until onFirstPhaseDone cancels mainTask.
	 */
	private void startMarbleLoop() {
		for (int i = 0; i < tracks.length; i++) {
			tracks[i].start();
		}
		mainTask = new Timer.Task() {
			@Override
			public void run() {
				if (paused) {
					this.cancel();
					mainTaskPending = true;
					return;
				}
				for (int i = 0; i < tracks.length; i++) {
					tracks[i].fillTrack();
				}
			}
		}; 
		
		SoundManager.getInstance();
		Timer.schedule(mainTask, 0, 0.015f);
	}
	
	/**
	 * For example, with two tracks the first call makes the count 1 and does nothing; the second
	 * makes it 2 and switches from filling to advancing the tracks every level.getSpeedSeconds().
	 */
	public final void onFirstPhaseDone() {
		settledCount++;
		if (settledCount == tracks.length) {
			mainTask.cancel();
			player.start();
			dropTask = new Timer.Task() {
				@Override
				public void run() {
					if (paused) {
						this.cancel();
						dropTaskPending = true;
						return;
					}
					
					for (int i = 0; i < tracks.length; i++) {
						tracks[i].advanceTrack();
					}
					
					// Input is re-enabled on each tick, so it only stays off in phases that also
					// cancel dropTask.
					inputEnabled = true;
				}
			}; 
			SoundManager.getInstance();
			Timer.schedule(dropTask, 0, level.getSpeedSeconds());
		}
	}
	
	// Back and escape are swallowed here
	@Override
	public boolean keyDown(int keycode) {
		if (keycode != Keys.BACK && keycode != Keys.ESCAPE) {
			return super.keyDown(keycode);
		} else {
			return true;
		}
	}
	
	/**
	 * Flying marbles move 16 units per frame. For example, a rotation of 0 gives direction -180,
	 * so cos is -1 and sin is 0, and the marble moves 16 units left per frame.
	 */
	@Override
	public void act() {
		super.act();
		if (!flyingMarbles.isEmpty()) {
			Iterator<Map.Entry<Marble, Float>> it = flyingMarbles.entrySet().iterator();
			boolean snap = false;
			while (it.hasNext()) {
				Map.Entry<Marble, Float> pair = it.next();
				Marble marb = pair.getKey();
				float rot = pair.getValue() - 180;
				if (marb.getX() > 0 && marb.getX() < getWidth() && marb.getY() > 0 && marb.getY() < getHeight()) {
					// When two tracks exist, the second track gets the first chance to catch the
					// marble. A snapped marble leaves the map and stops being moved here.
					snap = tracks.length >= 2 ? tracks[1].snapToTrack(marb, rot) : false;
					if (!snap) {
						snap = tracks[0].snapToTrack(marb, rot);
					}

					if (!snap) {
						marb.setX(marb.getX() + (16 * (MathUtils.cosDeg(rot))));
						marb.setY(marb.getY() + (16 * (MathUtils.sinDeg(rot))));
					} else {
						it.remove();
					}
				} else {
					// A marble outside the stage is dropped from both the stage and the map.
					getRoot().removeActor(marb);
					it.remove();
				}
			}
		}
		
		// Track upkeep runs every frame, even while paused, because act() does not check paused.
		for (int i = 0; i < tracks.length; i++) {
			tracks[i].pullTargets();
			tracks[i].resolveReleases();
			tracks[i].applyBoosts();
		}
	}
	
	/**
	 * Glides to the waypoint over 0.4 s with input off. Setting the bounds exactly on arrival
	 * makes the equality checks in touchUp match.
	 */
	private void moveToWaypoint(final int index) {
		this.inputEnabled = false;
		player.addAction(Actions.sequence(Actions.moveTo(waypoints[index].x, waypoints[index].y, 0.4f), new Action() {
			@Override
			public boolean act(float delta) {
				inputEnabled = true;
				player.setBounds(waypoints[index].x, waypoints[index].y, player.getWidth(), player.getHeight());
				return true;
			}
		}));
	}
	
	/**
	 * A hit is a 120 by 120 square in stage coordinates centred on the shooter's origin, and it
	 * counts only once the shooter has started. A tap that ends on the shooter swaps its balls.
	 */
	private boolean isTouchNearPlayer(float screenX, float screenY, boolean isTouchUp) {
		Vector2 v = screenToStageCoordinates(new Vector2(screenX, screenY));
		float pX = player.getX() + player.getOriginX();
		float pY = player.getY() + player.getOriginY();
		if (v.x > pX - 60 && v.x < pX + 60 && v.y > pY - 60 && v.y < pY + 60 && player.isStarted()) {
			if (isTouchUp) {
				player.swapBalls();
			}
			return true;
		}
		return false;
	}		

	@Override
	public boolean touchDown (int screenX, int screenY, int pointer, int button) {
		// While input is off or an overlay is visible, the touch goes only to the stage's actors,
		// so overlay buttons still work.
		if (!inputEnabled || 
				LevelCompleteScreen.instance.isVisible() ||
				GameOverScreen.instance.isVisible() ||
				PauseScreen.instance.isVisible()) {
			return super.touchDown(screenX, screenY, pointer, button);
		}
		// A touch on the shooter is consumed without aiming. Elsewhere the shooter aims at it
		// unless the level uses shoot type 1.
		if (!isTouchNearPlayer(screenX, screenY, false)) {
			if (level.getShootType() != 1) {
				player.aimAt(screenX, screenY);
			}
			return super.touchDown(screenX, screenY, pointer, button);
		} else {
			return true;
		}
	}
	
	@Override
	public boolean touchDragged (int screenX, int screenY, int pointer) {
		// Same gating as touchDown, so aiming follows a drag.
		if (!inputEnabled || 
				LevelCompleteScreen.instance.isVisible() ||
				GameOverScreen.instance.isVisible() || 
				PauseScreen.instance.isVisible()) {
			return super.touchDragged(screenX, screenY, pointer);
		}
		if (!isTouchNearPlayer(screenX, screenY, false)) {
			if (level.getShootType() != 1) {
				player.aimAt(screenX, screenY);
			}
			return super.touchDragged(screenX, screenY, pointer);
		} else {
			return true;
		}
    }
	
	@Override
	public boolean touchUp (int screenX, int screenY, int pointer, int button) {
		if (!inputEnabled || 
				LevelCompleteScreen.instance.isVisible() ||
				GameOverScreen.instance.isVisible() ||
				PauseScreen.instance.isVisible()) {
			return super.touchUp(screenX, screenY, pointer, button);
		}
		Vector2 v = screenToStageCoordinates(new Vector2(screenX, screenY));
		if (isTouchNearPlayer(screenX, screenY, true)) {
			return true;
		}
		// Shoot type 1 centres the shooter horizontally on the touch and fires with its fixed
		// rotation.
		if (level.getShootType() == 1) {
			player.setPosition(v.x - player.getOriginX(), player.getY());
			launchMarble();
		} else {
			// A tap within 60 units of the waypoint the shooter is not on moves it there instead
			// of firing. Each check needs the shooter to be exactly at the other waypoint.
			if(waypoints.length > 1) {
				float tX = v.x;
				float tY = v.y;
				float qX1 = waypoints[0].x + player.getOriginX();
				float qY1 = waypoints[0].y + player.getOriginY();
				float qX2 = waypoints[1].x + player.getOriginX();
				float qY2 = waypoints[1].y + player.getOriginY();
				boolean changed = false;
				// Tapping the other waypoint moves the shooter there
				if (tX > qX1 - 60 && tX < qX1 + 60 && tY > qY1 - 60 && tY < qY1 + 60
						&& player.getX() == waypoints[1].x && player.getY() == waypoints[1].y) {
					moveToWaypoint(0);
					changed = true;
				} else if (tX > qX2 - 60 && tX < qX2 + 60 && tY > qY2 - 60 && tY < qY2 + 60
						&& player.getX() == waypoints[0].x && player.getY() == waypoints[0].y) {
					moveToWaypoint(1);
					changed = true;
				}
				if (changed) {
					return true;
				}
			}
			// Otherwise the tap both aims and fires.
			player.aimAt(screenX, screenY);
			launchMarble();
			return super.touchUp(screenX, screenY, pointer, button);
		}
		return true;
	}
	
	/**
	 * Does nothing while input is off or the shooter has not started, so taps during intros and
	 * phase changes fire nothing.
	 */
	private void launchMarble() {
		if (!inputEnabled || !player.isStarted()) {
			return;
		}
		float rot = player.getRotation();
		Marble marb = player.fireBall();
		float cos = MathUtils.cosDeg(rot);
		float sin = MathUtils.sinDeg(rot);
		// Place the marble at the rotated muzzle offset of the shooter
		marb.setX(player.getX() + ((-19.5f * cos - (-1) * sin) + 49.5f));
		marb.setY(player.getY() + ((-1 * cos + (-19.5f) * sin) + 49.5f));
		addActor(marb);
		// The launch rotation is stored so act() keeps the flight direction even if the shooter
		// turns afterwards.
		flyingMarbles.put(marb, rot);
		SoundManager.getInstance().playEffect(10);
	}
	
	public final boolean hasMovesLeft() {
		return movesLeft > 0;
	}
	
	/**
	 * MathUtils.random includes both ends; for example, getBallNum 4 gives a colour from 0 to 3.
	 */
	public final int randomColorIndex() {
		return MathUtils.random(0, level.getBallNum() - 1);
	}
	
	/**
	 * Each spawned marble uses up one move. Its colour is registered with the shooter as one it
	 * may offer.
	 */
	public final Marble spawnMarble() {
		movesLeft--;
		int colorIndex = randomColorIndex();
		Marble marb = new Marble(colorIndex);
		player.allowType(colorIndex);
		return marb;
	}
	
	/**
	 * Inserted just before shooterSprite in the root's children, so the marble draws beneath the
	 * sprite.
	 */
	public final void addFlyingMarble(Marble m) {
		getRoot().addActorBefore(shooterSprite, m);
	}
	
	/**
	 * Applies only after every move is spent. If the colour is missing from every track (both,
	 * when there are two) and no flying marble carries that id, the shooter stops offering it.
	 */
	public final void handleMarbleHit(int markerId) {
		if (!hasMovesLeft()) {
			boolean missing = tracks.length == 1 ? tracks[0].isColorMissing(markerId) : false;
			if (tracks.length == 2) {
				if (tracks[0].isColorMissing(markerId) && tracks[1].isColorMissing(markerId)) {
					missing = true;
				}
			}
			if (missing) {
				Iterator<Map.Entry<Marble, Float>> it = flyingMarbles.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Marble, Float> pair = it.next();
					Marble marb = pair.getKey();
					if (marb.getMarbleId() == markerId) {
						return;
					}
				}
				player.disallowType(markerId);
			}
		}
	}
	
	/**
	 * Once every track has reported, completedCount is reset so finishLevel counts afresh.
	 * Advancing stops, input goes off, and paths extend every 60 ms.
	 */
	public final void onSecondPhaseDone() {
		fadedCount++;
		if (fadedCount == tracks.length) {
			completedCount = 0;
			fadeTask = new Timer.Task() {
				@Override
				public void run() {
					if (paused) {
						this.cancel();
						fadeTaskPending = true;
						return;
					}
					for (int i = 0; i < tracks.length; i++) {
						tracks[i].extendPath();
					}
				}
			}; 
			player.resetAllowed();
			dropTask.cancel();
			this.inputEnabled = false;
			Timer.schedule(fadeTask, 0, 0.06f);
		}
	}
	
	/**
	 * Runs its body once, when the last track reports. It totals combos, picks the best streak
	 * over both tracks, scores stars, saves progress, and shows the completion screen after 0.5 s.
	 */
	public final void finishLevel() {
		completedCount++;
		if (completedCount == tracks.length) {
			level.raiseBonus(score);
			for (int i = 0; i < tracks.length; i++) {
				// comboCount was zeroed in setupLevel, so this sum covers only the current level.
				comboCount += tracks[i].getDoubleCombos();
			}
			maxCombo = tracks[0].getBestStreak();
			if(tracks.length >= 2 && tracks[1].getBestStreak() > maxCombo){
				maxCombo = tracks[1].getBestStreak();
			}
			// Stars from total combos and the longest combo, by level range
			int stars = 1;
			// For example, level 7 with 9 combos and a best streak of 2 meets only the combo bar,
			// giving 2 stars; a streak of 3 would give 3. Level 15 still uses the 16/4 bar, while
			// level 16 uses 24/4.
			int lvNum = level.getLevelNum();
			if(lvNum <= 2){
				stars = 3;
			}
			else if (lvNum >=3 && lvNum <= 4){
				if(comboCount >= 5 && maxCombo >= 3){
					stars = 3;
				}
				else if(comboCount >= 5 || maxCombo >= 3){
					stars = 2;
				}
			}
			else if (lvNum >= 5 && lvNum <= 9){
				if(comboCount >= 8 && maxCombo >= 3){
					stars = 3;
				}
				else if(comboCount >= 8 || maxCombo >= 3){
					stars = 2;
				}  
			}
			else if (lvNum >= 10 && lvNum <= 15){
				if(comboCount >= 16 && maxCombo >= 4){
					stars = 3;
				}
				else if(comboCount >= 16 || maxCombo >= 4){
					stars = 2;
				}  
			}
			else if (lvNum > 15 && lvNum <= 25){
				if(comboCount >= 24 && maxCombo >= 4){
					stars = 3;
				}
				else if(comboCount >= 24 || maxCombo >= 4){
					stars = 2;
				}  
			}
			else if (lvNum > 25 && lvNum <= 45){
				if(comboCount >= 24 && maxCombo >= 5){
					stars = 3;
				}
				else if(comboCount >= 24 || maxCombo >= 5){
					stars = 2;
				}  
			}
			else if (lvNum > 45){
				if(comboCount >= 24 && maxCombo >= 6){
					stars = 3;
				}
				else if(comboCount >= 24 || maxCombo >= 6){
					stars = 2;
				}  
			}
			level.setStars(stars);
			level.setMaxBonus(maxCombo);
			LevelCompleteScreen.instance.showStars(level);
			MarbleGame.instance.logEvent("level" +  level.getLevelNum());
			// Reports the level number, combo total and best streak as request parameters.
			Utils.sendRequest("http://stats.example?a&lv=" + level.getLevelNum() + "&comboTimes=" + comboCount + "&maxCobom=" + maxCombo);
			MarbleGame.instance.logLevel(level.getLevelNum());
			MarbleGame.instance.logLevelScore(level.getLevelNum(), score);
			// The next level is unlocked and progress is saved before the result screen appears.
			LevelManager.getInstance().unlockLevel(level.getLevelNum());
			LevelManager.saveProgress();
			// Extending stops here, so the paths freeze under the completion screen.
			fadeTask.cancel();
			Action action = new Action(){
				@Override
				public boolean act(float delta) {
					SoundManager.getInstance().playGamePass();
					LevelCompleteScreen.instance.show();
					// On every third level the rate prompt shows unless the isRate preference is
					// already true. All other cases show an ad.
					if(level.getLevelNum() % 3== 0 ){
						if(!prefs.getBoolean("isRate" , false)){
							MarbleGame.instance.showRatePrompt();
						}else{
							showAd();
						}
					}else{
						showAd();
					}
					return true;
				}
			};
			addAction(Actions.sequence(Actions.delay(0.5f),action));
		}
	}
	/**
	 * Logs the request, then after 0.3 s shows an in-app house ad only if showedAd is stored as
	 * false (a missing key defaults to true, so no ad) and showHouseAdInApp resolves to true. The
	 * ad goes on GameScreen's stage with GameScreen as its listener.
	 */
	private void showAd(){
		MarbleGame.instance.logAdRequest();
		addAction(Actions.delay(0.3f,Actions.run(new Runnable() {
			@Override
			public void run() {
           	 	Gdx.app.log("fullAd", "showHouseAd:" + (!prefs.getBoolean("showedAd",true)) + ","+Utils.resolve(prefs.getString("showHouseAdInApp", "true"), true));
            	if(!prefs.getBoolean("showedAd",true)&&Utils.resolve(prefs.getString("showHouseAdInApp", "true"), true)){
            		GameScreen gameScreen = GameScreen.instance;
            		Gdx.app.log("fullAd", "showHouseAd:Inapp");
            		String fullAd = Utils.resolveText(MarbleGame.instance.getAdConfig(), true);
            		if (Utils.canShowAd(fullAd, AdType.fullAd)) {
            			MarbleGame.instance.onHouseAdShow();
            			gameScreen.houseAd = new HouseAd(gameScreen.stage, fullAd);
            			gameScreen.houseAd.setListener(gameScreen);
            			gameScreen.stage.addActor(gameScreen.houseAd);
            			gameScreen.houseAd.show();
            			MarbleGame.instance.logEvent("houseadinapp");
            		}
            	}
			}
		})));
	}
	/**
	 * Stops advancing and turns off input, then trims ended marbles every 15 ms. flashCount resets
	 * on every call, but the task is scheduled only once until onFlashPhaseDone clears flashing.
	 */
	public final void startFlashPhase(){
		this.inputEnabled = false;
		dropTask.cancel();
		flashCount = 0;
		if (!flashing) {
			flashTask = new Timer.Task() {
				@Override
				public void run() {
					if (paused) {
						this.cancel();
						flashTaskPending = true;
						return;
					}
					for (int i = 0; i < tracks.length; i++) {
						tracks[i].trimEnded();
					}
				}
			};
			Timer.schedule(flashTask, 0, 0.015f);
			flashing = true;
		}
	}
	
	/**
	 * When every track has finished trimming, the task stops, the shooter's allowed colours reset,
	 * and the game-over screen and an ad are shown.
	 */
	public final void onFlashPhaseDone() {
		flashCount++;
		if (flashCount == tracks.length) {
			flashTask.cancel();
			flashing = false;
			player.resetAllowed();
			this.inputEnabled = false;
			SoundManager.getInstance().playGameOver();
			GameOverScreen.instance.show();
			showAd();
		}
	}
	
	/**
	 * Over 2 s the popup rises 100 units while fading to alpha 0.2, then is removed from the
	 * stage. Once removed it no longer acts, so the last action returning false does not keep it
	 * running.
	 */
	public final void showScorePopup(int score, float x, float y) {
		final ScoreDisplay popup = new ScoreDisplay();
		popup.setText(score + "");
		popup.setPosition(x, y);
		popup.setScale(0.6f);
		addActor(popup);
		popup.getColor().a = 1;
		AlphaAction action = Actions.alpha(0.2f, 1);
		Action done = new Action() {
			@Override
			public boolean act(float delta) {
				getRoot().removeActor(popup);
				return false;
			}
		};
		popup.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(x, y + 100, 2), action), done));
	}
	
	/**
	 * The row is chosen by type, and columns 1, 2 and 3 show in turn at 60 ms steps. The effect is
	 * removed 60 ms after the last column, 0.24 s in all.
	 */
	public final void showComboEffect(int type, float x, float y) {
		final BombAnimation anim = new BombAnimation();
		anim.setPosition(x, y);
		anim.setRow(type);
	    addActor(anim);
	    Action a1 = new Action() {
	        @Override
	        public boolean act(float delta) {
	        	anim.setColumn(1);
	            return true;
	        }
	    };
	    Action a2 = new Action() {
	        @Override
	        public boolean act(float delta) {
	        	anim.setColumn(2);
	            return true;
	        }
	    };
	    Action a3 = new Action() {
	        @Override
	        public boolean act(float delta) {
	        	anim.setColumn(3);
	            return true;
	        }
	    };
	    anim.addAction(Actions.sequence(Actions.delay(0.06f), a1, Actions.delay(0.06f), a2, Actions.delay(0.06f), a3, Actions.delay(0.06f), new Action() {
	    	@Override
	        public boolean act(float delta) {
	            getRoot().removeActor(anim);
	            return true;
	        }
	    }));
	}
}
