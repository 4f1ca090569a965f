/*
 * Shows a sideways scrolling map of 78 level buttons over fifteen 960-wide background panels, with
 * sound and back buttons pinned to the view. Taps land in onAdClicked on the outer screen, which
 * opens a LoadingScreen for a level, toggles and saves sound, or returns to the main menu. The
 * inner stage owns the camera: touchDragged pans it, touchUp turns the drag into a fling speed,
 * and act, run after each draw, slows that speed and moves the camera within its bounds.
 */
package com.mivinia.jungle.marble.blast.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mivinia.common.MarbleGame;
import com.mivinia.common.ads.AdClickListener;
import com.mivinia.common.ads.AdIcon;
import com.mivinia.common.ads.AdTarget;
import com.mivinia.common.ads.AdTouchHandler;
import com.mivinia.common.ads.BaseScreen;
import com.mivinia.common.ads.StretchStage;
import com.mivinia.jungle.marble.blast.actors.LevelButton;
import com.mivinia.jungle.marble.blast.d.SoundManager;
import com.mivinia.jungle.marble.blast.d.TextureCache;
import com.mivinia.jungle.marble.blast.level.LevelManager;

public final class LevelSelectScreen extends BaseScreen implements AdClickListener {

	private TextureCache assets = TextureCache.getInstance();
	private Preferences preferences = Gdx.app.getPreferences("setting");
	private LevelSelectStage stage = new LevelSelectStage();
	AdIcon soundButton;
	AdIcon backButton;
	private TextureRegion soundOnRegion;
	private TextureRegion soundOffRegion;
	
	public LevelSelectScreen() {
		soundOnRegion = assets.getRegion("soundon");
		soundOffRegion = assets.getRegion("soundoff");
		// When sound is on, the button shows the region loaded as soundoff, and soundon otherwise;
		// show and onAdClicked keep this same pairing.
		if (SoundManager.getInstance().isEnabled()) {
			soundButton = new AdIcon(soundOffRegion, "btnSound");
		} else {
			soundButton = new AdIcon(soundOnRegion, "btnSound");
		}
		soundButton.setListener(this);
		soundButton.setPosition(880, 575);
		stage.addActor(soundButton);
		
		backButton = new AdIcon(assets.getRegion("backbutton"), "btnBack");
		backButton.setListener(this);
		backButton.setPosition(80, 50);
		stage.addActor(backButton);
	}
	
	@Override
	public void show() {
		super.show();
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(new AdTouchHandler(stage));
		multiplexer.addProcessor(stage);
		Gdx.input.setInputProcessor(multiplexer);
		Gdx.input.setCatchBackKey(true);
		MarbleGame.game.showBanner();
		if (SoundManager.getInstance().isEnabled()) {
			soundButton.setRegion(soundOffRegion);
		} else {
			soundButton.setRegion(soundOnRegion);
		}
    }

	@Override
	public void render(float delta) {
		super.render(delta);
		stage.draw();
	}

	@Override
	public void onAdClicked(AdTarget adt) {
		if (adt == backButton) {
			MarbleGame.game.setScreen(MainMenuScreen.instance);
		} else if (adt == soundButton) {
			if (SoundManager.getInstance().isEnabled()) {
				SoundManager.getInstance().setEnabled(false);
				soundButton.setRegion(soundOnRegion);
			} else {
				SoundManager.getInstance().setEnabled(true);
				SoundManager.getInstance().playBgMusic();
				soundButton.setRegion(soundOffRegion);
			}
			preferences.putBoolean("SoundOn", SoundManager.enabled);
			preferences.flush();
		} else {
			// level buttons carry their level number as name
			int level = Integer.parseInt(adt.getPackageName());
			MarbleGame.game.setScreen(new LoadingScreen(level));
		}
	}
	
	final class LevelSelectStage extends StretchStage {

		private OrthographicCamera camera;
		private LevelButton[] levelButtons = new LevelButton[78];
		private float timeStep = 0.1f;
		private float gravity = 9.8f;
		/**
		 * scrollOffset stays equal to 480 minus the camera x, so it runs from 0 at the left limit
		 * down to -13440 at the right limit of 960 * 14 + 480 = 13920.
		 */
		private int scrollOffset = 0;
		private int lastTouchX = 0;
		private long touchDownTime = 0;
		private long touchUpTime = 0;
		private float velocity = 0;
		private int touchDownX = 0;
		private int touchUpX = 0;
		private TextureRegion levelRegion1;
		private TextureRegion levelRegion2;
		private TextureRegion levelRegion3;
		
