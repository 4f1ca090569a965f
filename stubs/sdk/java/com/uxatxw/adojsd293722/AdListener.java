// Stand-in for the ad SDK's listener: what the SDK reports about its ads.
package com.uxatxw.adojsd293722;

public interface AdListener {
    enum ErrorType {
        NETWORK_FAILURE
    }

    void onError(ErrorType errorType, String message);

    void onAdLoading();

    void onAdLoaded();

    void onAdExpanded();

    void onAdClicked();

    void onAdClosed();

    void onAdCached(AdConfig.AdType adType);
}
