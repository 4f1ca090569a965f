// Stand-in for the ad SDK's manager: caches one full-screen ad when asked and reports it to the
// listener; showing it reports it opened and closed. Nothing is fetched or drawn.
package com.uxatxw.adojsd293722;

import android.app.Activity;

public final class AdManager {
    private final AdListener listener;
    private AdConfig.AdType cached;
    private boolean paused;

    public AdManager(Activity activity, AdListener listener) {
        this.listener = listener;
    }

    public void cacheAd(AdConfig.AdType adType) {
        listener.onAdLoading();
        cached = adType;
        listener.onAdLoaded();
        listener.onAdCached(adType);
    }

    public void showCachedAd() {
        if (cached != null) {
            cached = null;
            listener.onAdExpanded();
            listener.onAdClosed();
        }
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }
}
