package com.mivinia.common;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.mivinia.common.util.Utils;
import com.mivinia.jungle.marble.blast.game.GameLoadScreen;

import java.util.Locale;
import java.util.Map;

/**
 * The libGDX game. It opens the splash screen, and passes what the game code asks of the
 * platform (through its static instance) on to the PlatformBridge.
 */
public class MarbleGame extends Game {
    /** The two static names the game code reaches the running game by; both hold this game. */
    public static MarbleGame instance;
    public static MarbleGame game;
    private final PlatformBridge bridge;

    public MarbleGame(PlatformBridge bridge) {
        this.bridge = bridge;
        instance = this;
        game = this;
    }

    @Override
    public void create() {
        bridge.connectGoogle();
        setScreen(new GameLoadScreen());
    }

    public void logEvent(String event) {
        bridge.trackEvent(event);
    }

    public void showBanner() {
        bridge.showAdLayout();
    }

    public void hideBanner() {
        bridge.hideAdLayout();
    }

    public void onOverlayShown() {
        showBanner();
    }

    public void onOverlayHidden() {
        hideBanner();
    }

    public void onHouseAdShow() {
        hideBanner();
    }

    public void resumeAfterAd() {
        showBanner();
    }

    public void showAchievements() {
        bridge.showAchievements();
    }

    public void showLeaderboard(int level) {
        bridge.showLeaderboard(level);
    }

    public void rateApp() {
        bridge.rateApp();
    }

    public void showRatePrompt() {
        bridge.maybeRate();
    }

    public void logLevel(int level) {
        bridge.unlockLevelAchievements(level);
    }

    public void logLevelScore(int level, int score) {
        bridge.submitScore(level, score);
    }

    public void logCombo(int comboLevel, int count) {
        bridge.submitComboAchievements(comboLevel, count);
    }

    public void showFullAd() {
        bridge.refreshAds();
    }

    public void logAdRequest() {
        bridge.refreshAds();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public Map<String, Boolean> getNonSystemPackages() {
        return bridge.getNonSystemPackages();
    }

    /**
     * The promoted apps in use, separated by commas: the "adConfig" setting, or every app in
     * Utils.packages while it is unset.
     */
    public String getAdConfig() {
        return Gdx.app.getPreferences("setting").getString("adConfig", String.join(",", Utils.packages));
    }
}
