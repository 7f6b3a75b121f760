/*
 * Shows cabinet reservation orders with a live countdown for each order. A MyTimeTask set to 1000
 * ms runs off the main thread and takes one second from bookCountdown on each order with showTs
 * set. For each changed row it posts a what=1 message, carrying the row position, to a main-looper
 * handler, which calls outerAdapter.notifyItemChanged so bindData redraws the remaining time. The
 * active flag and the monitor on this adapter coordinate the timer with setData, which pauses
 * processing, drops queued refreshes, swaps the data, then reactivates and starts the task.
 * stopCountdown removes queued refreshes and stops the task.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.EmptyCabinetModel;
import com.talvatia.courier.model.OrderModel;
import com.talvatia.courier.utils.MyTimeTask;

import java.util.List;
import java.util.TimerTask;

public class NewCabinetReserveAdapter2 extends BaseRecyclerAdapter {


    /**
     * Runs on the main looper, so the row refresh happens on the UI thread even though the timer
     * thread posts the messages.
     */
    public Handler uiHandler;
    public MyTimeTask countdownTask;

    public NewCabinetReserveAdapter2(Context context) {
        super(context);
        this.context = context;

        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Messages that arrive while setData is swapping data are dropped, so a stale
                // position is never refreshed against the new list.
                if (!active) {
                    return;
                }

                if (msg.what == 1) {
                    if (outerAdapter != null) {
                        // arg1 holds the row position chosen by the timer loop, and the
                        // "update-time" payload goes with it.
                        outerAdapter.notifyItemChanged(msg.arg1, "update-time");
                    }
                }
            }
        };

        // 核心逻辑：定时扫描并更新所有订单的剩余时间
        countdownTask = new MyTimeTask(1 * 1000, new TimerTask() {
            @Override
            public void run() {
                // Uses the same monitor as the synchronized setData, so the list cannot be
                // replaced in the middle of a tick's loop.
                synchronized (NewCabinetReserveAdapter2.this) {

                if (!active) {
                    return;
                }
                if (dataList == null || dataList.isEmpty()) {
                    return;
                }

                // 遍历所有订单，统一更新倒计时
                int itemCount = getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    OrderModel item = (OrderModel) getItem(i);
                    // Orders without showTs, or already at zero, are skipped and get no refresh
                    // message.
                    if (item == null || !item.showTs) {
                        continue;
                    }

                    if (item.bookCountdown <= 0) {
                        continue;
                    }

                    // Takes one tick off and clamps at zero. For example, 600 ms left becomes
                    // -400, which is stored as 0; the refresh that follows then hides the time
                    // text.
                    long newCountdown = item.bookCountdown - 1000;
                    if (newCountdown <= 0) {
                        item.bookCountdown = 0;
                    } else {
                        item.bookCountdown = newCountdown;
                    }

                    // One message is sent per counting row per tick, with arg1 set to that row's
                    // index.
                    Message msg = uiHandler.obtainMessage(1);
                    msg.arg1 = i;
                    uiHandler.sendMessage(msg);
                }
                }
            }
        });
    }


    /**
     * Splits milliseconds into hours, minutes and whole seconds, pads each below 10 with a leading
     * zero, and drops the leftover milliseconds. For example, 3,725,000 ms gives 1 h, then
     * (3,725,000 - 3,600,000) / 60,000 = 2 min, then 5 s, so "01:02:05". Counts of 100 hours or
     * more print every hour digit.
     */
    private String formatCountdown(long countdownMs) {
        StringBuilder timeText = new StringBuilder();
        long hours = countdownMs / (1000 * 60 * 60);
        long minutes = (countdownMs - hours * 1000 * 60 * 60) / (1000 * 60);
        long seconds = (countdownMs - hours * 1000 * 60 * 60 - minutes * 1000 * 60) / 1000;

        if (hours < 10) {
            timeText.append("0");
        }
        timeText.append(hours).append(":");

        if (minutes < 10) {
            timeText.append("0");
        }
        timeText.append(minutes).append(":");

        if (seconds < 10) {
            timeText.append("0");
        }
        timeText.append(seconds);
        return timeText.toString();
    }

    @Override
    public int getLayoutId(int type) {
        // Every view type uses the same row layout.
        return R.layout.item_empty_cabinet_new2;
    }

    @Override
    public MyViewHolder createHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public void bindData(MyViewHolder vh, int p, Object item) {
        final MyHolder holder = (MyHolder) vh;
        final OrderModel model = (OrderModel) item;
        // Holders are recycled, so every visibility is reset on each bind before the
        // order-specific values are applied.
        holder.boxSizeText.setVisibility(View.VISIBLE);
        holder.bottomTimeText.setVisibility(View.VISIBLE);
        holder.timeText.setVisibility(View.VISIBLE);
        holder.distanceText.setVisibility(View.GONE);
        holder.cabinetLayout.setVisibility(View.GONE);
        holder.smLayout.setVisibility(View.GONE);
        holder.mLayout.setVisibility(View.GONE);
        holder.meLayout.setVisibility(View.GONE);
        holder.bLayout.setVisibility(View.GONE);

        holder.addressText.setText(model.areaNm);
        holder.addressDetailText.setText(model.hostAddrShort);

        String bookStatus = model.bookSt;
        // bookSt picks the box-size text: "0" shows the status description in one color, "1" shows
        // the successful box count, and "2" or "3" show the description in another color. Other
        // codes leave the text and color as they were. A null bookSt would throw here.
        switch (bookStatus) {
            case "0":
                holder.boxSizeText.setText(model.bookStDesc);
                holder.boxSizeText.setTextColor(Color.parseColor("#797979"));
                break;
            case "1":
                holder.boxSizeText.setText("箱格数量:" + model.bookSuccNum);
                holder.boxSizeText.setTextColor(Color.parseColor("#8E8E93"));
                break;
            case "2":
            case "3":
                holder.boxSizeText.setTextColor(Color.parseColor("#FF6731"));
                holder.boxSizeText.setText(model.bookStDesc);
                break;
            default:
                break;
        }

        // INVISIBLE rather than GONE keeps the row height steady when a countdown reaches zero.
        if (model.showTs && model.bookCountdown > 0) {
            String currCountdownTxt = formatCountdown(model.bookCountdown);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(String.format("剩余时间：%s", currCountdownTxt));
        }else {
            holder.timeText.setVisibility(View.INVISIBLE);
        }

        holder.bottomTimeText.setText("预订时间：" + model.rowCrtTs);
    }

    /**
     * Read by both the timer thread and the handler. It is false until the first setData and
     * during each data swap.
     */
    public boolean active;

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public synchronized void setData(List datas) {
        active = false;
        uiHandler.removeMessages(1);

        super.setData(datas);

        active = true;
        countdownTask.start();
    }

    /**
     * Removes queued refreshes and stops the timer. active keeps its value, so a later setData is
     * what starts the timer again.
     */
    public void stopCountdown() {
        uiHandler.removeMessages(1);
        countdownTask.stop();
    }

    public class MyHolder extends MyViewHolder {

        public TextView addressText;
        public TextView addressDetailText;
        public TextView tipsText;
        public TextView distanceText;

        public LinearLayout smLayout;
        public LinearLayout mLayout;
        public LinearLayout meLayout;
        public LinearLayout bLayout;
        public LinearLayout cabinetLayout;
        public TextView boxSizeText;
        public TextView bottomTimeText;
        public TextView timeText;
        public TextView smText;
        public TextView mText;
        public TextView meText;
        public TextView bText;

        public MyHolder(View itemView) {
            super(itemView);
        }


        @Override
        public void initViews() {

            addressText = (TextView) findView(R.id.tvAddress);
            addressDetailText = (TextView) findView(R.id.tvAddressDetail);
            tipsText = (TextView) findView(R.id.tips);
            distanceText = (TextView) findView(R.id.tvdistance);
            smLayout = (LinearLayout) findView(R.id.llSm);
            mLayout = (LinearLayout) findView(R.id.llm);
            meLayout = (LinearLayout) findView(R.id.llMe);
            bLayout = (LinearLayout) findView(R.id.llB);
            cabinetLayout = (LinearLayout) findView(R.id.llCabinet);
            smText = (TextView) findView(R.id.tvSm);
            mText = (TextView) findView(R.id.tvM);
            meText = (TextView) findView(R.id.tvMe);
            bText = (TextView) findView(R.id.tvB);
            boxSizeText = (TextView) findView(R.id.tvBoxSize);
            bottomTimeText = (TextView) findView(R.id.tvBottomTime);
            timeText = (TextView) findView(R.id.tvTime);
        }
    }

    /**
     * Callbacks for selecting or reserving an EmptyCabinetModel and for reporting a failure
     * message.
     */
    public interface CabinetActionListener {
        void onCabinetSelected(EmptyCabinetModel model);

        void onCabinetReserved(EmptyCabinetModel model);

        void onActionFailed(String message);
    }
}
