/*
 * Checks Bezier on curves whose lengths and directions follow by hand; computeSteps and pointAt
 * share static state, so each pointAt reads the curve of the latest computeSteps call.
 */
package com.mivinia.common.math;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.Array;
import com.mivinia.common.Point;

import org.junit.Test;

public class BezierTest {

    @Test
    public void aCurveHoldsItsLengthInStepsWithTheDirectionAtEach() {
        // A straight line of length 100 in steps of 2 holds 50 steps; step 25 lies at length 50,
        // the midpoint (50, 0), heading 0 degrees.
        assertEquals(50, Bezier.computeSteps(new Point(0, 0), new Point(50, 0), new Point(100, 0), 2));
        Array<Float> middle = Bezier.pointAt(25);
        assertEquals(50, middle.get(0), 0.5f);
        assertEquals(0, middle.get(1), 0.5f);
        assertEquals(0, middle.get(2), 0.5f);

        // Straight down from y 100 to y 20: 80 long, 40 steps, heading -90 degrees; step 2 is 4
        // units down, at y 96.
        assertEquals(40, Bezier.computeSteps(new Point(10, 100), new Point(10, 60), new Point(10, 20), 2));
        assertEquals(-90, Bezier.pointAt(1).get(2), 0.5f);
        assertEquals(96, Bezier.pointAt(2).get(1), 0.5f);
    }

    @Test
    public void stepsAreEvenlySpacedAlongABend() {
        int steps = Bezier.computeSteps(new Point(0, 0), new Point(100, 200), new Point(200, 0), 2);
        Array<Float> last = Bezier.pointAt(1);
        for (int s = 2; s <= steps; s++) {
            Array<Float> p = Bezier.pointAt(s);
            assertEquals(2, Math.hypot(p.get(0) - last.get(0), p.get(1) - last.get(1)), 0.05);
            last = p;
        }
        // At t 0.5 the bend peaks at (100, 100) heading level; at the start it heads along (100,
        // 200), which atan2 gives as 63.4 degrees.
        Array<Float> top = Bezier.pointAt(steps / 2f);
        assertEquals(100, top.get(0), 2);
        assertEquals(100, top.get(1), 1);
        assertEquals(0, top.get(2), 2);
        assertEquals(63.4f, Bezier.pointAt(0).get(2), 0.5f);
    }
}