		public LevelSelectStage() {
			camera = (OrthographicCamera)getCamera();
			TextureCache assets = TextureCache.getInstance();
			levelRegion1 = assets.getRegion("chooselevel1");
			levelRegion2 = assets.getRegion("chooselevel2");
			levelRegion3 = assets.getRegion("chooselevel3");
			// Level 1 is unlocked first so its button gets a listener; buttons for locked levels
			// get no listener here and are not wired to onAdClicked.
			LevelManager.getInstance().getLevel(1).setLocked(false);
			for (int i = 0; i < levelButtons.length; i++) {
				levelButtons[i] = new LevelButton(i + 1);
				if (!LevelManager.getInstance().getLevel(i + 1).isLocked()) {
					levelButtons[i].setListener(LevelSelectScreen.this);
				}
				addActor(levelButtons[i]);
			}
			
			levelButtons[0].setPosition(400, 480);
			levelButtons[1].setPosition(200, 490);
			levelButtons[2].setPosition(100, 350);
			levelButtons[3].setPosition(200, 205);
			levelButtons[4].setPosition(380, 140);
			levelButtons[5].setPosition(550, 210);
			levelButtons[6].setPosition(750, 275);
			
			// Each of the 13 passes places five buttons on one panel, starting at index 7; pass i
			// covers indices 5i+7 to 5i+11 at x from 960i+960. For example, pass 2 puts index 17
			// (level 18) at x 2880 and index 21 at x 3660.
			for (int i = 0; i < 13; i++) {
				levelButtons[5 * i + 7].setPosition(960 * i + 960, 260);
				levelButtons[5 * i + 8].setPosition(960 * i + 1160, 310);
				levelButtons[5 * i + 9].setPosition(960 * i + 1350, 290);
				levelButtons[5 * i + 10].setPosition(960 * i + 1550, 260);
				levelButtons[5 * i + 11].setPosition(960 * i + 1740, 290);
			}
			
			// Index 71 was also placed by the loop's last pass, and this line gives its final
			// position; indices 72 to 77 fill the last panel.
			levelButtons[71].setPosition(960 * 13 + 800, 295);
			levelButtons[72].setPosition(960*14, 255);
			levelButtons[73].setPosition(960 * 14 + 160, 300);
			levelButtons[74].setPosition(960 * 14 + 350, 350);
			levelButtons[75].setPosition(960 * 14 + 530, 355);
			levelButtons[76].setPosition(960 * 14 + 690, 310);
			levelButtons[77].setPosition(960 * 14 + 800, 170);
			
			// Starts the camera 200 units left of the first unlocked level's button, clamped to
			// the scroll range. Example: if level 10 is the first unlocked, index 9 sits at x
			// 1350, so the camera x is 1150 and scrollOffset is 480 - 1150 = -670.
			float startX = levelButtons[LevelManager.getInstance().findFirstUnlocked()-1].getX() - 200;
			if (startX <= 480) {
				startX = 480;
			}
			if (startX >= 960 * 14 + 480) {
				startX = 960.0f*14 + 480;
			}
			camera.position.x = startX;
			scrollOffset = 480 - (int)camera.position.x;
		}
		
		@Override
		public boolean keyDown(int keyCode) {
			if (keyCode == Keys.ESCAPE || keyCode == Keys.BACK) {
				MarbleGame.game.setScreen(MainMenuScreen.instance);
				return true;
			}
			return super.keyDown(keyCode);
		}
		
		@Override
		public void draw() {
			Batch batch = getBatch();
			batch.begin();
			// The panels span x 0 to 14400, which is the camera's right limit of 13920 plus 480.
			batch.draw(levelRegion1, 0, 0, 960, getHeight());
			batch.draw(levelRegion2, 960, 0, 960, getHeight());
			batch.draw(levelRegion2, 960 * 2, 0, 960, getHeight());
			batch.draw(levelRegion2, 960 * 3, 0, 960, getHeight());
			batch.draw(levelRegion2, 960 * 4, 0, 960, getHeight());
			batch.draw(levelRegion2, 960 * 5, 0, 960, getHeight());
			batch.draw(levelRegion2, 960 * 6, 0, 960, getHeight());
			batch.draw(levelRegion2, 960 * 7, 0, 960, getHeight());
			batch.draw(levelRegion2, 960 * 8, 0, 960, getHeight());
			batch.draw(levelRegion2, 960 * 9, 0, 960, getHeight());
			batch.draw(levelRegion2, 960 * 10, 0, 960, getHeight());
			batch.draw(levelRegion2, 960 * 11, 0, 960, getHeight());
			batch.draw(levelRegion2, 960 * 12, 0, 960, getHeight());
			batch.draw(levelRegion2, 960 * 13, 0, 960, getHeight());
			batch.draw(levelRegion3, 960 * 14, 0, 960, getHeight());
			batch.end();
			// render on the outer screen calls only draw, so this act call is what advances the
			// actors and the fling each frame.
			super.draw();
			act();
		}

