/*
 * Tests a MarbleTrack's rules for matching, scoring, streaks and pushing marbles on a hand-built
 * straight track. Setup opens level 1's stage, zeroes its score, blanks its dropTask, and builds a
 * track on a three-point horizontal path at height 300 with an empty marble list. The helper lay
 * places marbles at given path indices, and laid prints them as colour@index. The helper match
 * calls the private collectMatches and returns its count.
 */
package com.mivinia.jungle.marble.blast.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.mivinia.common.Point;
import com.mivinia.host.GameHost;
import com.mivinia.jungle.marble.blast.GameTest;
import com.mivinia.jungle.marble.blast.actors.Marble;
import com.mivinia.jungle.marble.blast.game.GameScreen;
import com.mivinia.jungle.marble.blast.game.LevelScreen;

import org.junit.Before;
import org.junit.Test;

/** Matching, scoring, streaks and rejoining on a track. */
public class TrackRulesTest extends GameTest {
    private LevelScreen level;
    private MarbleTrack track;

    @Before
    public void launch() {
        host = GameHost.start();
        level = get(new GameScreen(1), "stage");
        // The score starts at 0 so the sums asserted below are exact.
        level.score = 0;
        set(level, "dropTask", new Timer.Task() {
            @Override
            public void run() {
            }
        });
        track = new MarbleTrack(level, 10, new Point[]{new Point(0, 300), new Point(480, 300), new Point(960, 300)});
        track.marbles = new Array<>();
    }

    /** Lays marbles on the track: pairs of colour and path index, rearmost first. */
    private void lay(int... marbles) {
        track.marbles.clear();
        for (int i = 0; i < marbles.length; i += 2) {
            Marble m = new Marble(marbles[i]);
            m.updatePosition(marbles[i + 1], track.path);
            track.marbles.add(m);
            // Each marble is also added to the level as an actor, alongside the track's list.
            level.addActor(m);
        }
    }

    private String laid() {
        StringBuilder b = new StringBuilder();
        for (Marble m : track.marbles) {
            b.append(m.getMarbleId()).append('@').append(m.getPathIndex()).append(' ');
        }
        return b.toString().trim();
    }

    private int match(int index, boolean bounds) {
        return call(track, "collectMatches", index, bounds);
    }

    @Test
    public void threeOrMoreTouchingOfAColourAreRemovedAndScored() {
        // Marbles sit 18 path steps apart. Matching at index 2 removes the three colour-1 marbles,
        // scores 10 + 20 + 30 = 60, and sets a best streak of 1.
        lay(0, 20, 1, 38, 1, 56, 1, 74, 2, 92);
        assertEquals(3, match(2, true));
        assertEquals("0@20 2@92", laid());
        assertEquals(10 + 20 + 30, level.score);
        assertEquals(1, track.getBestStreak());

        // A run of two returns 2. In 1@20 1@38 1@58 the third marble is 20 steps on, not 18. With
        // bounds true only two count; with bounds false all three count, yet three marbles remain
        // and the score stays 60.
        lay(1, 20, 1, 38, 2, 56);
        assertEquals(2, match(0, true));
        lay(1, 20, 1, 38, 1, 58);
        assertEquals(2, match(0, true));
        assertEquals(3, match(0, false));
        assertEquals(3, track.marbles.size);
        assertEquals(60, level.score);
    }

    @Test
    public void sidesThatMatchAreDrawnTogetherAndTheirRunKeepsTheStreak() {
        // Clearing the three colour-1 marbles leaves colour 0 on both sides, three in all, so the
        // streak becomes 1. Acting and repeated resolveReleases let the sides meet and clear. The
        // total is 60 + 2 × 60 = 180, with one double combo, a best streak of 2, and input
        // disabled.
        lay(0, 20, 0, 38, 1, 56, 1, 74, 1, 92, 0, 110);
        match(2, true);
        assertEquals(1, (int) get(track, "streak"));
        level.act(0.5f);
        level.act(0.5f);
        for (int i = 0; i < 30 && track.marbles.size > 0; i++) {
            track.resolveReleases();
        }
        assertEquals(0, track.marbles.size);
        assertEquals(60 + 2 * (10 + 20 + 30), level.score);
        assertEquals(1, track.getDoubleCombos());
        assertEquals(2, track.getBestStreak());
        assertFalse(level.inputEnabled);
    }

    @Test
    public void aStreakEndsWhenTheSidesWouldMakeFewerThanThree() {
        // Here the sides hold only two colour-0 marbles, so the streak stays 0 and pendingMarbles
        // holds one entry.
        lay(0, 20, 1, 38, 1, 56, 1, 74, 0, 92);
        match(1, true);
        assertEquals(0, (int) get(track, "streak"));
        assertEquals(1, track.getBestStreak());
        assertEquals(1, GameTest.<Array<?>>get(track, "pendingMarbles").size);
    }

    @Test
    public void aPackPushesOverlappingMarblesApartAndLeavesOnesBeyondAGap() {
        lay(0, 20, 1, 30, 2, 60);
        // Shifting by 3 moves marble 0 to 23 and pushes the overlapping marble at 30 to 41, 18
        // beyond it. The marble at 60, past a gap, stays put and input stays enabled.
        call(track, "shiftChain", 0, 3);
        assertEquals("0@23 1@41 2@60", laid());
        assertTrue(level.inputEnabled);
    }
}
