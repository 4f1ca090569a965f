package com.mivinia.common.math;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.mivinia.common.Point;

/**
 * One quadratic Bezier curve at a time, walked in steps of equal length along the curve:
 * computeSteps readies a curve, then pointAt gives the points of its steps.
 */
public final class Bezier {
    /** How finely the curve is sampled to measure lengths along it. */
    private static final int SAMPLES = 256;

    private static float startX, startY, controlX, controlY, endX, endY;
    private static float stepLength;
    /** lengths[i] is the length of the curve from its start to the parameter i / SAMPLES. */
    private static final float[] lengths = new float[SAMPLES + 1];

    /**
     * Readies the curve from start to end bent towards control, and returns how many whole steps
     * of stepLength it holds.
     */
    public static int computeSteps(Point start, Point control, Point end, int stepLength) {
        startX = start.x;
        startY = start.y;
        controlX = control.x;
        controlY = control.y;
        endX = end.x;
        endY = end.y;
        Bezier.stepLength = stepLength;
        float prevX = startX, prevY = startY;
        for (int i = 1; i <= SAMPLES; i++) {
            float t = (float) i / SAMPLES;
            float x = at(startX, controlX, endX, t);
            float y = at(startY, controlY, endY, t);
            lengths[i] = lengths[i - 1] + (float) Math.hypot(x - prevX, y - prevY);
            prevX = x;
            prevY = y;
        }
        return (int) (lengths[SAMPLES] / stepLength);
    }

    /**
     * The point that lies step steps along the readied curve: {x, y, the angle of the curve's
     * direction there in degrees}.
     */
    public static Array<Float> pointAt(float step) {
        float length = step * stepLength;
        int i = 1;
        while (i < SAMPLES && lengths[i] < length) {
            i++;
        }
        float span = lengths[i] - lengths[i - 1];
        float t = (i - 1 + (span > 0 ? (length - lengths[i - 1]) / span : 0)) / SAMPLES;
        float dx = (1 - t) * (controlX - startX) + t * (endX - controlX);
        float dy = (1 - t) * (controlY - startY) + t * (endY - controlY);
        Array<Float> point = new Array<>(3);
        point.add(at(startX, controlX, endX, t));
        point.add(at(startY, controlY, endY, t));
        point.add(MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees);
        return point;
    }

    private static float at(float start, float control, float end, float t) {
        float u = 1 - t;
        return u * u * start + 2 * u * t * control + t * t * end;
    }
}
