package com.mivinia.common.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.mivinia.common.MarbleGame;

/**
 * The game's screens. A screen hides the banner when it is shown (the menus show it again), and
 * each frame starts on a cleared screen.
 */
public class BaseScreen extends ScreenAdapter {

    @Override
    public void show() {
        MarbleGame.game.hideBanner();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }
}
