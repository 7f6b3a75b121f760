/*
 * Presenter for the sent-SMS history list. It builds paged query parameters, sends them through a
 * MessageHistoryPresenter model, parses the returned page into SMSSendModel items and reports them
 * to an SmsListActions view held weakly. attachView must run before any view callback, since every
 * view access goes through viewRef. onDestroy clears that reference and unbinds the model, after
 * which refresh and sendSmsTo do nothing because of their model null checks.
 */
package com.talvatia.courier.activity.smsPacket.presenter;

import android.text.TextUtils;

import app.contract.sms.SmsListContract.SmsListActions;
import app.contract.sms.SmsListContract.SmsListPresenter;
import app.contract.sms.SmsListContract.SmsListView;
import app.message.impl.MessageHistoryPresenter;
import app.mvp.BasePresenter;
import app.network.ApiClient;
import app.util.DateUtils;
import app.util.TextFormatUtil;

import com.talvatia.courier.model.SMSSendModel;
import com.talvatia.courier.network.HttpUri;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendHistoryPresenter extends BasePresenter<SmsListActions, JSONObject>
        implements SmsListView {
    public SmsListPresenter model;

    public SendHistoryPresenter() {
        model = new MessageHistoryPresenter();
        model.bind(this);
    }

    @Override
    public void attachView(SmsListActions smsListActions) {
        viewRef = new WeakReference<>(smsListActions);
    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, JSONObject jsonObject) {
        // The pageNum echoed in the response decides below whether an empty page means no data at
        // all (page 1) or the end of the list.
        int pageNum = jsonObject.optInt("pageNum");
        int pageSize = jsonObject.optInt("pageSize");
        JSONArray arr = jsonObject.optJSONArray("data");
        List<SMSSendModel> items = null;
        // An absent or empty data array leaves items null rather than an empty list.
        if (arr != null && arr.length() > 0) {
            //解析
            items = new Gson().fromJson(arr.toString(),
                    new TypeToken<List<SMSSendModel>>() {
                    }.getType());
        }

        if (viewRef.get() != null) {
            viewRef.get().hideLoading();
            //pageNum == 1 表示刷新
            boolean isEmpty = items == null || items.isEmpty();
            if (isEmpty && pageNum == 1) {
                viewRef.get().showMessage("暂无数据");
            } else if (isEmpty) {
                viewRef.get().showMessage("没有更多了~");
            }
            // Load-more stays on only when the page came back full. With pageSize 20, a page of 20
            // items enables it, while 9 items or none disable it.
            boolean loadMoreEnabled = items != null && items.size() == pageSize;
            viewRef.get().showSmsModels(items, loadMoreEnabled);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void sendSms(String[] dates) {
        if (null != viewRef.get()) {
            viewRef.get().showSmsList(dates);
        }
    }

    @Override
    public void refresh() {
        if (model != null) {
            // Only forwards the count 15 to the model; no page request is built here.
            model.setSmsCount(15);
        }
    }

    @Override
    public void sendSmsTo(String date, String mobile, int pageIndex) {

        Map<String, String> map = ApiClient.newParams();
        // An empty date falls back to today's date; otherwise dots are removed, so "2024.03.05"
        // becomes "20240305".
        map.put("dt", TextUtils.isEmpty(date) ?
                DateUtils.formatNow("yyyyMMdd") : date.replaceAll("\\.", ""));
        map.put("mobile", mobile);
        map.put("pageNum", String.valueOf(pageIndex));
        if (model != null) {
            model.loadSms(map, this);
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
    public void showSms(String mobile) {
        if (null == viewRef.get()) {
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            viewRef.get().hideSmsList();
            return;
        }
        // An empty entry and an 11-character number that passes the mobile check both end in
        // hideSmsList. Any other input only gets the format warning.
        if (mobile.length() == 11 && TextFormatUtil.isMobileNumber(mobile)) {
            viewRef.get().hideSmsList();
            return;
        }
        viewRef.get().showMessage("手机号格式不正确");
    }

    @Override
    public void onRequestStart(HttpUri httpUri, boolean showProgress) {
        if (null != viewRef.get())
            viewRef.get().setLoadingState(showProgress);
    }

    @Override
    public void onRequestFailure(HttpUri httpUri, String code, String msg, JSONObject jsonObject) {
        if (null != viewRef.get())
            viewRef.get().handleRequestError(httpUri, code, msg);
    }
}
