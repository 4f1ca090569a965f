package com.mivinia.common.util;

/**
 * The two forms a house ad takes: the full-screen image, or an icon in a row.
 */
public enum AdType {
    fullAd,
    iconAd
}
