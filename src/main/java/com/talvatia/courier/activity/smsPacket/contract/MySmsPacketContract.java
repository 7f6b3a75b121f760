/*
 * Declares the view, presenter and model roles for a screen that shows an SMS packet balance. Its
 * view also inherits every send-history callback, so one screen can show both the balance and a
 * send history.
 */
package com.talvatia.courier.activity.smsPacket.contract;

import com.talvatia.courier.mvp.IBasePresenter;

import shared.courier.core.mvp.IBaseModel;
import shared.courier.core.net.HttpRequest2;

import org.json.JSONObject;

public interface MySmsPacketContract {
    interface MySmsPacketView extends SendHistoryContract.SendHistoryView {
        void showPacketInfo(String balance, String availableBalance);
    }

    interface Presenter extends IBasePresenter<MySmsPacketView> {
        void loadPackets();
    }

    interface MySmsPacketModel extends IBaseModel<Presenter> {

        void loadPackets(HttpRequest2.ResponseCallback<JSONObject> responseCallback);
    }
}
