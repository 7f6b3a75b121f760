package app.contract.sms;

import com.talvatia.courier.model.SmsRecordModel;

import app.mvp.MvpView;
import app.mvp.PageView;
import app.mvp.PresenterBinder;
import app.network.ApiClient;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Declares the SMS-record screen: the view queries records between a start and an end date and
 * refreshes them, the actions display a record list with a title or one record's message, and the
 * presenter loads records by URL or fetches JSON through a callback.
 */
public interface SmsRecordContract {
    interface SmsRecordView extends MvpView<SmsRecordActions> {
        void queryRecords(String startDate, String endDate);

        void refreshRecords();

        void showRecordMessage(String msg);
    }
    interface SmsRecordActions extends PageView {

        void showRecordInfo(String msg, String recordId);

        void showRecordList(List<SmsRecordModel> list, String title);
    }
    interface SmsRecordPresenter extends PresenterBinder<SmsRecordView> {
        void loadRecords(String url);

        void fetchRecords(Map<String, String> params, ApiClient.ResultCallback<JSONObject> resultCallback);
    }
}
