/*
 * Checks the house-ad rules of Utils against a started game, which canShowAd needs because it
 * reads the installed packages through MarbleGame.game. Seeds and clicks go to the "setting"
 * preferences that Utils reads.
 */
package com.mivinia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.badlogic.gdx.utils.Array;
import com.mivinia.common.MarbleGame;
import com.mivinia.common.Point;
import com.mivinia.host.GameHost;
import com.mivinia.jungle.marble.blast.GameTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HouseAdRulesTest extends GameTest {
    private static final String BUBBLES = Utils.packages[0];
    private static final String SOLITAIRE = Utils.packages[1];

    @Before
    public void launch() {
        host = GameHost.start();
    }

    @Test
    public void onlyPromotedAppsWithArtThatAreNeitherInstalledNorClickedMayShow() {
        assertTrue(Utils.canShowAd(BUBBLES, AdType.fullAd));
        // An app outside packages has no art, so the test expects neither it nor the empty name to
        // show.
        assertFalse(Utils.canShowAd("com.example.unknown", AdType.iconAd));
        assertFalse(Utils.canShowAd("", AdType.fullAd));

        // Clicks are kept per ad type, so an icon click bars only the icon.
        Utils.recordClick(BUBBLES, AdType.iconAd);
        assertFalse(Utils.canShowAd(BUBBLES, AdType.iconAd));
        assertTrue(Utils.canShowAd(BUBBLES, AdType.fullAd));

        // Installing the app in Robolectric's package manager puts it among the non-system
        // packages.
        PackageInfo installed = new PackageInfo();
        installed.packageName = SOLITAIRE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        assertFalse(Utils.canShowAd(SOLITAIRE, AdType.fullAd));
    }

    @Test
    public void theIconListTakesTheFirstThreeShowableAppsWithTheirShowCounts() {
        // Bubbles' icon is clicked and the unknown app is not in packages, so the list holds
        // indexes 1, 2 and 3; index 2 carries its seeded count of 4, index 3 the default 0.
        prefs().edit().putInt(Utils.packages[2] + "_showTimes_iconad", 4).commit();
        Utils.recordClick(BUBBLES, AdType.iconAd);
        Array<Point> icons = Utils.getIconAdList(String.join(",", Utils.packages) + ",com.example.unknown");
        assertEquals(3, icons.size);
        assertEquals(1, icons.get(0).x);
        assertEquals(2, icons.get(1).x);
        assertEquals(4, icons.get(1).y);
        assertEquals(3, icons.get(2).x);
        assertEquals(0, icons.get(2).y);
    }

    @Test
    public void theFullAdIsTheFirstShowableAppOfTheCountrysOrTheGamesConfig() {
        assertEquals(String.join(",", Utils.packages), MarbleGame.game.getAdConfig());
        // No "adConfig_US" is set, so US falls back to this list, where the unknown app is skipped
        // and Solitaire comes first.
        prefs().edit().putString("adConfig", "com.example.unknown," + SOLITAIRE + "," + BUBBLES).commit();
        assertEquals(SOLITAIRE, Utils.getAdRegion("US", true));
        prefs().edit().putString("adConfig_FR", BUBBLES).commit();
        assertEquals(BUBBLES, Utils.getAdRegion("FR", true));
        Utils.recordClick(BUBBLES, AdType.fullAd);
        assertEquals("", Utils.resolveText(BUBBLES, true));
        assertEquals(BUBBLES, Utils.resolveText(BUBBLES, false));
    }
}
