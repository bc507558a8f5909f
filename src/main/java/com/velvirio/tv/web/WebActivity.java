package com.velvirio.tv.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvirio.tv.view.MockMouseView;
import com.velvirio.tv.view.webview.TvWebView;
import com.velvirio.tv.web.bridge.callback.impl.VelvirioBridgeCallback;

/**
 * 打开Intent中的WEB页面，遥控器按键交给VelvirioBridgeCallback
 */
public class WebActivity extends Activity {

    private TvWebView mWebView;
    private VelvirioBridgeCallback mCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mWebView = new TvWebView(this);
        root.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        MockMouseView mouse = new MockMouseView(this);
        mouse.setVisibility(View.INVISIBLE);
        root.addView(mouse);
        setContentView(root);

        mCallback = new VelvirioBridgeCallback();
        mCallback.setMouse(mouse);
        mWebView.setBridgeCallback(mCallback);
        String url = getIntent().getDataString();
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mCallback.onDispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        mCallback.clear();
        mWebView.destroy();
        super.onDestroy();
    }
}
