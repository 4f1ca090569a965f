package com.mivinia.common;

/**
 * The two static names the game code reaches the running game by; both hold the same MarbleGame.
 */
public final class Analytics {
    public static MarbleGame instance;
    public static MarbleGame game;
}
