/*
 * Moves an on-screen mock mouse over a WebView in response to remote-control keys, and taps the
 * page where the mouse sits; the other bridge operations do nothing here. The host passes in the
 * WebView and the mouse through setWebView and setMouse, then forwards each key event to
 * onDispatchKeyEvent. Arrow key-downs move the mouse through MockMouseHelper, but only while it is
 * visible. Releasing Enter or the D-pad center sends a touch tap to the WebView at the mouse
 * position. The hold counters are shared between key-down and key-up handling, and every key
 * release resets them.
 */
package com.velvirio.tv.web.bridge.callback.impl;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import com.velvirio.tv.view.MockMouseHelper;
import com.velvirio.tv.view.MockMouseView;
import com.velvirio.tv.web.bridge.callback.BridgeCallback;
import com.velvirio.tv.web.bridge.callback.BridgeCallbackDefaults;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * WEB回调接口默认实现类
 */
public class DefaultBridgeCallback implements BridgeCallback {

    /**
     * Both are null until setMouse and setWebView are called; each use checks for null, so key
     * handling does nothing until they are set.
     */
    protected MockMouseView mMouse;
    protected WebView mWebView;

    /**
     * 是否是webview加载成功的标识  true：加载成功，可以注入并收发消息
     */
    protected boolean velvirioWebPageReady = false;

    /**
     * Start time in System.currentTimeMillis() milliseconds of the current hold; 0 means no hold
     * is being timed, and every key release puts it back to 0.
     */
    protected long firstPressDownTime = 0;

    /**
     * Number of arrow key-downs in the current hold. It is passed to MockMouseHelper.move before
     * incrementing, so the first press passes 0.
     */
    protected long downEventCount = 0;

    /**
     * 延迟改变鼠标显隐的订阅，每一次都覆盖上一次
     */
    private Disposable mouseDispose;

    private void cancelMouseDispose(int keyCode) {
        if (mouseDispose != null && !mouseDispose.isDisposed()) {
            mouseDispose.dispose();
        }
    }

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
        if (isVisible) {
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
        Observable.just(isVisible)
                .delay(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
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

    private void changeMouseVisible() {
        if (mMouse != null) {
            if (firstPressDownTime == 0)
                firstPressDownTime = System.currentTimeMillis();
            else if (System.currentTimeMillis() - firstPressDownTime > 1500) {
                mMouse.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cancels only a delayed visibility change that is still pending; the mouse and WebView
     * references stay set.
     */
    @Override
    public void clear() {
        if (mouseDispose != null && !mouseDispose.isDisposed()) {
            mouseDispose.dispose();
        }
    }

    @Override
    public void showMouse(float x, float y, boolean autoHide) {
    }

    @Override
    public void hideMouse() {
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
     * Final so subclasses cannot change it; the answer comes from BridgeCallbackDefaults.isPreLoad
     * given this instance.
     */
    @Override
    public final boolean isPreLoad()
    {
        return BridgeCallbackDefaults.isPreLoad(this);
    }

    /**
     * The mouse counts as usable only when it is set and VISIBLE; INVISIBLE and GONE both give
     * false, and then arrows and Enter pass through unhandled.
     */
    public boolean moveMouseValid() {
        return mMouse != null && mMouse.getVisibility() == View.VISIBLE;
    }

    /**
     * 处理Activity dispatchKeyEvent事件
     *
     * @return true 说明事件已处理
     */
    @Override
    public boolean onDispatchKeyEvent(KeyEvent event) {
        // A null event is not consumed.
        if (event == null)
            return false;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (action) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // With a hidden or missing mouse, arrow keys fall through to return false,
                        // so the Activity handles them normally.
                        if (moveMouseValid()) {
                            // downEventCount++ passes the count before incrementing: the first
                            // key-down of a hold passes 0, the first repeat passes 1, and so on
                            // until a release resets it.
                            boolean moveMouseSuccess = MockMouseHelper.move(mMouse, keyCode, downEventCount++, event);
                            // If the move fails, the key is still consumed; if it succeeds, the
                            // code falls through to return false and the event continues its
                            // normal dispatch.
                            if (!moveMouseSuccess) {
                                return true;
                            }
                        }

                        break;
                }
                break;
            case KeyEvent.ACTION_UP:
                // Any key release ends the hold, so the next arrow press starts counting from 0
                // again.
                downEventCount = 0;
                firstPressDownTime = 0;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        // The click is sent on release, as a touch down followed by an up built
                        // by MockMouseHelper.obtainTouchEvent. If either event is null, nothing is
                        // sent and the key is not consumed.
                        if (mWebView != null && moveMouseValid()) {
                            MotionEvent downEvent = MockMouseHelper.obtainTouchEvent(mMouse, MotionEvent.ACTION_DOWN);
                            MotionEvent upEvent = MockMouseHelper.obtainTouchEvent(mMouse, MotionEvent.ACTION_UP);
                            if (downEvent != null && upEvent != null) {
                                mWebView.dispatchTouchEvent(downEvent);
                                mWebView.dispatchTouchEvent(upEvent);
                                // Only a tap that was actually sent consumes the key.
                                return true;
                            }
                        }

                        break;
                }
                break;
        }
        // Every event not consumed above ends here, including all non-arrow key-downs and
        // successful arrow moves.
        return false;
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

    }

    @Override
    public void openQuitDlg() {

    }
}
