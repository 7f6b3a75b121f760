/*
 * Presenter for an SMS list screen: setSmsCount hands the bound view the result of
 * DateUtils.getRecentDates(count), and loadSms fetches message history from the server. loadSms
 * needs no bound view and reports only through the given callback.
 */
package app.message.impl;

import app.contract.sms.SmsListContract;
import app.network.ApiClient;
import app.util.DateUtils;

import com.talvatia.courier.network.HttpUri;

import java.util.Map;

import org.json.JSONObject;

public class MessageHistoryPresenter implements SmsListContract.SmsListPresenter {

    public SmsListContract.SmsListView view;

    @Override
    public void bind(SmsListContract.SmsListView view) {

        this.view = view;
    }

    @Override
    public void setSmsCount(int count) {

        // Does nothing until bind has attached a view, so calling it earlier is a no-op.
        if(view != null){

            view.sendSms(DateUtils.getRecentDates(count));
        }
    }

    @Override
    public void loadSms(Map<String, String> params, ApiClient.ResultCallback<JSONObject> callback) {

        // This is the only presenter here that uses the uncached getJsonUncached call.
        ApiClient.getJsonUncached(HttpUri.MSG_PKG_HISTORY, params, callback);
    }
}
