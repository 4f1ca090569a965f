package com.mivinia.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.mivinia.common.MarbleGame;
import com.mivinia.common.Point;
import com.mivinia.jungle.marble.blast.d.TextureCache;

import java.util.Arrays;

import marble.jungle.temple.blast.R;

/**
 * Helpers of the Android host (channel, version, leaderboard ids, sign-in failures) and of the
 * house ads (the promoted apps, their art and when they may be shown).
 */
public final class Utils {
    /** The apps the house ads promote; each has an "icon_" and a "full_" region in the atlas. */
    public static final String[] packages = {"com.example.promo.bubbles", "com.example.promo.solitaire",
            "com.example.promo.blocks", "com.example.promo.mahjong"};

    /** The channel this build was made for, from the manifest's meta-data. */
    public static String getChannel(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getLeaderboardId(Context context, int level) {
        return context.getResources().getStringArray(R.array.leaderboards)[level - 1];
    }

    /**
     * Starts the failure's resolution for requestCode and returns true. With no resolution the
     * message is shown in a dialog; if the resolution can't start, the client connects again.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                                   ConnectionResult result, int requestCode, String fallbackMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                client.connect();
                return false;
            }
        }
        new AlertDialog.Builder(activity).setMessage(fallbackMessage)
                .setNeutralButton(android.R.string.ok, null).show();
        return false;
    }

    public static TextureRegion getIconRegion(String pkg) {
        return TextureCache.getInstance().getRegion("icon_" + pkg);
    }

    public static TextureRegion getFullAdRegion(String pkg) {
        return TextureCache.getInstance().getRegion("full_" + pkg);
    }

    /**
     * The first three apps of config that may show as icons: x is the app's index in packages,
     * y the times its icon was shown so far.
     */
    public static Array<Point> getIconAdList(String config) {
        Array<Point> list = new Array<>();
        for (String pkg : config.split(",")) {
            int index = Arrays.asList(packages).indexOf(pkg);
            if (index >= 0 && list.size < 3 && canShowAd(pkg, AdType.iconAd)) {
                list.add(new Point(index, prefs().getInteger(pkg + "_showTimes_iconad", 0)));
            }
        }
        return list;
    }

    /**
     * The full ad (or icon) to show in country: the first app that may show of the country's
     * "adConfig_" setting, else of the game's ad config.
     */
    public static String getAdRegion(String country, boolean full) {
        return resolveText(prefs().getString("adConfig_" + country, MarbleGame.game.getAdConfig()), full);
    }

    /** The first app of config that may show as a full ad (or as an icon), or "" when none may. */
    public static String resolveText(String config, boolean full) {
        for (String pkg : config.split(",")) {
            if (canShowAd(pkg, full ? AdType.fullAd : AdType.iconAd)) {
                return pkg;
            }
        }
        return "";
    }

    /** A promoted app with art of this type, not installed on the device and not clicked before. */
    public static boolean canShowAd(String pkg, AdType type) {
        TextureRegion art = type == AdType.fullAd ? getFullAdRegion(pkg) : getIconRegion(pkg);
        return art != null && !MarbleGame.game.getNonSystemPackages().containsKey(pkg)
                && !prefs().getBoolean(pkg + "_clicked_" + type, false);
    }

    public static void recordClick(String pkg, AdType type) {
        Preferences prefs = prefs();
        prefs.putBoolean(pkg + "_clicked_" + type, true);
        prefs.flush();
    }

    public static int parseIntOr(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** "true" or "false" in any case; anything else gives defaultValue. */
    public static boolean resolve(String text, boolean defaultValue) {
        if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
            return Boolean.parseBoolean(text);
        }
        return defaultValue;
    }

    /** Sends a GET to url and lets its answer or failure go. */
    public static void sendRequest(String url) {
        Gdx.net.sendHttpRequest(new HttpRequestBuilder().newRequest().method(Net.HttpMethods.GET).url(url).build(),
                new Net.HttpResponseListener() {
                    @Override
                    public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    }

                    @Override
                    public void failed(Throwable t) {
                    }

                    @Override
                    public void cancelled() {
                    }
                });
    }

    private static Preferences prefs() {
        return Gdx.app.getPreferences("setting");
    }
}
