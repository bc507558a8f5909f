package com.velvirio.tv.web;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.velvirio.tv.view.webview.TvWebView;
import com.velvirio.tv.web.bridge.VelvirioBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts WebActivity on a page under Robolectric, the app's host here (there is no device):
 * mvn -B test -Dtest=WebActivityHost -Durl=https://example.com/
 * Robolectric's WebView loads no page and runs no script: this prints what the activity asked it to load.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityHost {

    @Test
    public void start() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("url")))).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TvWebView web = (TvWebView) root.getChildAt(0);
        System.out.println("WebActivity loaded " + shadowOf(web).getLastLoadedUrl() + " with window."
                + VelvirioBridge.NAME + (shadowOf(web).getJavascriptInterface(VelvirioBridge.NAME) == web.bridge ? " added" : " missing"));
    }
}
