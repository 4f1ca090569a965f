// Host: the game's start. Launches the game, draws frames for -Dseconds (default 8) and delivers
// -Dinput, space-separated events "SECONDS@X,Y" (a tap at X,Y of the 960x640 screen, Y from the
// top), "SECONDS@X1-X2,Y" (a drag from X1 to X2 at height Y), "SECONDS@back" or "SECONDS@restart"
// (the game started again, its saved preferences kept). It prints what the game shows as it
// changes: the screen, its overlays, the level and score, and any dialog or other app the game
// opens.
package com.mivinia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.badlogic.gdx.Screen;
import com.mivinia.common.MarbleGame;
import com.mivinia.common.ads.HouseAd;
import com.mivinia.jungle.marble.blast.actors.GameOverScreen;
import com.mivinia.jungle.marble.blast.actors.LevelCompleteScreen;
import com.mivinia.jungle.marble.blast.actors.PauseScreen;
import com.mivinia.jungle.marble.blast.game.GameScreen;
import com.mivinia.jungle.marble.blast.game.LevelScreen;
import com.mivinia.jungle.marble.blast.level.LevelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(GameRunner.class)
public class Play {
    private GameHost host;
    private long start;
    private String shown = "";
    private Dialog dialog;

    @Test
    public void play() {
        host = GameHost.start();
        start = System.nanoTime();
        host.afterFrame = this::print;
        double seconds = Double.parseDouble(System.getProperty("seconds", "8"));
        for (String event : System.getProperty("input", "").trim().split("\\s+")) {
            if (event.isEmpty()) {
                continue;
            }
            String[] at = event.split("@");
            host.run(Double.parseDouble(at[0]) - elapsed());
            say("input " + at[1]);
            String[] xy = at[1].split(",");
            if (at[1].equals("back")) {
                host.back();
            } else if (at[1].equals("restart")) {
                host = GameHost.start();
                host.afterFrame = this::print;
            } else if (xy[0].contains("-")) {
                String[] x = xy[0].split("-");
                host.drag(Float.parseFloat(x[0]), Float.parseFloat(x[1]), Float.parseFloat(xy[1]), 1);
            } else {
                host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
        }
        host.run(seconds - elapsed());
    }

    private double elapsed() {
        return (System.nanoTime() - start) / 1e9;
    }

    private void say(String what) {
        System.out.printf("%6.2fs  %s%n", elapsed(), what);
    }

    private void print() {
        String now = describe(MarbleGame.game.getScreen());
        if (!now.equals(shown)) {
            shown = now;
            say(now);
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            say("dialog " + shadowOf(latest).getTitle() + " " + latest);
        }
        for (Intent intent; (intent = shadowOf(host.activity).getNextStartedActivity()) != null; ) {
            say("opens " + intent);
        }
    }

    private static String describe(Screen screen) {
        if (screen == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(screen.getClass().getSimpleName());
        if (screen instanceof GameScreen) {
            LevelScreen stage = GameHost.field(screen, "stage");
            LevelData level = GameHost.field(stage, "level");
            b.append(" level ").append(level.getLevelNum()).append(" score ").append(stage.score);
            if (PauseScreen.instance.isVisible()) {
                b.append(", overlay PauseScreen");
            }
            if (LevelCompleteScreen.instance.isVisible()) {
                b.append(", overlay LevelCompleteScreen with ").append(level.getStars()).append(" stars");
            }
            if (GameOverScreen.instance.isVisible()) {
                b.append(", overlay GameOverScreen");
            }
        }
        HouseAd houseAd = GameHost.field(screen, "houseAd");
        if (houseAd != null && houseAd.isVisible()) {
            b.append(", overlay HouseAd");
        }
        return b.toString();
    }
}
