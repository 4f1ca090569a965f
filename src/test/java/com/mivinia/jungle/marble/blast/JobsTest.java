/*
 * Runs each job of the game end to end through GameTest: launch and layout, the menus, play,
 * winning and losing, pause, sound, Play Games, the rate prompt, network ads, house ads and
 * analytics. Each test launches the game itself, seeds the "setting" preferences beforehand where
 * it needs them, and checks views, preferences, started intents and private fields.
 */
package com.mivinia.jungle.marble.blast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.common.ConnectionResult;
import com.mivinia.common.MarbleGame;
import com.mivinia.common.ads.AdTarget;
import com.mivinia.common.ads.HouseAd;
import com.mivinia.host.GameHost;
import com.mivinia.jungle.marble.blast.actors.BombAnimation;
import com.mivinia.jungle.marble.blast.actors.GameOverScreen;
import com.mivinia.jungle.marble.blast.actors.LevelCompleteScreen;
import com.mivinia.jungle.marble.blast.actors.Marble;
import com.mivinia.jungle.marble.blast.actors.PauseScreen;
import com.mivinia.jungle.marble.blast.actors.ScoreDisplay;
import com.mivinia.jungle.marble.blast.d.SoundManager;
import com.mivinia.jungle.marble.blast.game.GameLoadScreen;
import com.mivinia.jungle.marble.blast.game.LevelScreen;
import com.mivinia.jungle.marble.blast.level.LevelData;
import com.umeng.analytics.MobclickAgent;
import com.uxatxw.adojsd293722.AdManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** One test for each job the game does, from the start. */
public class JobsTest extends GameTest {
    /**
     * Prefix of the store links that rating and the house ads open, followed by the package.
     */
    private static final String STORE = "market://details?id=";

    private Intent nextStarted() {
        // Robolectric hands out each started intent once; null when nothing new was started.
        return shadowOf(host.activity).getNextStartedActivity();
    }

    private static Music music() {
        return get(SoundManager.getInstance(), "bgMusic");
    }

    private static HouseAd houseAd() {
        return get(screen(), "houseAd");
    }

    @Test
    public void startLaysOutTheGameSignsInAndOpensTheMenuWithMusicAsSaved() {
        // Sound is saved off before launch, so the menu must come up silent.
        prefs().edit().putBoolean("SoundOn", false).commit();
        host = GameHost.start();
        // The game view is the root's first child and the banner container its second, holding the
        // native ad view.
        ViewGroup root = (ViewGroup) host.gameView.getParent();
        assertSame(host.gameView, root.getChildAt(0));
        assertTrue(((ViewGroup) root.getChildAt(1)).getChildAt(0) instanceof NativeExpressAdView);
        // Right after start, before any frame, the load screen shows; Google sign-in, which create
        // starts, has connected by the menu.
        assertTrue(screen() instanceof GameLoadScreen);
        waitFor(screenIs("MainMenuScreen"), 4);
        assertTrue(client().isConnected());
        assertFalse(music().isPlaying());

        prefs().edit().putBoolean("SoundOn", true).commit();
        startToMenu();
        assertTrue(music().isPlaying());
    }

