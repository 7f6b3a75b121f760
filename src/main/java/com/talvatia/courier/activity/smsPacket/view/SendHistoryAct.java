/*
 * Screen listing sent SMS messages, filtered by a date chosen from a spinner and an optional
 * mobile number typed into a search box. A RefreshController handles the paging. Each page load
 * reads the shown date text and the input and passes them to SendHistoryPresenter, and results
 * come back through the SmsListActions callbacks. A search, from the keyboard action or the search
 * icon, goes through the presenter's showSms check. A valid or empty number leads to hideSmsList,
 * which starts a refresh.
 */
package com.talvatia.courier.activity.smsPacket.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.courier.adapter.StringSpinnerAdapter;
import app.contract.sms.SmsListContract.SmsListActions;
import app.contract.sms.SmsListContract.SmsListView;
import app.util.RefreshController;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.smsPacket.BatchSendSMSAct;
import com.talvatia.courier.activity.smsPacket.presenter.SendHistoryPresenter;
import com.talvatia.courier.adapter.TodaySendSmsAdapter;
import com.talvatia.courier.model.SMSSendModel;
import com.talvatia.courier.network.HttpUri;

import java.util.List;

public class SendHistoryAct extends BaseActivity implements RefreshController.PageLoadListener,
        AdapterView.OnItemSelectedListener, SmsListActions {

    @BindView(R.id.date_select_tv)
    public TextView dateSelectTv;
    @BindView(R.id.date_select_sp)
    public Spinner dateSelectSp;
    @BindView(R.id.input_et)
    public EditText inputEt;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.rootView)
    public LinearLayout rootView;
    public SmsListView historyPresenter;
    public String[] dateOptions;
    public TodaySendSmsAdapter adapter;
    public RefreshController refreshHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_send_history);
    }

    @Override
    public void initContent() {
        setTitle("短信历史");
        setLeftVisible(true);
        // Binding runs before inputEt, rootView and recyclerView are used below.
        ButterKnife.bind(this);
        setRightTitle(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml("<font color=\"#66ccff\">批量发送</font>", Html.FROM_HTML_MODE_LEGACY) :
                Html.fromHtml("<font color=\"#66ccff\">批量发送</font>"));

        adapter = new TodaySendSmsAdapter(this);
        inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; returning false
                // leaves other actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && historyPresenter != null) {
                    historyPresenter.showSms(inputEt.getText().toString());
                    return true;
                }
                return false;
            }
        });
        refreshHelper = new RefreshController(this, rootView);
        refreshHelper.initLayoutManager(recyclerView);
        refreshHelper.attach(recyclerView, adapter);
        refreshHelper.setPageListener(this);

        historyPresenter = new SendHistoryPresenter();
        historyPresenter.attachView(this);
        getLifecycle().addObserver(historyPresenter);
        // Calls the presenter's refresh, which only forwards a count to its model.
        historyPresenter.refresh();
    }

    @Override
    public void showSmsList(String[] dt) {
        // The options array is kept so that onItemSelected can map a position to its text.
        dateOptions = dt;
        StringSpinnerAdapter dateAdapter = new StringSpinnerAdapter(this, dt);
        dateSelectSp.setAdapter(dateAdapter);
        dateSelectSp.setOnItemSelectedListener(this);
    }

    @Override
    public void hideSmsList() {
        // Here hiding the list means reloading it through a refresh, which picks up the current
        // date and input.
        refreshHelper.onRefresh();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        startActivity(new Intent(this, BatchSendSMSAct.class));
    }

    @Override
    public void showSmsModels(List<SMSSendModel> items, boolean canLoadMore) {
        // A refresh clears old rows before adding; a null page adds nothing but still ends
        // loading.
        refreshHelper.finishLoading(true);
        refreshHelper.setLoadMoreEnabled(canLoadMore);
        if (refreshHelper.isRefreshMode()) {
            adapter.clearItems();
        }
        if (items != null) {
            adapter.addItems(items);
        }
    }


    @Override
    public void setLoadingState(boolean show) {
        onRequestStart(null, show);
    }

    @Override
    public void handleRequestError(HttpUri uri, String code, String message) {
        onRequestFailure(uri, code, message, null);
        // Every request failure ends the loading state as failed, whatever its uri.
        refreshHelper.finishLoading(false);
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The chosen text is copied into dateSelectTv because onPageLoad reads the date from that
        // view, not from the spinner.
        dateSelectTv.setText(dateOptions[i]);
        refreshHelper.onRefresh();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onPageLoad(boolean isRefresh, int pageIndex) {
        if (null == historyPresenter) {
            return;
        }
        historyPresenter.sendSmsTo(dateSelectTv.getText().toString(),
                inputEt.getText().toString(), pageIndex);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @OnClick({2131296571, 2131296754})
    public void onViewClicked(View view) {
        // Only the image_search view is acted on; any other clicked id is ignored.
        if (view.getId() == R.id.image_search) {
            if (historyPresenter != null) {
                historyPresenter.showSms(inputEt.getText().toString());
            }
        }
    }
}
