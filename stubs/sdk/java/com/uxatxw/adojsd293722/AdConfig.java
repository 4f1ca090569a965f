// Stand-in for the ad SDK's configuration: the kinds of full-screen ad.
package com.uxatxw.adojsd293722;

public final class AdConfig {
    public enum AdType {
        interstitial
    }
}
