/*
 * Runs one marble level on screen. The constructor loads the level data and builds a LevelScreen
 * stage that takes over Escape/Back. It then adds the pause and sound buttons and the pause,
 * level-complete and game-over overlays. show routes input through an ad touch handler ahead of
 * the stage. render draws the background and the level's path image beneath the stage actors.
 * Overlays and the back-key handler reach this screen through the static instance field.
 */
package com.mivinia.jungle.marble.blast.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mivinia.common.MarbleGame;
import com.mivinia.common.ads.AdClickListener;
import com.mivinia.common.ads.AdIcon;
import com.mivinia.common.ads.AdTarget;
import com.mivinia.common.ads.AdTouchHandler;
import com.mivinia.common.ads.BaseScreen;
import com.mivinia.common.ads.CloseListener;
import com.mivinia.common.ads.HouseAd;
import com.mivinia.jungle.marble.blast.actors.GameOverScreen;
import com.mivinia.jungle.marble.blast.actors.LevelCompleteScreen;
import com.mivinia.jungle.marble.blast.actors.PauseScreen;
import com.mivinia.jungle.marble.blast.d.SoundManager;
import com.mivinia.jungle.marble.blast.d.TextureCache;
import com.mivinia.jungle.marble.blast.level.LevelData;
import com.mivinia.jungle.marble.blast.level.LevelManager;

public final class GameScreen extends BaseScreen implements AdClickListener, CloseListener{
    LevelScreen stage;
    public static GameScreen instance;
    HouseAd houseAd;
    private LevelData level;
    private TextureCache atlas;
    private TextureRegion background, pathTexture;
    private AdIcon pauseButton, soundButton;
    private TextureRegion soundOnTexture, soundOffTexture;
    /**
     * The sound toggle is saved in this preferences store under "SoundOn".
     */
    private Preferences prefs = Gdx.app.getPreferences("setting");

    public GameScreen(int levelNum) {
        level = LevelManager.getInstance().getLevel(levelNum);
        stage = new LevelScreen(level) {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
                    if (houseAd != null && houseAd.isVisible()) {
                        houseAd.hide();
                        return true;
                    }
                    if (LevelCompleteScreen.instance.isVisible() || GameOverScreen.instance.isVisible()) {
                        return true;
                    }
                    if (this.isPaused()) {
                        GameScreen.instance.stage.resume();
                        return true;
                    } else {
                        GameScreen.instance.pauseGame();
                        return true;
                    }
                }
                return super.keyDown(keycode);
            }
        };
        atlas= TextureCache.getInstance();
        background = atlas.getRegion("level" + level.getMode());
        // Each level number has its own path image, so level 3 loads paths/path3.png, taking a
        // 960x640 region from its top-left.
        pathTexture=new TextureRegion(new Texture(Gdx.files.internal("paths/path"+level.getLevelNum()+".png")),960,640);
        soundOnTexture =atlas.getRegion("soundon");
        soundOffTexture = atlas.getRegion("soundoff");
        pauseButton = new AdIcon(atlas.getRegion("pausebutton"), "btnPause");
        pauseButton.setListener(this);
        pauseButton.setPosition(890, 575);
        stage.addActor(pauseButton);
        // The icon shows the state a tap would switch to: with sound enabled it shows the
        // "soundoff" image. onAdClicked keeps the same mapping.
        if(SoundManager.getInstance().isEnabled())
            soundButton = new AdIcon(soundOffTexture, "btnSound");
        else
            soundButton = new AdIcon(soundOnTexture, "btnSound");
        soundButton.setListener(this);
        soundButton.setPosition(820, 575);
        stage.addActor(soundButton);
        // The overlays are added after the buttons so they draw on top of them.
        stage.addActor(new PauseScreen());
        stage.addActor(new LevelCompleteScreen());
        stage.addActor(new GameOverScreen());

        GameOverScreen.instance.setLevel(levelNum);
        PauseScreen.instance.setLevel(levelNum);


        // This is assigned last, yet keyDown and the overlays reach this screen through it.
        instance = this;
    }

    @Override
    public void show () {
        super.show();
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // The ad handler is added first so it sees each input event before the stage.
        inputMultiplexer.addProcessor(new AdTouchHandler(stage));
        inputMultiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Catching the back key sends Android Back to the stage's keyDown, which pauses the game.
        Gdx.input.setCatchBackKey(true);
        // The icon is re-synced here because sound may have been toggled on another screen while
        // this one was hidden.
        if(SoundManager.getInstance().isEnabled())
            soundButton.setRegion(soundOffTexture);
        else
            soundButton.setRegion(soundOnTexture);
    }
    @Override
    public void hide () {
        // Each level started from the map gets a new GameScreen, so the one left behind releases
        // its path image.
        pathTexture.getTexture().dispose();
    }
    public void pauseGame () {
        // toFront keeps the pause overlay above the buttons and other overlays.
        PauseScreen.instance.toFront();
        PauseScreen.instance.show();
        stage.pause();
    }
    public void resumeGame () {
        stage.resume();
    }
    public void restartLevel () {
        stage.retryLevel();
    }
    /**
     * If a next level exists, this swaps the level data, the mode-based background and the path
     * texture. The old texture is disposed before its replacement is loaded. After the last level
     * it returns to the main menu.
     */
    public void nextLevel(){
        if (LevelManager.getInstance().isValidLevelNum(level.getLevelNum() + 1)) {
            level = LevelManager.getInstance().getNextLevel(level.getLevelNum());
            stage.nextLevel();
            background=atlas.getRegion("level" + level.getMode());
            pathTexture.getTexture().dispose();
            pathTexture=new TextureRegion(new Texture(Gdx.files.internal("paths/path"+level.getLevelNum()+".png")),960,640);
        }else{
            MarbleGame.instance.setScreen(MainMenuScreen.instance);
        }
    }
    @Override
    public void render (float delta) {
        // The stage acts before drawing. The background and path get their own batch pass, so
        // stage.draw paints the actors over them.
        stage.act();
        super.render(delta);
        Batch batch = stage.getBatch();
        batch.begin();
        batch.draw(background, 0, 0, stage.getWidth(), stage.getHeight());
        // The path is shifted by the level offset minus 6 on each axis and stretched to the stage
        // size. For example, an offset of (20, 10) draws it at (14, 4).
        batch.draw(pathTexture,level.offsetX-6,level.offsetY-6,stage.getWidth(), stage.getHeight());
        batch.end();

        stage.draw();
    }
    @Override
    public void onAdClicked(AdTarget target) {
        if (target == pauseButton) {
            pauseGame();
        }
        if(target==soundButton){
            // Enabling sound also restarts the background music, while disabling only clears the
            // flag.
            if(SoundManager.getInstance().isEnabled()){
                SoundManager.getInstance().setEnabled(false);
                soundButton.setRegion(soundOnTexture);
            }
            else{
                SoundManager.getInstance().setEnabled(true);
                SoundManager.getInstance().playBgMusic();
                soundButton.setRegion(soundOffTexture);
            }
            // The new value is written and flushed straight away, so the setting survives an app
            // exit.
            prefs.putBoolean("SoundOn", SoundManager.enabled);
            prefs.flush();
        }
    }
    @Override
    public void onClosed() {
        // The banner appears whenever one of the overlays is open and is hidden during play.
        if (PauseScreen.instance.isVisible() || GameOverScreen.instance.isVisible() || LevelCompleteScreen.instance.isVisible())
            MarbleGame.instance.showBanner();
        else
            MarbleGame.instance.hideBanner();
    }
}
