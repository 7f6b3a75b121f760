/*
 * Shows uncollected packages page by page and lets the courier resend pickup SMS, either for every
 * package of one date row or for the checked packages. Each page is grouped by input date: the
 * first row of each date run is flagged as a head, and the adapter reports taps on it through
 * onBatchSelected. All three requests share responseCallback, which branches on the HttpUri.
 * Resend results open BuyResultAct with the server's desc; a failure also passes
 * EXTRA_SUCCESS=false.
 */
package com.talvatia.courier.activity.smsPacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.PullDownListViewActivity;
import com.talvatia.courier.adapter.BatchSendAdapter;
import com.talvatia.courier.model.BatchPackageModel;
import com.talvatia.courier.network.HttpUri;
import com.google.gson.Gson;

import ui.dialog.SendBatchDialog;
import app.network.ApiClient;
import app.network.callback.AuthCallback;
import app.util.ActionLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 批量发送未取包裹短信
 */
public class BatchSendSMSAct extends PullDownListViewActivity implements BatchSendAdapter.OnBatchSelectListener {

    /**
     * Created in initContent; it accumulates rows across pages until the first page is loaded
     * again.
     */
    public BatchSendAdapter adapter;

    @Override
    public void loadData() {
        // pageIndex counts from 0, so the first request sends pageNum "1".
        int pageNum = this.pageIndex + 1;// 页码从1开始
        Map<String, String> params = ApiClient.newParams();
        params.put("pageNum", "" + pageNum);

        // The answer arrives in responseCallback's MSG_UN_PICK_PKG branch.
        ApiClient.getJsonCached(HttpUri.MSG_UN_PICK_PKG, params, responseCallback);
    }

    /**
     * Called by the adapter for a date row. inputTm needs at least the 10-character yyyy-MM-dd
     * prefix, or a toast is shown and nothing is sent.
     */
    @Override
    public void onBatchSelected(String inputTm, String departmentName) {

        ActionLogger.logEvent("Q0002", null);
        if (TextUtils.isEmpty(inputTm) || inputTm.length() < 10) {// 入库日期格式：yyyy-MM-dd HH:mm:ss

            showToast("参数有误，刷新后重试");
            return;
        }
        final String date = inputTm.substring(0, 10);// 入库日期,格式为：yyyy-MM-dd
        String dialogTitle = "给" + departmentName + "未取包裹发送短信？";
        showConfirmDialog(dialogTitle, new SendBatchDialog.ConfirmListener() {
            @Override
            public void onConfirm(SendBatchDialog dialog) {
                dialog.cancel();
                resendByDate(date);
            }

            @Override
            public void cancel() {

            }
        });

    }

    /**
     * pkgIds is a comma-separated list built in onViewClicked.
     */
    private void resendByPkgIds(String pkgIds) {
        Map<String, String> params = ApiClient.newParams();
        params.put("pkgIds", pkgIds);

        ApiClient.postJson(HttpUri.KDY_PKG_BATCH_RE_SMS, params, responseCallback);
    }

    /**
     * Resends for every uncollected package with the given yyyy-MM-dd date.
     */
    private void resendByDate(String date) {
        Map<String, String> params = ApiClient.newParams();
        params.put("pushDt", date);

        ApiClient.postJson(HttpUri.KDY_PKG_DAILY_RE_SMS, params, responseCallback);
    }

    /**
     * A new dialog is built for each confirmation, so earlier listeners are not reused.
     */
    private void showConfirmDialog(String title, SendBatchDialog.ConfirmListener listener) {
        new SendBatchDialog(this).setCenterText(title).setConfirmText("发送").setListener(listener).show();
    }

