/*
 * Declares the SMS-code screen, where SmsActions builds on SmsListActions, so it also shows SMS
 * models and lists.
 */
package app.contract.sms;

import app.mvp.MvpView;
import app.mvp.PresenterBinder;
import app.network.ApiClient;

import org.json.JSONObject;

/**
 * Business contract between the sms UI and data layer.
 */
public interface SmsContract {
    interface SmsView extends MvpView<SmsActions> {
        void onSmsSent();
    }
    interface SmsActions extends   SmsListContract.SmsListActions {
        void showSmsInfo(String phoneNumber, String msg);
    }

    interface SmsPresenter extends PresenterBinder<SmsView> {
        void requestSmsCode(ApiClient.ResultCallback<JSONObject> resultCallback);
    }
}
