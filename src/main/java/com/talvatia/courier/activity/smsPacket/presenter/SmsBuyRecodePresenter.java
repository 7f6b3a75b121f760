/*
 * Presenter for SMS package purchase records. It asks a PackageLogPresenter model for one month of
 * records and turns the returned packages into SmsRecordModel rows marked with date headers. It
 * hands these, with the remaining count, to an SmsRecordActions view held weakly. queryRecords
 * checks and formats the year and month before the request. onDestroy clears the view reference
 * and unbinds the model.
 */
package com.talvatia.courier.activity.smsPacket.presenter;

import android.text.TextUtils;

import app.contract.sms.SmsRecordContract.SmsRecordActions;
import app.contract.sms.SmsRecordContract.SmsRecordPresenter;
import app.contract.sms.SmsRecordContract.SmsRecordView;
import app.message.impl.PackageLogPresenter;
import app.mvp.BasePresenter;
import app.network.ApiClient;

import com.talvatia.courier.model.SmsRecordModel;
import com.talvatia.courier.network.HttpUri;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmsBuyRecodePresenter extends BasePresenter<SmsRecordActions, JSONObject>
        implements SmsRecordView {
    public SmsRecordPresenter model;

    public SmsBuyRecodePresenter() {
        model = new PackageLogPresenter();
        model.bind(this);
    }

    @Override
    public void showRecordMessage(String dt) {
        if (viewRef.get() != null) {
            // dt is split on a hyphen into year and month, so "2024-3" shows "2024" and "3". A
            // value with no hyphen makes array[1] throw.
            String[] array = dt.split("-");
            viewRef.get().showRecordInfo(array[0], array[1]);
        }
    }

    @Override
    public void attachView(SmsRecordActions smsRecordActions) {
        viewRef = new WeakReference<>(smsRecordActions);
    }

    @Override
    public void onRequestStart(HttpUri httpUri, boolean showProgress) {
        if (viewRef.get() != null)
            viewRef.get().setLoadingState(showProgress);
    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, JSONObject jsonObject) {
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().hideLoading();
        JSONObject data = jsonObject.optJSONObject("data");
        // Missing data still refreshes the list, with no rows and a remaining count of "0".
        if (data == null) {
            viewRef.get().showRecordList(null, "0");
            return;
        }
        String remindQty = data.optString("remindQty");
        JSONArray packages = data.optJSONArray("packages");
        // A missing packages array passes the remaining count on with a null list.
        if (packages == null) {
            viewRef.get().showRecordList(null, remindQty);
            return;
        }
        Gson gson = new Gson();
        List<SmsRecordModel> list = new ArrayList<>();
        String title = null;
        // A row becomes a header whenever its dt differs from the previous row's. So dt values
        // "2024-03", "2024-03", "2024-02" mark the first and third rows, and equal dates must
        // arrive next to each other to share one header.
        for (int i = 0, max = packages.length(); i < max; i++) {
            SmsRecordModel record = gson.fromJson(packages.optJSONObject(i).toString(),
                    new TypeToken<SmsRecordModel>() {
                    }.getType());
            if (!TextUtils.equals(title, record.dt)) {
                record.isHead = true;
                title = record.dt;
            }
            list.add(record);
        }
        // An empty packages array shows the no-data message and still calls showRecordList with
        // the empty list and the count.
        if (list.isEmpty()) {
            viewRef.get().showMessage("暂无数据");
        }
        viewRef.get().showRecordList(list, remindQty);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void refreshRecords() {
        // Only hands the pattern string "yyyy-M" to the model; no request parameters are built
        // here.
        if (model != null)
            model.loadRecords("yyyy-M");
    }

    @Override
    public void queryRecords(String year, String month) {
        // A missing year or month stops before any request, with a message only if the view is
        // still alive.
        if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month)) {
            if (viewRef.get() != null) {
                viewRef.get().showMessage("参数错误，请退出再试");
            }
            return;
        }
        // A one-digit month is padded, so year "2024" and month "3" give monthDt "202403".
        if (month.length() == 1) {
            month = "0" + month;
        }
        Map<String, String> params = ApiClient.newParams();
        params.put("monthDt", year + month);
        if (model != null) {
            model.fetchRecords(params, this);
        }
    }

    @Override
    public void onDestroy() {
        viewRef.clear();
        viewRef = null;
        model.bind(null);
        model = null;
    }

    @Override
    public void onRequestFailure(HttpUri httpUri, String code, String msg, JSONObject jsonObject) {
        if (viewRef.get() != null)
            viewRef.get().handleRequestError(httpUri, code, msg);
    }
}
