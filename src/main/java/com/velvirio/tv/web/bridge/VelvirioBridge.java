package com.velvirio.tv.web.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.velvirio.tv.web.bridge.callback.BridgeCallback;

import org.json.JSONObject;

/**
 * WEB页面bridge：按键发给页面，页面的调用交给BridgeCallback
 */
public class VelvirioBridge {

    /**
     * 页面中的名字：window.VelvirioBridge
     */
    public static final String NAME = "VelvirioBridge";

    private final WebView mWebView;
    private final BridgeCallback mCallback;

    /**
     * 页面的调用来自其他线程，交给主线程处理
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public VelvirioBridge(WebView webView, BridgeCallback callback) {
        this.mWebView = webView;
        this.mCallback = callback;
    }

    public void pressDown(String type) {
        dispatchKey("keydown", type);
    }

    public void pressUp(String type) {
        dispatchKey("keyup", type);
    }

    private void dispatchKey(String event, String type) {
        mWebView.evaluateJavascript("document.dispatchEvent(new KeyboardEvent('" + event
                + "', {key: " + JSONObject.quote(type) + ", bubbles: true}));", null);
    }

    @JavascriptInterface
    public void showMouse(float x, float y, boolean autoHide) {
        mHandler.post(() -> mCallback.showMouse(x, y, autoHide));
    }

    @JavascriptInterface
    public void hideMouse() {
        mHandler.post(mCallback::hideMouse);
    }

    @JavascriptInterface
    public void openPage(String name, String category, String url, int preload, int identity, String location) {
        mHandler.post(() -> mCallback.openPage(name, category, url, preload, identity, location));
    }

    @JavascriptInterface
    public void closePage(String callback) {
        mHandler.post(() -> mCallback.closePage(callback));
    }

    @JavascriptInterface
    public void preloadUrls(String key, String url) {
        mHandler.post(() -> mCallback.preloadUrls(key, url));
    }

    @JavascriptInterface
    public void openQuitDlg() {
        mHandler.post(mCallback::openQuitDlg);
    }

    @JavascriptInterface
    public void onVelvirioWebPageReady() {
        mHandler.post(mCallback::onVelvirioWebPageReady);
    }
}
