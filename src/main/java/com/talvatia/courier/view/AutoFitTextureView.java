/*
 * TextureView that, once given an aspect ratio, shrinks one measured side so the view keeps that
 * ratio inside the space it is offered; setAspectRatio stores the ratio that onMeasure uses.
 */
package com.talvatia.courier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 自适应屏幕，修改过的TextureView
 *
 */
public class AutoFitTextureView extends TextureView {

    public int ratioWidth = 0;
    public int ratioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int newWidth = MeasureSpec.getSize(widthMeasureSpec);
        int newHeight = MeasureSpec.getSize(heightMeasureSpec);

        // A zero in either part means no ratio is set, so the view takes the full offered size.
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(newWidth, newHeight);
        } else {
            // Example: 1080x1920 offered with ratio 3:4; 1080 < 1920*3/4 = 1440, so the height
            // becomes 1080*4/3 = 1440, giving 1080x1440. Integer division truncates any remainder.
            if (newWidth < newHeight * ratioWidth / ratioHeight) {
                newHeight = newWidth * ratioHeight / ratioWidth;
            } else {
                newWidth = newHeight * ratioWidth / ratioHeight;
            }
            setMeasuredDimension(newWidth, newHeight);
        }
    }

    public void setAspectRatio(int width, int height) {
        // Zero passes this check and turns the ratio off.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        //根据源代码，查看到requestLayout同样会调用onMeasure
        requestLayout();
    }

}
