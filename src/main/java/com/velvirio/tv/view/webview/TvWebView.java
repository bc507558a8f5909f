package com.velvirio.tv.view.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvirio.tv.web.bridge.VelvirioBridge;
import com.velvirio.tv.web.bridge.callback.BridgeCallback;

/**
 * TV端WebView，通过bridge与WEB页面收发消息
 */
public class TvWebView extends WebView {

    /**
     * 页面bridge，setBridgeCallback时创建
     */
    public VelvirioBridge bridge;

    /**
     * true：已销毁，不再向页面发送按键
     */
    public boolean destroyed = false;

    public TvWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    public void setBridgeCallback(BridgeCallback callback) {
        callback.setWebView(this);
        bridge = new VelvirioBridge(this, callback);
        addJavascriptInterface(bridge, VelvirioBridge.NAME);
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }
}
