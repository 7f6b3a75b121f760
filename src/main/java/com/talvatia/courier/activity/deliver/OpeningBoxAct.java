/*
 * Asks the locker to open a box for the current deliver session, then goes to the result page.
 * initContent sends the deliver request at once. Success, or a failure code other than -1, opens
 * OpenBoxResultAct and finishes; -1 asks the courier whether the package went in. Cancelling goes
 * through the cancel-deliver request, and cancelState decides what a successful cancel does: 1
 * retries the deliver request, 2 logs out. onStart and onStop drive a duration tracker, and
 * startTime supplies the seconds logged with each timed event.
 */
package com.talvatia.courier.activity.deliver;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvatia.courier.R;
import com.talvatia.courier.model.DeliverBoxModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.common.base.dialog.ChoiceDialog;
import ui.dialog.DefaultDialog;
import app.network.ApiClient;
import app.util.ActionLogger;
import app.util.DataUtils;
import app.util.DurationTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 开柜页
 */
public class OpeningBoxAct extends DeliverBaseAct implements View.OnClickListener {
    /**
     * Set on every onStart, so timed events measure from the most recent return to the page.
     */
    public long startTime;
    public DurationTracker pageTracker;
    public ChoiceDialog boxDialog;
    /**
     * Becomes true after the first answer in the box dialog, so a second "no" opens the failure
     * page instead of cancelling again.
     */
    public boolean packageInBox;
    /**
     * request code for cancel deliver
     */
    public int cancelState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_opening_box);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageTracker = null;
    }

    @Override
    public void initContent() {
        setTitle("正在开门");
        pageTracker = new DurationTracker("F0001");
        // The request goes out as soon as the content is set up; the courier does not tap to start
        // the opening.
        sendDeliverPackage();
        findViewById(R.id.cancelDeliverBtn).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it goes through the same exit confirmation as the cancel
        // button.
        onExitRequested();
    }

    /**
     * 发送投递包裹请求
     */
    public void sendDeliverPackage() {
        // Every parameter comes from the deliver session, which must be set; inputType is 31 when
        // typeFlag is 1 and 32 for any other value, and a progress dialog covers the wait.
        ApiClient.newRequest(HttpUri.KDY_APP_DELIVER_PKG)
                .setShowDialog(true)
                .addParam("hostId", Session.getDeliver().hostId)
                .addParam("boxType", "" + Session.getDeliver().getBoxType())
                .addParam("rcvMobile", Session.getDeliver().getMobileStr())
                .addParam("postNo", Session.getDeliver().getWaybill())
                .addParam("inputType", Session.getDeliver().typeFlag == 1 ? "31" : "32")
                .setCallback(this)
                .execute();
    }

    private void sendCancelDeliver() {
        // Sends the same fields as the deliver request, plus an empty boxNo and no progress
        // dialog; cancelState decides what its success does in onRequestSuccess.
        ApiClient.newRequest(HttpUri.KDY_APP_CANCEL_DELIVER)
                .setShowDialog(false)
                .addParam("hostId", Session.getDeliver().hostId)
                .addParam("rcvMobile", Session.getDeliver().getMobileStr())
                .addParam("postNo", Session.getDeliver().getWaybill())
                .addParam("boxNo", "")
                .addParam("boxType", "" + Session.getDeliver().getBoxType())
                .addParam("inputType", Session.getDeliver().typeFlag == 1 ? "31" : "32")
                .setCallback(this)
                .execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        // start duration tracker
        pageTracker.start();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop duration tracker
        pageTracker.report();
    }

    private void onExitRequested() {
        // Marks the cancel as a full exit, so a successful cancel logs out.
        cancelState = 2;
        showConfirmDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelDeliverBtn:
                onExitRequested();
                break;
        }
    }

    @Override
    public void onRequestFailure(HttpUri uri, String code, String message, XmlNodeData xml) {
        super.onRequestFailure(uri, code, message, xml);
        switch (uri) {
            case KDY_APP_DELIVER_PKG:
                // -1 does not end the flow; the courier is asked whether the package was placed.
                if ("-1".equals(code))
                    showBoxPlacedDialog();
                else {
                    DeliverBoxModel model = null;
                    // A failure reply can arrive without a body, so the model passed on may be
                    // null.
                    if (xml != null) {
                        model = DataUtils.toBean(xml, DeliverBoxModel.class);
                    }
                    stopDeliverTimer();
                    logTimedEvent("F0009");
                    Intent intent = new Intent(OpeningBoxAct.this, OpenBoxResultAct.class);
                    intent.putExtra("isSuccess", false);
                    intent.putExtra("failMsg", message);
                    intent.putExtra("_deliverModel", model);
                    startActivity(intent);
                    finish();
                }
                break;
            case KDY_APP_CANCEL_DELIVER:
                // A failed cancel only shows the message and leaves the courier on this page.
                showToast(message);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData xml) {
        super.onRequestSuccess(uri, xml);
        switch (uri) {
            case KDY_APP_DELIVER_PKG:
                // The balances in the reply overwrite the cached user balances before the result
                // screen opens.
                Session.getUser().userBanlance = xml.getText("availableBalance");
                Session.getUser().marketingBalance = xml.getText("marketingBalance");
                DeliverBoxModel model = DataUtils.toBean(xml, DeliverBoxModel.class);
                stopDeliverTimer();
                logTimedEvent("F0005");
                logBoxTypeEvent();
                Intent intent = new Intent(OpeningBoxAct.this, OpenBoxResultAct.class);
                intent.putExtra("isSuccess", true);
                intent.putExtra("boxNo", xml.getText("boxNo"));
                intent.putExtra("_deliverModel", model);
                startActivity(intent);
                finish();
                break;
            case KDY_APP_CANCEL_DELIVER:
                // cancelState 1 means the box dialog's "no" led here, so the dialog closes and the
                // box opening is tried again; otherwise the courier confirmed exit and is logged
                // out, and the elapsed time is logged as F0004.
                if (cancelState == 1) {
                    boxDialog.cancel();
                    sendDeliverPackage();
                } else {
                    logout(false);
                    logTimedEvent("F0004");
                }
                break;
            default:
                break;
        }
    }

    private void showBoxPlacedDialog() {
        if (boxDialog == null) {
            boxDialog = new ChoiceDialog(this);
            // setCancelable(false) keeps the back key from closing the dialog, leaving its two
            // buttons as the way out.
            boxDialog.setCancelableOption(false);
            boxDialog.setCancelable(false);
            boxDialog.setTitleText("");
            boxDialog.setMessageText("包裹是否放入柜子了？");
            boxDialog.setCancelLabel("没有");
            boxDialog.setConfirmLabel("是的");
            boxDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onConfirm(ChoiceDialog dialog) {
                    ActionLogger.logEvent("F0002", null);
                    packageInBox = true;
                    dialog.cancel();
                    stopDeliverTimer();
                    Intent intent = new Intent(OpeningBoxAct.this, OpenBoxResultAct.class);
                    intent.putExtra("isSuccess", true);
                    // The box number is unknown on this path, so an empty one is sent and no
                    // deliver model is attached.
                    intent.putExtra("boxNo", "");
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onCancel(ChoiceDialog dialog, boolean byCancelButton) {
                    ActionLogger.logEvent("F0003", null);
                    // Second "no": the failure page opens with the staff mobile as its service
                    // number and without paramModel, so it shows its re-login variant; this screen
                    // is not finished.
                    if (packageInBox) {
                        stopDeliverTimer();
                        Intent intent = new Intent(OpeningBoxAct.this, DeliverFailedAct.class);
                        intent.putExtra("phoneNumber", Session.getDeliver().staffMobile);
                        startActivity(intent);
                        dialog.cancel();
                    } else {
                        // First "no": cancel the delivery, and on success onRequestSuccess sends
                        // the deliver request again. Trace: "no" sets cancelState 1, the cancel
                        // succeeds, the retry returns -1, the dialog reappears, and the next "no"
                        // takes the branch above.
                        cancelState = 1;
                        sendCancelDeliver();
                    }
                    // Set after either branch, so the retry happens only once.
                    packageInBox = true;
                }
            });
        }
        boxDialog.show();
    }

    private void logBoxTypeEvent() {
        // typeFlag 1 logs one of three events, checking isScanIsWhite before isFillInIsWhite;
        // typeFlag 2 logs one of two events by isFillInIsWhite; other values log nothing.
        switch (Session.getDeliver().typeFlag) {
            case 1:
                if (Session.getDeliver().isScanIsWhite())
                    ActionLogger.logEvent("C0036", null);
                else if(Session.getDeliver().isFillInIsWhite())
                    ActionLogger.logEvent("C0034", null);
                else
                    ActionLogger.logEvent("C0035", null);
                break;
            case 2:
                if (Session.getDeliver().isFillInIsWhite())
                    ActionLogger.logEvent("D0021", null);
                else
                    ActionLogger.logEvent("D0020", null);
                break;
        }
    }

    private void logTimedEvent(String event) {
        long curTime = System.currentTimeMillis();
        long timeUsed = curTime - startTime;
        HashMap<String, String> others = ApiClient.newParams();
        // Tp is whole seconds from integer division; for example 12 750 ms since startTime is sent
        // as "12".
        others.put("Tp", String.valueOf(timeUsed / 1000));
        ActionLogger.logEventWithContent(event, others);
    }

    /**
     * showConfirmDialog below reads these values once per field, so each call must return the same
     * values.
     */
    @Override
    public Map<String, Object> buildDialogParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "        是否放弃投递并退出？        ");
        params.put("cancelStr", "否");
        params.put("confirmStr", "是");
        params.put("cancelBold", true);
        return params;
    }

    @Override
    public void logout(boolean isLongTimeLogout) {
        super.logout(isLongTimeLogout);
    }

    @Override
    public void showConfirmDialog() {
        // Built once, as in the base class, but confirming sends the cancel-deliver request
        // instead of logging out. The logout then follows from cancelState 2 when the cancel
        // succeeds. Touches on the dialog and its dismissal reset the deliver timer.
        if (confirmDialog == null) {
            confirmDialog = new DefaultDialog(this, R.style.Theme_CustomDialog);
            confirmDialog.setMessageText((CharSequence) buildDialogParams().get("msg"))
                    .setConfirmButton((CharSequence) buildDialogParams().get("confirmStr"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetDeliverTimer();
                            sendCancelDeliver();
                        }
                    })
                    .setCancelButton((CharSequence) buildDialogParams().get("cancelStr"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.cancel();
                        }
                    });
            if ((Boolean) buildDialogParams().get("cancelBold")) {
                confirmDialog.boldCancelButton();
            }
            confirmDialog.setTouchListener(new DefaultDialog.TouchListener() {
                @Override
                public void onTouch() {
                    resetDeliverTimer();
                }
            });
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    resetDeliverTimer();
                }
            });
        }
        confirmDialog.show();

    }



}
