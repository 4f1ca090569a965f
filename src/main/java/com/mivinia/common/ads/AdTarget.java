/*
 * Ad element exposing its package name and press and release hooks.
 */
package com.mivinia.common.ads;

public interface AdTarget {
    String getPackageName();
    boolean onPress();
    boolean onRelease();
}
