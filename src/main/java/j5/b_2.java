package j5;

import androidx.collection.ArrayMap;

import com.velvirio.tv.view.webview.TvWebView;

import java.util.LinkedList;

/**
 * WEB页面缓存，预加载的页面按key保存
 */
public class b_2 {

    public static final b_2 c = new b_2();

    /**
     * 预加载的页面，按key保存
     */
    public final ArrayMap<String, TvWebView> a = new ArrayMap<>();

    /**
     * key队列，最新的在最前
     */
    public final LinkedList<String> b = new LinkedList<>();
}
