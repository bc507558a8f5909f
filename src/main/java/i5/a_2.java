package i5;

import android.view.KeyEvent;

import com.velvirio.tv.web.bridge.callback.BridgeCallback;

/**
 * BridgeCallback的默认实现，回调类转发到这里
 */
public class a_2 {

    /**
     * 是否是预加载页面：默认不是
     */
    public static boolean a(BridgeCallback callback) {
        return false;
    }

    /**
     * 按键事件默认不处理，继续下发
     */
    public static boolean b(BridgeCallback callback, KeyEvent event) {
        return false;
    }
}
