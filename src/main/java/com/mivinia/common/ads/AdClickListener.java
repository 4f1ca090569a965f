/*
 * Receives the ad target whose press and release made a click.
 */
package com.mivinia.common.ads;

public interface AdClickListener {
    void onAdClicked(AdTarget ad);
}
