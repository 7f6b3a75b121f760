/*
 * Declares the SMS-list screen: SmsListView shows, sends and refreshes messages, SmsListActions
 * displays loaded models or a string list and hides it, and SmsListPresenter loads messages with
 * request params, passing the JSON result to a callback.
 */
package app.contract.sms;

import com.talvatia.courier.model.SMSSendModel;

import app.mvp.MvpView;
import app.mvp.PageView;
import app.mvp.PresenterBinder;
import app.network.ApiClient;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Business contract between the sms-list UI and data layer.
 */
public interface SmsListContract {
    interface SmsListView extends MvpView<SmsListActions> {

        void showSms(String smsContent);

        void sendSmsTo(String phoneNumber, String smsContent, int smsSourceIndex);

        void refresh();

        void sendSms(String[] codes);
    }
    interface SmsListActions extends PageView {
        /**
         * isRefresh tells the page whether the list is being reloaded or extended.
         */
        void showSmsModels(List<SMSSendModel> smsSendModels, boolean isRefresh);

        void showSmsList(String[] smsList);

        void hideSmsList();
    }

    interface SmsListPresenter extends PresenterBinder<SmsListView> {
        void loadSms(Map<String, String> params, ApiClient.ResultCallback<JSONObject> resultCallback);

        void setSmsCount(int count);
    }
}