		@Override
		public void act() {
			super.act();

			// fling scrolling: the velocity decays each frame until the camera stops or hits a bound
			if (velocity > 1) {
				// With timeStep 0.1 and gravity 9.8 this is speed * 0.1 - 0.049, truncated, and
				// the speed then drops by 0.98 per frame whatever the real frame time. For
				// example, a speed of 50 moves the camera 4 units left and becomes 49.02. A step
				// that would pass the left limit stops the fling short of the edge.
				int displacement = (int)(velocity * timeStep - gravity * timeStep * timeStep / 2);
				velocity -= gravity * timeStep;
				if ((camera.position.x - displacement) >= 480) {
					camera.position.x -= displacement;
				} else {
					velocity = 0;
				}
				scrollOffset = 480 - (int)camera.position.x;
			}
			
			if (velocity < -1) {
				// Truncation goes toward zero here: a speed of -50 gives -5, which moves the
				// camera 5 units right, and the speed rises to -49.02.
				int displacement = (int)(velocity * timeStep - gravity * timeStep * timeStep / 2);
				velocity += gravity * timeStep;
				if ((camera.position.x - displacement) <= (960.0f * 14 + 480)) {
					camera.position.x -= displacement;
				} else {
					velocity = 0;
				}
				scrollOffset = 480 - (int)camera.position.x;
			}
			
			soundButton.setX(camera.position.x + 400);
			backButton.setX(camera.position.x - 400);
		}
		
		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			// Touching the screen stops any fling in progress. A tap with no drag then ends where
			// it started, so it gives no fling.
			velocity = 0;
			touchDownX = toWorldX(screenX);
			return super.touchDown(screenX, screenY, pointer, button);
		}

		private static int toWorldX(int x) {
			// Scales by the window width into the 960-wide world; on a 1920-pixel window, x 1000
			// becomes 500.
			return (int)(x * (960.0f / Gdx.graphics.getWidth()));
		}
		
		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			int x = toWorldX(screenX);
			// lastTouchX of 0 means no drag is under way. touchUp resets it, so the first drag
			// event restarts both the timing and the start x, and the fling in touchUp is measured
			// from there rather than from touchDown.
			if (lastTouchX == 0) {
				velocity = 0;
				lastTouchX = x;
				touchDownX = lastTouchX;
				touchDownTime = System.currentTimeMillis();
			}
			// Dragging right by 50 units raises scrollOffset by 50 and moves the camera 50 units
			// left. The clamps below hold the camera between 480 and 13920 and reset scrollOffset
			// at each edge.
			scrollOffset += x - lastTouchX;
			lastTouchX = x;

			camera.position.x = 480 - scrollOffset;
			if (camera.position.x < 480) {
				camera.position.x = 480;
				scrollOffset = 0;
			}
			if (camera.position.x > (960.0f * 14 + 480)) {
				camera.position.x = 960.0f * 14 + 480;
				scrollOffset = -960 * 14;
			}
			soundButton.setX(camera.position.x + 400);
			backButton.setX(camera.position.x - 400);
			return super.touchDragged(screenX, screenY, pointer);
		}
		
		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			int x = toWorldX(screenX);
			lastTouchX = 0;
			touchUpX = x;
			touchUpTime = System.currentTimeMillis();
			// fling velocity from the distance and duration of the drag
			long deltaTime = touchUpTime - touchDownTime;
			long deltaX = Math.abs(touchDownX - touchUpX);
			if (deltaTime == 0) {
				velocity = 0;
			} else {
				// This is long integer division: 300 units in 200 ms gives 300 * 100 / 200 = 150,
				// which is negated below if the finger moved left.
				velocity = deltaX * 100 / deltaTime;
			}
			
			if (touchDownX > touchUpX) {
				velocity = -velocity;
			}
			
			return super.touchUp(screenX, screenY, pointer, button);
		}
	}

}
