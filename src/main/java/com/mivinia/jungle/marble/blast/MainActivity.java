/*
 * Hosts the libGDX marble game and serves as its PlatformBridge, so the shared game code calls
 * back here for Google Play Games sign-in, achievements, leaderboards, rating prompts, analytics
 * events, ad refreshes and showing or hiding a native ad overlay. onCreate builds a RelativeLayout
 * with the game view underneath and a native ad container on top, starts the ad load and builds
 * the GoogleApiClient, but the connection only starts when the game calls connectGoogle. The
 * "setting" preferences and the flags connecting, resolvingError and canResolve are shared across
 * the connection callbacks so that connect and resolve attempts don't overlap. Bridge methods that
 * touch views, dialogs or the ad helper post their work with runOnUiThread, so it runs on the UI
 * thread whichever thread calls them.
 */
package com.mivinia.jungle.marble.blast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.chartboost.sdk.Chartboost;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.mivinia.common.GameConstants;
import com.mivinia.common.MarbleGame;
import com.mivinia.common.PlatformBridge;
import com.mivinia.common.util.Utils;
import com.uetpham.cps.ads.crypt.AdsCrypt;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import marble.jungle.temple.blast.R;

public class MainActivity extends AndroidApplication implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, PlatformBridge {
    /**
     * Only RC_SIGN_IN is checked in onActivityResult; the leaderboard and achievement codes just
     * tag those screens, and their results are only logged.
     */
    private final static int RC_SIGN_IN = 9001;
    private final static int RC_LEADERBOARD_UI = 123456;
    private final static int RC_ACHIEVEMENT_UI = 1234567;
    SharedPreferences prefs;
    /**
     * Copy of the stored "isRate" flag, read once in onCreate and set when the user taps "Rate
     * Me"; once it is true, maybeRate shows nothing.
     */
    boolean rated = false;
    /**
     * Ad helper used by refreshAds and by the onResume/onPause lifecycle forwarding.
     */
    private AdsHelper helper;
    private GoogleApiClient googleApiClient;
    private NativeExpressAdView adView;
    private RelativeLayout adLayout;
    /**
     * True while a sign-in resolution started in onConnectionFailed is pending; later connection
     * failures are ignored until an RC_SIGN_IN result clears it.
     */
    private boolean resolvingError = false;
    private boolean signingIn = false;
    /**
     * One-shot permission: the first handled connection failure sets it false, so each activity
     * instance tries to resolve a failure at most once.
     */
    private boolean canResolve = true;
    /**
     * Set by connectGoogle and cleared by onConnected, onConnectionSuspended and
     * onConnectionFailed, so a second connect() is not issued while one is pending.
     */
    private boolean connecting = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new AdsHelper(this);
        // These GameConstants values are set before initializeForView creates the game below, so
        // the game code sees them from the start.
        GameConstants.width = 960;
        GameConstants.height = 640;
        GameConstants.scale = 2;

        GameConstants.channel = Utils.getChannel(this);
        GameConstants.version = Utils.getVersion(this);

        // The "setting" file holds "isRate", the per-level "star_N" counts and the "upToGoogle_N"
        // upload markers.
        prefs = getSharedPreferences("setting", MODE_PRIVATE);
        rated = prefs.getBoolean("isRate", false);
        RelativeLayout layout = new RelativeLayout(this);
        // Android requires this before setContentView, otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // The game view is added to the layout first; RelativeLayout draws later children over
        // earlier ones, so the ad container added afterwards sits on top of the game.
        View gameView = initializeForView(new MarbleGame(this));
        layout.addView(gameView);
        adView = new NativeExpressAdView(this);
        // The ad unit id and size must both be set before loadAd is called, or the load is
        // rejected.
        adView.setAdUnitId(AdsCrypt.IdDecrypt("6D5B675589158A969F1A17AA4AD2344D89AAB41A186B92C166E0F2532306F1DF0E0EDE6F70C5F346"));
        // AdSize takes density-independent pixels, so this is a 280 x 250 dp slot.
        adView.setAdSize(new AdSize(280, 250));
        adLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayout.addView(adView, layoutParams);

        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder()

                // Add a test device to show Test Ads
                .addTestDevice("77F15E55ECE9C5878E3299EC45545F1F")
                .build();
        // Load the native express ad
        adView.loadAd(adRequest);

        // Add the ad container to the view hierarchy
        RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The container is aligned to the parent's right edge and centered, with a 30 px top
        // margin (setMargins takes pixels).
        rLayoutParams
                .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rLayoutParams.setMargins(0, 30, 0, 0);
        layout.addView(adLayout, rLayoutParams);
        setContentView(layout);

