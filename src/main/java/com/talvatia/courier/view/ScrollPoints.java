/*
 * Shows a row of dot images marking the selected position among several. setupPoints clears the
 * view and builds an inner LinearLayout with one ImageView per position; the dot at index shows
 * the selected image with a fade-in. setPointSize later moves the selection, and addPoint can
 * append one more dot. setPointSize and addPoint use the list and image ids that setupPoints
 * creates, so it has to run first.
 */
package com.talvatia.courier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvatia.courier.R;

import app.popup.PointSizeable;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标识列表
 */

public class ScrollPoints extends LinearLayout implements PointSizeable {
    /**
     * Kept for loading the fade-in animation.
     */
    public Context context;
    //存放点对象
    public List<ImageView> points;
    //点布局容器
    public LinearLayout pointContainer;

    public int unselectedResId;
    public int selectedResId;

    public ScrollPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void setPointSize(int index) {
        // Every dot is reset, so only the one at index shows the selected image; an index outside
        // the list leaves all dots unselected.
        for (int i = 0; i < points.size(); i++) {
            ImageView point = points.get(i);
            if (i == index) {
                point.setImageResource(selectedResId);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                point.setAnimation(animation);
            } else {
                point.setImageResource(unselectedResId);
            }
        }
    }

    @Override
    public int getPointSize() {
        // Reports 0 before setupPoints has created the list.
        return this.points == null ? 0 : this.points.size();
    }

    public void addPoint(Context context, int length) {
        // Adds at most one dot per call, and only when length exceeds the current count. Unlike
        // the dots from setupPoints, the new dot gets no padding.
        if (length > points.size()) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewUtils.setLayoutSize(imageView, 20, 20);
            points.add(imageView);
            pointContainer.addView(imageView);
        }
    }

    public void initPoints(Context context, int gravity, int index, int unselectedId, int selectedId) {
        // 固定创建 17 个点
        setupPoints(context, gravity, 17, index, unselectedId, selectedId);
    }

    public void setupPoints(Context context, int gravity, int length, int index, int unselectedId, int selectedId) {
        this.removeAllViews();

        // A gravity of 0 keeps the current layout gravity. Otherwise the view's existing layout
        // params must already be LinearLayout ones, because they are cast and changed in place.
        if (gravity != 0) {
            LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
            layoutParams.gravity = gravity;
        }
        this.pointContainer = new LinearLayout(getContext(), null);
        this.points = new ArrayList<ImageView>();
        this.unselectedResId = unselectedId;
        this.selectedResId = selectedId;

        // 循环取得小点图片
        for (int i = 0; i < length; i++) {
            // When length is 1 or less, no dots are built, so a single position shows an empty
            // container.
            if (length > 1) {
                ImageView imageView = new ImageView(getContext());
                LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ViewUtils.setLayoutSize(imageView, 20, 20);
                imageView.setPadding(5, 5, 5, 5);
                // 选中指定位置的图片
                if (i == index) {
                    imageView.setImageResource(this.selectedResId);
                    Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
                    imageView.setAnimation(animation);
                } else {
                    imageView.setImageResource(this.unselectedResId);
                }
                points.add(imageView);
                pointContainer.addView(imageView);
            }
        }
        this.addView(pointContainer);
    }
}
