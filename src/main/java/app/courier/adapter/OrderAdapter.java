/*
 * Shows booking orders with a per-row countdown that ticks once a second. A PeriodicTask lowers
 * each counting model by 1000 ms off the main thread and posts the row index to tickHandler, which
 * asks for a partial update carrying the "update-time" payload. onBindViewHolder then rewrites
 * only the countdown text, while a full bind sets every field. setItems restarts the cycle for a
 * new list and stopCountdown halts it; active gates both the timer and the handler.
 */
package app.courier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.OrderModel;

import app.util.PeriodicTask;

import java.util.List;
import java.util.TimerTask;

public class OrderAdapter extends BaseRecyclerAdapter {

    /**
     * 是否处于存活状态
     */
    public boolean active;

    /**
     * The timer changes the models off the main thread. UI work is posted here so callback.notifyItemChanged runs
     * on the main looper with the row index and "update-time".
     */
    public Handler tickHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!active) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (callback != null) {
                        callback.notifyItemChanged(msg.arg1, "update-time");
                    }
                    break;
            }
        }
    };

    /**
     * Runs every 1000 ms once started. Only models with showTs set and a positive bookCountdown
     * tick; each is lowered by 1000 and floored at 0, e.g. 1500 becomes 500, then 0, after which
     * the row stops ticking. One message is sent per ticking row, so a row that just reached 0
     * still gets its last update.
     */
    public PeriodicTask countdownTimer = new PeriodicTask(1000L, new TimerTask() {
        @Override
        public void run() {
            if (!active) {
                return;
            }
            if (items == null || items.isEmpty()) {
                return;
            }
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                OrderModel model = (OrderModel) getItemAt(i);
                if (model == null || !model.showTs || model.bookCountdown <= 0L) {
                    continue;
                }
                long remaining = model.bookCountdown - 1000L;
                if (remaining <= 0L) {
                    model.bookCountdown = 0L;
                } else {
                    model.bookCountdown = remaining;
                }
                Message msg = tickHandler.obtainMessage(1);
                msg.arg1 = i;
                tickHandler.sendMessage(msg);
            }
        }
    });

    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int type) {
        return R.layout.item_order_layout;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new OrderViewHolder(view);
    }

    /**
     * Splits millis into whole hours, minutes and seconds and pads each below 10 with a zero; e.g.
     * 3,725,000 gives "01:02:05" and 0 gives "00:00:00". Leftover milliseconds are dropped and
     * hours are not wrapped, so 100 hours prints "100".
     */
    private String formatCountdown(long millis) {
        StringBuilder builder = new StringBuilder();
        long hours = millis / (60 * 60 * 1000);
        long minutes = (millis - hours * 1000 * 60 * 60) / (60 * 1000);
        long seconds = (millis - hours * 1000 * 60 * 60 - minutes * 1000 * 60) / 1000;
        if (hours < 10) {
            builder.append("0");
        }
        builder.append(hours);
        builder.append(":");
        if (minutes < 10) {
            builder.append("0");
        }
        builder.append(minutes);
        builder.append(":");
        if (seconds < 10) {
            builder.append("0");
        }
        builder.append(seconds);
        return builder.toString();
    }

    @Override
    public void bindItem(BaseViewHolder baseViewHolder, int position, Object item) {
        OrderViewHolder viewHolder = (OrderViewHolder) baseViewHolder;
        OrderModel model = (OrderModel) item;
        viewHolder.village.setText(model.areaNm);
        viewHolder.address.setText(model.hostAddrShort);
        viewHolder.orderTime.setText(model.rowCrtTs);

        viewHolder.statusTv.setText(model.bookStDesc);
        // bookSt must not be null for this switch. Code 1 appends bookSuccNum to the description;
        // the other listed codes only change the color.
        switch (model.bookSt) {
            case "0":
                viewHolder.statusTv.setTextColor(Color.parseColor("#797979"));
                break;
            case "1":
                viewHolder.statusTv.setText(model.bookStDesc + "：" + model.bookSuccNum);
                viewHolder.statusTv.setTextColor(Color.parseColor("#63AE5C"));
                break;
            case "2":
            case "3":
                viewHolder.statusTv.setTextColor(Color.parseColor("#FF6731"));
                break;
        }

        // INVISIBLE rather than GONE keeps the countdown view's space in the layout when no
        // countdown shows.
        if (model.showTs && model.bookCountdown > 0L) {
            String text = formatCountdown(model.bookCountdown);
            viewHolder.reserveDownTime.setVisibility(View.VISIBLE);
            viewHolder.reserveDownTime.setText(String.format("剩余时间：%s", text));
        } else {
            viewHolder.reserveDownTime.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Order matters: ticks are disabled and queued row indexes of the old list are dropped before
     * the swap, so no update reaches the new list with a stale index; then ticking resumes and the
     * timer is started.
     */
    @Override
    public void setItems(List items) {
        active = false;
        tickHandler.removeMessages(1);
        super.setItems(items);
        active = true;
        countdownTimer.start();
    }

    /**
     * Removes queued ticks and stops the timer; active is left as it was.
     */
    public void stopCountdown() {
        tickHandler.removeMessages(1);
        countdownTimer.stop();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position, List<Object> payloads) {
        // Empty payloads mean a full bind; any payload is taken as a countdown tick and only
        // reserveDownTime's text is refreshed.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, position, payloads);
        } else {
            OrderModel model = (OrderModel) getItemAt(position);
            String text = formatCountdown(model.bookCountdown);
            OrderViewHolder orderViewHolder = (OrderViewHolder) viewHolder;
            orderViewHolder.reserveDownTime.setText(String.format("剩余时间：%s", text));
        }
    }

    public class OrderViewHolder extends BaseViewHolder {

        public TextView orderTime;
        public TextView village;
        public TextView statusTv;
        public TextView address;
        public TextView reserveDownTime;

        public OrderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews() {
            orderTime = (TextView) findView(R.id.order_time);
            village = (TextView) findView(R.id.vallage);
            statusTv = (TextView) findView(R.id.status);
            address = (TextView) findView(R.id.addressTv);
            reserveDownTime = (TextView) findView(R.id.reserveDownTime);
        }
    }
}
