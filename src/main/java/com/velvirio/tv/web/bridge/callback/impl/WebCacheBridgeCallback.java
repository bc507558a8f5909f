/*
 * Bridge callback for pages preloaded into WebCache. Every mouse, page and lifecycle method does
 * nothing, isPreLoad returns false, and key events are handed to
 * BridgeCallbackDefaults.onDispatchKeyEvent.
 */
package com.velvirio.tv.web.bridge.callback.impl;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.velvirio.tv.view.MockMouseView;
import com.velvirio.tv.web.bridge.callback.BridgeCallback;
import com.velvirio.tv.web.bridge.callback.BridgeCallbackDefaults;

/**
 * WebCache模块 WEB页面回调接口实现
 */
public class WebCacheBridgeCallback implements BridgeCallback {

    @Override
    public void clear() {

    }

    @Override
    public void showMouse(float x, float y, boolean autoHide) {

    }

    @Override
    public void hideMouse() {

    }

    @Override
    public void setWebView(WebView webView) {

    }

    @Override
    public void setMouse(MockMouseView mouse) {

    }

    /**
     * Final, so every instance hands its keys to the shared default handling, with itself as the
     * callback.
     */
    @Override
    public final boolean onDispatchKeyEvent(KeyEvent event) {
        return BridgeCallbackDefaults.onDispatchKeyEvent(this, event);
    }

    @Override
    public void onVelvirioWebPageReady() {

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

    /**
     * Returns false regardless of state, where the other implementations ask
     * BridgeCallbackDefaults.
     */
    @Override
    public boolean isPreLoad() {
        return false;
    }
}
