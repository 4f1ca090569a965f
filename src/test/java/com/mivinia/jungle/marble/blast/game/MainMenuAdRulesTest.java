/*
 * Checks MainMenuScreen.showAd by reading the last analytics event that MobclickAgent recorded.
 * That event names the interstitial that was shown. Each call through shown first clears houseAd
 * and the event list, so each result reflects a single placement; null means nothing was shown.
 * Prefs turn the placements on or off and set the mode in showHouseAd.
 */
package com.mivinia.jungle.marble.blast.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivinia.common.util.AdType;
import com.mivinia.common.util.Utils;
import com.mivinia.jungle.marble.blast.GameTest;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** MainMenuScreen.showAd: which interstitial a placement gets. */
public class MainMenuAdRulesTest extends GameTest {
    private MainMenuScreen menu;

    @Before
    public void openMenu() {
        startToMenu();
        menu = (MainMenuScreen) screen();
        MobclickAgent.events.clear();
    }

    private String shown(String placement) {
        // Clearing houseAd before each call keeps a house ad chosen in one call from carrying into
        // the next.
        menu.houseAd = null;
        MobclickAgent.events.clear();
        menu.showAd(placement);
        return MobclickAgent.events.isEmpty() ? null : MobclickAgent.events.get(MobclickAgent.events.size() - 1);
    }

    @Test
    public void placementsShowOnlyWhenTurnedOn() {
        // With default prefs, the ingame placement shows the house ad and the outgame placement
        // shows nothing.
        assertEquals("ingamehousead", shown("ingame"));
        assertNull(shown("outgame"));
        prefs().edit().putBoolean("showoutgamead", true).putBoolean("showingamead", false).commit();
        assertEquals("outgamehousead", shown("outgame"));
        assertNull(shown("ingame"));
    }

    @Test
    public void theModeChoosesTheHouseAdTheNetworkAdOrEitherByChance() {
        prefs().edit().putString("showHouseAd", "1").commit();
        // Mode 1 gives the network ad and stores showedAd as false.
        assertEquals("ingamead", shown("ingame"));
        assertFalse(prefs().getBoolean("showedAd", true));

        prefs().edit().putString("showHouseAd", "2").commit();
        Set<String> seen = new HashSet<>();
        // Mode 2 chooses by chance. Up to 30 tries must see two different outcomes, and the loop
        // stops as soon as both have appeared.
        for (int i = 0; i < 30 && seen.size() < 2; i++) {
            seen.add(shown("ingame"));
        }
        assertEquals(2, seen.size());

        prefs().edit().putString("showHouseAd", "0").commit();
        // In mode 0, a full-ad click is recorded for every package in Utils.packages. The network
        // ad then shows and houseAd stays null.
        for (String app : Utils.packages) {
            Utils.recordClick(app, AdType.fullAd);
        }
        assertEquals("ingamead", shown("ingame"));
        assertTrue(menu.houseAd == null);
    }
}
