/*
 * Checks two Play Games rules through the running app. The first test logs levels and a combo,
 * then reads the achievement steps recorded on the test client. The second test feeds sign-in
 * failures to the activity and reads the results from Robolectric's dialog and activity shadows.
 */
package com.mivinia.jungle.marble.blast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.mivinia.common.MarbleGame;
import com.mivinia.host.GameHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class PlayGamesRulesTest extends GameTest {

    @Test
    public void aLevelIncrementsEachAchievementOfItsOwnBlockOnce() {
        startToMenu();
        // Levels 40 and 101 and one combo are logged. The size check of four then shows that no
        // achievement beyond the expected ones received a step.
        MarbleGame.game.logLevel(40);
        MarbleGame.game.logLevel(101);
        MarbleGame.game.logCombo(9, 1);
        Map<String, Integer> steps = client().achievementSteps;
        assertEquals(1, (int) steps.get("achievement_finish_5_level"));
        assertEquals(1, (int) steps.get("achievement_finish_50_level"));
        assertEquals(4, steps.size());
    }

    @Test
    public void onlyTheFirstSignInFailureIsResolvedAndOneWithoutResolutionIsShown() {
        host = GameHost.start();
        host.activity.onConnectionFailed(new ConnectionResult(4, null));
        // The frame also idles the main looper, so any work the failure handler queued runs before
        // the latest dialog is read.
        host.frame();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Other error", shadowOf((AlertDialog) shown).getMessage());
        // A second failure, this time carrying a resolution intent, must start no activity for
        // result and show no new dialog, because only the first failure is acted on.
        host.activity.onConnectionFailed(new ConnectionResult(4, new Intent("sign-in")));
        assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
