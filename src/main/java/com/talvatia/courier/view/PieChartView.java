/*
 * Draws a ring or filled pie chart from a list of PieData values, with a coloured dot, leader line
 * and value and label text for each slice, and reports taps on slices. setDatas stores the list
 * and sums it into totalValue. When the sum is positive, PieAnimation fills angles with each
 * slice's share of 360 degrees, scaled by animation progress, and invalidates so that onDraw
 * paints the current sweep. onDraw also stores the center and radii that onTouchEvent reads, so
 * hit testing uses the geometry of the last draw. angles and datas are matched by index, and
 * slices whose angle is not positive are skipped both when drawing and when hit testing.
 */
package com.talvatia.courier.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.Nullable;

import app.util.DeviceUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 饼状图
 */
@SuppressLint("DrawAllocation")
public class PieChartView extends View {
    /**
     * Quadrants are in screen coordinates, where y grows downward, so "top" means y at or above
     * centerY; getQuadrant puts points lying on either axis in the left or top quadrant.
     */
    public static final int QUADRANT_RIGHT_TOP = 1;
    public static final int QUADRANT_RIGHT_BOTTOM = 2;
    public static final int QUADRANT_LEFT_BOTTOM = 3;
    public static final int QUADRANT_LEFT_TOP = 4;
    /* 动画执行的时间长度。 */
    public static final long ANIMATION_DURATION = 1000;
    /* 起始角初始位置。 */
    public float startAngle = 0;
    /* Pie宽，self define */
    public float circleWidth = 100f;
    /* 是否实心填充 */
    public boolean solid = false;
    /* Pie的中心位置 */
    public float centerX;
    /**
     * Set by every onDraw from the current size and read by onTouchEvent; before the first draw
     * they hold 0.
     */
    public float centerY;
    /* Pie的外圆半径 */
    public float outerRadius;
    /* 当前的内圆半径 */
    public float innerRadius;
    /* 用来保存输入数据的总和 */
    public float totalValue;
    /* 画笔。Pie 画笔， 点画笔， 线条画笔， 字体画笔。 */
    public Paint arcPaint, pointPaint, linePaint, textPaint;
    /* 数据资源，根据数据计算出来的不同角度、原始数据、点击监听。 */
    public List<Float> angles;
    /**
     * Matched index for index with angles; each entry's key is what the click listener receives.
     */
    public List<PieData> datas;
    /**
     * May be null; taps are then still hit-tested, but no callback is made.
     */
    public OnPieClickListener clickListener;

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All four paints are set up here. arcPaint takes circleWidth as its stroke, so the ring is
     * one thick stroke centered on the radius computed in onDraw. The dot, line and text sizes
     * come from DeviceUtil conversions of 5, 1 and 11.
     */
    public PieChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        angles = new ArrayList<>();
        datas = new ArrayList<>();

