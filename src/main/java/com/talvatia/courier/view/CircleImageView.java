/*
 * Draws a resource image clipped to a circle. The picture id comes from the circlePicture
 * attribute or from setPictureId. It is decoded into a bitmap and wrapped in a clamped
 * BitmapShader, and onDraw paints a circle filled by that shader. onMeasure sizes the view to the
 * bitmap unless both dimensions are exact.
 */
package com.talvatia.courier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvatia.courier.R;

public class CircleImageView extends View {

    public int pictureResId;//图片的资源Id
    public Bitmap bitmap;

    public Shader shader;
    public Paint paint = new Paint();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        // 0 means no picture, and onDraw then draws nothing.
        pictureResId = ta.getResourceId(R.styleable.CircleImageView_circlePicture, 0);
        loadBitmapShader();
        ta.recycle();
    }

    private void loadBitmapShader() {
        bitmap = BitmapFactory.decodeResource(getResources(), pictureResId);
        //设置Shader
        shader = bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthHeight = heightSize;

        // Unless both specs are EXACTLY, the view becomes a square of the bitmap's larger side and
        // the given sizes are ignored. A 120×80 bitmap yields 120×120, and no bitmap yields 0×0.
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            int maxBitmapWidthOrHeight = bitmap == null ? 0 : Math.max(bitmap.getWidth(), bitmap.getHeight());
            widthHeight = maxBitmapWidthOrHeight;
            widthSize = widthHeight;
        }
        setMeasuredDimension(widthSize, widthHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pictureResId == 0) {
            return;
        }
        paint.setShader(shader);
        // The shader starts at the view's top-left. So a circle centred in the view, with radius
        // half the bitmap width, shows the whole bitmap when the view matches its size: a 120×120
        // view with a 120-wide bitmap gives centre (60,60) and radius 60. Integer division drops
        // odd halves.
        canvas.drawCircle(getWidth()/2, getHeight()/2, bitmap.getWidth()/2, paint);
    }

    public void setPictureId(int pictureResId) {
        // Only invalidates, so this call does not make onMeasure compute a new size.
        this.pictureResId = pictureResId;
        loadBitmapShader();
        invalidate();
    }

}
