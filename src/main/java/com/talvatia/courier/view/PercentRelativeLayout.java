/*
 * Extends RelativeLayout so its children can declare sizes and margins as percentages, using the
 * androidx PercentLayoutHelper. Children inflated from XML get this class's LayoutParams, which
 * carry the parsed percent info. Each measure pass first rewrites the child params from those
 * percentages against the parent's specs and then measures. It measures a second time when the
 * helper reports that a child came out too small. After layout the helper puts the declared params
 * back, so the next pass starts from them.
 */
package com.talvatia.courier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentLayoutHelper;

public class PercentRelativeLayout extends RelativeLayout {

    /**
     * Shared by measuring and layout. Each adjustChildren call in onMeasure is paired with
     * restoreOriginalParams in onLayout; without that pairing the next measure would start from
     * the rewritten values rather than the declared ones.
     */
    public final PercentLayoutHelper percentHelper = new PercentLayoutHelper(this);

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public PercentRelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PercentRelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        percentHelper.restoreOriginalParams();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        percentHelper.adjustChildren(widthMeasureSpec,
                heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A second measure runs only when the helper has changed some child's params because that
        // child measured too small for its content.
        if (percentHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public static class LayoutParams extends RelativeLayout.LayoutParams implements PercentLayoutHelper.PercentLayoutParams {
        public PercentLayoutHelper.PercentLayoutInfo percentInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            percentInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        /**
         * Built in code, so percentInfo stays null and the child carries no percentage values.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return percentInfo;
        }

        @Override
        public void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }
    }
}
