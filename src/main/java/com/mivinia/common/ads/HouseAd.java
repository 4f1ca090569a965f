/*
 * Builds a full-screen overlay ad for one package: a stretched ad image, when one exists, plus a
 * close icon, both reporting clicks back to this group. Closing hides it, notifies the
 * CloseListener and detaches it from its parent. Tapping the image also records and logs the click
 * and opens the package's store page before closing. It starts hidden through the base constructor
 * and appears only after show().
 */
package com.mivinia.common.ads;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mivinia.common.MarbleGame;
import com.mivinia.common.util.AdType;
import com.mivinia.common.util.Utils;
import com.mivinia.jungle.marble.blast.d.TextureCache;

/**
 * 游戏内全屏广告
 *
 */
public final class HouseAd extends OverlayGroup implements AdClickListener {
    private String packageName = "";

    //广告图片Actor
    private AdIcon imageActor;

    //广告图片
    private TextureRegion image;

    //关闭icon
    private AdIcon closeButton;

    private CloseListener listener;

    /**
     * @param stage 场景
     * @param pkg 广告对应的应用包名
     */
    public HouseAd(Stage stage, String pkg) {
        this.packageName = pkg;
        TextureCache cache = TextureCache.getInstance();
        // When no full-ad image exists for the package, only the close button is added.
        image = Utils.getFullAdRegion(packageName);
        if(image != null) {
            imageActor = new AdIcon(image, packageName);
            imageActor.setPosition(0, 0);
            imageActor.setListener(this);
            // Overrides the region-based size so the image covers the whole stage.
            imageActor.setSize(stage.getWidth(), stage.getHeight());
            addActor(imageActor);
        }

        closeButton = new AdIcon(cache.getRegion("adclose"), "adclose");
        // Stage y grows upward, so this puts the button in the top-left corner.
        closeButton.setPosition(0, stage.getHeight() - closeButton.getHeight());
        closeButton.setListener(this);
        addActor(closeButton);

        // Dots become underscores in the event name, so package a.b logs showHouseAda_b.
        MarbleGame.instance.logEvent("showHouseAd"+ pkg.replace(".", "_"));

    }

    public final void setListener(CloseListener listener) {
        this.listener = listener;
    }

    /**
     * 显示弹窗
     */
    @Override
    public final void show() {
        setZIndex(Integer.MAX_VALUE);
        setVisible(true);
    }

    /**
     * 隐藏弹窗
     */
    @Override
    public final void hide() {
        setVisible(false);
        // The base constructor calls this hide before any listener is set, so no close callback
        // fires at creation.
        if (listener != null) {
            listener.onClosed();
        }
    }

    /**
     * 显示Overlay
     */
    @Override
    protected final void drawContent(Batch batch, float parentAlpha) {
        super.drawContent(batch, parentAlpha);
    }

    @Override
    public final void onAdClicked(AdTarget ad) {

        if(ad == closeButton) {
            hide();
            remove();
        }

        if(ad == imageActor) {
            Utils.recordClick(packageName, AdType.fullAd);
            MarbleGame.instance.logEvent("clickHouseAd"+ packageName.replace(".", "_"));
            // Android opens the store app through its market scheme; other platforms open the web
            // store page.
            if(Gdx.app.getType() == Application.ApplicationType.Android) {
                Gdx.net.openURI("market://details?id=" + ad.getPackageName());
            } else {
                Gdx.net.openURI("https://play.google.com/store/apps/details?id=" + ad.getPackageName());
            }
            hide();
            remove();
        }
    }

}
