/*
 * Exercises the end of a level: stars from double combos and longest streak, a two-track finish,
 * the rating-or-ad prompt, and unlock progress across save and load. Setup opens level 1's
 * GameScreen from the menu and replaces the stage's fadeTask with an empty task. That way the
 * end-of-level fade cannot act on its own. The stars helper then fakes a finished level by writing
 * stage and track fields directly before calling finishLevel.
 */
package com.mivinia.jungle.marble.blast.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.mivinia.common.MarbleGame;
import com.mivinia.jungle.marble.blast.GameTest;
import com.mivinia.jungle.marble.blast.actors.LevelCompleteScreen;
import com.mivinia.jungle.marble.blast.level.LevelData;
import com.mivinia.jungle.marble.blast.level.LevelManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LevelEndRulesTest extends GameTest {
    private GameScreen game;

    @Before
    public void launch() {
        startToMenu();
        game = new GameScreen(1);
        MarbleGame.game.setScreen(game);
        set(game.stage, "fadeTask", new Timer.Task() {
            @Override
            public void run() {
            }
        });
    }

    /** Finishes level n with the given double combos and longest streak; gives its stars. */
    private int stars(int n, int combos, int longest) {
        // Level n is swapped onto the one open stage rather than a new screen, so the thresholds
        // of any level can be read from a single setup.
        LevelData level = LevelManager.getInstance().getLevel(n);
        set(game.stage, "level", level);
        // Only the first track's counters are set. Completed and combo counts are zeroed so
        // earlier calls leave nothing behind. The stars are then read back from the LevelData that
        // finishLevel updates.
        Object track = ((Object[]) get(game.stage, "tracks"))[0];
        set(track, "doubleCombos", combos);
        set(track, "bestStreak", longest);
        set(game.stage, "completedCount", 0);
        set(game.stage, "comboCount", 0);
        game.stage.finishLevel();
        return level.getStars();
    }

    @Test
    public void starsFollowTheCombosAndLongestStreakForTheLevelsRange() {
        // Worked cases: level 2 with no combos still earns 3 stars, level 25 with 23 combos and
        // streak 3 earns only 1, and level 50 with 24 and 5 earns 2.
        assertEquals(3, stars(2, 0, 0));
        assertEquals(2, stars(4, 5, 0));
        assertEquals(3, stars(9, 8, 3));
        assertEquals(2, stars(15, 0, 4));
        assertEquals(3, stars(16, 24, 4));
        assertEquals(1, stars(25, 23, 3));
        assertEquals(2, stars(45, 0, 5));
        assertEquals(2, stars(50, 24, 5));
        assertEquals(3, stars(78, 24, 6));
    }

    @Test
    public void aTwoTrackLevelEndsAfterEveryTracksEndBonusAndSavesTheScoreItShows() {
        game = new GameScreen(3);
        MarbleGame.game.setScreen(game);
        // Level 3 is opened fresh and the test waits up to five seconds for the shooter to start
        // before its two tracks are moved.
        waitFor(game.stage.player::isStarted, 5);
        Object[] tracks = get(game.stage, "tracks");
        set(tracks[0], "pathOffset", ((Array<?>) get(tracks[0], "path")).size);
        set(tracks[1], "pathOffset", ((Array<?>) get(tracks[1], "path")).size - 76);
        // Track 0 is placed at its path's end and track 1 76 steps short of it. Then both
        // end-bonus phases are reported done.
        game.stage.onSecondPhaseDone();
        game.stage.onSecondPhaseDone();
        Timer.Task fade = get(game.stage, "fadeTask");
        // The real fade task is cancelled so the timer cannot run it. It is then run by hand five
        // times to carry the fade through.
        fade.cancel();
        for (int tick = 0; tick < 5; tick++) {
            fade.run();
        }
        // The score the stage shows, 30, must equal the best score saved for level 3 under bs_3.
        assertEquals(30, game.stage.score);
        assertEquals(30, prefs().getInt("bs_3", 0));
    }

    @Test
    public void everyThirdLevelAsksForARatingUntilRatedAndOtherwiseForAnAd() {
        // The dialog shown before finishing is kept so that a new one can be told apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        stars(3, 0, 0);
        host.run(0.6);
        assertTrue(LevelCompleteScreen.instance.isVisible());
        Dialog rating = ShadowDialog.getLatestDialog();
        assertNotSame(before, rating);
        // Level 3, not yet rated, opens a new dialog and records no ad.
        assertFalse(prefs().contains("showedAd"));

        // Once isRate is true, level 6 opens no new dialog and marks showedAd instead.
        prefs().edit().putBoolean("isRate", true).commit();
        stars(6, 0, 0);
        host.run(0.6);
        assertSame(rating, ShadowDialog.getLatestDialog());
        assertTrue(prefs().contains("showedAd"));
    }

    @Test
    public void progressUnlocksTheNextLevelAndSurvivesASaveAndLoad() {
        LevelManager levels = LevelManager.getInstance();
        assertFalse(levels.getLevel(1).isLocked());
        assertTrue(levels.getLevel(2).isLocked());
        assertEquals(1, levels.findFirstUnlocked());
        levels.unlockLevel(1);
        levels.unlockLevel(78);
        levels.getLevel(1).setStars(2);
        // After saving, level 2 is relocked and level 1's stars are cleared. The asserts after
        // loadProgress can then pass only if both come back from storage.
        LevelManager.saveProgress();
        levels.getLevel(2).setLocked(true);
        levels.getLevel(1).setStars(0);
        LevelManager.loadProgress();
        assertFalse(levels.getLevel(1).isLocked() || levels.getLevel(2).isLocked());
        assertEquals(2, levels.getLevel(1).getStars());
        // findFirstUnlocked reports 2 here, not 1, even though level 1 is also open.
        assertEquals(2, levels.findFirstUnlocked());

        set(game, "level", levels.getLevel(78));
        // nextLevel from level 78 returns to MainMenuScreen instead of opening another level.
        game.nextLevel();
        assertSame(MainMenuScreen.instance, screen());
    }
}
