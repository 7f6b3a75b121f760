/*
 * Lets the courier ask the server about overdue parcels at the current host and then either
 * continue to barcode scanning or leave. Clicking the handle button logs an event and sends
 * CHECK_HOST_OVER_PKG with the session's hostId. The success handler parses the reply into
 * DeliverBoxModel and reads the box count that matches the session's box type. A positive count
 * stores the box amount and the reserve and contract flags in the session deliver object, sends
 * two broadcasts and opens the scan screen. Otherwise it shows a toast and finishes with
 * RESULT_OK.
 */
package com.talvatia.courier.activity.deliver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvatia.courier.R;
import com.talvatia.courier.model.DeliverBoxModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.network.ApiClient;
import app.util.ActionLogger;
import app.util.DataUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 超期件处理
 */
public class OverduePkgsHandleAct extends DeliverBaseAct implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_overdue_pkgs_handle);
    }

    @Override
    public void initContent() {
        setTitle("处理逾期件");
        setLeftVisible(true);
        findViewById(R.id.handleBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.handleBtn:
                ActionLogger.logEvent("C0006", null);
                // The reply comes back through onRequestSuccess or onRequestFailure, because the
                // request sets this activity as its listener.
                requestOverdueCheck();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both back paths log the same event after the base class has handled the back action.
        ActionLogger.logEvent("C0005", null);
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        ActionLogger.logEvent("C0005", null);
    }

    @Override
    public boolean canBackLogout() {
        return false;
    }

    private void requestOverdueCheck() {
        ApiClient.newRequest(HttpUri.CHECK_HOST_OVER_PKG)
                .showProgress(true)
                .addParam("hostId", Session.getDeliver().hostId)
                .setListener(this)
                .send();
    }

    @Override
    public void onRequestFailure(HttpUri uri, String rspCode, String rspMsg, XmlNodeData xml) {
        // The base handler runs first; after that this screen reacts only to its own URI, and any
        // other URI passes through with no action.
        super.onRequestFailure(uri, rspCode, rspMsg, xml);
        switch (uri) {
            case CHECK_HOST_OVER_PKG:
                showToast(rspMsg);
                // A "09FF" response code also calls logout(false) after the message is shown.
                if ("09FF".equals(rspCode)) {
                    logout(false);
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData xml) {
        super.onRequestSuccess(uri, xml);

        DeliverBoxModel model;
        switch (uri) {
            case CHECK_HOST_OVER_PKG:
                model = DataUtils.toBean(xml, DeliverBoxModel.class);
                // The box type decides which group of count, amount, reserve and contract fields
                // is read. For example, type 2 with midBoxCount 3 passes deliverAmtMiddle,
                // reserveMidBox and conMidBox to proceedToScan. Any type other than 1, 2 or 3 does
                // nothing, so the screen stays open.
                switch (Session.getDeliver().getBoxType()) {
                    case 1:
                        if (model.bigBoxCount > 0) {
                            proceedToScan(model.deliverAmtBig, model.reserveBigBox, model.conBigBox);
                        } else {
                            onBoxTakenAway();
                        }
                        break;
                    case 2:
                        if (model.midBoxCount > 0) {
                            proceedToScan(model.deliverAmtMiddle, model.reserveMidBox, model.conMidBox);
                        } else {
                            onBoxTakenAway();
                        }
                        break;
                    case 3:
                        if (model.smlBoxCount > 0) {
                            proceedToScan(model.deliverAmtSmall, model.reserveSmlBox, model.conSmlBox);
                        } else {
                            onBoxTakenAway();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 进入条码扫描页面
     *
     * @param boxAmount 单个柜子箱数
     * @param reserve   是否有预约件
     * @param conBox 是否有合同件
     */
    private void proceedToScan(int boxAmount, int reserve, int conBox) {
        // These values reach the scan screen through the session deliver object. The reserve and
        // contract counts become booleans, so any positive count sets the flag: reserve 2 gives
        // true and 0 gives false.
        Session.getDeliver().setBoxAmt(boxAmount);
        Session.getDeliver().setHasReserve(reserve > 0);
        Session.getDeliver().setHasContract(conBox > 0);
        // The timer is stopped and both broadcasts are sent before the scan screen starts and this
        // one finishes.
        stopDeliverTimer();
        Intent intent = new Intent("autoExitDeliver");
        intent.putExtra("autoExit", true);
        sendBroadcast(intent);

        sendBroadcast(new Intent("updateBoxInfo"));

        Intent scanIntent = new Intent(this, BarCodeAndPhoneScanAct.class);
        startActivity(scanIntent);
        finish();
    }

    /**
     * 所选类型的柜子已无空箱时提示并返回
     */
    private void onBoxTakenAway() {
        showToast("手慢了，柜子已经被人抢走了");
        // This path also returns RESULT_OK to the caller, even though no parcels were sent on for
        // scanning.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean needsExitConfirm() {
        return true;
    }

    @Override
    public boolean isOverdueScan() {
        return true;
    }

    @Override
    public Map<String, Object> buildDialogParams() {
        // Builds the parameters for the exit confirmation dialog: the message, the cancel and
        // confirm labels, and a flag that makes the cancel label bold.
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "        处\uf9e4完逾期件即可投递        \n放弃本次投递吗？");
        params.put("cancelStr", "继续处理");
        params.put("confirmStr", "退出");
        params.put("cancelBold", true);
        return params;
    }
}
