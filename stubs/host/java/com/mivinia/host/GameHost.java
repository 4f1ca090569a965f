// Host: does for the game what an Android device's GL thread and screen would. It starts
// MainActivity under Robolectric, as a new process would (the game's singletons fresh), gives
// libGDX a 960x640 surface, draws frames in real time, and delivers taps, drags and Back presses
// to the game view. The device has no network: the game's HTTP requests are kept in `requests`.
package com.mivinia.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.utils.Timer;
import com.mivinia.jungle.marble.blast.MainActivity;
import com.mivinia.jungle.marble.blast.d.FontCache;
import com.mivinia.jungle.marble.blast.d.SoundManager;
import com.mivinia.jungle.marble.blast.d.TextureCache;
import com.mivinia.jungle.marble.blast.level.LevelManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

public final class GameHost {
    public static final int WIDTH = 960;
    public static final int HEIGHT = 640;
    private static final long FRAME_NANOS = 16_666_667L;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final View gameView;
    /** The URLs of the HTTP requests the game sent. */
    public final List<String> requests = new ArrayList<>();
    /** Runs after every frame. */
    public Runnable afterFrame = () -> { };
    private final AndroidGraphics graphics;
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);

    private GameHost() throws ReflectiveOperationException {
        for (Class<?> singleton : new Class<?>[]{TextureCache.class, FontCache.class, SoundManager.class, LevelManager.class}) {
            set(singleton, null, "instance", null);
        }
        SoundManager.enabled = true;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        gameView = graphics.getView();
        AndroidNet net = new AndroidNet(activity, new AndroidApplicationConfiguration()) {
            @Override
            public void sendHttpRequest(HttpRequest request, HttpResponseListener listener) {
                requests.add(request.getUrl());
                listener.failed(new IOException("no network on this host"));
            }
        };
        set(AndroidApplication.class, activity, "net", net);
        Gdx.net = net;
        Timer.instance().clear();
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
    }

    /** Starts the game as a freshly launched app. */
    public static GameHost start() {
        try {
            return new GameHost();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> owner, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** The value of owner's field of that name, its own or inherited, private too; null if it has none. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            Field field = declared(owner, name);
            return field == null ? null : (T) field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** owner's field of that name, its own or inherited, made accessible; null if it has none. */
    public static Field declared(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /** Draws frames for the given seconds. */
    public void run(double seconds) {
        runUntil(() -> false, seconds);
    }

    /** Draws frames until done holds, for at most maxSeconds; tells whether done came to hold. */
    public boolean runUntil(BooleanSupplier done, double maxSeconds) {
        long end = System.nanoTime() + (long) (maxSeconds * 1e9);
        while (System.nanoTime() < end) {
            frame();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** One frame, then the main thread's pending work, then a wait for the next frame's time. */
    public void frame() {
        long next = System.nanoTime() + FRAME_NANOS;
        graphics.onDrawFrame(gl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(FRAME_NANOS));
        afterFrame.run();
        long wait = next - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A tap at x, y of the screen, y from the top. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** A finger dragged from x1 to x2 at height y over the given seconds, then lifted. */
    public void drag(float x1, float x2, float y, double seconds) {
        touch(MotionEvent.ACTION_DOWN, x1, y);
        frame();
        int frames = Math.max(1, (int) (seconds * 60));
        for (int i = 1; i <= frames; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / frames, y);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x2, y);
        frame();
    }

    public void back() {
        gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame();
        gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }

    /** Pauses the activity; the game acknowledges a pause in a frame, so frames go on meanwhile. */
    public void pause() {
        Thread frames = new Thread(() -> {
            try {
                while (true) {
                    graphics.onDrawFrame(gl);
                    Thread.sleep(5);
                }
            } catch (InterruptedException e) {
                // the pause went through
            }
        });
        frames.start();
        controller.pause();
        frames.interrupt();
        try {
            frames.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        gameView.dispatchTouchEvent(event);
        event.recycle();
    }
}
