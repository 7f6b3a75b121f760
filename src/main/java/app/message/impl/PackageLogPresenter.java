/*
 * Presenter for an SMS record screen: loadRecords passes DateUtils.formatNow(addtionInfo) to the
 * bound view, and fetchRecords queries the package log endpoint with the caller's params. The two
 * methods are independent, and fetchRecords needs no bound view.
 */
package app.message.impl;

import app.contract.sms.SmsRecordContract;
import app.network.ApiClient;
import app.util.DateUtils;

import com.talvatia.courier.network.HttpUri;

import java.util.Map;

import org.json.JSONObject;

public class PackageLogPresenter implements SmsRecordContract.SmsRecordPresenter {

    public SmsRecordContract.SmsRecordView view;


    @Override
    public void bind(SmsRecordContract.SmsRecordView view) {

        this.view = view;
    }

    @Override
    public void loadRecords(String addtionInfo) {

        // Does nothing until bind has attached a view.
        if(view != null){

            view.showRecordMessage(DateUtils.formatNow(addtionInfo));
        }
    }

    @Override
    public void fetchRecords(Map<String, String> params, ApiClient.ResultCallback<JSONObject> callback) {

        // Uses the cached request path, the same as PackageInfoPresenter.requestSmsCode.
        ApiClient.getJsonCached(HttpUri.QRY_MSG_PACKAGE_LOG, params, callback);
    }
}
