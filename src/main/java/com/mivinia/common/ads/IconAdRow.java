/*
 * Lays out up to three icon ads left to right in a group. Packages come from the configured
 * icon-ad list, and each icon that is shown gets its count written to the "setting" preferences.
 * Each icon reports clicks here; a click on one of the three records the click and opens that
 * package's store page. refresh removes the current icons and runs the same layout again, which
 * writes the counts again for each icon it displays.
 */
package com.mivinia.common.ads;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.mivinia.common.MarbleGame;
import com.mivinia.common.Point;
import com.mivinia.common.util.AdType;
import com.mivinia.common.util.Utils;

/**
 * 图标广告Actor
 *
 */
public final class IconAdRow extends Group implements AdClickListener {

    /**
     * Horizontal gap in stage units between neighbouring icons; the constructor replaces this
     * default.
     */
    private int spacing = 30;
    private AdIcon first;
    private AdIcon second;
    private AdIcon third;
    private Preferences prefs;

    public IconAdRow(int spacing) {
        prefs = Gdx.app.getPreferences("setting");
        this.spacing = spacing;
        layout();
    }

    /**
     * index is one-based; returns an empty string when the list is null, shorter than index, or
     * the lookup throws.
     */
    private static String packageAt(int index, Array<Point> pkgArray) {
        String pkg = "";
        try {
            if(pkgArray != null && pkgArray.size >= index) {
                // Each entry's x indexes Utils.packages.
                pkg = Utils.packages[pkgArray.get(index - 1).x];
            }
        } catch (Exception e) {}

        return pkg;
    }

    /**
     * 排版
     */
    private void layout() {
        // 图标广告位置
        float x = 0;
        float y =  0;
        float width = 0;
        float height = 0;

        // The y of each entry is written back plus one under that package's _showTimes_iconad key
        // when its icon is placed.
        Array<Point> pkgArray = Utils.getIconAdList(MarbleGame.instance.getAdConfig());

        // 第一个应用
        String pkg = packageAt(1, pkgArray);
        TextureRegion region = Utils.getIconRegion(pkg);
        if (region != null) {
            first = new AdIcon(region, pkg);
            first.setListener(this);
            first.setPosition(x, y);
            addActor(first);
            // x moves past the icon and the gap, so the next icon starts after the spacing.
            x += first.getWidth() + spacing;
            // Row height comes from the last icon placed, not the tallest one.
            height = first.getHeight();
            //show times
            prefs.putInteger(Utils.packages[pkgArray.get(0).x] + "_showTimes_iconad", pkgArray.get(0).y + 1);
        }
        // 第二个应用
        pkg = packageAt(2, pkgArray);
        region = Utils.getIconRegion(pkg);
        if (region != null) {
            second = new AdIcon(region, pkg);
            second.setListener(this);
            second.setPosition(x, y);
            addActor(second);
            x += second.getWidth() + spacing;
            height = second.getHeight();
            //show times
            prefs.putInteger(Utils.packages[pkgArray.get(1).x] + "_showTimes_iconad", pkgArray.get(1).y + 1);
        }

        // 第三个应用
        pkg = packageAt(3, pkgArray);
        region = Utils.getIconRegion(pkg);
        if (region != null) {
            third = new AdIcon(region, pkg);
            third.setListener(this);
            third.setPosition(x, y);
            addActor(third);
            // The third icon adds no trailing gap.
            x += third.getWidth();
            height = third.getHeight();
            //show times
            prefs.putInteger(Utils.packages[pkgArray.get(2).x] + "_showTimes_iconad", pkgArray.get(2).y + 1);
        }
        // A single flush after the counts for all placed icons are written.
        prefs.flush();
        // Without a third icon a trailing gap remains and is trimmed: two icons 100 wide with
        // spacing 30 give x = 260 and width 230, while three give 360 directly.
        width = third == null && x > 0 ? x - spacing : x;
        setSize(width, height);
    }

    public final void refresh() {
        this.removeActor(first);
        this.removeActor(second);
        this.removeActor(third);
        // layout reads the icon-ad list again, so the row can change packages and writes new show
        // counts.
        layout();
    }

    @Override
    public final void onAdClicked(AdTarget ad) {

        // Clicks from targets outside this row's three slots are ignored.
        if(ad != first && ad != second && ad != third) {
            return;
        }

        // Unlike the full-screen ad, no analytics event is logged; only the click record is made.
        Utils.recordClick(ad.getPackageName(), AdType.iconAd);

        if(Gdx.app.getType() == Application.ApplicationType.Android) {
            Gdx.net.openURI("market://details?id=" + ad.getPackageName());
        } else {
            Gdx.net.openURI("https://play.google.com/store/apps/details?id=" + ad.getPackageName());
        }
    }

}