        // The client is only built here, with this activity as both connection and failure
        // callback; connect() is called from connectGoogle.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();
        FacebookSdk.sdkInitialize(getApplicationContext());


    }

    @Override
    public final void connectGoogle() {
        // Does nothing while already connected or while a connect is in flight, so repeated calls
        // from the game or onConnectionSuspended don't stack connect requests.
        if (!googleApiClient.isConnected() && !connecting) {
            googleApiClient.connect();
            connecting = true;
        }
    }
    

    @Override
    public final void showAchievements() {
        // When not connected the request is dropped; launch errors are swallowed by the
        // startActivityForResult override below.
        if (googleApiClient.isConnected()) {
            startActivityForResult(
                    Games.Achievements.getAchievementsIntent(googleApiClient),
                    RC_ACHIEVEMENT_UI);
        }
    }


    @Override
    public final void showLeaderboard(int level) {
        if (googleApiClient.isConnected()) {
            startActivityForResult(
                    Games.Leaderboards.getLeaderboardIntent(googleApiClient,
                            Utils.getLeaderboardId(this, level)), RC_LEADERBOARD_UI
            );
        }
    }

    @Override
    public final synchronized void unlockLevelAchievements(int level) {
        if (googleApiClient.isConnected()) {

            // The per-level "upToGoogle_N" marker makes the increments happen once per level for
            // this install. It is only written on the connected path, so levels finished offline
            // are picked up by the replay in onConnected.
            boolean upload = prefs.getBoolean("upToGoogle_" + (level), false);
            if (upload) {
                Log.d("GoogleGamesApi", " already upload " + level);
            } else {

                // The blocks exclude each other, so a level increments each achievement at most
                // once. Level 20 falls in the 30 block only: the 5, 15 and 30 achievements get a
                // step each. Levels above 100 increment nothing but are still marked.
                if (level <= 5) {
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_finish_5_level), 1);
                } else if (level <= 15) {
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_finish_5_level), 1);
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_finish_15_level), 1);

                } else if (level <= 30) {
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_finish_5_level), 1);
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_finish_15_level), 1);
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_finish_30_level), 1);

                } else if (level <= 50) {
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_finish_5_level), 1);
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_finish_15_level), 1);
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_finish_30_level), 1);
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_finish_50_level), 1);

                } else if (level <= 100) {
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_finish_5_level), 1);
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_finish_15_level), 1);
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_finish_30_level), 1);
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_finish_50_level), 1);
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_finish_100_level), 1);
                }

                Log.d("GoogleGamesApi", "upToGoogle_" + (level));
                // commit() writes to disk synchronously, so the marker is stored before the method
                // returns and a later replay skips the level.
                SharedPreferences.Editor e = prefs.edit();
                e.putBoolean("upToGoogle_" + (level), true);
                e.commit();
            }
        }
    }

    @Override
    public final void submitComboAchievements(int comboLevel, int count) {
        if (googleApiClient.isConnected()) {
            switch (comboLevel) {
                case 3:
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_combo_x_3_100), count);
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_combo_x_3_200), count);
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_combo_x_3_500), count);
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_combo_x_3_1000), count);
                    return;
                case 4:
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_combo_x_4_100), count);
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_combo_x_4_500), count);
                    return;
                case 5:
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_combo_x_5_100), count);
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_combo_x_5_300), count);
                    return;
                case 6:
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_combo_x_6_100), count);
                    return;
                case 7:
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_combo_x_7_100), count);
                    return;
                case 8:
                    Games.Achievements.increment(googleApiClient,
                            getString(R.string.achievement_combo_x_8_100), count);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode,
                                 Intent intent) {
        Log.d("GoogleGamesApi", requestCode + " " + responseCode);
        // Only sign-in results are acted on; the leaderboard and achievement screens need nothing
        // back.
        if (requestCode == RC_SIGN_IN) {
            Log.d("GoogleGamesApi", "onActivityResult with requestCode == RC_SIGN_IN, responseCode="
                    + responseCode + ", intent=" + intent);
            // Clearing resolvingError lets onConnectionFailed react again, although canResolve
            // stays false. Only RESULT_OK retries the connection; any other response leaves the
            // client disconnected until the game calls connectGoogle again.
            signingIn = false;
            resolvingError = false;
            if (responseCode == RESULT_OK) {
                connectGoogle();
            }

        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("GoogleGamesApi", "onConnected");
        connecting = false;
        if (googleApiClient.isConnected()) {
            // Replays levels 1 to 78: each level whose stored "star_N" is above 0 goes to
            // unlockLevelAchievements, which skips levels already marked. For example, star_3 = 2
            // with no upToGoogle_3 marker adds one step to the 5-level achievement. Levels above
            // 78 are not replayed.
            for (int i = 0; i < 78; i++) {
                int star = prefs.getInt("star_" + (i + 1), 0);
                if (star > 0) {
                    unlockLevelAchievements(i + 1);
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("GoogleGamesApi", "onConnectionSuspended" + i);
        // connecting must be reset first, or connectGoogle's guard would block the reconnect.
        connecting = false;
        connectGoogle();
    }



    @Override
    public final void submitScore(int level, int score) {
        // Scores submitted while disconnected are dropped, not queued.
        if (googleApiClient.isConnected()) {
            Games.Leaderboards.submitScore(googleApiClient, Utils.getLeaderboardId(this, level), score);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("GoogleGamesApi", "onConnectionFailed" + connectionResult);
        connecting = false;


        // resolveConnectionFailure is passed RC_SIGN_IN, so a sign-in result comes back to
        // onActivityResult, and its return value becomes resolvingError. If it throws,
        // resolvingError is set true, so later failures are ignored until an RC_SIGN_IN result
        // arrives.
        if (resolvingError) {
            // Already attempting to resolve an error.
            Log.d("GoogleGamesApi", "onConnectionFailed() ignoring connection failure; already resolving.");
        } else if (canResolve) {
            canResolve = false;


            signingIn = false;
            try {
                resolvingError = Utils.resolveConnectionFailure(this, googleApiClient,
                        connectionResult, RC_SIGN_IN, "Other error");

            } catch (Exception e) {
                // Error occurred
                resolvingError = true;
            }


        }
    }

    @Override
    public final void rateApp() {
        final Activity activity = this;

        activity.runOnUiThread(new Runnable() {
            public final void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id="
                            + activity.getPackageName()));
                    activity.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    public final void maybeRate() {
        if (!rated) {
            runOnUiThread(new Runnable() {
                public final void run() {
                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                            .setPositiveButton("Rate Me", new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    SharedPreferences.Editor e = prefs.edit();
                                    MainActivity.this.rated = true;
                                    e.putBoolean("isRate", MainActivity.this.rated);
                                    e.commit();
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id="
                                                + MainActivity.this.getPackageName()));

                                        MainActivity.this.startActivity(intent);
                                    } catch (Exception e1) {
                                    }
                                }
                            })
                            .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                    // Exceptions from show() are swallowed, so a failed dialog does not crash the
                    // game.
                    try {
                        dialog.show();
                    } catch (Exception e2) {
                    }
                }
            });
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


    protected void onStart() {
        super.onStart();

        try {
            Chartboost.onStart(this);
        } catch (Exception e) {
        }
    }

    /**
     * A connected client is disconnected on stop and is not reconnected on start; it reconnects
     * only when connectGoogle is called again.
     */
    protected void onStop() {
        super.onStop();

        try {
            Chartboost.onStop(this);
            if(googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The three calls share one try block, so an exception from one skips the calls after it.
     */
    protected void onDestroy() {
        try {
            super.onDestroy();
            Chartboost.onDestroy(this);
            adView.destroy();
        } catch (Exception e) {
        }
    }

    /**
     * Forwards resume to the native ad view, Chartboost, Umeng analytics and the helper's ad
     * manager in that order. A failure skips the remaining calls and is reported through
     * Gdx.app.error; onPause below follows the same pattern.
     */
    protected synchronized void onResume() {
        super.onResume();
        try {
            adView.resume();
            Chartboost.onResume(this);
            MobclickAgent.onResume(this);
            helper.getAdManager().onResume();
        } catch (Exception e) {
            Gdx.app.error("onResume error", e.getMessage());
        }
    }

    protected synchronized void onPause() {
        super.onPause();
        try {
            adView.pause();
            Chartboost.onPause(this);
            MobclickAgent.onPause(this);
            helper.getAdManager().onPause();
        } catch (Exception e) {
            Gdx.app.error("onPause error", e.getMessage());
        }
    }


    @Override
    public final void refreshAds() {
        final Activity activity = this;

        activity.runOnUiThread(new Runnable() {
            public final void run() {
                try {
                    helper.refresh();
                } catch (Exception e) {
                }
            }
        });

    }


    @Override
    public final void trackEvent(final String e) {
        final Activity activity = this;

        activity.runOnUiThread(new Runnable() {
            public final void run() {
                MobclickAgent.onEvent(activity, e);
            }
        });
    }

    @Override
    public final Map<String, Boolean> getNonSystemPackages() {

        // Get list of installed packages
        List<PackageInfo> installedPackages = getPackageManager()
                .getInstalledPackages(0);

        // Map of non-system package names
        Map<String, Boolean> allPackagesMap = new HashMap<String, Boolean>();

        // Store information about each package in the allPackagesMap
        for (int i = 0; i < installedPackages.size(); i++) {

            // Get the PackageInfo of the package
            PackageInfo packageInfo = installedPackages.get(i);


            // Determine if current package is a system package
            boolean isSystemPackage = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (!isSystemPackage) {
                allPackagesMap.put(packageInfo.packageName, true);
            }
        }

        return allPackagesMap;
    }

    @Override
    public final void showAdLayout() {
        final MainActivity activity = this;
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                if (activity.adLayout.getVisibility() != RelativeLayout.VISIBLE) {
                    activity.adLayout.setVisibility(RelativeLayout.VISIBLE);
                }
            }
        });
    }

    @Override
    public final void hideAdLayout() {
        final MainActivity activity = this;
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                if (activity.adLayout != null
                        && activity.adLayout.getVisibility() != RelativeLayout.GONE) {
                    activity.adLayout.setVisibility(RelativeLayout.GONE);
                }
            }
        });
    }


}
