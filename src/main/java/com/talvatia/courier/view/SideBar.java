/*
 * Draws a vertical A–Z index strip and reports which letter the finger is over. onMeasure picks a
 * default size from the width of a letter, onSizeChanged splits the height into equal cells, and
 * onDraw centres one letter per cell, highlighting currentIndex. dispatchTouchEvent maps the touch
 * Y to a cell, updates currentIndex, notifies the listener and shows the optional toast TextView.
 * On release it swaps back the background and posts a delayed message that hides the toast. Touch
 * mapping uses the height stored by onSizeChanged, so it needs a completed layout.
 */
package com.talvatia.courier.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.math.BigDecimal;

public class SideBar extends View {
    /**
     * Cell count and index order come from this array: touch mapping, drawing, measuring and
     * cellHeight all divide by its length.
     */
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G",
                                            "H", "I", "J", "K", "L", "M", "N",
                                            "O", "P", "Q", "R", "S", "T",
                                            "U", "V", "W", "X", "Y", "Z"};
    public Paint paint;
    public int width;
    public int height;
    /**
     * Height of one letter cell, rounded to two decimals in onSizeChanged; it stays 0 until the
     * first size change.
     */
    public double cellHeight;
    /**
     * -1 means no letter is highlighted; release does not reset it, so the last letter stays
     * highlighted and touching it again does not re-notify.
     */
    public int currentIndex = -1;

    public int textSize = 35;
    public int toastViewShowTime = 400;
    public int textColor = Color.GRAY;
    public int chooseColor = Color.BLUE;
    public TextView toastView = null;
    /**
     * Both backgrounds default to 0, which as an ARGB colour is fully transparent.
     */
    public int defaultBackground = 0;
    public int pressBackground = 0;

    public OnPressChangeListener onPressChangeListener;

    public SideBar(Context context) {
        super(context);
        initPaint();
    }

    public SideBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SideBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Chooses a measured size from a spec: UNSPECIFIED uses the default, AT_MOST caps the default
     * (limit 100, default 60 gives 60), and EXACTLY uses the given size.
     */
    private int resolveMeasuredSize(int mode, int width, int defaultWidth){
        int dstWidth = defaultWidth;
        switch (mode){
            case MeasureSpec.UNSPECIFIED:
                dstWidth = defaultWidth;
                break;
            case MeasureSpec.AT_MOST:
                dstWidth = Math.min(defaultWidth,width);
                break;
            case MeasureSpec.EXACTLY:
                dstWidth = width;
                break;
        }
        return dstWidth;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    // 延时隐藏提示字母
    public Handler handler = new Handler(){
        // Hides the toast when message 0 fires; any touch other than release removes that pending
        // message, so a new press cancels the hide.
        @Override
        public void handleMessage(Message msg) {
            toastView.setVisibility(GONE);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float currentY = event.getY();
        // Scales Y to a cell index, then clamps touches above or below the strip to the first or
        // last letter; with height 780, y 95 gives 95*26/780 = 3.17, so index 3, "D".
        int nowIndex = (int) (currentY * LETTERS.length / height);
        if (nowIndex < 0){
            nowIndex = 0;
        }else if (nowIndex >= LETTERS.length){
            nowIndex = LETTERS.length - 1;
        }
        switch (action){
            // On release the press background is dropped and the toast is hidden after
            // toastViewShowTime.
            case MotionEvent.ACTION_UP:
                setBackgroundColor(defaultBackground);
                invalidate();
                if (toastView != null){
                    handler.sendEmptyMessageDelayed(0, toastViewShowTime);
                }
                break;
            // Down, move and cancel all land here: they keep the press background and cancel any
            // pending hide.
            default:
                handler.removeMessages(0);
                setBackgroundColor(pressBackground);
                // Listener and toast react only when the finger enters a different cell, not on
                // every move event.
                if (nowIndex != currentIndex){
                    if (toastView != null){
                        toastView.setText(LETTERS[nowIndex]);
                        toastView.setVisibility(VISIBLE);
                    }
                    if (onPressChangeListener != null){
                        onPressChangeListener.onLetterChanged(LETTERS[nowIndex]);
                    }
                    currentIndex = nowIndex;
                    invalidate();
                }
                break;
        }
        // Returning true claims every event, so this view receives the whole gesture.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(textSize);
        for (int i = 0; i < LETTERS.length; i ++){
            if (i == currentIndex){
                paint.setColor(chooseColor);
                paint.setFakeBoldText(true);
            }else {
                paint.setColor(textColor);
                paint.setFakeBoldText(false);
            }
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float top = metrics.top;
            float bottom = metrics.bottom;
            // Puts the midpoint of the font's top and bottom at the cell centre; cell 30, i 1, top
            // -30, bottom 8 gives 45 + 15 - 4 = 56.
            int baseLine = (int) (cellHeight * (i + 0.5) - top/2 - bottom/2);
            canvas.drawText(LETTERS[i], width / 2, baseLine, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Default size reserves the width of "A" plus 20 px per letter, using the paint's current
        // text size, which onDraw sets to textSize.
        int defHeight = (int) ((20 + paint.measureText(LETTERS[0])) * LETTERS.length);
        int defWidth = (int) (paint.measureText(LETTERS[0]) + 20 + getPaddingLeft() + getPaddingRight());
        int w = resolveMeasuredSize(specWidthMode, specWidthSize, defWidth);
        int h = resolveMeasuredSize(specHeightMode, specHeightSize, defHeight);
        setMeasuredDimension(w, h);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        this.width = w;
        this.height = h;
        // Divides the height into equal cells; a height of 780 gives 780/26 = 30.00.
        cellHeight = new BigDecimal(height).divide(new BigDecimal(LETTERS.length), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public void setChooseColor(int chooseColor) {
        this.chooseColor = chooseColor;
        invalidate();
    }

    /**
     * This setter and setPressBackground do not redraw; the colour shows at the next touch.
     */
    public void setDefaultBackground(int defaultBackground) {
        this.defaultBackground = defaultBackground;
    }

    public void setDefaultColor(int defaultColor) {
        this.textColor = defaultColor;
        invalidate();
    }

    public interface OnPressChangeListener{
        void onLetterChanged(String content);
    }

    public void setOnPressChangeListener(OnPressChangeListener onPressChangeListener){
        this.onPressChangeListener = onPressChangeListener;
    }

    public void setPressBackground(int pressBackground) {
        this.pressBackground = pressBackground;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setToastView(TextView toastView) {
        this.toastView = toastView;
    }

    /**
     * Delay in milliseconds before the toast hides after release.
     */
    public void setToastViewShowTime(int toastViewShowTime) {
        this.toastViewShowTime = toastViewShowTime;
    }
}
