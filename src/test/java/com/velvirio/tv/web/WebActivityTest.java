package com.velvirio.tv.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.velvirio.tv.view.webview.TvWebView;
import com.velvirio.tv.web.bridge.VelvirioBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void opensTheIntentsPageWithTheBridgeAndAHiddenMouse() {
        String url = "http://localhost/index.html";
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TvWebView web = (TvWebView) root.getChildAt(0);

        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertSame(web.bridge, shadowOf(web).getJavascriptInterface(VelvirioBridge.NAME));
        assertEquals(View.INVISIBLE, root.getChildAt(1).getVisibility());
    }
}
