package com.mivinia.common;

/**
 * A point in whole units, as the level files hold it: {"x": 10, "y": 20}.
 */
public final class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
