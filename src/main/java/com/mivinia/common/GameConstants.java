package com.mivinia.common;

/**
 * Values the Android host sets before the game starts: the fixed virtual screen size, its scale,
 * and the build's channel and version.
 */
public final class GameConstants {
    public static int width;
    public static int height;
    public static int scale;
    public static String channel;
    public static String version;
}
