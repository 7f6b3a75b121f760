/*
 * Shows the packages left after a forced recycle and lets the courier either recycle or re-deliver
 * each one. Rows come from the DeliverBoxModel passed in the intent. Confirming a row's dialog
 * queues that row in a pending list and sends a recycle or reinput request. Each reply, success or
 * failure, removes the oldest queued row of that kind from the list. When the list empties, the
 * box and deliver models go on to the scan screen and this screen closes. A 180-second timer,
 * restarted on each confirmed request, clears the login flag and closes the screen when it runs
 * out.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.deliver.BarCodeBaiduScanActTest;
import com.talvatia.courier.activity.deliver.DeliverBaseAct;
import com.talvatia.courier.adapter.RecycleBoxAdapter;
import com.talvatia.courier.model.DeliverBoxModel;
import com.talvatia.courier.model.DeliverModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.courier.core.dialog.ConfirmDialog;
import app.network.ApiClient;
import android.view.WindowManager;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class RecycleBoxActivity extends DeliverBaseAct {
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    public RecycleBoxAdapter adapter;
    /**
     * Rows shown by the adapter. The list is filled once from the intent and loses one entry for
     * each request reply.
     */
    public List<DeliverBoxModel.RecycleModel> recycleList = new ArrayList<>();
    /**
     * Row the last confirm dialog was opened for.
     */
    public int selectedPosition = 0;
    /**
     * Packages whose request was sent and whose reply has not arrived yet, in send order.
     */
    private final List<DeliverBoxModel.RecycleModel> pendingRecycle = new ArrayList<>();
    /**
     * Works like pendingRecycle but for reinput requests. Keeping the two separate means a recycle
     * reply never removes a package that is still waiting on a reinput reply.
     */
    private final List<DeliverBoxModel.RecycleModel> pendingReinput = new ArrayList<>();
    public DeliverBoxModel boxModel;//传递的数据集合
    public DeliverModel deliverModel;
    public TextView countdownView;
    public CountDownTimer exitTimer;
    /**
     * Counts ticks since the timer last started. The label shows 180 minus this value.
     */
    public int tickCount = 0;

    /**
     * Copies deliverModel.andSt == 1 and decides whether the adapter is in select mode.
     */
    public boolean andStEnabled = true;

    @Override
    public boolean needsExitConfirm() {
        // True while any package remains in the list.
        return recycleList.size() > 0;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_recycle_box, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its onFinish cannot close the screen or clear the login flag
        // after the activity is gone. It then drops the keep-screen-on flag set in initContent.
        cancelExitTimer();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initContent() {
        setTitle("处理强制回收包裹");
        setLeftVisible(true);
        // Must run before recyclerView is used below, because the binding is what assigns it.
        ButterKnife.bind(this);
        countdownView = findViewById(R.id.tv_out);
        adapter = new RecycleBoxAdapter(this, new RecycleBoxAdapter.OnRecycleBoxListener() {
            @Override
            public void onForceReceive(int position, DeliverBoxModel.RecycleModel model) {
                Logger.debug("qwx", "reDeliver position:" + position);
                selectedPosition = position;
                // The prompt reads the waybill from recycleList at the clicked position, while the
                // request below uses the model the adapter passed in.
                ConfirmDialog dialog = new ConfirmDialog(RecycleBoxActivity.this, "", "是否重投运单号为：" + recycleList.get(position).waybill + "的包裹？");
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Queued before sending so the reply handler finds an entry to remove.
                        // Replies are matched to queued rows in send order.
                        pendingReinput.add(model);
                        ApiClient.request(HttpUri.KDY_APP_PKG_REINPUT).addParam("hostId", Session.getDeliver().hostId)
                                .addParam("boxNo", model.boxNo)
                                .addParam("pkgId", model.pkgId + "")
                                .addParam("rcvMobile", model.mobile)
                                .setShowLoading(false)
                                .setCallback(RecycleBoxActivity.this).send();
                        // Each confirmed action gives the courier a fresh 180 seconds.
                        resetExitTimer();
                    }
                });
                dialog.show();
            }

            @Override
            public void onRecycleClick(int position, DeliverBoxModel.RecycleModel model) {
                Logger.debug("qwx", "recycle position:" + position);
                selectedPosition = position;
                ConfirmDialog dialog = new ConfirmDialog(RecycleBoxActivity.this, "", "是否确认回收运单号为：" + recycleList.get(position).waybill + "的包裹？");
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        pendingRecycle.add(model);
                        ApiClient.request(HttpUri.KDY_APP_PKG_RECYCLE).addParam("hostId", Session.getDeliver().hostId)
                                .addParam("boxNo", model.boxNo)
                                .addParam("pkgId", model.pkgId + "")
                                .addParam("rcvMobile", model.mobile)
                                .setShowLoading(false)
                                .setCallback(RecycleBoxActivity.this).send();
                        resetExitTimer();
                    }
                });
                dialog.show();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
                super.getItemOffsets(rect, view, recyclerView, state);
                // Adds 20 pixels of space above every row.
                rect.top = 20;
            }
        });
        recyclerView.setAdapter(adapter);

        deliverModel = (DeliverModel) getIntent().getSerializableExtra("deliverModel");

        //获取数据
        DeliverBoxModel dbModel = (DeliverBoxModel) getIntent().getSerializableExtra("DBModel");
        // With no DBModel extra the list stays empty and boxModel stays null.
        if (dbModel != null) {
            recycleList.clear();
            recycleList.addAll(dbModel.recycleList);
            adapter.setItems(recycleList);
            // An andSt value of 1 turns select mode on. Any other value turns it off.
            andStEnabled = deliverModel.andSt == 1;
            adapter.setSelectMode(andStEnabled);
            boxModel = dbModel;
        }
        findViewById(R.id.tou_back).setOnClickListener(v -> {
            try {
                // Clears the login flag before closing. Any exception thrown here is ignored.
                Session.getDeliver().setLogin(false);
                finish();
            } catch (Exception e) {

            }
        });
        startExitTimer();
        // Keeps the display awake while the countdown runs. onDestroy clears this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        countdownView.setOnClickListener(v -> showConfirmDialog());
    }

    private void startExitTimer() {
        if (exitTimer == null) {
            tickCount = 0;
            // Runs for 180000 ms (30 * 6 * 1000) with a tick every second. A timer is built only
            // when none exists, so a second call does not start a second timer.
            exitTimer = new CountDownTimer(30 * 6 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tickCount++;
                    if (countdownView != null) {
                        // Example: after 5 ticks the label reads 175 seconds. Math.abs keeps the
                        // number non-negative if the ticks run past 180.
                        countdownView.setText(String.format("[%s秒 退出]", Math.abs(180 - tickCount)));
                    }
                }

                @Override
                public void onFinish() {
                    // The timeout path does the same logout-and-close as the back button, with a
                    // toast first.
                    Toast.makeText(RecycleBoxActivity.this, "您停留时间太久了", Toast.LENGTH_SHORT).show();
                    try {
                        Session.getDeliver().setLogin(false);
                        finish();
                    } catch (Exception e) {

                    }
                }
            };
            exitTimer.start();
        }

    }

    @Override
    public void onBackClick() {
        super.onBackClick();
    }

    private void cancelExitTimer() {
        if (exitTimer != null) {
            exitTimer.cancel();
            // Set to null so that startExitTimer builds a new timer afterwards.
            exitTimer = null;
        }
    }

    /**
     * Takes the oldest queued row and drops it from recycleList, and does nothing when no request
     * is queued. Example: confirm rows A then B; the first reply of that kind removes A and the
     * second removes B.
     */
    private void removePending(List<DeliverBoxModel.RecycleModel> pending) {
        if (!pending.isEmpty()) {
            recycleList.remove(pending.remove(0));
        }
    }

    @Override
    public void onRequestFailure(HttpUri uri, String retCode, String retMsg, XmlNodeData data) {
        super.onRequestFailure(uri, retCode, retMsg, data);
        // A failure removes the row too, so a failed package leaves the list just like a
        // successful one. Only the toast text differs.
        switch (uri) {
            case KDY_APP_PKG_RECYCLE:
                removePending(pendingRecycle);
                adapter.setItems(recycleList);
                showToast("回收失败：" + retMsg);
                // Once no rows remain there is nothing left to handle here, so control moves to
                // the scan screen.
                if (recycleList.size() <= 0) {
                    goToBarCodeScan();
                }
                break;

            case KDY_APP_PKG_REINPUT:
                removePending(pendingReinput);
                adapter.setItems(recycleList);
                showToast("重投失败：" + retMsg);
                if (recycleList.size() <= 0) {
                    goToBarCodeScan();
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        super.onRequestSuccess(uri, data);
        switch (uri) {
            case KDY_APP_PKG_RECYCLE:
                removePending(pendingRecycle);
                adapter.setItems(recycleList);
                showToast("回收成功");
                if (recycleList.size() <= 0) {
                    goToBarCodeScan();
                }
                break;

            case KDY_APP_PKG_REINPUT:
                removePending(pendingReinput);
                adapter.setItems(recycleList);
                showToast("重投成功");
                if (recycleList.size() <= 0) {
                    goToBarCodeScan();
                }
                break;
        }
    }

    private void goToBarCodeScan() {
        Intent intent = new Intent(this, BarCodeBaiduScanActTest.class);
        // Passes on the same extras this screen was started with, so the scan screen gets the box
        // and deliver data.
        intent.putExtra("DBModel", boxModel);
        intent.putExtra("deliverModel", deliverModel);
        startActivity(intent);
        // Closing here keeps the emptied list screen from staying behind the scan screen.
        finish();
    }

    private void resetExitTimer() {
        // Restarts only a timer that is still running. If it was already cancelled, nothing starts
        // again.
        if (exitTimer != null) {
            cancelExitTimer();
            startExitTimer();
        }
    }

}
