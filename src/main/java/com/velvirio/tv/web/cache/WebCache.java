package com.velvirio.tv.web.cache;

import androidx.collection.ArrayMap;

import com.velvirio.tv.view.webview.TvWebView;

import java.util.LinkedList;

/**
 * WEB页面缓存，预加载的页面按key保存
 */
public class WebCache {

    public static final WebCache INSTANCE = new WebCache();

    /**
     * 预加载的页面，按key保存
     */
    public final ArrayMap<String, TvWebView> webViews = new ArrayMap<>();

    /**
     * key队列，最新的在最前
     */
    public final LinkedList<String> keys = new LinkedList<>();
}
