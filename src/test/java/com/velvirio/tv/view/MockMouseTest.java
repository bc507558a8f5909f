package com.velvirio.tv.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velvirio.tv.view.webview.TvWebView;
import com.velvirio.tv.web.WebActivity;
import com.velvirio.tv.web.bridge.callback.impl.DefaultBridgeCallback;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MockMouseTest {

    private final TestScheduler scheduler = new TestScheduler();
    private final List<float[]> touches = new ArrayList<>();
    private ActivityController<WebActivity> controller;
    private TvWebView web;
    private MockMouseView mouse;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        controller = Robolectric.buildActivity(WebActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/index.html"))).setup();
        ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        web = (TvWebView) root.getChildAt(0);
        mouse = (MockMouseView) root.getChildAt(1);
        web.setOnTouchListener((v, e) -> touches.add(new float[]{e.getAction(), e.getX(), e.getY()}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Lets ms pass for the delayed hide and the main thread. */
    private void after(long ms) {
        scheduler.advanceTimeBy(ms, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pageCalls(Runnable call) {
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean press(int action, int keyCode) {
        return controller.get().dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    private boolean visible() {
        return mouse.getVisibility() == View.VISIBLE;
    }

    @Test
    public void pageShowsAndHidesTheMouse() {
        pageCalls(() -> web.bridge.showMouse(40, 60, true));
        assertTrue(visible());
        assertEquals(40, mouse.getX(), 0);
        assertEquals(60, mouse.getY(), 0);
        after(2999);
        assertTrue(visible());
        after(1);
        assertFalse(visible());

        // Pinning the mouse cancels the hide that an earlier show left pending.
        pageCalls(() -> web.bridge.showMouse(40, 60, true));
        after(1000);
        pageCalls(() -> web.bridge.showMouse(40, 60, false));
        after(10000);
        assertTrue(visible());
        pageCalls(web.bridge::hideMouse);
        assertFalse(visible());
    }

    @Test
    public void holdingAnArrowPast1500msShowsTheMouseUntilOneClick() {
        pageCalls(web.bridge::onVelvirioWebPageReady);
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertFalse(visible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(visible());
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN);

        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
        assertEquals(2, touches.size());
        assertFalse(visible());
    }

    @Test
    public void shownMouseMovesFasterClicksAndHidesOnRelease() {
        pageCalls(web.bridge::onVelvirioWebPageReady);
        pageCalls(() -> web.bridge.showMouse(100, 100, true));
        assertTrue(press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        float first = mouse.getX() - 100;
        assertTrue(press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(mouse.getX() - 100 - first > first);
        assertTrue(press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertTrue(press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));

        // Each release restarts the 3000 ms hide.
        after(2000);
        assertTrue(press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertArrayEquals(new float[]{0, mouse.getX(), 100}, touches.get(0), 0);
        assertArrayEquals(new float[]{1, mouse.getX(), 100}, touches.get(1), 0);
        after(2999);
        assertTrue(visible());
        after(1);
        assertFalse(visible());

        pageCalls(() -> web.bridge.showMouse(100, 100, false));
        assertTrue(press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        after(10000);
        assertTrue(visible());
        pageCalls(() -> web.bridge.showMouse(100, 100, true));
        assertTrue(press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(visible());
    }

    @Test
    public void destroyingTheActivityCancelsAPendingHide() {
        pageCalls(() -> web.bridge.showMouse(10, 10, true));
        controller.pause().stop().destroy();
        after(3000);
        assertTrue(visible());
    }

    @Test
    public void defaultCallbackMovesAndClicksOnlyAShownMouse() {
        DefaultBridgeCallback callback = new DefaultBridgeCallback();
        callback.setMouse(mouse);
        callback.setWebView(web);
        assertFalse(callback.onDispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertFalse(callback.onDispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        assertEquals(0, mouse.getY(), 0);
        assertTrue(touches.isEmpty());

        mouse.show(50, 50);
        callback.onDispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(mouse.getY() > 50);
        assertTrue(callback.onDispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        assertArrayEquals(new float[]{1, 50, mouse.getY()}, touches.get(1), 0);
    }

    @Test
    public void stepStopsGrowingAtACapAndAtTheParentsEdge() {
        mouse.show(0, 0);
        MockMouseHelper.move(mouse, KeyEvent.KEYCODE_DPAD_RIGHT, 100, null);
        float cap = mouse.getX();
        MockMouseHelper.move(mouse, KeyEvent.KEYCODE_DPAD_RIGHT, 1000, null);
        assertEquals(2 * cap, mouse.getX(), 0);

        int width = ((View) mouse.getParent()).getWidth();
        assertTrue(width > 0);
        mouse.show(width - 2, 0);
        assertTrue(MockMouseHelper.move(mouse, KeyEvent.KEYCODE_DPAD_RIGHT, 0, null));
        assertEquals(width - 1, mouse.getX(), 0);
        assertFalse(MockMouseHelper.move(mouse, KeyEvent.KEYCODE_DPAD_RIGHT, 0, null));
        assertFalse(MockMouseHelper.move(mouse, KeyEvent.KEYCODE_DPAD_UP, 0, null));
        assertEquals(0, mouse.getY(), 0);
    }
}
