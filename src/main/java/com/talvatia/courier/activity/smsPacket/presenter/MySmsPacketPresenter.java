/*
 * Presenter that gets SMS package figures through a PackageInfoPresenter model and pushes them to
 * an SmsActions view held only through a weak reference. The constructor binds the model to this
 * presenter, and onSmsSent passes the presenter into the request. The onRequest* overrides then
 * hide loading, show the figures or report the error. attachView must run before any callback,
 * because each one reads viewRef. onDestroy unbinds and drops both the view and the model, after
 * which onSmsSent does nothing.
 */
package com.talvatia.courier.activity.smsPacket.presenter;

import app.contract.sms.SmsContract.SmsActions;
import app.contract.sms.SmsContract.SmsPresenter;
import app.contract.sms.SmsContract.SmsView;
import app.message.impl.PackageInfoPresenter;
import app.mvp.BasePresenter;

import com.talvatia.courier.network.HttpUri;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MySmsPacketPresenter extends BasePresenter<SmsActions, JSONObject>
        implements SmsView {
    public SmsPresenter model;

    public MySmsPacketPresenter() {
        model = new PackageInfoPresenter();
        model.bind(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRequestSuccess(HttpUri uri, JSONObject json) {
        // A collected view means the screen is gone, so the response is dropped without touching
        // the UI.
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().hideLoading();
        // Only the MY_MSG_PKG_INFO response updates the view; any other uri is ignored after
        // loading is hidden.
        switch (uri) {
            case MY_MSG_PKG_INFO: {
                JSONObject data = json.optJSONObject("data");
                String hasSendTodayNum = null;
                String remindQty = null;
                // Without a data object both figures stay null and showSmsInfo is still called, so
                // the view must accept nulls.
                if (null != data) {
                    hasSendTodayNum = data.optString("hasSendToday");
                    remindQty = data.optString("remainQty");
                }
                viewRef.get().showSmsInfo(hasSendTodayNum, remindQty);
                break;
            }
        }
    }

    @Override
    public void attachView(SmsActions smsActions) {
        viewRef = new WeakReference<>(smsActions);
    }

    @Override
    public void onRequestStart(HttpUri uri, boolean loading) {
        SmsActions smsActions = viewRef.get();
        if (smsActions != null) {
            smsActions.setLoadingState(loading);
        }
    }

    @Override
    public void onDestroy() {
        viewRef.clear();
        viewRef = null;
        // Unbinding the model before dropping it stops it from holding this presenter.
        model.bind(null);
        model = null;
    }

    @Override
    public void onSmsSent() {
        if (model != null) {
            model.requestSmsCode(MySmsPacketPresenter.this);
        }
    }

    @Override
    public void onRequestFailure(HttpUri uri, String code, String msg, JSONObject json) {
        SmsActions smsActions = viewRef.get();
        if (smsActions != null) {
            smsActions.handleRequestError(uri, code, msg);
        }
    }
}
