package com.mivinia.jungle.marble.blast;

import com.uxatxw.adojsd293722.AdConfig;
import com.uxatxw.adojsd293722.AdManager;

/**
 * Full-screen network ads. AdStateListener tells whether one is cached; refresh shows it, or asks
 * for one, and keeps in "showedAd" whether an ad was shown, so the game shows its own house ad
 * when none was.
 */
public final class AdsHelper {
    private final MainActivity activity;
    private final AdStateListener listener = new AdStateListener();
    private final AdManager adManager;

    public AdsHelper(MainActivity activity) {
        this.activity = activity;
        adManager = new AdManager(activity, listener);
    }

    public AdManager getAdManager() {
        return adManager;
    }

    public void refresh() {
        boolean shown = listener.getAdReady();
        if (shown) {
            adManager.showCachedAd();
        } else {
            adManager.cacheAd(AdConfig.AdType.interstitial);
        }
        activity.prefs.edit().putBoolean("showedAd", shown).commit();
    }
}
