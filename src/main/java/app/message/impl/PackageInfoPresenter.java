/*
 * Requests message package info from MY_MSG_PKG_INFO through the cached JSON call with no
 * parameters, delivering the result only to the given callback.
 */
package app.message.impl;

import app.contract.sms.SmsContract;
import app.network.ApiClient;

import com.talvatia.courier.network.HttpUri;

import org.json.JSONObject;

public class PackageInfoPresenter implements SmsContract.SmsPresenter {


    public SmsContract.SmsView view;


    @Override
    public void bind(SmsContract.SmsView view) {

        this.view = view;
    }

    @Override
    public void requestSmsCode(ApiClient.ResultCallback<JSONObject> callback) {

        ApiClient.getJsonCached(HttpUri.MY_MSG_PKG_INFO, null, callback);
    }
}
