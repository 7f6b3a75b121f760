/*
 * Shows the result of opening a locker door for one delivery and drives what the courier does
 * next, reading the waybill, phone, box number and balance from Session and from the launching
 * intent. On success it shows the assigned box, starts a confirmation countdown and offers three
 * actions: switching to another box size, reporting a door that did not open, or confirming and
 * continuing. On failure it hides those details and may cancel the delivery on the server. Each
 * action sends an ApiClient request with this activity as callback, and onRequestSuccess and
 * onRequestFailure switch on the HttpUri to update views, flags and boxModel or to navigate. The
 * flags success, deliverConfirmed, confirmPending, cancelRequested and boxInfoLoaded carry state
 * between the click handlers and those callbacks.
 */
package com.talvatia.courier.activity.deliver;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.model.DeliverBoxModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import java.util.Arrays;

import app.config.Session;
import app.shared.core.dialog.ConfirmDialog;
import app.shared.core.dialog.ConfirmDialog.ConfirmListener;
import ui.dialog.DefaultDialog;
import app.network.ApiClient;
import app.network.ApiClient.ApiRequestBuilder;
import app.util.ActionLogger;
import app.util.DataUtils;
import app.util.NavigationHelper;
import app.util.TextFormatUtil;

/**
 * 开门结果页
 */
public class OpenBoxResultAct extends BoxCheckBaseAct {

    public Button continueDeliverBtn;
    public TextView boxNumTitle;
    public TextView failRemindTv;
    public TextView waybillTitle;
    public TextView waybillText;
    public TextView phoneTitle;
    public TextView phoneNumText;
    public TextView balanceTitle;
    public TextView balanceText;
    public TextView smallRemindTv;

    public TextView remindText;
    public TextView faultTv;
    /**
     * Static, so its value is shared by every instance and outlives this activity. When true, the
     * success screen shows the phone number without red digits and hides the avatar image, its
     * title and the duplicate-scan reminder.
     */
    public static boolean phoneHidden;

    /**
     * Failure text passed in the intent under "failMsg". When it is non-empty it is shown and also
     * triggers an automatic cancel request.
     */
    public String failMsg;
    /**
     * Box number sent in the confirm, repair, cancel and change requests and shown in the
     * highlighted hints. It is read from the intent only on success and later replaced by the
     * server's "boxNo" after a repair or box change, so on the failure path it is null.
     */
    public String boxNo;

    // 开门成功与否标识
    public boolean success;
    // 是否调用过确认接口
    public boolean deliverConfirmed;

    /**
     * Created and started only on the success path. When it finishes it marks the delivery as
     * confirmed, after which the confirm request is no longer sent.
     */
    public CountDownTimer countDownTimer;

