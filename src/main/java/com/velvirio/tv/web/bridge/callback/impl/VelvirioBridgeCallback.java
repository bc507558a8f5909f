/*
 * Routes remote-control keys for a TV WebView either to an on-screen mock mouse or, as named key
 * strings, to the page's JavaScript bridge, and decides when that mouse appears and hides.
 * onDispatchKeyEvent first cancels any pending delayed hide. It then takes the mouse path when the
 * mouse is visible and the bridge path otherwise. While the mouse is hidden and the page is ready,
 * holding an arrow key for more than 1500 ms makes the mouse visible. showMouse and hideMouse pin
 * or unpin the mouse; a pinned mouse is exempt from the 3000 ms auto-hide, from hiding on Back and
 * from hiding after a long-press click. preloadUrls puts hidden TvWebViews into the shared
 * WebCache under a key.
 */
package com.velvirio.tv.web.bridge.callback.impl;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.collection.ArrayMap;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import com.velvirio.tv.VelvirioApplication;
import com.velvirio.tv.view.MockMouseHelper;
import com.velvirio.tv.view.MockMouseView;
import com.velvirio.tv.view.webview.TvWebView;
import com.velvirio.tv.web.bridge.callback.BridgeCallback;
import com.velvirio.tv.web.bridge.callback.BridgeCallbackDefaults;
import com.velvirio.tv.web.cache.WebCache;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 智源平台Web页面回调接口实现
 */
public class VelvirioBridgeCallback implements BridgeCallback {

    /**
     * Set through setMouse and setWebView; null until then, and each use checks for null.
     */
    protected MockMouseView mMouse;
    protected WebView mWebView;

    /**
     * 是否是webview加载成功的标识  true：加载成功，可以注入并收发消息
     */
    protected boolean velvirioWebPageReady = false;

    /**
     * Time in System.currentTimeMillis() milliseconds of the first arrow key-down of a hold that
     * began with the mouse hidden, or 0 when no hold is being timed; a key release clears it.
     */
    protected long firstPressDownTime = 0;

    /**
     * Counts arrow key-downs while the mouse is visible and is passed to MockMouseHelper.move
     * before incrementing; only a release on the mouse path puts it back to 0.
     */
    protected long downEventCount = 0;

    /**
     * 延迟改变鼠标显隐的订阅，每一次都覆盖上一次
     */
    private Disposable mouseDispose;

    /**
     * 是否一直显示鼠标（不自动隐藏）
     */
    private boolean isMouseAlwaysShow = false;

    /**
     * 判断鼠标是不是因为长按方向键弹出的
     */
    private boolean isMouseShowByLongPress = false;

    /**
     * Called on every key by onDispatchKeyEvent, by showMouse and before each new delayed change. It
     * acts only when a delayed change was subscribed and isDisposed() reports false.
     */
    private void cancelMouseDispose() {
        if (mouseDispose != null && !mouseDispose.isDisposed()) {
            mouseDispose.dispose();
        }
    }

    /**
     * webview为TvWebView且其destroyed属性为false，并且h5已初始化好ready
     */
    private boolean isWebJsReady() {
        // All three must hold: a TvWebView, its destroyed flag false, and onVelvirioWebPageReady
        // already called. Otherwise keys are not sent to the page.
        if ((mWebView != null) && (mWebView instanceof TvWebView) && (!((TvWebView) mWebView).destroyed) && velvirioWebPageReady) {
            return true;
        }
        return false;
    }

