/*
 * Builds the main menu: it loads level progress, applies the saved sound setting, starts music,
 * lays out the start, rate and sound buttons and an icon ad row, and publishes itself as the
 * static instance that LevelSelectScreen returns to. showAd chooses between an in-stage house ad
 * and the game's full-screen ad from stored preferences. While a house ad is visible, taps are
 * ignored and the back key closes it, and onClosed resumes the game half a second after it closes.
 */
package com.mivinia.jungle.marble.blast.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.mivinia.common.GameConstants;
import com.mivinia.common.MarbleGame;
import com.mivinia.common.util.AdType;
import com.mivinia.common.util.Utils;
import com.mivinia.common.ads.AdClickListener;
import com.mivinia.common.ads.AdIcon;
import com.mivinia.common.ads.AdTarget;
import com.mivinia.common.ads.AdTouchHandler;
import com.mivinia.common.ads.BaseScreen;
import com.mivinia.common.ads.CloseListener;
import com.mivinia.common.ads.HouseAd;
import com.mivinia.common.ads.IconAdRow;
import com.mivinia.common.ads.StretchStage;
import com.mivinia.jungle.marble.blast.d.FontCache;
import com.mivinia.jungle.marble.blast.d.SoundManager;
import com.mivinia.jungle.marble.blast.d.TextureCache;
import com.mivinia.jungle.marble.blast.level.LevelManager;

import java.util.Random;

public final class MainMenuScreen extends BaseScreen implements AdClickListener, CloseListener{
	
	public static MainMenuScreen instance;

	private TextureCache assets = TextureCache.getInstance();
	private Preferences preferences = Gdx.app.getPreferences("setting");
	private Stage stage;
	private AdIcon startButton;
	private AdIcon rateButton;
	private AdIcon soundButton;
	private TextureRegion soundOnRegion;
	private TextureRegion soundOffRegion;
	private TextureRegion backgroundRegion;
	private IconAdRow iconAdRow;
	HouseAd houseAd;

