package com.velvirio.tv.web.bridge.callback;

import android.view.KeyEvent;

/**
 * BridgeCallback的默认实现，回调类转发到这里
 */
public class BridgeCallbackDefaults {

    /**
     * 是否是预加载页面：默认不是
     */
    public static boolean isPreLoad(BridgeCallback callback) {
        return false;
    }

    /**
     * 按键事件默认不处理，继续下发
     */
    public static boolean onDispatchKeyEvent(BridgeCallback callback, KeyEvent event) {
        return false;
    }
}