    /**
     * The show or hide runs on the main thread. A show that is not pinned also schedules a hide
     * 3000 ms later: showMouse(x, y, true) at t=0 hides the mouse at t=3000 unless a key or
     * another show cancels the hide first.
     */
    private void controlMouseVisible(boolean isVisible, float xCoord, float yCoord) {
        Observable
                .just(isVisible)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean behavior) {
                        if (mMouse != null) {
                            if (isVisible) {
                                mMouse.show(xCoord, yCoord);
                            } else {
                                mMouse.hide();
                            }
                        }
                    }
                });
        if (isVisible && !isMouseAlwaysShow) {
            changeMouseVisibleDelay(false, 3000);
        }
    }

    /**
     * 延迟改变鼠标显隐
     *
     * @param isVisible delay 时间后设置的显隐状态
     * @param delay     延迟时间
     */
    private void changeMouseVisibleDelay(boolean isVisible, long delay) {
        // Subscription happens on the io scheduler, and the delayed value is delivered on the main
        // thread, where the mouse view is changed.
        Observable.just(isVisible)
                .delay(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Each new schedule cancels and replaces the previous one, so
                        // cancelMouseDispose and clear reach every pending change.
                        cancelMouseDispose();
                        mouseDispose = disposable;
                    }

                    @Override
                    public void onNext(Boolean visible) {
                        if (mMouse == null) return;
                        if (visible) {
                            mMouse.setVisibility(View.VISIBLE);
                        } else {
                            mMouse.hide();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * WEB获取到按键事件，处理方式通过bridge传递WEB平台
     *
     * @param event keyEvent
     */
    private boolean handleKeyEventByBridge(KeyEvent event) {
        // Until the page is ready, no key is consumed here, so the Activity keeps its default
        // handling; the long-press timing below is skipped as well.
        if (!isWebJsReady()) {
            return false;
        }
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        // Maps keys to the names sent to the page. Enter and D-pad center both become Enter, and
        // Back becomes Escape. Any key not listed leaves type null and is not consumed.
        String type = null;
        if (action == KeyEvent.ACTION_DOWN || action == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:                 //上方向键
                    type = "ArrowUp";
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:               //下方向键
                    type = "ArrowDown";
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:               //左方向键
                    type = "ArrowLeft";
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:              //右方向键
                    type = "ArrowRight";
                    break;
                case KeyEvent.KEYCODE_ENTER:                   //ENTER键
                    type = "Enter";
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:             //ENTER键
                    type = "Enter";
                    break;
                case KeyEvent.KEYCODE_MENU:                    //菜单键
                    type = "Menu";
                    break;
                case KeyEvent.KEYCODE_BACK:
                    type = "Escape";
                    break;
            }
        }

        // Arrow key-downs also drive the mouse. A visible mouse moves. A hidden mouse gets
        // long-press timing: the first down at t=0 stores the time, and a repeat down at t=1600
        // shows the mouse.
        switch (action) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (moveMouseValid()) {
                            MockMouseHelper.move(mMouse, keyCode, downEventCount++, event);
                        } else {
                            longPressChangeMouseVisible();
                        }

                        break;
                }
                break;
        }

        if (TextUtils.isEmpty(type)) {
            return false;
        }
        // The key name reaches the page as pressDown on key-down and pressUp on key-up, through
        // the TvWebView's bridge field.
        if ((mWebView != null) && (mWebView instanceof TvWebView)) {
            TvWebView webView = (TvWebView) mWebView;
            if (action == KeyEvent.ACTION_DOWN) {
                if ((webView.bridge != null) && !TextUtils.isEmpty(type)) {
                    webView.bridge.pressDown(type);
                }
            } else if (action == KeyEvent.ACTION_UP) {
                if ((webView.bridge != null) && !TextUtils.isEmpty(type)) {
                    webView.bridge.pressUp(type);
                }
                // A release clears the long-press timer, so the next hold starts over.
                firstPressDownTime = 0;
            }
        }

        // Named keys are consumed even when bridge is null.
        return true;
    }

    /**
     * WEB获取到按键事件，处理方式通过MockMouseView来模拟点击屏幕操作
     *
     * @param event KeyEvent
     */
    private boolean handleKeyEventByMouse(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (action) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (moveMouseValid()) {
                            MockMouseHelper.move(mMouse, keyCode, downEventCount++, event);
                        } else {
                            longPressChangeMouseVisible();
                        }

                        break;
                }
                break;
        }

        // Any release resets both hold counters. For an unpinned mouse it also schedules a hide
        // 3000 ms later, which the next key event cancels in onDispatchKeyEvent.
        switch (action) {
            case KeyEvent.ACTION_UP:
                downEventCount = 0;
                firstPressDownTime = 0;
                if (moveMouseValid() && !isMouseAlwaysShow) {
                    changeMouseVisibleDelay(false, 3000);
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        //返回键时隐藏模拟鼠标
                        if (mMouse != null && !isMouseAlwaysShow) {
                            mMouse.setVisibility(View.INVISIBLE);
                        }
                        // Back hides an unpinned mouse. The key is then consumed only when the
                        // page is ready; otherwise the Activity handles Back.
                        return isWebJsReady();

                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (mWebView != null && moveMouseValid()) {
                            MotionEvent downEvent = MockMouseHelper.obtainTouchEvent(mMouse, MotionEvent.ACTION_DOWN);
                            MotionEvent upEvent = MockMouseHelper.obtainTouchEvent(mMouse, MotionEvent.ACTION_UP);
                            if (downEvent != null && upEvent != null) {
                                mWebView.dispatchTouchEvent(downEvent);
                                mWebView.dispatchTouchEvent(upEvent);
                            }
                            // A mouse shown by a long press hides again after one click unless it
                            // is pinned; mMouse is known to be non-null here because
                            // moveMouseValid passed.
                            if (isMouseShowByLongPress && !isMouseAlwaysShow) {
                                mMouse.setVisibility(View.INVISIBLE);
                                isMouseShowByLongPress = false;
                            }
                        }
                        break;
                }
                break;
        }
        // Every other event on this path is consumed, including key-downs of Enter and keys other
        // than arrows, Enter, center and Back.
        return true;
    }

    /**
     * Times a hold while the mouse is hidden. The first call stores the current time. A later call
     * more than 1500 ms after it shows the mouse and marks it as shown by long press: with 10000
     * stored, a call at 11501 shows it, and a call at 11500 does not.
     */
    private void longPressChangeMouseVisible() {
        if (mMouse != null) {
            if (firstPressDownTime == 0) {
                firstPressDownTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - firstPressDownTime > 1500) {
                mMouse.setVisibility(View.VISIBLE);
                isMouseShowByLongPress = true;
            }
        }
    }

    /**
     * Final; delegates to BridgeCallbackDefaults.isPreLoad with this instance.
     */
    @Override
    public final boolean isPreLoad() {
        return BridgeCallbackDefaults.isPreLoad(this);
    }

    /**
     * This check picks the path in onDispatchKeyEvent: only a mouse that is set and VISIBLE
     * selects the mouse path.
     */
    public boolean moveMouseValid() {
        return mMouse != null && mMouse.getVisibility() == View.VISIBLE;
    }

    /**
     * Cancels only a pending delayed change; the pinned flag and the references are kept.
     */
    @Override
    public void clear() {
        if (mouseDispose != null && !mouseDispose.isDisposed()) {
            mouseDispose.dispose();
        }
    }

    @Override
    public void showMouse(float x, float y, boolean autoHide) {
        isMouseAlwaysShow = !autoHide;
        // A hide left pending by an earlier show or key release must not hide a pinned mouse.
        cancelMouseDispose();
        controlMouseVisible(true, x, y);
    }

    @Override
    public void hideMouse() {
        // Unpinning first means later shows auto-hide again; the hide itself schedules no delayed
        // change.
        isMouseAlwaysShow = false;
        controlMouseVisible(false, 0, 0);
    }

    @Override
    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

    @Override
    public void setMouse(MockMouseView mouse) {
        this.mMouse = mouse;
    }

    /**
     * 处理Activity dispatchKeyEvent事件
     *
     * @return true 说明此事件处理完成 false 事件将继续下发
     */
    @Override
    public boolean onDispatchKeyEvent(KeyEvent event) {
        if (event == null) {
            return false;
        }

        cancelMouseDispose();

        // The check runs on each event. After a long press shows the mouse, that arrow's release
        // goes to the mouse path, so no pressUp is sent to the page.
        if (moveMouseValid()) {
            return handleKeyEventByMouse(event);
        } else {
            return handleKeyEventByBridge(event);
        }
    }

    @Override
    public void onVelvirioWebPageReady() {
        velvirioWebPageReady = true;
    }

    @Override
    public void openPage(String name, String category, String url, int preload, int identity, String location) {
    }

    @Override
    public void closePage(String callback) {
    }

    @Override
    public void preloadUrls(String key, String url) {
        startWebCache(key, url);
    }

    @Override
    public void openQuitDlg() {
    }

    public void startWebCache(String key, String url) {
        WebCache cache = WebCache.INSTANCE;

        // Nothing happens for an empty or null key, or for a key already in WebCache.webViews, so
        // each key is loaded at most once.
        if (!TextUtils.isEmpty(key)) {
            ArrayMap<String, TvWebView> map = cache.webViews;
            if (!map.containsKey(key)) {
                // A new key gets a fresh TvWebView built on the application context, with a
                // WebCacheBridgeCallback, and it starts loading url right away.
                TvWebView webView = new TvWebView(VelvirioApplication.getContext());
                WebCacheBridgeCallback callback = new WebCacheBridgeCallback();

                webView.setBridgeCallback(callback);
                webView.loadUrl(url);
                map.put(key, webView);

                LinkedList<String> keys = cache.keys;
                // New keys go to the front, so keys lists the newest first.
                keys.addFirst(key);
            }
        }
    }
}
