/*
 * Shows a counter such as "03" beside a total such as "of 12", both inflated from a layout and
 * sized through ViewUtils. setTotalCount stores the total, writes its text and resets the counter
 * to the first position through setCurrentIndex. setCurrentIndex flips the counter with
 * FlipAnimator on every call.
 */
package com.talvatia.courier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.courier.R;

import app.util.FlipAnimator;
import app.util.ViewUtils;

import java.util.Locale;

public class DotNumberView extends LinearLayout {
    public static final String TAG = "DotNumberView";
    public int totalCount;
    public TextView currentIndexView;
    public TextView totalNumberView;

    public DotNumberView(Context context) {
        this(context, null);
    }

    public DotNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DotNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_dot_number, this);
        currentIndexView = (TextView) findViewById(R.id.currentTv);
        totalNumberView = (TextView) findViewById(R.id.allNmTv);
        ViewUtils.setLayoutSize(currentIndexView, 24, 24);
        ViewUtils.setScaledTextSize(currentIndexView, 13.0F);

        ViewUtils.setLayoutSize(totalNumberView, 55, 24);
        ViewUtils.setScaledTextSize(totalNumberView, 13.0F);
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        // Totals below 10 get a leading zero, so 7 shows "of 07".
        if (totalCount < 10)
            totalNumberView.setText(String.format(Locale.CHINA, "of 0%d", totalCount));
        else
            totalNumberView.setText(String.format(Locale.CHINA, "of %d", totalCount));
        setCurrentIndex(0);
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops any flip animation still running on the counter once the view leaves the window.
        currentIndexView.clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setCurrentIndex(int index) {
        // Turns the zero-based index into the one-based number shown. Out-of-range values fall
        // back to 1, as does any index while totalCount is still 0. With a total of 12, index 4
        // shows "05".
        index = index + 1;
        if (index < 1 || index > totalCount)
            index = 1;
        if (index < 10)
            currentIndexView.setText(String.format(Locale.CHINA, "0%d", index));
        else
            currentIndexView.setText(String.valueOf(index));
        FlipAnimator.getInstance().flip(currentIndexView);
    }
}
