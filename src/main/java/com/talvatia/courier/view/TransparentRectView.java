/*
 * Draws a half-transparent black layer over the whole view, with a fully transparent rectangle cut
 * out at the bounds passed to setLayout. setLayout only records those view coordinates, and onDraw
 * paints the dim layer and then clears the rectangle. With the default zero bounds the cut-out is
 * empty, so the entire view is dimmed.
 */
package com.talvatia.courier.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

public class TransparentRectView extends View {
    public Paint paint;
    public Path path;

    public TransparentRectView(Context context) {
        super(context);
        init();
    }

    public float centerX;//中心x
    public float centerY;//中心y
    public float halfWidth;//width的1/2
    public float halfHeight;//height的1/2

    public float left = 0;
    public float top = 0;
    public float right = 0;
    public float bottom = 0;

    public TransparentRectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TransparentRectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing into a layer of its own lets CLEAR erase only the dim fill just painted;
        // restoreToCount then composites the layer onto the view.
        int layerCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // The shared paint still holds CLEAR from the previous draw, so it is reset before the
        // fill; otherwise the background would be cleared as well.
        paint.setXfermode(null);
        paint.setColor(Color.argb(128, 0, 0, 0));
        //绘制半透明背景
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        // The path is reused across draws, so the old rectangle must be removed first.
        path.reset();

        Log.e("ygyg", "绘制l:" + left + ",t:" + top + ",r:" + right + ",b:" + bottom);

        // Rectangle from the bounds stored by setLayout.
        path.addRect(left, top, right, bottom, Path.Direction.CW);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        canvas.drawPath(path, paint);
        canvas.restoreToCount(layerCount);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The center is half the new size, e.g. 1080x1920 gives 540, 960.
        centerX = w / 2f;
        centerY = h / 2f;

    }

    public void setLayout(float left, float top, float right, float bottom) {
        // Only stores the bounds; they show up when the view next draws.
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        Log.e("ygyg", "l:" + left + ",t:" + top + ",r:" + right + ",b:" + bottom);

    }
}
