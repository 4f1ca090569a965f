/*
 * Tests BallShooter and LevelScreen rules on a freshly started host. It covers which colours the
 * shooter may load, when a colour stops being allowed, and how taps move and aim the shooter. The
 * helper play opens a GameScreen for level n and returns its stage. The other helpers read the
 * private loaded, queued and typeNAllowed fields by name.
 */
package com.mivinia.jungle.marble.blast.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.mivinia.common.MarbleGame;
import com.mivinia.common.Point;
import com.mivinia.host.GameHost;
import com.mivinia.jungle.marble.blast.GameTest;
import com.mivinia.jungle.marble.blast.actors.BallShooter;
import com.mivinia.jungle.marble.blast.actors.Marble;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;

public class ShooterRulesTest extends GameTest {

    @Before
    public void launch() {
        host = GameHost.start();
    }

    private static LevelScreen play(int n) {
        GameScreen game = new GameScreen(n);
        MarbleGame.game.setScreen(game);
        return game.stage;
    }

    private static int colour(BallShooter player, String ball) {
        return GameTest.<Marble>get(player, ball).getMarbleId();
    }

    private static boolean allowed(BallShooter player, int colour) {
        // The field name is built from the colour number, so colour 2 reads type2Allowed.
        return get(player, "type" + colour + "Allowed");
    }

    @Test
    public void theShooterLoadsOnlyAllowedColoursAndReplacesOnesTakenAway() {
        BallShooter player = play(5).player;
        // With only colour 2 allowed, both the loaded and the queued marble are colour 2 after
        // start.
        player.resetAllowed();
        player.allowType(2);
        player.start();
        assertEquals(2, colour(player, "loaded"));
        assertEquals(2, colour(player, "queued"));
        // Allowing 0 and then taking 2 away swaps both marbles to 0. Taking 0 away as well leaves
        // the loaded marble at 0.
        player.allowType(0);
        player.disallowType(2);
        assertEquals(0, colour(player, "loaded"));
        assertEquals(0, colour(player, "queued"));
        player.disallowType(0);
        assertEquals(0, colour(player, "loaded"));
    }

    @Test
    public void aColourLeavesTheShooterOnceNoMovesNorMarblesOfItRemain() {
        LevelScreen level = play(1);
        Array<Marble> track = track(level, 0);
        // The colour is taken from the first marble on track 0, so marbles of it are still on the
        // track.
        int colour = track.first().getMarbleId();
        level.player.start();
        set(level, "movesLeft", 0);
        level.handleMarbleHit(colour);
        assertTrue(allowed(level.player, colour));

        track.clear();
        set(level, "movesLeft", 1);
        level.handleMarbleHit(colour);
        assertTrue(allowed(level.player, colour));

        set(level, "movesLeft", 0);
        HashMap<Marble, Float> flying = get(level, "flyingMarbles");
        // A marble counts as flying when it is a key of flyingMarbles.
        flying.put(new Marble(colour), 0f);
        level.handleMarbleHit(colour);
        assertTrue(allowed(level.player, colour));
        flying.clear();
        level.handleMarbleHit(colour);
        assertFalse(allowed(level.player, colour));
    }

    @Test
    public void aTapOnTheOtherWaypointMovesTheShooterThere() {
        LevelScreen level = play(2);
        waitFor(level.player::isStarted, 6);
        Point[] waypoints = get(level, "waypoints");
        // Waypoint 1's position plus the shooter's origin is converted from stage to screen
        // coordinates, so the tap lands on that spot.
        Vector2 other = level.stageToScreenCoordinates(new Vector2(waypoints[1].x + level.player.getOriginX(),
                waypoints[1].y + level.player.getOriginY()));
        host.tap(other.x, other.y);
        // The shooter must reach waypoint 1's x within one second of frames.
        waitFor(() -> level.player.getX() == waypoints[1].x, 1);
    }

    @Test
    public void shootTypeOneSlidesTheShooterUnderTheTapAndFiresUp() {
        LevelScreen level = play(4);
        waitFor(level.player::isStarted, 6);
        // Level 4's shooter starts at rotation -90. A tap at x 300 must slide it so its origin
        // sits at 300, within half a pixel, while its y stays the same.
        assertEquals(-90, level.player.getRotation(), 0);
        float y = level.player.getY();
        host.tap(300, 600);
        assertEquals(300 - level.player.getOriginX(), level.player.getX(), 0.5f);
        assertEquals(y, level.player.getY(), 0);
        HashMap<Marble, Float> flying = get(level, "flyingMarbles");
        // The first flying marble is the shot just fired, and one more frame must raise its y.
        Marble shot = flying.keySet().iterator().next();
        float from = shot.getY();
        host.frame();
        assertTrue(shot.getY() > from);
    }
}
