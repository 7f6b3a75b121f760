/*
 * Shows one image at a time from a BannerAdapter in a single ImageView, with a row of dots laid
 * over its bottom edge. setAdapter links the adapter back to the view, so notifyDataSetChanged
 * reaches onDataChanged, which rebuilds the dots, keeps the current position while it is still in
 * range and reschedules. Auto play runs on a main-thread Handler: nextRunnable moves position on
 * by one, wrapping, then queues itself again, and scheduleNext always drops any pending run first,
 * so at most one advance is waiting. Within this class, showPosition is the only writer of
 * position, and it also loads the image and notifies the listener.
 */
package com.talvatia.courier.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Image banner: shows the adapter's images one at a time with a row of dots, moves on by itself
 * after each image's interval (seconds) while auto play runs, and reports shows and taps to the
 * listener.
 */
public class CustomBannerView extends FrameLayout {

    /**
     * The view reads count, urls, items and intervals from this adapter; the bannerView
     * back-reference is set by setAdapter.
     */
    public abstract static class BannerAdapter {
        public CustomBannerView bannerView;

        /** Seconds the image at position stays before the next one. */
        public abstract int getInterval(int position);

        public abstract int getCount();

        /**
         * Receives the target ImageView as well; the string returned is what Glide loads for that
         * position.
         */
        public abstract String getImageUrl(ImageView imageView, int position);

        public abstract Object getItem(int position);

        public abstract void setData(List<?> datas);

        /**
         * Before setAdapter has run, bannerView is null and this call does nothing.
         */
        public void notifyDataSetChanged() {
            if (bannerView != null) {
                bannerView.onDataChanged();
            }
        }
    }

    public interface OnBannerImageListener {
        void onBannerShow(View convertView, int position);

        void onBannerClick(View convertView, int position);
    }

    public ImageView imageView;
    public LinearLayout dotLayout;
    public BannerAdapter adapter;
    public OnBannerImageListener listener;
    /**
     * Index of the shown image; after a data change it is kept only while it is below the new
     * count, otherwise it goes back to 0.
     */
    public int position;
    /**
     * 0 means no default image: onDataChanged then leaves whatever image is showing when the data
     * becomes empty.
     */
    public int defaultRes;
    public int dotType;
    public boolean autoPlay;
    /**
     * Bound to the main looper, so nextRunnable always changes the views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            // With zero or one item the position stays; scheduleNext then posts nothing, so the
            // cycle ends until the data grows.
            if (count > 1) {
                // Wraps around, e.g. with count 3 and position 2, (2 + 1) % 3 = 0 goes back to the
                // first image.
                showPosition((position + 1) % count);
            }
            // Runs after the move, so the next delay is the interval of the newly shown image.
            scheduleNext();
        }
    };

    public CustomBannerView(Context context) {
        this(context, null);
    }

    public CustomBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(6);
        dotLayout.setPadding(pad, pad, pad, pad);
        addView(dotLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Taps count only while there is data, and report the position currently shown.
        imageView.setOnClickListener(v -> {
            if (listener != null && adapter != null && adapter.getCount() > 0) {
                listener.onBannerClick(imageView, position);
            }
        });
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, e.g. at density 2.75, dp(6) = 6 * 2.75 + 0.5 = 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setDotGravity(int gravity) {
        LayoutParams params = (LayoutParams) dotLayout.getLayoutParams();
        // BOTTOM is always kept, so e.g. Gravity.LEFT puts the dots at the bottom-left; the cast
        // holds because dotLayout was added with FrameLayout params.
        params.gravity = Gravity.BOTTOM | gravity;
        dotLayout.setLayoutParams(params);
    }

    /** 0: round dots, otherwise short bars. */
    public void setDotType(int type) {
        this.dotType = type;
        // Rebuilds at once so dots already shown take the new shape.
        buildDots();
    }

    public void setImageDefaultRes(int resId) {
        this.defaultRes = resId;
        // The default image is put in only while there is nothing to show; otherwise the current
        // image stays.
        if (adapter == null || adapter.getCount() == 0) {
            imageView.setImageResource(resId);
        }
    }

    public void setAdapter(BannerAdapter adapter) {
        this.adapter = adapter;
        // adapter must not be null; the back-reference is what lets notifyDataSetChanged reach
        // onDataChanged.
        adapter.bannerView = this;
        onDataChanged();
    }

    public CustomBannerView setOnCustomBannerImageLisitener(OnBannerImageListener listener) {
        this.listener = listener;
        return this;
    }

    public void startAutoPlay() {
        autoPlay = true;
        // Before data with more than one image exists this only sets the flag; onDataChanged
        // starts the cycle later.
        scheduleNext();
    }

    public void stopAutoPlay() {
        autoPlay = false;
        handler.removeCallbacks(nextRunnable);
    }

    private void scheduleNext() {
        // Removing first keeps repeated calls from stacking several timed advances.
        handler.removeCallbacks(nextRunnable);
        if (autoPlay && adapter != null && adapter.getCount() > 1) {
            // Interval is in seconds and at least 1: an interval of 0 or less waits 1000 ms, an
            // interval of 5 waits 5000 ms.
            handler.postDelayed(nextRunnable, Math.max(1, adapter.getInterval(position)) * 1000L);
        }
    }

    public void onDataChanged() {
        int count = adapter == null ? 0 : adapter.getCount();
        buildDots();
        // Returns without rescheduling; a run still pending finds no items, and its scheduleNext
        // posts nothing more.
        if (count == 0) {
            if (defaultRes != 0) {
                imageView.setImageResource(defaultRes);
            }
            return;
        }
        // E.g. position 4 with a new count of 3 falls back to image 0.
        showPosition(position < count ? position : 0);
        scheduleNext();
    }

    private void buildDots() {
        dotLayout.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        // A single image gets no dots at all.
        if (count <= 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(dotType == 0 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            // The current dot is opaque white, the others white at about half alpha (0x80).
            shape.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            dot.setBackground(shape);
            // Round dots are 6 x 6 dp, bars are 12 x 3 dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotType == 0 ? dp(6) : dp(12), dp(dotType == 0 ? 6 : 3));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            dotLayout.addView(dot, params);
        }
    }

    private void showPosition(int newPosition) {
        position = newPosition;
        // Both callers check that the count is above 0 first, so adapter is set here.
        String url = adapter.getImageUrl(imageView, position);
        try {
            Glide.with(getContext()).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
        } catch (Exception e) {
            // A destroyed host activity refuses new loads; the current image stays.
            e.printStackTrace();
        }
        // Dots are rebuilt on every move so the white highlight follows position.
        buildDots();
        if (listener != null) {
            // Fires for every image shown, both the first one after a data change and each
            // automatic advance.
            listener.onBannerShow(imageView, position);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending advance, but autoPlay stays true, so startAutoPlay or onDataChanged
        // after reattaching resumes the cycle.
        handler.removeCallbacks(nextRunnable);
        super.onDetachedFromWindow();
    }
}
