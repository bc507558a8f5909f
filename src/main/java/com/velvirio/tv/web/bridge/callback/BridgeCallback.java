package com.velvirio.tv.web.bridge.callback;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.velvirio.tv.view.MockMouseView;

/**
 * WEB回调接口
 */

public interface BridgeCallback {

    /**
     * With autoHide false, VelvirioBridgeCallback keeps the mouse shown until hideMouse; with true,
     * it is hidden 3000 ms after showing.
     */
    void showMouse(float x, float y, boolean autoHide);

    void hideMouse();

    void setWebView(WebView webView);

    void setMouse(MockMouseView mouse);

    /**
     * 活动页面按键事件处理
     */
    boolean onDispatchKeyEvent(KeyEvent event);

    /**
     * 打开一个WEB页面
     */
    void openPage(String name, String category, String url, int preload, int identity, String location);

    /**
     * 关闭页面
     */
    void closePage(String callback);

    /**
     * 必备资源预加载
     */
    void preloadUrls(String key, String url);

    /**
     * 打开退出对话框
     */
    void openQuitDlg();

    boolean isPreLoad();

    /**
     * Implementations must tolerate repeated calls.
     */
    void clear();

    void onVelvirioWebPageReady();
}
