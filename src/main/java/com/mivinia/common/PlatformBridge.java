package com.mivinia.common;

import java.util.Map;

/**
 * What the game asks of the platform it runs on: Google Play Games, ads, the rating prompt and
 * analytics. MainActivity is the Android one.
 */
public interface PlatformBridge {
    void connectGoogle();

    void showAchievements();

    void showLeaderboard(int level);

    void unlockLevelAchievements(int level);

    void submitComboAchievements(int comboLevel, int count);

    void submitScore(int level, int score);

    void rateApp();

    void maybeRate();

    void refreshAds();

    void trackEvent(String e);

    /** Installed packages that are not part of the system, each mapped to true. */
    Map<String, Boolean> getNonSystemPackages();

    void showAdLayout();

    void hideAdLayout();
}
