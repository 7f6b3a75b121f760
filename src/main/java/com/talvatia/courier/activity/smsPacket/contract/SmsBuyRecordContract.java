/*
 * Declares the view, presenter and model roles for a list of SMS purchase records filtered by type
 * and st, with a summary of consume and recharge sums. The model returns the raw JSON through the
 * callback passed to queryRecords.
 */
package com.talvatia.courier.activity.smsPacket.contract;

import com.talvatia.courier.model.SmsRecordModel;
import com.talvatia.courier.mvp.IBasePresenter;

import shared.courier.core.mvp.IBaseModel;
import shared.courier.core.mvp.IBaseView;
import shared.courier.core.net.HttpRequest2;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface SmsBuyRecordContract {

    interface SmsBuyRecordView extends IBaseView {
        /**
         * total arrives as a String, not a number, so the view shows it as given.
         */
        void showRecords(List<SmsRecordModel> data, String total) ;

        void showSummary(String consume, String rechargeSum);
    }

    interface SmsBuyRecordModel extends IBaseModel<Presenter> {


        void queryRecords(Map<String, String> params, HttpRequest2.ResponseCallback<JSONObject> rsp);

        void loadRecords(String type) ;


    }
    interface Presenter extends IBasePresenter<SmsBuyRecordView>{
        void loadMore();

        void query(String type, String st);

        void search(String s);

    }
}
