/*
 * Screen showing the courier's SMS package figures above a paged list of sent messages. It is
 * backed by two presenters: MySmsPacketPresenter for the figures and SendHistoryPresenter for the
 * list. initContent binds views, sets up the RefreshController with this activity as its page
 * listener, attaches both presenters and registers them as lifecycle observers, then starts a
 * refresh. Each page load requests a history page, and a refresh also asks for the figures again.
 * Results come back through the SmsActions and SmsListActions callbacks.
 */
package com.talvatia.courier.activity.smsPacket.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.contract.sms.SmsContract.SmsActions;
import app.contract.sms.SmsContract.SmsView;
import app.contract.sms.SmsListContract.SmsListActions;
import app.contract.sms.SmsListContract.SmsListView;
import app.util.RefreshController;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.smsPacket.BatchSendSMSAct;
import com.talvatia.courier.activity.smsPacket.BuySMSPacketAct;
import com.talvatia.courier.activity.smsPacket.presenter.MySmsPacketPresenter;
import com.talvatia.courier.activity.smsPacket.presenter.SendHistoryPresenter;
import com.talvatia.courier.adapter.TodaySendSmsAdapter;
import com.talvatia.courier.model.SMSSendModel;
import com.talvatia.courier.network.HttpUri;

import java.util.List;

public class MySMSPacketAct extends BaseActivity implements RefreshController.PageLoadListener,
        SmsActions, SmsListActions {

    @BindView(R.id.send_sms_month)
    public TextView sendSmsMonth;
    @BindView(R.id.check_more_tv)
    public TextView checkMoreTv;
    @BindView(R.id.residue_sms_num)
    public TextView residueSmsNum;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.rootView)
    public LinearLayout rootView;
    public RefreshController refreshHelper;
    public TodaySendSmsAdapter adapter;
    public SmsView packetPresenter;
    public SmsListView historyPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_sms_packet);
    }

    @Override
    public void initContent() {
        // Binding has to come first, since the lines below use checkMoreTv, rootView and
        // recyclerView.
        ButterKnife.bind(this);
        setTitle("我的短信包");
        setLeftVisible(true);
        // Html.fromHtml with a mode flag exists only from API 24 (N), so older devices use the
        // one-argument form.
        setRightTitle(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml("<font color=\"#66ccff\">批量发送</font>", Html.FROM_HTML_MODE_LEGACY) :
                Html.fromHtml("<font color=\"#66ccff\">批量发送</font>"));
        // OR-ing the underline flag into the current flags keeps the paint's other settings.
        checkMoreTv.getPaint().setFlags(checkMoreTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        adapter = new TodaySendSmsAdapter(this);
        refreshHelper = new RefreshController(this, rootView);
        refreshHelper.initLayoutManager(recyclerView);
        refreshHelper.attach(recyclerView, adapter);
        refreshHelper.setPageListener(this);

        packetPresenter = new MySmsPacketPresenter();
        historyPresenter = new SendHistoryPresenter();
        packetPresenter.attachView(this);
        historyPresenter.attachView(this);
        getLifecycle().addObserver(packetPresenter);
        getLifecycle().addObserver(historyPresenter);
        // The refresh is started only after both presenters are created and attached.
        refreshHelper.onRefresh();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        startActivity(new Intent(this, BatchSendSMSAct.class));
    }

    @Override
    public void showSmsModels(List<SMSSendModel> items, boolean canLoadMore) {
        refreshHelper.setLoadMoreEnabled(canLoadMore);
        refreshHelper.finishLoading(true);
        // In refresh mode the old rows are cleared first, so a refresh replaces the list while a
        // later page appends to it. A null page adds nothing, but loading is still finished.
        if (refreshHelper.isRefreshMode()) {
            adapter.clearItems();
        }
        if (items != null) {
            adapter.addItems(items);
        }
    }

    @Override
    public void showSmsList(String[] dates) {

    }

    @Override
    public void hideSmsList() {
    }

    @Override
    public void setLoadingState(boolean show) {
        // Routes to the base activity's onRequestStart with no uri.
        onRequestStart(null, show);
    }

    @Override
    public void handleRequestError(HttpUri uri, String code, String message) {
        onRequestFailure(uri, code, message, null);
        // Only a history failure ends the list's loading state as failed. A package-info failure
        // leaves the list indicator as it is.
        switch (uri) {
            case MSG_PKG_HISTORY:
                refreshHelper.finishLoading(false);
                break;
        }
    }

    @Override
    public void showSmsInfo(String sendSmsNum, String residueSmsNum) {
        sendSmsMonth.setText(sendSmsNum);
        this.residueSmsNum.setText(residueSmsNum);
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @OnClick({R.id.residue_layout, R.id.today_send_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.residue_layout:
                startActivity(new Intent(this, BuySMSPacketAct.class));
                break;
            case R.id.today_send_layout:
                startActivity(new Intent(this, SendHistoryAct.class));
                break;
        }
    }

    @Override
    public void onPageLoad(boolean isRefresh, int pageIndex) {
        if (historyPresenter != null) {
            // An empty date makes SendHistoryPresenter query today's date, sent with an empty
            // mobile.
            historyPresenter.sendSmsTo("", "", pageIndex);
        }
        if (null != packetPresenter && isRefresh) {
            //刷新的时候才请求
            packetPresenter.onSmsSent();
        }
    }
}
