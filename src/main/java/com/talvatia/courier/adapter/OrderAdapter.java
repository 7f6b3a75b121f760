/*
 * Shows a list of bookings with a live countdown of remaining time per row. A CountdownTimer task,
 * created with 1000L, takes 1000 ms off each counting item under itemsLock and posts that row's
 * position to a main-thread Handler, which asks wrapper to redraw the row with an update-time
 * payload; the payload path in onBindViewHolder then rewrites only the countdown text. setItems
 * swaps data under the same lock, drops queued updates and starts the timer, and stopCountdown
 * stops both.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.OrderModel;

import app.courier.core.util.CountdownTimer;

import java.util.List;
import java.util.TimerTask;

/**
 * 订单列表
 */
public class OrderAdapter extends BaseRecyclerAdapter {

    /**
     * Cleared while setItems swaps data so the timer task and handler skip their work; volatile so
     * both threads see the latest value.
     */
    public volatile boolean active;
    /**
     * Guards items while the timer task walks them and while setItems replaces them.
     */
    private final Object itemsLock = new Object();
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages still queued from before a data swap are ignored while inactive; what=1
            // carries the row index in arg1.
            if (!active) return;
            switch (msg.what) {
                case 1:
                    if (wrapper != null) {
                        // The non-null payload routes the rebind to the partial path in
                        // onBindViewHolder instead of bindItem.
                        wrapper.notifyItemChanged(msg.arg1, "update-time");
                    }
                    break;
            }
        }
    };

    public CountdownTimer countdownTimer = new CountdownTimer(1000L, new TimerTask() {
                @Override
                public void run() {
                    synchronized (itemsLock) {
                    if (!active) return;

                    if (items == null || items.isEmpty()) return;

                    int count = getItemCount();
                    for (int position = 0; position < count; position++) {
                        OrderModel item = (OrderModel) getItem(position);
                        // Only items with showTs set and time left are counted; the step clamps at
                        // zero, so 500 ms left becomes 0, is posted once showing 00:00:00, and is
                        // skipped on later ticks.
                        if (item != null && item.showTs && item.bookCountdown > 0) {
                            long countdown = item.bookCountdown - 1000;
                            if (countdown <= 0) {
                                countdown = 0;
                            }
                            item.bookCountdown = countdown;

                            Message msg = uiHandler.obtainMessage(1);
                            msg.arg1 = position;
                            uiHandler.sendMessage(msg);
                        }
                    }
                    }

                }
            });

    public OrderAdapter(Context context) {
        super(context);
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds, dropping leftover
     * milliseconds: 3,723,000 ms gives 01:02:03. Hours are not wrapped at 24, so 90,000,000 ms
     * gives 25:00:00.
     */
    private String formatCountdown(long countdown) {
        StringBuilder builder = new StringBuilder();
        long hour = countdown / (1000 * 60 * 60);
        long minute = (countdown - hour * 1000 * 60 * 60) / (1000 * 60);
        long second = (countdown - hour * 1000 * 60 * 60 - minute * 1000 * 60) / 1000;
        if (hour < 10) builder.append("0");
        builder.append(hour);
        builder.append(":");
        if (minute < 10) builder.append("0");
        builder.append(minute);
        builder.append(":");
        if (second < 10) builder.append("0");
        builder.append(second);
        return builder.toString();
    }

    @Override public void bindItem(MyViewHolder holder, int position, Object item) {
        OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
        OrderModel model = (OrderModel) item;

        orderViewHolder.vallageTv.setText(model.areaNm);
        orderViewHolder.addressTv.setText(model.hostAddrShort);
        orderViewHolder.orderTimeTv.setText(model.rowCrtTs);
        orderViewHolder.statusTv.setText(model.bookStDesc);
        // Status codes pick the text colour; code 1 also appends bookSuccNum, and any other code
        // leaves the colour unchanged.
        switch (model.bookSt) {
            case "0":
                orderViewHolder.statusTv.setTextColor(Color.parseColor("#797979"));
                break;
            case "1":
                orderViewHolder.statusTv.setText(model.bookStDesc + "：" + model.bookSuccNum);
                orderViewHolder.statusTv.setTextColor(Color.parseColor("#63AE5C"));
                break;
            case "2":
            case "3":
                orderViewHolder.statusTv.setTextColor(Color.parseColor("#FF6731"));
                break;
        }

        // INVISIBLE rather than GONE keeps the countdown's space in the layout.
        if (model.showTs && model.bookCountdown > 0) {
            String countdown = formatCountdown(model.bookCountdown);
            orderViewHolder.reserveDownTimeTv.setVisibility(View.VISIBLE);
            orderViewHolder.reserveDownTimeTv.setText(String.format("剩余时间：%s", countdown));
        } else {
            orderViewHolder.reserveDownTimeTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override public int getItemLayoutId(int viewType) {
        return R.layout.item_order_layout;
    }

    @Override public MyViewHolder createViewHolder(View itemView, int viewType) {
        return new OrderViewHolder(itemView);
    }

    @Override
    public void setItems(List items) {
        // Deactivating, clearing queued updates and replacing items all happen under itemsLock, so
        // the timer task never walks a half-replaced list and no old position reaches the new
        // data.
        synchronized (itemsLock) {
            this.active = false;
            uiHandler.removeMessages(1);
            super.setItems(items);
            this.active = true;
        }
        countdownTimer.start();
    }

    /**
     * Call when the list is no longer shown; queued redraws are dropped before the timer stops.
     */
    public void stopCountdown() {
        uiHandler.removeMessages(1);
        countdownTimer.stop();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind through the base class; any payload rewrites the
        // countdown text alone and leaves visibility and other fields as they were.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            OrderModel model = (OrderModel) getItem(position);
            String countdown = formatCountdown(model.bookCountdown);
            OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
            orderViewHolder.reserveDownTimeTv.setText(String.format("剩余时间：%s", countdown));
        }
    }

    public class OrderViewHolder extends MyViewHolder {

        public TextView orderTimeTv;

        public TextView vallageTv;

        public TextView statusTv;

        public TextView addressTv;

        public TextView reserveDownTimeTv;

        public OrderViewHolder(View itemView) {
            super(itemView);
        }

        @Override public void initViews() {
            orderTimeTv = (TextView) findView(R.id.order_time);
            vallageTv = (TextView) findView(R.id.vallage);
            statusTv = (TextView) findView(R.id.status);
            addressTv = (TextView) findView(R.id.addressTv);
            reserveDownTimeTv = (TextView) findView(R.id.reserveDownTime);
        }
    }
}
