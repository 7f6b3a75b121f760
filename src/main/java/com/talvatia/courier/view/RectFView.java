/*
 * Custom View that holds a result string and an aspect ratio beside a red, anti-aliased paint with
 * a 4-pixel stroke and 28-pixel text; onDraw only calls the base View drawing.
 */
package com.talvatia.courier.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class RectFView extends View {

    public Paint paint;

    public String result;
    public float aspectRatio = 1;

    public RectFView(Context context) {
        super(context);
        // Each constructor runs initPaint, so paint is ready however the view is created or
        // inflated.
        initPaint();
    }

    public RectFView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RectFView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public RectFView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(28f);
        paint.setColor(Color.RED);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setResult(String result) {
        this.result = result;
        // Schedules a redraw so onDraw runs after the result changes; setAspectRatio below stores
        // its value without one.
        invalidate();
    }
}
