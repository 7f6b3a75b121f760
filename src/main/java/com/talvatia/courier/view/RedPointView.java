/*
 * Draws a round badge with centered text and animates it appearing and disappearing. setNumber
 * picks the text and a mode: the badge grows from nothing when text appears, shrinks away when the
 * number drops to zero or below, and otherwise redraws statically. The grow and shrink modes
 * advance one frame per onDraw and call invalidate until frame reaches maxFrames or 0, then fall
 * back to the static mode. frame and mode are the state shared between setNumber and the drawing
 * methods.
 */
package com.talvatia.courier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.talvatia.courier.R;

public class RedPointView extends View {
    public Paint paint;
    public String text;
    public float textSize = 12f;
    public int textColor;
    public int badgeColor;
    public int maxFrames = 30;
    public int frame = 0;

    public final int modeShrink = -1;
    public final int modeGrow = 1;
    public final int modeText = 0;
    public int mode = modeText;

    public RedPointView(Context context) {
        this(context, null);
    }

    public RedPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Styled attributes supply the text color (white by default), the circle color (red by
        // default) and the initial text. The text becomes empty when the attribute is absent, so
        // setNumber can test its length.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.redPointView);
        textColor = a.getColor(R.styleable.redPointView_redTextColor, Color.WHITE);
        badgeColor = a.getColor(R.styleable.redPointView_redCircleColor, Color.RED);
        text = a.getString(R.styleable.redPointView_redCircleText);
        if (text == null) {
            text = "";
        }
        a.recycle();
        paint = new Paint();
    }

    private void drawStatic(Canvas canvas) {
        if(text == null){
            return;
        }
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Before measurement the badge falls back to 20x20 pixels. The radius is half the width,
        // so a badge taller than it is wide leaves space above and below the circle.
        w = w <= 0 ? 20 : w;
        h = h <= 0 ? 20 : h;
        paint.setColor(badgeColor);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        float cx = w / 2;
        float cy = h / 2;
        float r = w / 2;// 圆心 和半径

        canvas.drawCircle(cx, cy, r, paint);

        paint.setColor(textColor);
        // textSize is multiplied by the display density, so 12 becomes 36 pixels at density 3.
        float textSizeG = textSize * getResources().getDisplayMetrics().density;
        paint.setTextSize(textSizeG);//字体大小
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Places the middle of the font's full height on cy: with top -30 and bottom 8, the
        // baseline is cy + 19 - 8 = cy + 11.
        float baseline = cy + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;// 文字的基线
        paint.setTextAlign(Paint.Align.CENTER);// 文字居中
        canvas.drawText(text, cx, baseline, paint);
    }

    private void drawGrowing(Canvas canvas) {
        // frame is raised before drawing, so the first grow frame already has a radius.
        frame++;
        float w = getMeasuredWidth();
        float h = getMeasuredHeight();
        w = w <= 0 ? 20 : w;
        h = h <= 0 ? 20 : h;
        paint.setColor(badgeColor);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        float cx = w / 2;
        float cy = h / 2;
        // The radius grows in steps of w/maxFrames/2. With w 40 and 30 frames that is about 0.67
        // px per frame, reaching 20, half the width, at frame 30.
        float r = w / maxFrames * frame / 2;// 圆心 和半径

        canvas.drawCircle(cx, cy, r, paint);

        if (frame < maxFrames) {
            // invalidate asks for another draw, which is what advances the next frame. At the last
            // frame the mode switches and the text appears in that same draw.
            invalidate();
        } else {
            mode = modeText;
            paint.setColor(textColor);
            float textSizeG = textSize * getResources().getDisplayMetrics().density;
            paint.setTextSize(textSizeG);//字体大小
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            float baseline = cy + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;// 文字的基线
            paint.setTextAlign(Paint.Align.CENTER);// 文字居中
            canvas.drawText(text, cx, baseline, paint);
        }
    }

    private void drawShrinking(Canvas canvas) {
        frame--;
        float w = getMeasuredWidth();
        float h = getMeasuredHeight();
        w = w <= 0 ? 20 : w;
        h = h <= 0 ? 20 : h;
        paint.setColor(badgeColor);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        float cx = w / 2;
        float cy = h / 2;
        float r = w / maxFrames * frame / 2;// 圆心 和半径

        canvas.drawCircle(cx, cy, r, paint);

        if (frame > 0) {
            invalidate();
        } else {
            // The text is already empty by the time frame reaches 0, so the next onDraw in the
            // static mode returns without drawing.
            mode = modeText;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Empty text draws nothing at all, except while shrinking.
        if (TextUtils.isEmpty(text) && mode != modeShrink) {
            return;
        }
        switch (mode) {
            case modeGrow:
                drawGrowing(canvas);
                break;
            case modeShrink:
                drawShrinking(canvas);
                break;
            case modeText:
                drawStatic(canvas);
                break;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTextSize(float size) {
        // Applied on the next draw; nothing is invalidated here.
        textSize = size;
    }

    public void setNumber(int number) {
        // Shrinks only when a badge was showing and grows only when none was; a change between two
        // positive numbers just redraws. Numbers above 99 show as 99+. Example: from empty,
        // setNumber(5) sets frame to 0 and grows; a later setNumber(0) sets frame to maxFrames and
        // shrinks.
        if (number <= 0) {
            if (text.length() > 0) {
                frame = maxFrames;
                mode = modeShrink;
            } else {
                mode = modeText;
            }
            text = "";
        } else if (number > 99) {
            if (text.length() > 0) {
                mode = modeText;
            } else {
                frame = 0;
                mode = modeGrow;
            }
            text = "99+";
        } else {
            if (text.length() > 0) {
                mode = modeText;
            } else {
                frame = 0;
                mode = modeGrow;
            }
            text = number + "";
        }
        // postInvalidate lets this method be called off the UI thread.
        postInvalidate();
    }
}
