// Stand-in for the Chartboost SDK: takes the activity's lifecycle calls; shows nothing.
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {
    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
