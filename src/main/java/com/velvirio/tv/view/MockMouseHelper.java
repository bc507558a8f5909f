package com.velvirio.tv.view;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velvirio.tv.view.webview.TvWebView;

/**
 * 模拟鼠标的移动和点击
 */
public class MockMouseHelper {

    /**
     * 第一步的距离和每多按一次增加的距离（dp）
     */
    private static final float STEP = 8;

    /**
     * 一步的最大距离（dp）
     */
    private static final float MAX_STEP = 48;

    /**
     * 按方向键移动鼠标一步，按得越久步子越大，不超出父View
     *
     * @param count 本次长按已按下的次数
     * @return true 鼠标移动了
     */
    public static boolean move(MockMouseView mouse, int keyCode, long count, KeyEvent event) {
        View parent = (View) mouse.getParent();
        float step = Math.min(STEP * (count + 1), MAX_STEP) * mouse.getResources().getDisplayMetrics().density;
        float x = mouse.getX();
        float y = mouse.getY();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                y -= step;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                y += step;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                x -= step;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                x += step;
                break;
        }
        x = Math.max(0, Math.min(x, parent.getWidth() - 1));
        y = Math.max(0, Math.min(y, parent.getHeight() - 1));
        if (x == mouse.getX() && y == mouse.getY()) {
            return false;
        }
        mouse.setX(x);
        mouse.setY(y);
        return true;
    }

    /**
     * 在鼠标尖端生成一个触摸事件，坐标相对于它下面的TvWebView
     */
    public static MotionEvent obtainTouchEvent(MockMouseView mouse, int action) {
        if (mouse == null) {
            return null;
        }
        float x = mouse.getX();
        float y = mouse.getY();
        ViewGroup parent = (ViewGroup) mouse.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TvWebView) {
                x -= child.getX();
                y -= child.getY();
                break;
            }
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