	public MainMenuScreen() {
		LevelManager.getInstance().loadProgress();
		// The saved SoundOn flag, default on, is written to the static field before the first
		// getInstance and playBgMusic calls.
		SoundManager.enabled = preferences.getBoolean("SoundOn", true);
		SoundManager.getInstance();
		stage = new StretchStage() {
			@Override
			public boolean keyDown(int keyCode) {
				if (keyCode == Keys.ESCAPE || keyCode == Keys.BACK) {
					
					if (houseAd != null && houseAd.isVisible()) {
						houseAd.hide();
					} else {
						
						SoundManager.getInstance().dispose();
						FontCache.reset();
						TextureCache.reset();
						Gdx.app.exit();
						showAd("outgame");
					}
					return true;
				}
				return super.keyDown(keyCode);
			}
		};
		
		SoundManager.getInstance().playBgMusic();

		soundOnRegion = assets.getRegion("soundon");
		soundOffRegion = assets.getRegion("soundoff");
		backgroundRegion = assets.getRegion("mainbg");

		startButton = new AdIcon(assets.getRegion("startbutton"), "start");
		startButton.setListener(this);
		startButton.setPosition((stage.getWidth() - startButton.getWidth()) / 2, 300);
		stage.addActor(startButton);
		
		rateButton = new AdIcon(assets.getRegion("ratebutton"), "rate");
		rateButton.setListener(this);
		rateButton.setPosition((stage.getWidth() - rateButton.getWidth()) / 2, 170);
		stage.addActor(rateButton);
		
		if (SoundManager.getInstance().isEnabled()) {
			soundButton = new AdIcon(soundOffRegion, "btnSound");
		} else {
			soundButton = new AdIcon(soundOnRegion, "btnSound");
		}
		soundButton.setListener(this);
		soundButton.setPosition(880, 575);
		stage.addActor(soundButton); 
		
		iconAdRow = new IconAdRow(40);
	    iconAdRow.setPosition((GameConstants.width - iconAdRow.getWidth()) / 2, 40);
	    stage.addActor(iconAdRow);
	    
	    Gdx.app.log("fullAd", "adCount:" + preferences.getInteger("adCount", 0));
	    // adCount counts constructions across launches. The first one reads 0 and shows nothing,
	    // and each later one reads 1 or more and requests the ingame placement before the count is
	    // raised.
	    if (preferences.getInteger("adCount", 0) > 0) {
	    	showAd("ingame");
	    }
	    preferences.putInteger("adCount", preferences.getInteger("adCount", 0) + 1);
		preferences.flush();
		// Set last, once setup is done; LevelSelectScreen returns to the menu through this field.
		MainMenuScreen.instance = this;
	}
	public void showAd(String placement) {
	    // The ingame placement runs unless showingamead is stored as false; outgame runs only when
	    // showoutgamead is stored as true.
	    if("ingame".equals(placement) && !preferences.getBoolean("showingamead", true)) {
	    	return;
	    }
	    if("outgame".equals(placement) && !preferences.getBoolean("showoutgamead", false)) {
	    	return;
	    }
	    int showHouseAd = Utils.parseIntOr(preferences.getString("showHouseAd", "0"), 0);
	    // rand is 0 or 1.
	    int rand = (new Random()).nextInt(999999999) % 2;
	    String fullAd = Utils.getAdRegion(MarbleGame.game.getCountry(), true);
	    
	    boolean canShowHouseAd = Utils.canShowAd(fullAd, AdType.fullAd);
	    Gdx.app.log("fullAd", "showHouseAd:" + showHouseAd + ",fullAd:" + fullAd + ",canShowHouseAd:" + canShowHouseAd + ",rand:" + rand);
	    // A showHouseAd of 0 picks the house ad whenever it can be shown, 2 picks it only when
	    // rand is 0, and any other value always uses the game's full-screen ad. The logged event
	    // joins placement and kind, such as ingamehousead or outgamead.
	    if ((showHouseAd == 0 && canShowHouseAd ) || (showHouseAd == 2 && canShowHouseAd && rand == 0)) {
			houseAd = new HouseAd(stage, fullAd);
			houseAd.setListener(this);
			stage.addActor(houseAd);
			houseAd.show();
			MarbleGame.game.logEvent(placement +"housead");
		} else {
			MarbleGame.game.showFullAd();
			MarbleGame.game.logEvent(placement +"ad");
		}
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
		if (houseAd == null || (houseAd != null &&  !houseAd.isVisible())) {
			iconAdRow.refresh();
		}
		
		// Resynced on each show, since LevelSelectScreen can toggle sound while this screen is
		// hidden.
		if (SoundManager.getInstance().isEnabled()) {
			soundButton.setRegion(soundOffRegion);
		} else {
			soundButton.setRegion(soundOnRegion);
		}
    }

	@Override
	public void render(float delta) {
		stage.act();
		super.render(delta);
		Batch batch = stage.getBatch();
		batch.begin();
		// The background gets its own batch pass before stage.draw, so every actor is drawn over
		// it.
		batch.draw(backgroundRegion, 0, 0, stage.getWidth(), stage.getHeight());
		batch.end();
		stage.draw();
	}

	@Override
	public void onAdClicked(AdTarget adt) {
		// Start and rate are matched by name, and the sound button by identity.
		if (houseAd != null && houseAd.isVisible()) {
			return;
		}
		if ("start".equals(adt.getPackageName())) {
			// A new LevelSelectScreen each time rebuilds its buttons from the current lock state.
			MarbleGame.game.setScreen(new LevelSelectScreen());
		}
		if ("rate".equals(adt.getPackageName())) {
			MarbleGame.game.rateApp();
		}

		if (adt == soundButton) {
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
		}
	}

	@Override
	public void onClosed() {
		// The 0.5 second delay runs as a stage action, so resumeAfterAd fires only after render
		// has advanced the stage that long.
		stage.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
		      @Override
		      public void run() {
		    	  MarbleGame.game.resumeAfterAd();
		      }
		    })) );
	}

 
}