    /**
     * Both dialogs are created on first use and then reused.
     */
    public ConfirmDialog repairDialog;
    public DefaultDialog exitDialog;
    /**
     * Remembers whether the pending confirm request came from exiting, so its response either logs
     * out (true) or goes to box selection (false).
     */
    public boolean confirmPending;
    /**
     * Gates the box colors in refreshBoxInfo and the box-type branch of the host box query
     * response, which runs only while this is false.
     */
    public boolean boxInfoLoaded;
    // 是否选择作废运单
    public boolean cancelRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_open_box_result);
    }

    @Override
    public void initContent() {
        super.initContent();

        // Set before the box data is known, so the QRY_HOST_BOX_INF response below only refreshes
        // the box views and does not jump to scanning.
        boxInfoLoaded = true;
        // A model passed in by the caller avoids a network query. Without one, the host box info
        // is fetched and refreshBoxInfo runs when the response arrives.
        boxModel = (DeliverBoxModel) getIntent().getSerializableExtra("_deliverModel");
        if (boxModel == null){
            queryHostBoxInfo();
        }else {
            refreshBoxInfo();
        }
        failMsg = getIntent().getStringExtra("failMsg");
        success = getIntent().getBooleanExtra("isSuccess", false);
        setLeftTitle("结束投递");
        // Turns the left title into a plain white text button with no icon.
        leftButton.setTextColor(Color.parseColor("#FFFFFF"));
        leftButton.setCompoundDrawables(null, null, null, null);
        boxNumTitle = (TextView) findViewById(R.id.box_num_title);
        failRemindTv = (TextView) findViewById(R.id.fail_remind_tv);
        waybillTitle = (TextView) findViewById(R.id.waybill_title_tv);
        waybillText = (TextView) findViewById(R.id.waybill_tv);
        phoneTitle = (TextView) findViewById(R.id.phone_title_tv);
        phoneNumText = (TextView) findViewById(R.id.phone_num_tv);
        balanceTitle = (TextView) findViewById(R.id.balance_title_tv);
        balanceText = (TextView) findViewById(R.id.balance_tv);
        smallRemindTv = (TextView) findViewById(R.id.small_remind_2_tv);

        remindText = (TextView) findViewById(R.id.remind_txt_view);
        faultTv = (TextView) findViewById(R.id.fault_tv);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the paint's other flags. The package error link
        // below is underlined the same way.
        faultTv.getPaint().setFlags(faultTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TextView packageInfoErrorTv = (TextView) findViewById(R.id.package_info_error_tv);
        packageInfoErrorTv.getPaint().setFlags(packageInfoErrorTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        packageInfoErrorTv.setOnClickListener(this);

        continueDeliverBtn = (Button) findViewById(R.id.continue_deliver_btn);
        continueDeliverBtn.setOnClickListener(this);
        faultTv.setOnClickListener(this);

        if (success) {
            setTitle("开门成功");
            boxNo = getIntent().getStringExtra("boxNo");
            // Must come after boxNo is read, because updateBoxHints builds the highlighted text
            // from it.
            updateBoxHints();
            setRightTitle("箱门未打开");
            waybillText.setText(Session.getDeliver().getWaybill());
            String phoneNum = Session.getDeliver().getMobileStr();
            // Only an 11-character number is colored. The array below holds the characters 0, 1,
            // 6, 7, 8 and 9, and each matching digit from the second position on turns red; the
            // first character is never checked. For 13912345678, positions 2 ('9'), 3 ('1'), 8
            // ('6'), 9 ('7') and 10 ('8') turn red.
            if( !phoneHidden && !TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11 ) {
                SpannableString phNumSpan = new SpannableString(phoneNum);
                String all ="0123456789";
                Character[] nums = new Character[]{all.toCharArray()[0],all.toCharArray()[1],all.toCharArray()[6],all.toCharArray()[7],all.toCharArray()[8],all.toCharArray()[9]};
                for(int i=1;i<phoneNum.length();i++){
                    if( Arrays.asList(nums).contains(phoneNum.charAt(i)) ){
                        phNumSpan.setSpan(new ForegroundColorSpan(Color.RED), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                phoneNumText.setText(phNumSpan);
            }else{
                // A number that is hidden, empty or not 11 characters long is shown as it is,
                // without spans.
                phoneNumText.setText(phoneNum);
            }

            if( !phoneHidden && Session.getAvatar()!=null ) {

                ((ImageView) findViewById(R.id.image_phone_crop)).setImageBitmap(Session.getAvatar());
            }

            balanceText.setText( String.format("%s元", TextFormatUtil.formatMoney(""+ Session.getUser().userBanlance ) ) );

            // The phoneHidden check below runs afterwards, so hiding wins over this duplicate-scan
            // reminder.
            if( BarCodeAndPhoneScanAct.isDuplicateScan)
                findViewById(R.id.remind_text_phone).setVisibility(View.VISIBLE);

            if( phoneHidden ) {
                findViewById(R.id.remind_text_phone).setVisibility(View.GONE);
                findViewById(R.id.phone_image_title_tv).setVisibility(View.GONE);
                findViewById(R.id.image_phone_crop).setVisibility(View.GONE);
            }

            // 确认时间（秒），未配置时默认 300 秒
            int confirmSeconds = Session.getDeliver().confTime;
            // A configured time of zero falls back to 300 seconds, which gives 300000 ms; the
            // product is computed in int milliseconds. onTick does nothing, so only onFinish has
            // an effect.
            confirmSeconds = confirmSeconds == 0 ? 300 : confirmSeconds;
            countDownTimer = new CountDownTimer(confirmSeconds * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Skipped while the activity is finishing. Once this runs, exiting logs out
                    // directly, continuing goes straight to box selection, and a door report sends
                    // the repair request without the dialog.
                    if (!isFinishing()) {
                        deliverConfirmed = true;
                    }
                }
            };
            countDownTimer.start();

        } else {
            setTitle("开门失败");
            remindText.setText("继续投递其他包裹");
            continueDeliverBtn.setText("重新投递");
            // Hides the box, waybill, phone and balance views and clears the right title, leaving
            // only the failure reminder and the retry button.
            hideResultViews();
            failRemindTv.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(failMsg)) {
                failRemindTv.setText(failMsg);
                // Passing false leaves cancelRequested off, so the cancel response neither opens
                // the phone check screen nor finishes this activity.
                requestCancelDeliver(false);
            }
        }

    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Once confirmed, a door report goes straight to a repair request with skipDeliver "0".
        // Before that, the repair dialog lets the user choose the value.
        if (deliverConfirmed) {
            requestRepairDeliver(false);
        } else {
            showRepairDialog();
        }
    }


    @Override
    public void onBackClick() {
        // The event logged depends on typeFlag. Nothing is logged when the door failed to open.
        if (success) {
            if (Session.getDeliver().typeFlag == 1) {
                ActionLogger.logEvent("C0019", null);
            } else {
                ActionLogger.logEvent("D0017", null);
            }
        }

        // The title's left button exits at once, while the hardware back key below first asks
        // through the exit dialog.
        confirmDeliverOrExit();
    }

    @Override
    public void onBackPressed() {
        if (success) {
            if (Session.getDeliver().typeFlag == 1) {
                ActionLogger.logEvent("C0019", null);
            } else {
                ActionLogger.logEvent("D0017", null);
            }
        }

        showExitDialog();
    }

    private void confirmDeliverOrExit() {
        // On the success path, an unconfirmed delivery is confirmed first with isLogout true, and
        // the logout then happens in that request's response. Otherwise logout is immediate.
        if (success && !deliverConfirmed) {
            requestConfirmDeliver(true);
        } else {
            logout(false);
        }
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            // Cancelling keeps onFinish from firing after the activity is gone.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestSuccess(HttpUri request, XmlNodeData data) {
        super.onRequestSuccess(request, data);
        switch (request) {
            case KDY_APP_CONFIRM_DELIVER:
                // Marked confirmed whatever boxOpenStat says, so later actions do not resend the
                // confirm request.
                deliverConfirmed = true;
                int boxOpenStat = data.getInteger("boxOpenStat");
                // A boxOpenStat of 1 ends the flow at once: it logs out when confirming on exit,
                // and otherwise goes back to box selection with the current model.
                if (boxOpenStat == 1 && confirmPending) {
                    logout(false);
                    return;
                }

                if (boxOpenStat == 1) {
                    NavigationHelper.intentFor(this, BoxSelectAct.class).putSerializable("DBModel", boxModel).start();
                    return;
                }

                // Any other boxOpenStat shows a dialog naming the box whose door is reported as
                // not closed. The logout-or-selection choice is made only after its confirm button
                // is pressed; the other button only resets the deliver timer.
                String boxNum = data.getText("boxNo");
                createDialog(new ConfirmListener() {

                    @Override
                    public void onRightClick(ConfirmDialog dialog, boolean isHidden) {
                        dialog.cancel();
                        resetDeliverTimer();
                        if (confirmPending) {
                            logout(false);
                        } else {
                            NavigationHelper.intentFor(OpenBoxResultAct.this,
                                    BoxSelectAct.class).putSerializable("DBModel", boxModel).start();
                        }
                    }

                    @Override
                    public void onLeftClick(ConfirmDialog dialog) {
                        resetDeliverTimer();
                    }
                }, false, false, "温馨提示", "检测到" + boxNum + "号箱门没有关上，请确认箱门是否关闭。",
                        "我已关闭箱门", null).build().show();
                return;
            case QRY_HOST_BOX_INF:
                // The response replaces boxModel before the views are refreshed.
                boxModel = DataUtils.toBean(data, DeliverBoxModel.class);
                refreshBoxInfo();
                if (boxInfoLoaded) {
                    return;
                }

                // Box type 1 is big, 2 is middle and 3 is small. If the matching count is above
                // zero, the amount and the reserve and contract counts are stored and scanning
                // starts; otherwise a toast says the box is taken. Any other type does nothing.
                switch(Session.getDeliver().getBoxType()) {
                    case 1:
                        if (boxModel.bigBoxCount > 0) {
                            setBoxDataAndScan(boxModel.deliverAmtBig, boxModel.reserveBigBox,
                                    boxModel.conBigBox);
                        } else {
                            showToast("手慢了，柜子已经被人抢走了");
                        }
                        break;
                    case 2:
                        if (boxModel.midBoxCount > 0) {
                            setBoxDataAndScan(boxModel.deliverAmtMiddle, boxModel.reserveMidBox,
                                    boxModel.conMidBox);
                        } else {
                            showToast("手慢了，柜子已经被人抢走了");
                        }
                        break;
                    case 3:
                        if (boxModel.smlBoxCount > 0) {
                            setBoxDataAndScan(boxModel.deliverAmtSmall, boxModel.reserveSmlBox,
                                    boxModel.conSmlBox);
                        } else {
                            showToast("手慢了，柜子已经被人抢走了");
                        }
                        break;
                }
                return;
            case KDY_APP_REPAIR_DELIVER:
                // The repair dialog's own button does not close it, so it is closed here once the
                // server answers.
                if (repairDialog != null && repairDialog.isShowing()) {
                    repairDialog.cancel();
                }
                // The reported box is replaced by a new one. The report options disappear, the
                // hints are rebuilt with the returned box number, and the returned box counts are
                // reloaded.
                setRightTitle("");
                faultTv.setVisibility(View.GONE);
                boxNo = data.getText("boxNo");
                updateBoxHints();
                showBoxChangedDialog();
                boxInfoLoaded = true;
                boxModel = DataUtils.toBean(data, DeliverBoxModel.class);
                refreshBoxInfo();
                return;
            case KDY_APP_CANCEL_DELIVER:
                // Only a cancel chosen through the package info error dialog moves on. The
                // automatic cancel after a failed opening ends here.
                if (cancelRequested) {
                    // The flag is set even if the check screen already exists, and a new one is
                    // started only when the application does not already hold it. Either way this
                    // activity finishes.
                    PhoneDoubleCheckAct.pendingReset = true;
                    if (!CustomApplication.getInstance().hasActivity(PhoneDoubleCheckAct.class.getSimpleName())) {
                        Intent intent = new Intent(this, PhoneDoubleCheckAct.class);
                        intent.putExtra("_waybill", Session.getDeliver().getWaybill());
                        intent.putExtra("_phone_number", Session.getDeliver().getMobileStr());
                        startActivity(intent);
                    }
                    finish();
                }
                break;
            case KDY_APP_DELIVER_PKG_CHANGE:
                // The returned balances and the chosen size are written to Session only here, so a
                // failed change keeps the old box type. selectedBoxType is the size picked in
                // onClick.
                Session.getUser().userBanlance = data.getText("availableBalance");
                Session.getUser().marketingBalance =data.getText("marketingBalance");
                Session.getDeliver().setBoxType(selectedBoxType);
                boxNo = data.getText("boxNo");
                updateBoxHints();
                showBoxChangedDialog();
                // Restores the door-not-opened action that a repair may have cleared.
                setRightTitle("箱门未打开");

                balanceText.setText(String.format("%s元", TextFormatUtil.formatMoney("" + Session.getUser().userBanlance)));
                boxInfoLoaded = true;
                boxModel = DataUtils.toBean(data, DeliverBoxModel.class);
                refreshBoxInfo();
                break;
        }

    }

    @Override
    public void onRequestFailure(HttpUri request, String code, String message, XmlNodeData data) {
        super.onRequestFailure(request, code, message, data);
        switch (request) {
            case KDY_APP_CONFIRM_DELIVER:
                // A failed confirm is handled like a successful one: the delivery counts as
                // confirmed and the flow goes on to logout or box selection.
                deliverConfirmed = true;
                if (confirmPending) {
                    logout(false);
                } else {
                    NavigationHelper.intentFor(OpenBoxResultAct.this,
                            BoxSelectAct.class).putSerializable("DBModel", boxModel).start();
                }
                return;
            case KDY_APP_REPAIR_DELIVER:
                showToast(message);
                if (repairDialog != null && repairDialog.isShowing()) {
                    repairDialog.cancel();
                }

                // Only code "03FF" removes the report options and reloads the host box info. Other
                // codes just show the message.
                if ("03FF".equals(code)) {
                    setRightTitle("");
                    faultTv.setVisibility(View.GONE);
                    boxInfoLoaded = true;
                    // boxInfoLoaded is already true here, so the query response only refreshes the
                    // box views.
                    queryHostBoxInfo();
                }
                break;
            case QRY_HOST_BOX_INF:
                showToast(message);
                break;
            case KDY_APP_DELIVER_PKG_CHANGE:
                // The Session box type stays unchanged; clearSelectedBox is inherited.
                clearSelectedBox();
                break;
        }
    }

    private void hideResultViews() {
        // INVISIBLE rather than GONE keeps the space of the hidden views in the layout.
        findViewById(R.id.small_remind_tv).setVisibility(View.INVISIBLE);
        findViewById(R.id.package_info_error_tv).setVisibility(View.INVISIBLE);

        findViewById(R.id.center_view_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.boxLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.phone_image_title_tv).setVisibility(View.INVISIBLE);
        findViewById(R.id.remind_text_phone).setVisibility(View.INVISIBLE);

        boxNumTitle.setVisibility(View.INVISIBLE);
        smallRemindTv.setVisibility(View.INVISIBLE);
        waybillTitle.setVisibility(View.INVISIBLE);
        waybillText.setVisibility(View.INVISIBLE);
        phoneTitle.setVisibility(View.INVISIBLE);
        phoneNumText.setVisibility(View.INVISIBLE);
        balanceTitle.setVisibility(View.INVISIBLE);
        balanceText.setVisibility(View.INVISIBLE);

        setRightTitle("");
    }

    @Override
    public void logout(boolean isTimeout) {
        super.logout(isTimeout);
    }

    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new DefaultDialog(this, R.style.Theme_CustomDialog);

            // The exit button runs the same confirm-or-logout path as the title's left button.
            exitDialog.setMessageText("                 退出投递？                 ").setConfirmButton("退出", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitDialog.cancel();
                    confirmDeliverOrExit();
                }
            }).setCancelButton("继续投递", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitDialog.cancel();
                }
            });
            // Touching the dialog and dismissing it both restart the inherited deliver timer.
            exitDialog.setTouchListener(this::resetDeliverTimer);
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    resetDeliverTimer();
                }
            });
        }
        exitDialog.show();
    }

    /**
     * 弹出异常件产生提示框
     */
    private void showRepairDialog() {
        if (repairDialog == null) {
            repairDialog = new ConfirmDialog(this);
            repairDialog.setListener(new ConfirmListener() {

                @Override
                public void onRightClick(ConfirmDialog dialog, boolean isHidden) {
                    // isHidden from the dialog becomes the skipDeliver parameter. The dialog stays
                    // open until the repair response closes it.
                    requestRepairDeliver(isHidden);
                    resetDeliverTimer();
                }

                @Override
                public void onLeftClick(ConfirmDialog dialog) {
                    dialog.cancel();
                    resetDeliverTimer();
                }
            });
        }
        repairDialog.show();
    }

    @Override
    public void refreshBoxInfo() {
        super.refreshBoxInfo();
        // The hold labels are shown even before box data exists. The colors below need boxModel
        // and are skipped until boxInfoLoaded is true.
        bigHoldTv.setVisibility(View.VISIBLE);
        middleHoldTv.setVisibility(View.VISIBLE);
        smallHoldTv.setVisibility(View.VISIBLE);
        if (!boxInfoLoaded) {
            return;
        }

        // A size is grayed when it is the current box type or has no free boxes, and blue
        // otherwise. For example, with box type 2 and counts big 0, middle 3 and small 5, big and
        // middle are gray and small is blue.
        if ((Session.getDeliver().getBoxType() == 3) || boxModel.smlBoxCount <= 0) {
            smallBoxLayout.setBackgroundResource(R.drawable.btn_gray_b2_bg);
        } else {
            smallBoxLayout.setBackgroundResource(R.drawable.bg_blue_4dc8f1);
        }

        if ((Session.getDeliver().getBoxType() == 2) || boxModel.midBoxCount <= 0) {
            middleBoxLayout.setBackgroundResource(R.drawable.btn_gray_b2_bg);
        } else {
            middleBoxLayout.setBackgroundResource(R.drawable.bg_blue_4dc8f1);
        }

        if ((Session.getDeliver().getBoxType() == 1) || boxModel.bigBoxCount <= 0) {
            bigBoxLayout.setBackgroundResource(R.drawable.btn_gray_b2_bg);
        } else {
            bigBoxLayout.setBackgroundResource(R.drawable.bg_blue_4dc8f1);
        }
    }

    /**
     * 请求更换箱格
     */
    private void requestPkgChange() {
        ApiRequestBuilder builder = ApiClient.newRequest(HttpUri.KDY_APP_DELIVER_PKG_CHANGE);
        builder.addParam("hostId", Session.getDeliver().hostId);
        // selectedBoxType is the new size, and oldBoxType is the one still stored in Session.
        builder.addParam("boxType", selectedBoxType + "");
        builder.addParam("rcvMobile", Session.getDeliver().getMobileStr());
        builder.addParam("postNo", Session.getDeliver().getWaybill());
        // typeFlag 1 sends inputType "31" and any other value sends "32"; every request here uses
        // the same mapping.
        builder.addParam("inputType", Session.getDeliver().typeFlag == 1 ? "31" : "32");
        builder.addParam("boxNo", boxNo);
        builder.addParam("oldBoxType", Session.getDeliver().getBoxType() + "");
        builder.setCallback(this).send();
    }

    /**
     * 通知服务器确认投递
     */
    private void requestConfirmDeliver(boolean isLogout) {
        // Stored before sending so the response handlers can read it.
        confirmPending = isLogout;
        logTrackingCode("C0020", "D0018");
        ApiRequestBuilder builder = ApiClient.newRequest(HttpUri.KDY_APP_CONFIRM_DELIVER);
        builder.addParam("hostId", Session.getDeliver().hostId);
        builder.addParam("rcvMobile", Session.getDeliver().getMobileStr());
        builder.addParam("postNo", Session.getDeliver().getWaybill());
        builder.addParam("boxNo", boxNo);
        builder.addParam("boxType", Session.getDeliver().getBoxType() + "");
        builder.addParam("inputType", Session.getDeliver().typeFlag == 1 ? "31" : "32");
        builder.setCallback(this).send();
    }

    /**
     * 提交修复投递
     */
    private void requestRepairDeliver(boolean skipDeliver) {
        ApiRequestBuilder builder = ApiClient.newRequest(HttpUri.KDY_APP_REPAIR_DELIVER);
        builder.addParam("hostId", Session.getDeliver().hostId);
        builder.addParam("rcvMobile", Session.getDeliver().getMobileStr());
        builder.addParam("postNo", Session.getDeliver().getWaybill());
        builder.addParam("boxNo", boxNo);
        // Sent as "1" only when skipDeliver is true.
        builder.addParam("skipDeliver", skipDeliver ? "1" : "0");
        builder.addParam("boxType", Session.getDeliver().getBoxType() + "");
        builder.addParam("inputType", Session.getDeliver().typeFlag == 1 ? "31" : "32");
        builder.setCallback(this).send();
    }

    /**
     * 请求作废运单
     */
    private void requestCancelDeliver(boolean needNotify) {
        // Also decides caching: a user-chosen cancel is sent with caching enabled, the automatic
        // one without.
        cancelRequested = needNotify;
        ApiRequestBuilder builder = ApiClient.newRequest(HttpUri.KDY_APP_CANCEL_DELIVER).setCacheEnabled(
                cancelRequested);
        builder.addParam("hostId", Session.getDeliver().hostId);
        builder.addParam("rcvMobile", Session.getDeliver().getMobileStr());
        builder.addParam("postNo", Session.getDeliver().getWaybill());
        // boxNo is null when the door failed to open, so an empty string is sent in that case.
        builder.addParam("boxNo", boxNo == null ? "" : boxNo);
        builder.addParam("boxType", Session.getDeliver().getBoxType() + "");
        builder.addParam("inputType", Session.getDeliver().typeFlag == 1 ? "31" : "32");
        builder.setCallback(this);
        builder.send();
    }

    /**
     * 查询柜箱信息
     */
    private void queryHostBoxInfo() {
        ApiRequestBuilder builder = ApiClient.newRequest(HttpUri.QRY_HOST_BOX_INF);
        builder.setCacheEnabled(false);
        builder.addParam("hostId", Session.getDeliver().hostId);
        builder.setCallback(this).send();
    }

    private void logTrackingCode(String typeCode, String typeCodeTwo) {

        // typeFlag 1 logs the first code, and any other value logs the second.
        if (Session.getDeliver().typeFlag == 1) {
            ActionLogger.logEvent(typeCode, null);
        } else {
            ActionLogger.logEvent(typeCodeTwo, null);
        }
    }

    /**
     * texts must hold at least four entries, in the order title, message, confirm text and cancel
     * text; fewer throws ArrayIndexOutOfBoundsException. An empty or null entry after the title
     * leaves the dialog's default.
     */
    private ConfirmDialog createDialog(ConfirmListener listener, boolean cancelable,
                                       boolean outsideTouchCancelable, String... texts) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCancelable(cancelable);
        dialog.setTouchOutsideEnabled(outsideTouchCancelable);
        dialog.setTitle(texts[0]);
        if (!TextUtils.isEmpty(texts[1])) {
            dialog.setMessage(texts[1]);
        }

        if (!TextUtils.isEmpty(texts[2])) {
            dialog.setConfirmText(texts[2]);
        }

        if (!TextUtils.isEmpty(texts[3])) {
            dialog.setCancelText(texts[3]);
        }
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * 将箱门号放大并以红色显示
     */
    private SpannableString highlightBoxNo(String text, int index) {
        SpannableString spanString = new SpannableString(text);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
        // The span covers the box number plus the one character after it. For boxNo "12" in
        // "请将包裹放入12号箱子" with index 6, characters 6 to 8 ("12号") become 1.5 times larger and red.
        // boxNo must be non-null.
        spanString.setSpan(sizeSpan, index, index + boxNo.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        spanString.setSpan(colorSpan, index, index + boxNo.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    private void showBoxChangedDialog() {
        ConfirmListener listener = new ConfirmListener() {
            @Override
            public void onRightClick(ConfirmDialog dialog, boolean isHidden) {
                dialog.cancel();
                resetDeliverTimer();
            }

            @Override
            public void onLeftClick(ConfirmDialog dialog) {
                dialog.cancel();
                resetDeliverTimer();
            }
        };
        // No cancel text is passed, so the dialog keeps its default. Both buttons only close it
        // and reset the timer.
        createDialog(listener, false, false, "温馨提示", "已经为您新开了一个箱格，请投递到新箱格。", "好 的", null)
                .build().show();
    }

    private void updateBoxHints() {
        // Without a box number the box title is hidden and a hint without a number is shown.
        if (TextUtils.isEmpty(boxNo)) {
            boxNumTitle.setVisibility(View.INVISIBLE);
            smallRemindTv.setText("请先关闭箱格，再重新选择箱格");
        } else {
            boxNumTitle.setVisibility(View.VISIBLE);
            String text = "请将包裹放入" + boxNo + "号箱子";
            // The index passed here and below is the length of the fixed prefix before the box
            // number: 6 here and 4 for the second text.
            boxNumTitle.setText(highlightBoxNo(text, 6));

            text = "请先关闭" + boxNo + "号箱格，再重新选择箱格";
            smallRemindTv.setText(highlightBoxNo(text, 4));
        }
    }

    private void showChangeBoxDialog(String message) {
        createDialog(new ConfirmListener() {
            @Override
            public void onLeftClick(ConfirmDialog dialog) {
                dialog.cancel();
                resetDeliverTimer();
                // Cancelling the change resets the chosen size to 0.
                selectedBoxType = 0;
            }

            @Override
            public void onRightClick(ConfirmDialog dialog, boolean isHidden) {
                dialog.cancel();
                resetDeliverTimer();
                requestPkgChange();
            }
        }, false, false, "温馨提示", message, "换箱", "取消").show();
    }

    private void setBoxDataAndScan(int boxAmt, int rsvBox, int conBox) {
        // Package info is cleared first. Then the chosen size's amount and whether reserve or
        // contract boxes exist are stored, and the deliver timer stops before scanning starts.
        Session.getDeliver().clearPkgInfo();
        Session.getDeliver().setBoxAmt(boxAmt);
        Session.getDeliver().setHasReserve(rsvBox > 0);
        Session.getDeliver().setHasContract(conBox > 0);
        stopDeliverTimer();
        Intent intent = new Intent(this, BarCodeAndPhoneScanAct.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smallBoxLayout:
                // Each size logs its own code. Tapping the current size does nothing more, and the
                // change dialog opens only when hasBoxAvailable returns true for that size.
                logTrackingCode("C0026", "D0005");
                if (Session.getDeliver().getBoxType() == 3) {
                    return;
                }

                if (hasBoxAvailable(3)) {
                    selectedBoxType = 3;
                    showChangeBoxDialog("更换一个小箱格？");
                }
                return;
            case R.id.middleBoxLayout:
                logTrackingCode("C0026", "D0006");
                if (Session.getDeliver().getBoxType() == 2) {
                    return;
                }

                if (hasBoxAvailable(2)) {
                    selectedBoxType = 2;
                    showChangeBoxDialog("更换一个中箱格？");
                }
                return;
            case R.id.bigBoxLayout:
                logTrackingCode("C0026", "D0007");
                if (Session.getDeliver().getBoxType() == 1) {
                    return;
                }

                if (hasBoxAvailable(1)) {
                    selectedBoxType = 1;
                    showChangeBoxDialog("更换一个大箱格？");
                }
                return;
            case R.id.fault_tv:
                // Follows the same rule as the right title button.
                if (deliverConfirmed) {
                    requestRepairDeliver(false);
                } else {
                    showRepairDialog();
                }
                return;
            case R.id.continue_deliver_btn:
                // A failed opening or an already confirmed delivery goes straight to box
                // selection. Otherwise confirm is sent with isLogout false, and its response does
                // the navigation.
                if (!success || deliverConfirmed) {
                    NavigationHelper.intentFor(this, BoxSelectAct.class).putSerializable("DBModel", boxModel).start();
                } else {
                    requestConfirmDeliver(false);
                }
                return;
            case R.id.package_info_error_tv:
                ConfirmListener listener  = new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onRightClick(ConfirmDialog dialog, boolean isHidden) {
                        // needNotify true makes the cancel response open the phone check screen
                        // and finish this activity. The dialog is not closed here.
                        requestCancelDeliver(true);
                    }
                    @Override
                    public void onLeftClick(ConfirmDialog dialog) {
                        dialog.cancel();
                    }
                };
                createDialog(listener, false, false, "温馨提示",
                        "是否放弃本次投递? ", "确认", "取消").show();
            return;
        }
    }

}
