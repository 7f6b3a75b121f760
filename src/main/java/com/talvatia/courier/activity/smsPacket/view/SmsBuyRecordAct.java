/*
 * Shows SMS purchase records for a chosen year and month, paged through a RefreshController and
 * loaded by a presenter. initContent wires the adapter and refresh controller to the list,
 * attaches this activity as the presenter's view, registers the presenter as a lifecycle observer,
 * and requests the first load. Choosing a date in the wheel popup stores the year and month as
 * tags on their text views and asks the controller to reload. Each page request reads those tags
 * back. Results arrive in showRecordList, which clears old rows only in refresh mode, so later
 * pages append.
 */
package com.talvatia.courier.activity.smsPacket.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatia.choosewheelview.view.DateWheelPopView;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.smsPacket.BatchSendSMSAct;
import com.talvatia.courier.activity.smsPacket.presenter.SmsBuyRecodePresenter;
import com.talvatia.courier.adapter.SmsBuyRecordAdapter;
import com.talvatia.courier.model.SmsRecordModel;
import com.talvatia.courier.network.HttpUri;

import app.contract.sms.SmsRecordContract;
import app.util.RefreshController;

import java.util.List;

public class SmsBuyRecordAct extends BaseActivity implements RefreshController.PageLoadListener, SmsRecordContract.SmsRecordActions, DateWheelPopView.OnDateSelectListener
{
    /**
     * Intent extra key for the remaining SMS count text, which initContent shows unchanged in
     * residueSmsNum.
     */
    public static final String RESIDUE_SMS_NUM = "residue_sms_num";
    @BindView(R.id.year_tv)
    public TextView yearTv;
    @BindView(R.id.month_tv)
    public TextView monthTv;
    @BindView(R.id.residue_sms_num)
    public TextView residueSmsNum;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.rootView)
    public LinearLayout rootView;
    public SmsBuyRecordAdapter recordAdapter;
    public DateWheelPopView dateWheelPopView;//时间选择弹窗
    /**
     * Declared as the contract interface. initContent assigns the concrete presenter.
     */
    public SmsRecordContract.SmsRecordView presenter;
    public RefreshController refreshHelper;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.act_sms_buy_record);
    }

    @Override
    public void initContent()
    {
        ButterKnife.bind(this);
        setTitle("购买记录");
        setLeftVisible(true);
        Spanned spanned;
        // The Html.fromHtml overload with a mode flag exists only from API 24 (N). Older devices
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            spanned = Html.fromHtml("<font color=\"#66ccff\">批量发送</font>", Html.FROM_HTML_MODE_LEGACY);
        } else
        {
            spanned = Html.fromHtml("<font color=\"#66ccff\">批量发送</font>");
        }
        setRightTitle(spanned);

        // 更新短信剩余份数
        this.residueSmsNum.setText(this.getIntent().getStringExtra(RESIDUE_SMS_NUM));

        // 短信记录adapter
        recordAdapter = new SmsBuyRecordAdapter(this);
        // The refresh controller is set up before the presenter's first load, because
        // showRecordList relies on refreshHelper being ready when results come back.
        refreshHelper = new RefreshController(this, rootView);
        refreshHelper.initLayoutManager(recyclerView);
        refreshHelper.attach(recyclerView, recordAdapter);
        refreshHelper.setPageListener(this);

        //短信购买记录presenter
        presenter = new SmsBuyRecodePresenter();
        presenter.attachView(this);
        // As a lifecycle observer, the presenter is told about the activity's lifecycle changes
        // without explicit calls from here.
        getLifecycle().addObserver(presenter);
        presenter.refreshRecords();
    }

    @Override
    public void onPageLoad(boolean isNextPage, int nextPage)
    {
        if (presenter != null)
        {
            // The page arguments are not used. The presenter receives only the year and month
            // strings held in the two text views' tags.
            presenter.queryRecords((String) yearTv.getTag(), (String) monthTv.getTag());
        }
    }

    @Override
    public void handleRequestError(HttpUri uri, String code, String msg)
    {
        onRequestFailure(uri, code, msg, null);
    }

    @OnClick({R.id.date_select_layout, R.id.residue_sms_layout})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.date_select_layout:
                // The popup is created on the first tap and reused afterwards, with this activity
                // as its date listener.
                if (dateWheelPopView == null)
                {
                    dateWheelPopView = new DateWheelPopView(this);
                    dateWheelPopView.setSelectListener(this);
                }
                dateWheelPopView.show();
                break;
            case R.id.residue_sms_layout:
                // Tapping the remaining-count area closes this screen instead of opening another.
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The open popup is dismissed before the back press is handled, so it does not outlive the
        // activity.
        if (dateWheelPopView != null && dateWheelPopView.isShowing())
        {
            dateWheelPopView.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    public void onBackClick()
    {
        if (dateWheelPopView != null && dateWheelPopView.isShowing())
        {
            dateWheelPopView.dismiss();
        }
        super.onBackClick();
    }

    @Override
    public void onRightClick()
    {
        super.onRightClick();
        startActivity(new Intent(this, BatchSendSMSAct.class));
    }

    @Override
    public void onDateSelected(int year, int month)
    {
        // The numbers are passed as plain strings without padding. For example, month 3 becomes
        // the tag "3" and the text 3月.
        showRecordInfo(String.valueOf(year), String.valueOf(month));
    }

    @Override
    public void showRecordList(List<SmsRecordModel> recordModels, String remain)
    {
        // Loading is marked finished first. In refresh mode old rows are removed so the new page
        // replaces them; otherwise rows are appended. A null list only ends the loading. The
        // remain argument is not used here.
        this.refreshHelper.finishLoading(true);
        if (refreshHelper.isRefreshMode())
        {
            recordAdapter.clearItems();
        }
        if (recordModels != null)
        {
            recordAdapter.addItems(recordModels);
        }
    }

    @Override
    public void hideLoading()
    {
        dismissProgress();
    }

    @Override
    public void setLoadingState(boolean loading)
    {
        // Delegates to the base activity's request-start handling, passing no URI.
        onRequestStart(null, loading);
    }

    @Override
    public void showRecordInfo(String selectedYear, String selectedMonth)
    {
        // The tags hold the raw values that onPageLoad reads back, and the texts carry the display
        // suffixes. onRefresh then asks the controller to reload with the new values.
        yearTv.setTag(selectedYear);
        monthTv.setTag(selectedMonth);
        yearTv.setText(String.format("%s年", selectedYear));
        monthTv.setText(String.format("%s月", selectedMonth));
        refreshHelper.onRefresh();
    }

    @Override
    public void showMessage(String msg)
    {
        showToast(msg);
    }
}