    @Test
    public void mainMenuStartsRatesTogglesSoundShowsAnAdAndExitsOnBack() {
        startToMenu();
        tap(get(screen(), "rateButton"));
        assertEquals(STORE + "marble.jungle.temple.blast", nextStarted().getDataString());
        tap(get(screen(), "soundButton"));
        assertFalse(prefs().getBoolean("SoundOn", true));
        assertFalse(music().isPlaying());
        tap(get(screen(), "soundButton"));
        assertTrue(prefs().getBoolean("SoundOn", false));
        tap(get(screen(), "startButton"));
        assertTrue(screenIs("LevelSelectScreen").getAsBoolean());

        // A second launch in the same test shows the house ad; the first back press closes only
        // it, the second finishes the activity.
        startToMenu();
        assertTrue(houseAd().isVisible());
        host.back();
        assertFalse(houseAd().isVisible());
        assertFalse(host.activity.isFinishing());
        host.back();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void levelSelectShowsProgressScrollsAndOpensLevels() {
        // Level 1 saved with 3 stars and level 2 unlocked: the second button gets a click
        // listener, the third, still locked, none.
        prefs().edit().putInt("star_1", 3).putBoolean("lock_2", false).commit();
        startToMenu();
        tap(get(screen(), "startButton"));
        Object stage = get(screen(), "stage");
        Actor[] buttons = get(stage, "levelButtons");
        assertEquals(78, buttons.length);
        assertEquals(3, GameTest.<LevelData>get(buttons[0], "level").getStars());
        assertNotNull(get(buttons[1], "listener"));
        assertNull(get(buttons[2], "listener"));

        OrthographicCamera camera = get(stage, "camera");
        // The camera starts at x 480; the drag carries it past 1000, and half a second after
        // release it has moved further still.
        assertEquals(480, camera.position.x, 0);
        host.drag(800, 200, 625, 0.3f);
        float dragged = camera.position.x;
        assertTrue(dragged > 1000);
        host.run(0.5);
        assertTrue(camera.position.x > dragged);
        host.back();
        assertTrue(screenIs("MainMenuScreen").getAsBoolean());

        openLevel(1, 1);
        assertEquals(1, GameTest.<LevelData>get(get(screen(), "stage"), "level").getLevelNum());
    }

    @Test
    public void playingRollsMarblesInAndATapFiresOrSwapsAndClearsARunForScore() {
        startToMenu();
        LevelScreen level = openLevel(1, 3);
        Array<Marble> marbles = track(level, 0);
        // Seed 3 yields three marbles of colour 1 then one of colour 0; peek is the frontmost,
        // which advances within 0.1 s.
        assertEquals("[1, 1, 1, 0]", colours(marbles));
        int front = marbles.peek().getPathIndex();
        host.run(0.1);
        assertTrue(marbles.peek().getPathIndex() > front);
        Marble queued = get(level.player, "queued");
        assertEquals(0, queued.getMarbleId());

        // A tap on the player swaps the loaded and queued marbles, so loaded was colour 1; the
        // second tap swaps them back.
        tap(level.player);
        assertEquals(0, loaded(level).getMarbleId());
        assertEquals(1, queued.getMarbleId());
        tap(level.player);
        // Colour 1 fired at the run of three makes four, which clear and leave the colour-0
        // marble; the four score 10, 20, 30 and 40.
        shootLoadedColour(level);
        waitFor(() -> marbles.size == 1, 1);
        assertEquals(10 + 20 + 30 + 40, level.score);
        // Clearing puts a score display and a bomb animation on the stage root; half a second
        // later the batch colour is white again.
        assertTrue(hasActor(level.getRoot(), ScoreDisplay.class) && hasActor(level.getRoot(), BombAnimation.class));
        host.run(0.5);
        assertEquals(Color.WHITE, level.getBatch().getColor());
        assertEquals("Level:1", get(get(level, "scoreLabel"), "text"));
    }

    /**
     * The ids in track order, rearmost first, for example "[1, 1, 1, 0]".
     */
    private static String colours(Array<Marble> marbles) {
        StringBuilder b = new StringBuilder("[");
        for (Marble m : marbles) {
            b.append(b.length() > 1 ? ", " : "").append(m.getMarbleId());
        }
        return b.append("]").toString();
    }

    /**
     * Only direct children are checked, not nested groups.
     */
    private static boolean hasActor(Group group, Class<?> type) {
        for (Actor a : group.getChildren()) {
            if (type.isInstance(a)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void clearingEveryMarbleCompletesTheLevelSavesAndReportsIt() {
        startToMenu();
        LevelScreen level = winLevelOne();
        // The win earns 3 stars, saves them as star_1 and the score as bs_1, unlocks level 2,
        // steps the five-levels achievement, posts the score to level 1's leaderboard, and the
        // first recorded request carries lv=1.
        assertEquals(3, GameTest.<LevelData>get(level, "level").getStars());
        assertEquals(3, prefs().getInt("star_1", 0));
        assertEquals(level.score, prefs().getInt("bs_1", 0));
        assertFalse(prefs().getBoolean("lock_2", true));
        assertEquals(1, (int) client().achievementSteps.get("achievement_finish_5_level"));
        assertEquals(level.score, (long) client().scores.get("leaderboard_level_1"));
        assertTrue(host.requests.get(0).contains("lv=1"));

        // Next loads level 2 into the same LevelScreen, and the managed texture count is the same
        // as before the switch.
        int textures = Texture.getNumManagedTextures();
        tap(get(LevelCompleteScreen.instance, "nextButton"));
        host.run(0.2);
        assertEquals(2, GameTest.<LevelData>get(level, "level").getLevelNum());
        assertEquals(textures, Texture.getNumManagedTextures());
        assertFalse(LevelCompleteScreen.instance.isVisible());
    }

    @Test
    public void marblesReachingTheEndEndTheGameAndItsOverlayRetriesOrLeaves() {
        startToMenu();
        LevelScreen level = openLevel(1, 1);
        // Level 1 with seed 1 and no shots: the marbles roll to the end within 9 s, the track
        // empties and game over shows.
        waitFor(GameOverScreen.instance::isVisible, 9);
        assertEquals(0, track(level, 0).size);
        // Retry rolls four marbles in again; they too reach the end, and the menu button leaves
        // for level select.
        tap(get(GameOverScreen.instance, "retryButton"));
        assertFalse(GameOverScreen.instance.isVisible());
        waitFor(() -> track(level, 0).size == 4, 2);
        waitFor(GameOverScreen.instance::isVisible, 9);
        tap(get(GameOverScreen.instance, "menuButton"));
        assertTrue(screenIs("LevelSelectScreen").getAsBoolean());
    }

    @Test
    public void pauseStopsTheLevelUntilPlayOrBackAndMenuLeavesIt() {
        // With in-app house ads off, pausing shows no house ad that the first back press would
        // close instead of the overlay.
        prefs().edit().putString("showHouseAdInApp", "false").commit();
        startToMenu();
        LevelScreen level = openLevel(1, 1);
        // Leaving through the pause menu ends with one managed texture fewer than the level had.
        int textures = Texture.getNumManagedTextures();
        tap(get(screen(), "pauseButton"));
        assertTrue(PauseScreen.instance.isVisible() && level.isPaused());
        // While paused the front marble keeps its path index; back hides the overlay and resumes
        // motion, and a later back pauses again.
        int front = track(level, 0).peek().getPathIndex();
        host.run(0.3);
        assertEquals(front, track(level, 0).peek().getPathIndex());
        host.back();
        assertFalse(PauseScreen.instance.isVisible() || level.isPaused());
        host.run(0.2);
        assertTrue(track(level, 0).peek().getPathIndex() > front);
        host.back();
        assertTrue(level.isPaused());
        tap(get(PauseScreen.instance, "playButton"));
        assertFalse(level.isPaused());
        host.back();
        tap(get(PauseScreen.instance, "menuButton"));
        assertTrue(screenIs("LevelSelectScreen").getAsBoolean());
        assertEquals(textures - 1, Texture.getNumManagedTextures());
    }

    @Test
    public void theSoundButtonInALevelTogglesAndSavesSound() {
        startToMenu();
        openLevel(1, 1);
        // Each tap flips SoundManager, the music and the saved SoundOn together.
        tap(get(screen(), "soundButton"));
        assertFalse(SoundManager.isEnabled() || music().isPlaying());
        assertFalse(prefs().getBoolean("SoundOn", true));
        tap(get(screen(), "soundButton"));
        assertTrue(SoundManager.isEnabled() && music().isPlaying());
        assertTrue(prefs().getBoolean("SoundOn", false));
    }

    @Test
    public void playGamesSignsInReportsAchievementsAndScoresAndShowsItsScreens() {
        // Level 20 saved with a star but not yet uploaded: signing in steps the thirty-levels
        // achievement once and marks upToGoogle_20, and logging level 20 again adds no step.
        prefs().edit().putInt("star_20", 1).commit();
        startToMenu();
        assertEquals(1, (int) client().achievementSteps.get("achievement_finish_30_level"));
        assertTrue(prefs().getBoolean("upToGoogle_20", false));
        MarbleGame.game.logLevel(20);
        assertEquals(1, (int) client().achievementSteps.get("achievement_finish_30_level"));
        // Combo level 4 reported once steps the x4 combo achievement; a score for level 2 goes to
        // that level's leaderboard.
        MarbleGame.game.logCombo(4, 1);
        assertEquals(1, (int) client().achievementSteps.get("achievement_combo_x_4_500"));
        MarbleGame.game.logLevelScore(2, 500);
        assertEquals(500L, (long) client().scores.get("leaderboard_level_2"));

        // A sign-in failure carrying a resolution intent starts it for result under request code
        // 9001; an OK result for 9001 has the client connected by the next frame.
        client().disconnect();
        host.activity.onConnectionFailed(new ConnectionResult(4, new Intent("sign-in")));
        assertEquals(9001, shadowOf(host.activity).getNextStartedActivityForResult().requestCode);
        host.activity.onActivityResult(9001, Activity.RESULT_OK, null);
        host.frame();
        assertTrue(client().isConnected());

        // The pause overlay opens the Play Games achievements screen and the leaderboard of the
        // level being played.
        openLevel(1, 1);
        tap(get(screen(), "pauseButton"));
        tap(get(PauseScreen.instance, "achievementsButton"));
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", nextStarted().getAction());
        tap(get(PauseScreen.instance, "leaderboardButton"));
        assertEquals("leaderboard_level_1", nextStarted().getStringExtra("leaderboardId"));
    }

    @Test
    public void theRatePromptSavesIsRateOnlyWhenRated() {
        startToMenu();
        MarbleGame.game.showRatePrompt();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Neutral leaves isRate unsaved; positive saves it and opens the game's store page.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        host.frame();
        assertFalse(prefs().contains("isRate"));
        MarbleGame.game.showRatePrompt();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.frame();
        assertTrue(prefs().getBoolean("isRate", false));
        assertEquals(STORE + "marble.jungle.temple.blast", nextStarted().getDataString());
    }

    @Test
    public void networkAdsShowWithOverlaysAndFullScreenAdsFollowTheAdState() {
        startToMenu();
        // The banner shows on the menu, hides when the level's screen is shown, and shows again
        // with the pause overlay.
        assertTrue(bannerShown());
        openLevel(1, 1);
        assertFalse(bannerShown());
        tap(get(screen(), "pauseButton"));
        assertTrue(bannerShown());
        // showedAd reads false at first and true after the third back press, following AdsHelper's
        // record of whether a cached full-screen ad was shown.
        assertFalse(prefs().getBoolean("showedAd", true));
        host.run(0.4);
        host.back();
        host.back();
        assertFalse(bannerShown());
        host.back();
        assertTrue(prefs().getBoolean("showedAd", false));

        // Pausing the host pauses the network ad manager; resuming resumes it.
        AdManager ads = get(get(host.activity, "helper"), "adManager");
        host.pause();
        assertTrue(ads.isPaused());
        host.controller.resume();
        assertFalse(ads.isPaused());
    }

    @Test
    public void houseAdsShowFromTheSecondMenuAndOpenTheStore() {
        startToMenu();
        // The first menu shows a row of three icons, the cap getIconAdList sets, and showing an
        // icon raises its saved show count.
        Group icons = get(screen(), "iconAdRow");
        assertEquals(3, icons.getChildren().size);
        String app = ((AdTarget) icons.getChild(0)).getPackageName();
        assertTrue(prefs().getInt(app + "_showTimes_iconad", 0) > 0);
        // Two drags across the icon open nothing; only a tap opens its store page.
        Vector2 p = onScreen(icons.getChild(0));
        host.drag(p.x, 5, p.y, 0.1);
        host.drag(5, p.x, p.y, 0.1);
        assertNull(nextStarted());
        tap(icons.getChild(0));
        assertEquals(STORE + app, nextStarted().getDataString());

        startToMenu();
        HouseAd ad = houseAd();
        assertTrue(ad.isVisible());
        Actor image = get(ad, "imageActor");
        String promoted = ((AdTarget) image).getPackageName();
        tap(image);
        assertEquals(STORE + promoted, nextStarted().getDataString());
        // The click is logged as clickHouseAd plus the package with dots turned into underscores,
        // and the ad closes.
        assertTrue(MobclickAgent.events.contains("clickHouseAd" + promoted.replace(".", "_")));
        assertFalse(ad.isVisible());

        startToMenu();
        assertTrue(houseAd().isVisible());
        // The clicked app is barred from showing, so the next launch promotes another.
        assertNotEquals(promoted, get(houseAd(), "packageName"));
        // With the banner hidden, closing the house ad leaves it hidden at once and brings it back
        // within 0.6 s.
        MarbleGame.game.hideBanner();
        tap(get(houseAd(), "closeButton"));
        assertFalse(bannerShown());
        host.run(0.6);
        assertTrue(bannerShown());

        openLevel(1, 1);
        tap(get(screen(), "pauseButton"));
        // Pausing a level shows a house ad within a second; back closes it and leaves the pause
        // overlay up.
        waitFor(() -> houseAd() != null && houseAd().isVisible(), 1);
        host.back();
        assertFalse(houseAd().isVisible());
        assertTrue(PauseScreen.instance.isVisible());
    }

    @Test
    public void gameEventsReachTheAnalytics() {
        startToMenu();
        openLevel(1, 1);
        tap(get(screen(), "pauseButton"));
        // Pausing sends the pauseGame event to analytics.
        assertTrue(MobclickAgent.events.contains("pauseGame"));
    }
}