        // Created before any data exists; setDatas starts it.
        animation = new PieAnimation();
        animation.setDuration(ANIMATION_DURATION);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(circleWidth);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStrokeWidth(DeviceUtil.dpToPx(context, 5));
        pointPaint.setStrokeCap(Paint.Cap.ROUND);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(DeviceUtil.dpToPx(context, 1));
        linePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DeviceUtil.spToPx(context, 11.0F));
        textPaint.setColor(Color.GRAY);
    }

    private int getQuadrant(MotionEvent event) {
        int quadrant;
        if (event.getX() > centerX) {
            if (event.getY() > centerY) {
                quadrant = QUADRANT_RIGHT_BOTTOM;
            } else {
                quadrant = QUADRANT_RIGHT_TOP;
            }
        } else {
            if (event.getY() > centerY) {
                quadrant = QUADRANT_LEFT_BOTTOM;
            } else {
                quadrant = QUADRANT_LEFT_TOP;
            }
        }
        return quadrant;
    }

    /**
     * Sums every value with BigDecimal and stores the float result. This sum is the divisor
     * PieAnimation uses, so it must be recomputed whenever datas changes.
     */
    private void computeTotalValue() {
        int len_total = datas.size();
        BigDecimal total = new BigDecimal(0);
        for (int i = 0; i < len_total; i++) {
            BigDecimal curBig = new BigDecimal(PieData.valueOf(datas.get(i)));
            total = total.add(curBig);
        }
        totalValue = total.floatValue();
    }

    /**
     * Static accessors used by PieAnimation; they return the chart's own lists rather than copies.
     */
    public static List getAngles(PieChartView chartView) {
        return chartView.angles;
    }

    public static List getDatas(PieChartView pieChartView) {
        return pieChartView.datas;
    }

    public static float getTotal(PieChartView pieChartView) {
        return pieChartView.totalValue;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Geometry is recomputed on each draw. Example: a 500x400 view gives center (250, 200) and
        // radius min(250, 200)*4/5 = 160. With circleWidth 100 that makes the outer radius 210,
        // the inner radius 110 and labelMargin 225.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        float radius = Math.min(centerX, centerY) * 4 / 5;
        outerRadius = radius + circleWidth / 2;
        innerRadius = radius - circleWidth / 2;
        float labelMargin = outerRadius + 15.0F;
        // The arc's bounding box uses the middle radius because the stroke extends circleWidth/2
        // to each side of it.
        RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);



        float start = startAngle;
        // With no data or a zero total there are no shares to draw, so a plain grey full ring is
        // drawn instead.
        if(datas!=null && datas.size()!=0 && totalValue !=0){
            // 上一个标签的位置
            float[] last = new float[]{0f, 0f};
            // 第一个标签的位置
            float[] first = new float[]{0f, 0f};


            // start advances by each drawn slice's angle, so slices follow one another clockwise
            // from startAngle. last and first hold the text anchors of the previous and the first
            // drawn label, and they drive the overlap checks below.
            for (int i = 0; i < datas.size(); i++) {
                float x, y;
                float[] np = new float[2];
                if (angles.get(i) <= 0) {
                    continue;
                }
                Log.e("TAG",i+"=angle="+String.valueOf(angles.get(i)));
                arcPaint.setColor(PieData.colorOf(datas.get(i)));
                // Each arc sweeps half a degree more than its share, so it reaches a little into
                // the start of the next slice.
                canvas.drawArc(rectF, start, angles.get(i) + 0.5f, solid, arcPaint);
                pointPaint.setColor(PieData.colorOf(datas.get(i)));
                // The dot sits on the slice's middle direction at labelMargin from the center. For
                // example, start 0 and angle 90 give 45 degrees, so with labelMargin 225 the
                // offset is about (159, 159).
                double angle = start + angles.get(i) / 2;
                angle = (angle * Math.PI / 180);
                x = (float) (labelMargin * Math.cos(angle));
                y = (float) (labelMargin * Math.sin(angle));
                canvas.drawPoint(centerX + x, centerY + y, pointPaint);
                linePaint.setColor(PieData.colorOf(datas.get(i)));
                Path path = new Path();
                path.moveTo(centerX + x, centerY + y);
                np[1] = centerY + y;

                String label = datas.get(i).getLabel();
                String value = String.valueOf(datas.get(i).getValue());

                // When the dot lies right of center, the text goes flush against the view's right
                // edge; otherwise it goes at the left edge. np holds that text anchor, which is
                // also where the leader line ends.
                if (x > 0) {
                    np[0] = getWidth();
                    Rect rect = new Rect();
                    textPaint.getTextBounds(label, 0, label.length(), rect);

                    // If the previous label is on the same side and its anchor is within two text
                    // heights vertically, this label moves three text heights away from it. The
                    // leader line then gets a bend at labelMargin beside the center before running
                    // to the edge. Example: text height 14, previous anchor y 300 and this one 290
                    // give a gap of 10, which is at most 28, so np[1] becomes 300 - 42 = 258.
                    if (last[0] > centerX) {
                        if (Math.abs(last[1] - np[1]) <= rect.height() * 2) {
                            if (last[1] > np[1]) {
                                np[1] = last[1] - rect.height() * 3;
                            } else {
                                np[1] = last[1] + rect.height() * 3;
                            }
                            path.lineTo(centerX + labelMargin, np[1]);
                        }
                    }
                    // The last slice is also checked against the first label, because the two meet
                    // where the circle closes.
                    if (i == datas.size() - 1) {
                        if (first[0] > centerX) {
                            if (Math.abs(first[1] - np[1]) <= rect.height() * 2) {
                                if (first[1] > np[1]) {
                                    np[1] = first[1] - rect.height() * 3;
                                } else {
                                    np[1] = first[1] + rect.height() * 3;
                                }
                                path.lineTo(centerX + labelMargin, np[1]);
                            }
                        }
                    }
                    // The value is drawn 5 pixels above the anchor and the label one text height
                    // below it, both right-aligned to the edge by subtracting their measured
                    // widths.
                    canvas.drawText(value, np[0] - textPaint.measureText(value), np[1] - 5, textPaint);
                    canvas.drawText(label, np[0] - textPaint.measureText(label), np[1] + rect.height(), textPaint);
                } else {
                    np[0] = 0;
                    Rect rect = new Rect();
                    textPaint.getTextBounds(label, 0, label.length(), rect);

                    if (last[0] <= centerX) {
                        if (Math.abs(last[1] - np[1]) <= rect.height() * 2) {
                            if (last[1] > np[1]) {
                                np[1] = last[1] - rect.height() * 3;
                            } else {
                                np[1] = last[1] + rect.height() * 3;
                            }
                            path.lineTo(centerX - labelMargin, np[1]);
                        }
                    }
                    if (i == datas.size() - 1) {
                        if (first[0] <= centerX) {
                            if (Math.abs(first[1] - np[1]) <= rect.height() * 2) {
                                if (first[1] > np[1]) {
                                    np[1] = first[1] - rect.height() * 3;
                                } else {
                                    np[1] = first[1] + rect.height() * 3;
                                }
                                path.lineTo(centerX - labelMargin, np[1]);
                            }
                        }
                    }

                    // On the left side both lines start at x 0, so they are left-aligned.
                    canvas.drawText(value, 0, np[1] - 5, textPaint);
                    canvas.drawText(label, 0, np[1] + rect.height(), textPaint);
                }
                path.lineTo(np[0], np[1]);
                // first is taken from the first drawn slice, detected while it still holds its
                // zero placeholder. np is a new array on each pass, so first and last keep their
                // values.
                if (first[0] == 0 && first[1] == 0) first = np;
                canvas.drawPath(path, linePaint);

                start += angles.get(i);
                last = np;
            }
        }else {
            arcPaint.setColor(Color.parseColor("#dadada"));
            canvas.drawArc(rectF, 0, 360f, solid, arcPaint);
        }


    }

    /**
     * Both sizes are kept only when both specs are EXACTLY; otherwise the view becomes a square of
     * the smaller size. For example, AT_MOST 400 by AT_MOST 300 gives 300x300.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (widthSpecMode != MeasureSpec.EXACTLY || heightSpecMode != MeasureSpec.EXACTLY) {
            height = width = Math.min(width, height);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is hit-tested, and the event is always passed on to View's own handling
        // afterwards.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            double pointToCenter = Math.pow(event.getX() - centerX, 2) + Math.pow(event.getY() - centerY, 2);
            int quadrant;
            // Touches off the ring are ignored: those inside innerRadius (a solid pie counts from
            // 0) and those beyond outerRadius.
            if (pointToCenter < Math.pow(solid ? 0 : innerRadius, 2) || pointToCenter > Math.pow(outerRadius, 2)) {
                return super.onTouchEvent(event);
            }
            quadrant = getQuadrant(event);

            double realAngle;
            // Each quadrant's formula maps the touch into Canvas degrees, where 0 is at the right
            // and angles grow clockwise. Right-bottom gives 0..90, left-bottom 90..180, left-top
            // 180..270 and right-top 270..360.
            switch (quadrant) {
                case QUADRANT_LEFT_TOP:
                    realAngle = (Math.atan2(centerY - event.getY(), centerX - event.getX()) * 180) / Math.PI + 180;
                    break;
                case QUADRANT_LEFT_BOTTOM:
                    realAngle = (Math.atan2(centerX - event.getX(), event.getY() - centerY) * 180) / Math.PI + 90;
                    break;
                case QUADRANT_RIGHT_TOP:
                    realAngle = (Math.atan2(event.getX() - centerX, centerY - event.getY()) * 180) / Math.PI + 270;
                    break;
                case QUADRANT_RIGHT_BOTTOM:
                    realAngle = (Math.atan2(event.getY() - centerY, event.getX() - centerX) * 180) / Math.PI;
                    break;
                default:
                    realAngle = 0;
                    break;
            }
            // startAngle is reduced into 0..360, so -30 becomes 330; each slice's end, tmp, is
            // then taken mod 360.
            float start = ((startAngle % 360) + 360) % 360;
            float tmp = start;
            for (int i = 0; i < angles.size(); i++) {
                if (angles.get(i) <= 0) {
                    continue;
                }
                tmp = (tmp + angles.get(i)) % 360;
                // When the end stays above the start, the slice does not cross 0 degrees and one
                // range check is enough. Otherwise the slice wraps: start 300 with angle 90 gives
                // end 30 and matches touches in 300..360 or 0..30. A single slice of 360 ends
                // where it began, so it takes the wrapping branch and matches every angle. Bounds
                // are inclusive, so a touch exactly on a border matches both neighbouring slices.
                if (tmp > start) {
                    if (realAngle >= start && realAngle <= tmp) {
                        if (clickListener != null) {
                            clickListener.onPieClick(datas.get(i).getKey());
                        }
                    }
                } else {
                    if ((realAngle >= start && realAngle <= 360) || (realAngle >= 0 && realAngle <= tmp)) {
                        if (clickListener != null) {
                            clickListener.onPieClick(datas.get(i).getKey());
                        }
                    }
                }
                start = tmp;
            }
        }
        return super.onTouchEvent(event);
    }
    /**
     * 设置圆环宽度。
     */
    public void setCircleWidth(float widths) {
        // The radii and label positions are derived from circleWidth in onDraw, so invalidating is
        // enough to apply the change.
        this.circleWidth = widths;
        arcPaint.setStrokeWidth(circleWidth);
        this.invalidate();
    }
    /* 设置数据并开始动画 */
    public void setDatas(List<PieData> datas) {
        // The caller's list itself is kept, so later edits to it show in the next draw, while
        // totalValue is only recomputed here.
        this.datas = datas;
        computeTotalValue();
        // The animation runs only for a positive total. Otherwise the angles are cleared and the view redraws.
        if(totalValue > 0) {
            startAnimation(animation);
        }else {
            angles.clear();
            this.invalidate();
        }
    }
    /**
     * 设置扇形图第一个元素的绘制角度。
     */
    public void setStarDrawAngle(float angle) {
        // Takes effect on the next draw; the angles are kept, and only the point where the first
        // slice begins moves.
        this.startAngle = angle;
        this.invalidate();
    }
    /* 设置扇形点击监听 */
    public void setPieChartClickListener(PieChartView.OnPieClickListener clickListener) {
        this.clickListener = clickListener;
    }
    /**
     * 设置是否实心
     */
    public void setSolid(boolean solid) {
        this.solid = solid;
        // Only true changes the paint: a 1px FILL paint makes drawArc, whose useCenter follows
        // solid, draw filled wedges. Passing false clears the flag but leaves the paint as it was.
        if (solid) {
            circleWidth = 1;
            arcPaint.setStrokeWidth(circleWidth);
            arcPaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * 定义动画执行类，通过多少时间点，来重新设置绘制datas的角度。 并重新绘制。
     */
    public class PieAnimation extends Animation {
        /**
         * The framework calls this once per animation frame with the interpolated progress, and
         * each call rebuilds angles from scratch. Each angle is 360 times the value's share of the
         * total rounded to 5 decimals, times progress: values 1, 1 and 2 give 90, 90 and 180 at
         * the end, and 45, 45 and 90 halfway. The division needs a non-zero total, which holds
         * because setDatas starts the animation only for a positive total.
         */
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            getAngles(PieChartView.this).clear();
            int dataCount = getDatas(PieChartView.this).size();
            BigDecimal total = new BigDecimal(getTotal(PieChartView.this));
            BigDecimal all = new BigDecimal(360);
            for (int i = 0; i < dataCount; i++) {
                float value = ((PieData) getDatas(PieChartView.this).get(i)).getValue();
                BigDecimal num = new BigDecimal(value);

                float angle = all.multiply(num.divide(total, 5, RoundingMode.HALF_UP)).floatValue() * interpolatedTime;
                getAngles(PieChartView.this).add(angle);
            }
            PieChartView.this.invalidate();
        }
    }

    /**
     * Created once in the constructor and restarted by each setDatas call with a positive total.
     */
    public PieAnimation animation;

    /**
     * One slice. key goes to the click listener, label and value are drawn beside the slice, value
     * also sets the slice's share, and color paints its arc, dot and line.
     */
    public static class PieData {
        public float value;
        public int color;
        public String label;
        public String key;
        public String getKey() {
            return key;
        }
        public void setKey(String key) {
            this.key = key;
        }
        public PieData(String key, String label, float value, int color) {
            this.key = key;
            this.label = label;
            this.value = value;
            this.color = color;
        }

        /**
         * Static forms of the getters, used when summing and drawing.
         */
        public static float valueOf(PieData data) {
            return data.value;
        }

        public static int colorOf(PieData data) {
            return data.color;
        }

        public int getColor() {
            return color;
        }

        public String getLabel() {
            return label;
        }

        public float getValue() {
            return value;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(float value) {
            this.value = value;
        }


    }

    /**
     * Receives the key of the tapped slice on ACTION_DOWN.
     */
    public interface OnPieClickListener {
        void onPieClick(String key);
    }
}
