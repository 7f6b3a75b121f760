/*
 * Declares the view, presenter and model roles for a paged, searchable SMS send history. The
 * presenter is bound to the history view and the model to the presenter. The model answers
 * queryHistory through a JSON response callback, and the results then go to the view.
 */
package com.talvatia.courier.activity.smsPacket.contract;

import com.talvatia.courier.model.SMSSendModel;
import com.talvatia.courier.mvp.IBasePresenter;

import shared.courier.core.mvp.IBaseModel;
import shared.courier.core.mvp.IBaseView;
import shared.courier.core.net.HttpRequest2;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface SendHistoryContract {
    interface SendHistoryView extends IBaseView {


        /**
         * haveMore tells the view whether another page can still be loaded after this batch.
         */
        void showHistory(List<SMSSendModel> data, boolean haveMore);

        void showEmpty();

        void onDeleted(String[] ids);
    }

    interface Presenter  extends IBasePresenter<SendHistoryView>{
        void loadMore();

        void query(String st, String et, int sendMode);

        void delete(String[] ids);

        void search(String s);

    }

    interface SendHistoryModel extends IBaseModel<Presenter> {
        void queryHistory(Map<String, String> params, HttpRequest2.ResponseCallback<JSONObject> rsp);

        void loadPage(int currentPage);
    }
}