    /**
     * One callback serves the list load and both resend requests; it holds the activity through a
     * WeakReference.
     */
    public AuthCallback responseCallback = new AuthCallback(new WeakReference<>(this)) {
        @Override
        public void onResponseReceived(HttpUri httpUri, JSONObject jb) {
            super.onResponseReceived(httpUri, jb);
            switch (httpUri) {
                case MSG_UN_PICK_PKG://未取包裹记录
                    finishLoad();
                    // On page 0 old rows are cleared first, so a reload replaces the list instead
                    // of appending to it.
                    if (pageIndex == 0) {//第一页数据时，清空并重新加载
                        adapter.clearPackages();
                    }
                    JSONArray array = jb.optJSONArray("data");
                    // With no "data" array, paging stops and a toast shows; on page 0 the list
                    // stays empty after the clear above.
                    if (array == null) {
                        pullListView.setMore(false);
                        showToast("暂无未取件包裹");
                        return;
                    }
                    Gson gson = new Gson();
                    List<BatchPackageModel> list = new ArrayList<>();
                    // Holds the date of the previous row: dates A, A, B mark rows 0 and 2 as
                    // heads. It starts empty for each response, so the first row of every page is
                    // marked as a head.
                    StringBuilder compareDate = new StringBuilder();
                    for (int i = 0; i < array.length(); i++) {
                        BatchPackageModel model = gson.fromJson(array.optJSONObject(i).toString(), BatchPackageModel.class);
                        // Turns inputTm into the "MM月dd日" label that the head comparison uses.
                        model.setInputDate(formatDate(model.getInputTm()));
                        if (!TextUtils.equals(compareDate.toString(), model.getInputDate())) {

                            model.setHead(true);
                            compareDate.delete(0, compareDate.length());//删除全部
                            compareDate.append(model.getInputDate());
                        }
                        list.add(model);
                    }
                    // More pages are offered only if this page holds exactly pageSize rows
                    // (default 20): 20 of 20 keeps paging, 7 ends it.
                    pullListView.setMore(!(list.size() != jb.optInt("pageSize", 20)));
                    adapter.appendPackages(list);
                    break;
                case KDY_PKG_BATCH_RE_SMS://重发短信：统包裹id重发
                    // There is no break here, so after unchecking the rows, the batch resend goes
                    // on to open the result page like the daily resend.
                    adapter.uncheckAll();
                case KDY_PKG_DAILY_RE_SMS://重发短信：统按日期重发
                    // EXTRA_SUCCESS is not set, so BuyResultAct shows its success image.
                    Intent i = new Intent(BatchSendSMSAct.this, BuyResultAct.class);
                    i.putExtra(BuyResultAct.EXTRA_MESSAGE, jb.optString("desc"));
                    startActivity(i);
                    break;
            }
        }

        @Override
        public void onBusinessError(HttpUri tag, String retCd, String desc, JSONObject jb) {
            super.onBusinessError(tag, retCd, desc, jb);
            switch (tag) {
                case MSG_UN_PICK_PKG:
                    // A failed page load only stops the loading animation; rows already loaded
                    // stay.
                    finishLoad();// 隐藏加载动画
                    break;
                case KDY_PKG_BATCH_RE_SMS:
                case KDY_PKG_DAILY_RE_SMS:
                    Intent i = new Intent(BatchSendSMSAct.this, BuyResultAct.class);
                    i.putExtra(BuyResultAct.EXTRA_MESSAGE, desc);
                    i.putExtra(BuyResultAct.EXTRA_SUCCESS, false);
                    startActivity(i);
                    break;
            }
        }
    };

    /**
     * Takes the first 10 characters (yyyy-MM-dd), splits them on "-" and builds month + "月" + day
     * + "日". Input shorter than 10 characters gives "".
     */
    private String formatDate(String dateStr) {
        //原日期格式：yyyy-MM-dd HH:mm:ss
        if (TextUtils.isEmpty(dateStr) || dateStr.length() < 10) {
            return "";
        }
        String day = dateStr.substring(0, 10);//yyyy-MM-dd

        String[] dates = day.split("-");
        // Guards a prefix without two dashes, where indexing dates[2] would fail.
        if (dates.length < 3) {
            return "";
        }
        return dates[1] + "月" + dates[2] + "日";
    }

    @Override
    public void initContent() {
        super.initContent();
        ButterKnife.bind(this);
        setTitle("批量发送");
        setLeftVisible(true);

        adapter = new BatchSendAdapter(this);
        adapter.setBatchSelectListener(this);
        listView.setAdapter(adapter);

        reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_batch_send_sms);
    }

    @OnClick(R.id.send_sms_btn)
    public void onViewClicked() {

        ActionLogger.logEvent("Q0003", null);
        // Nothing is loaded yet, so there are no packages to select.
        if (adapter.getCount() == 0) {
            showToast("当前无数据");
            return;
        }

        // Builds "id1,id2," from the checked rows; the trailing comma is removed below.
        final StringBuilder pkgIds = new StringBuilder();
        for (BatchPackageModel model : adapter.getPackages()) {
            if (model.isCheckState()) {
                pkgIds.append(model.getPkgId()).append(",");
            }
        }
        if (pkgIds.length() == 0) {
            showToast("请选择要发送的包裹");
            return;
        }
        // For example "12,34," becomes "12,34". The result is captured by the dialog listener.
        String ids = pkgIds.delete(pkgIds.length() - 1, pkgIds.length()).toString();
        showConfirmDialog("是否确认发送短信？", new SendBatchDialog.ConfirmListener() {
            @Override
            public void onConfirm(SendBatchDialog dialog) {
                dialog.cancel();
                resendByPkgIds(ids);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Left empty; row selection and date taps go through the adapter instead.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
