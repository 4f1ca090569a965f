/*
 * Drives the level map through real drags and taps. It checks where the camera starts, that it
 * stays within its two ends, and that leaving a won level by Menu shows the next level open. The
 * camera and level buttons are read from the screen's private stage fields after each step.
 */
package com.mivinia.jungle.marble.blast.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mivinia.jungle.marble.blast.GameTest;
import com.mivinia.jungle.marble.blast.actors.LevelCompleteScreen;
import com.mivinia.jungle.marble.blast.level.LevelData;

import org.junit.Test;

/**
 * The level map scrolls within [480, 13920] and starts at the first locked level; the overlays'
 * Menu opens it with the current locks.
 */
public class LevelSelectRulesTest extends GameTest {

    @Test
    public void theMapStartsBesideTheFirstLockedLevelAndScrollsWithinItsEnds() {
        // Levels 2 to 10 are set unlocked in prefs before launch, and the map then opens with the
        // camera at x 1150.
        for (int n = 2; n <= 10; n++) {
            prefs().edit().putBoolean("lock_" + n, false).commit();
        }
        startToMenu();
        tap(get(screen(), "startButton"));
        OrthographicCamera camera = get(get(screen(), "stage"), "camera");
        assertEquals(1150, camera.position.x, 0);

        // One drag to the right followed by a second of frames leaves the camera clamped at 480.
        host.drag(100, 900, 625, 0.2f);
        host.run(1);
        assertEquals(480, camera.position.x, 0);
        // Twenty quick drags to the left reach 13920, and half a second more of frames moves the
        // camera no further.
        for (int i = 0; i < 20; i++) {
            host.drag(900, 0, 625, 0.1f);
        }
        assertEquals(13920, camera.position.x, 0);
        host.run(0.5);
        assertEquals(13920, camera.position.x, 0);
        // After one 900-pixel drag back and five seconds of frames, the camera lies between 480
        // and 1000.
        host.drag(0, 900, 625, 0.1f);
        host.run(5);
        assertTrue(camera.position.x >= 480 && camera.position.x < 1000);
    }

    @Test
    public void menuAfterAWonLevelOpensAMapWhereTheNextLevelIsUnlocked() {
        startToMenu();
        winLevelOne();
        tap(get(LevelCompleteScreen.instance, "menuButton"));
        host.run(0.2);
        Actor[] buttons = get(get(screen(), "stage"), "levelButtons");
        // buttons[1] must open a GameScreen for level 2, which is locked before the win.
        tap(buttons[1]);
        waitFor(screenIs("GameScreen"), 4);
        assertEquals(2, GameTest.<LevelData>get(get(screen(), "stage"), "level").getLevelNum());
    }
}
