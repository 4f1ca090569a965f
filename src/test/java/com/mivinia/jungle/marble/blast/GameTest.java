/*
 * Drives the real game as a player would: GameHost starts it, and the helpers wait on conditions,
 * tap actors at their screen position, and read or write private fields and methods by reflection.
 * Tests launch first, through startToMenu or GameHost.start, because the helpers that tap or wait
 * use host; the level helpers expect the main menu to be showing.
 */
package com.mivinia.jungle.marble.blast;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.common.api.GoogleApiClient;
import com.mivinia.common.MarbleGame;
import com.mivinia.host.GameHost;
import com.mivinia.host.GameRunner;
import com.mivinia.jungle.marble.blast.actors.LevelCompleteScreen;
import com.mivinia.jungle.marble.blast.actors.Marble;
import com.mivinia.jungle.marble.blast.game.LevelScreen;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** Starts the game as the start does, and acts on it as a player would. */
@RunWith(GameRunner.class)
public abstract class GameTest {
    protected GameHost host;

    /**
     * The recorded analytics events are static, so they are cleared before each test and contains
     * checks see only this test's events.
     */
    @Before
    public void forgetEvents() {
        MobclickAgent.events.clear();
    }

    /**
     * On Android libGDX keeps the "setting" Preferences in the SharedPreferences of that name, so
     * tests seed and read the game's settings here.
     */
    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
    }

    protected static Screen screen() {
        return MarbleGame.game.getScreen();
    }

    /**
     * Matches by simple class name; false while no screen is set.
     */
    protected static BooleanSupplier screenIs(String name) {
        return () -> screen() != null && screen().getClass().getSimpleName().equals(name);
    }

    /** Launches the game and waits for the main menu. */
    protected void startToMenu() {
        host = GameHost.start();
        waitFor(screenIs("MainMenuScreen"), 5);
    }

    /** From the main menu: Start, then level n on level select, with the colours seeded. */
    protected LevelScreen openLevel(int n, long seed) {
        tap(get(screen(), "startButton"));
        Actor[] buttons = get(get(screen(), "stage"), "levelButtons");
        // Seeding the shared random generator just before the tap makes the level's marble colours
        // repeat: seed 3 gives level 1 the track [1, 1, 1, 0].
        MathUtils.random.setSeed(seed);
        tap(buttons[n - 1]);
        waitFor(screenIs("GameScreen"), 4);
        // The GameScreen's stage is the LevelScreen itself; the wait ends once its player has
        // started.
        LevelScreen level = get(screen(), "stage");
        waitFor(level.player::isStarted, 5);
        return level;
    }

    /** From the main menu: opens level 1 and clears its four marbles, then waits for the overlay. */
    protected LevelScreen winLevelOne() {
        LevelScreen level = openLevel(1, 1);
        shootLoadedColour(level);
        // With seed 1 the first shot leaves two marbles and the second clears them both.
        waitFor(() -> track(level, 0).size == 2, 1);
        shootLoadedColour(level);
        waitFor(LevelCompleteScreen.instance::isVisible, 3);
        return level;
    }

    protected void waitFor(BooleanSupplier done, double seconds) {
        // runUntil advances the game until done holds or the time runs out; false means the time
        // ran out.
        assertTrue("timed out", host.runUntil(done, seconds));
    }

    /** The middle of an actor, in screen coordinates. */
    protected static Vector2 onScreen(Actor actor) {
        // Goes through stage coordinates to screen ones, with y pointing down, the form host.tap
        // takes.
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(p);
    }

    /** A tap on the middle of an actor. */
    protected void tap(Actor actor) {
        Vector2 p = onScreen(actor);
        host.tap(p.x, p.y);
    }

    /** The marbles on a track of the level, rearmost first. */
    protected static Array<Marble> track(LevelScreen level, int index) {
        Object[] tracks = get(level, "tracks");
        return get(tracks[index], "marbles");
    }

    /** Shoots at the frontmost marble of the loaded colour. */
    protected void shootLoadedColour(LevelScreen level) {
        Array<Marble> marbles = track(level, 0);
        int colour = loaded(level).getMarbleId();
        // Tracks hold the rearmost marble first, so walking from the end finds the frontmost
        // match; with no marble of that colour nothing is tapped.
        for (int i = marbles.size - 1; i >= 0; i--) {
            if (marbles.get(i).getMarbleId() == colour) {
                Vector2 p = level.stageToScreenCoordinates(new Vector2(marbles.get(i).getX(), marbles.get(i).getY()));
                host.tap(p.x, p.y);
                return;
            }
        }
    }

    protected static Marble loaded(LevelScreen level) {
        return get(level.player, "loaded");
    }

    protected GoogleApiClient client() {
        return get(host.activity, "googleApiClient");
    }

    protected boolean bannerShown() {
        return this.<View>get(host.activity, "adLayout").getVisibility() == View.VISIBLE;
    }

    protected static <T> T get(Object owner, String name) {
        return GameHost.field(owner, name);
    }

    protected static void set(Object owner, String name, Object value) {
        try {
            // Reflection access failures come back as an unchecked exception.
            GameHost.declared(owner, name).set(owner, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls owner's method of that name, private too. */
    @SuppressWarnings("unchecked")
    protected static <T> T call(Object owner, String name, Object... args) {
        // Searches the class and then each superclass, taking the first declared method with that
        // name and argument count; argument types are not compared, so among same-count overloads
        // the reflection order decides. With no match it throws, naming the method.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    try {
                        m.setAccessible(true);
                        return (T) m.invoke(owner, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException(name);
    }
}
