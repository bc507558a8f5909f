package com.velvirio.tv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 模拟鼠标：自己绘制的指针，尖端在View的左上角
 */
public class MockMouseView extends View {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path pointer = new Path();

    public MockMouseView(Context context) {
        super(context);
        fill.setColor(Color.WHITE);
        outline.setColor(Color.BLACK);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        pointer.reset();
        pointer.moveTo(0, 0);
        pointer.lineTo(0, h);
        pointer.lineTo(w * 0.3f, h * 0.7f);
        pointer.lineTo(w * 0.7f, h * 0.7f);
        pointer.close();
        canvas.drawPath(pointer, fill);
        canvas.drawPath(pointer, outline);
    }

    /**
     * 显示鼠标，尖端在父View中的(x, y)
     */
    public void show(float x, float y) {
        setX(x);
        setY(y);
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏鼠标
     */
    public void hide() {
        setVisibility(INVISIBLE);
    }
}
