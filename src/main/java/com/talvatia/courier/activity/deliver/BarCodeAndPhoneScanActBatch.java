/*
 * Runs the batch locker-delivery scan screen. Camera decodes arrive in onBarcodeRecognized: a
 * waybill is taken after two identical reads in a row, and a phone number after it repeats among
 * the recent reads. A waybill in the field starts a server lookup of the recipient number, and
 * masked numbers are resolved by a second lookup. submitInput then validates both fields and runs
 * a whitelist check and a deliver check before it opens the result screen. Batch records in
 * BatchHelper go from state 0 to 1 after a pre-delivery request, and a 30-second countdown then
 * confirms them unless they are cancelled, while a timer polls the box-close result every two
 * seconds.
 */
package com.talvatia.courier.activity.deliver;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tallalix.zxing.act.BaseScanActHandler;
import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.BatchDeliverResultAct;
import com.talvatia.courier.activity.CannerDeliversAct;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.activity.NewRechargeActivity;
import com.talvatia.courier.activity.NoAvailableActivity;
import com.talvatia.courier.model.BatchTempModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.courier.core.dialog.ConfirmDialog;
import app.courier.core.dialog.DialogHelper;
import app.network.ApiClient;
import app.scan.DeliverScanHandler;
import app.courier.core.listener.MobileCheckCallback;
import com.talvatia.courier.utils.BatchHelper;
import app.courier.core.util.ParamKeys;
import app.util.Logger;
import app.util.TextFormatUtil;
import app.util.DurationTracker;
import app.util.PreferenceUtils;
import app.util.ActionLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

//扫码页面 custom
public class BarCodeAndPhoneScanActBatch extends DeliverBaseScanAct {
    /**
     * Request tag for the waybill lookups, the masked-number match, the whitelist check and the
     * box-info query; the box, pre-delivery, cancel and confirm requests use pageName instead.
     */
    public static final String TAG = "BarCodeAndPhoneScanAct";

    /**
     * Static, so every instance shares it. It is set when a recognized number finds no equal entry
     * in recentPhones, and cleared when a lookup fills the phone field, when submitInput passes
     * validation and on resume.
     */
    public static boolean recognizedFlag = false;
    /**
     * 接口返回的匹配手机号
     */
    public String requestMatchPhone = "";
    /**
     * partnersCode from the last successful waybill lookup, as text. It is sent with the confirm
     * button's mobile check and passed to the result screen.
     */
    public String partnersCodeStr = "";
    /** Where the phone number came from and whether it was the unique match (passed to BatchDeliverResultAct). */
    public String mobileSource = "", matchUniqueMobile = "";
    public TextView similarPhoneTitle, remindScanPhoneText, boxSizeText, tipsText;
    public TextView flashlightText;
    public TextView similarPhoneText;
    public Button selectSimilarButton;
    /**
     * Numbers that passed the whitelist request or were answered with code 502. submitInput skips
     * the server check for them, and code 501 or any other failure removes the number again.
     */
    public final Set<String> whiteMobiles = new HashSet<>();
    //是否已匹配到接口返回的手机号
    public boolean phoneMatched = false;
    /**
     * Request tag used by the box, pre-delivery, cancel, confirm and close-query requests.
     */
    public String pageName = "ScanZXingBatchActivity";
    /**
     * 记录最近识别的5个手机号
     */
    public final List<String> recentPhones = new ArrayList<>();
    /**
     * 页面统计
     */
    public DurationTracker pageTracker;
    public boolean matchFound;
    /**
     * True between onPause and onResume. While it is set, lookup callbacks leave the phone field
     * alone and submitInput stops after validation.
     */
    public boolean paused;
    /**
     * Set by checkWhiteMobile: true when called from submitInput, so a passing whitelist check
     * goes on to checkDeliver; false when called from recognition, so it only updates the
     * similar-number hint. It also controls the loading indicator of that request.
     */
    public boolean mobileCheckRequired;
    /**
     * Previous decoded barcode. A waybill is accepted only when the same code is decoded on two
     * consecutive frames.
     */
    public String lastBarcode;
    public TextView boxNoText;
    public TextView waybillText;
    public TextView phoneText;
    public TextView stateText;
    public TextView cancelText;
    public TextView confirmButton;
    public EditText waybillEdit;
    public EditText phoneEdit;
    public ConstraintLayout tipsLayout;
    //当前展示的批量数据
    public BatchTempModel currentBatch;
    //投递中的缓存model
    public BatchTempModel pendingBatch;
    //自动关箱定时器
    public Timer autoCloseTimer;
    //自动关箱定时任务
    public TimerTask autoCloseTask;
    //投递状态计时器
    public Timer countdownTimer;
    //投递状态计时任务
    public TimerTask countdownTask;
    //投递状态计时初始值
    public int countdownSeconds = 30;
    //是否允许开箱
    public boolean canOpenBox = true;
    /**
     * Drops input only when the inserted text is exactly one space, so a typed space disappears. A
     * pasted "12 34" passes unchanged because its source is not " ". Returning null keeps the
     * input as it is.
     */
    public InputFilter spaceFilter = (source, start, end, dest, dstart, dend) -> {
        if (source.equals(" ")) return "";
        return null;
    };
    //自动关箱锁
    public boolean autoClosing = false;

    /**
     * 运单号长度验证
     *
     * @param waybillNumber 运单号
     * @return true 正常/ false 非法
     */
    private boolean isWaybillValid(String waybillNumber) {
        // Needs at least 8 characters: "1234567" fails. "12345678" passes here, but submitInput
        // rejects that exact value separately.
        return !TextUtils.isEmpty(waybillNumber) && waybillNumber.length() >= 8;
    }

    //退出时检查是否有未确认投递的包裹
    private void checkUnfinishedBatch() {
        // Iterates over a copy so that later removals from BatchHelper, such as a successful
        // confirmDeliver, do not touch the list being looped.
        List<BatchTempModel> batches = new ArrayList<>();
        batches.addAll(BatchHelper.getList());
        for (BatchTempModel model : batches) {
            // State 1 means the pre-delivery request succeeded and the parcel waits for
            // confirmation. Only the first such model gets the dialog, and with none the method
            // shows nothing.
            if (model.getState() == 1) {
                DialogHelper.showConfirm(this, "您还有未投递的包裹，是否继续退出？", DialogHelper.DEFAULT,
                        new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // finish sits in finally, so the screen closes even if building
                                // the confirm request throws.
                                try {
                                    confirmDeliver(model);
                                } finally {
                                    finish();
                                }
                            }
                        });
                break;
            }
        }
    }

    /**
     * 查询运单对应的手机号
     */
    private void recognizeWaybillMobile(String expressNoStr, String recognizePhoneStr, Bitmap bitmap) {
        // Same lookup as checkPostNoMobile, used when a phone is recognized while a waybill is
        // already filled. A failed request passes the scanned number to onRecognizedPhone.
        ApiClient.newRequest(HttpUri.QRY_OCR_MOBILE).addParam("hostId", Session.getDeliver().hostId).addParam("postNo", expressNoStr).addParam(ParamKeys.REQUEST_TAG, TAG).setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
            @Override
            public void onRequestFailure(HttpUri httpUri, String code, String msg, XmlNodeData extra) {
                onRecognizedPhone(recognizePhoneStr, bitmap);
            }

            @Override
            public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
                String ocrPhone = data.getText("mobile");
                // An empty server number passes the scanned number to onRecognizedPhone, and
                // execution then continues into the intervention check below.
                if (TextUtils.isEmpty(ocrPhone)) {
                    onRecognizedPhone(recognizePhoneStr, bitmap);
                }
                // andSt is refreshed from the "_andSt" preference in submitInput. When it is 1 the
                // server may intervene: code 2 clears both fields and shows its text, and code 1
                // only shows the text.
                if (Session.getDeliver().andSt == 1) {

                    int interveneCode = data.getInteger("interveneCode");
                    String interveneDesc = data.getText("interveneDesc");

                    Logger.debug("dev", "interveneCode:" + interveneCode + ",interveneDesc:" + interveneDesc);

                    if (interveneCode == 2) {
                        waybillEdit.setText("");
                        phoneEdit.setText("");

                        if (!TextUtils.isEmpty(interveneDesc)) {
                            showToast(interveneDesc);
                        }
                    } else if (interveneCode == 1) {
                        if (!TextUtils.isEmpty(interveneDesc)) {
                            showToast(interveneDesc);
                        }
                    }
                }
            }

            @Override
            public void onRequestStart(HttpUri httpUri, boolean showProgress) {

            }
        }).send();
    }

    //根据单号查询对应的手机号
    private void checkPostNoMobile(final String expNoStr, final String recognizePhoneStr, final boolean manualInput) {
        // Falls back to an empty hostId when no deliverer session exists; the other requests read
        // hostId directly.
        String hostId = Session.getDeliver() != null ? Session.getDeliver().hostId : "";
        ApiClient.newRequest(HttpUri.QRY_OCR_MOBILE).addParam("hostId", hostId).addParam("postNo", expNoStr).addParam(ParamKeys.REQUEST_TAG, TAG).setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
            @Override
            public void onRequestFailure(HttpUri httpUri, String code, String msg, XmlNodeData extra) {
                // With andSt 1 the earlier match state survives a failure. Otherwise the matched
                // number is forgotten, so submitInput validates the typed number in full.
                if (Session.getDeliver().andSt != 1) {
                    phoneMatched = false;
                    requestMatchPhone = "";
                    matchUniqueMobile = "";
                }
            }

            @Override
            public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
                String ocrPhone = data.getText("mobile");
                final int partnersCode = data.getInteger("partnersCode");

                // Stored even when mobile is empty, so the confirm button and result screen see
                // the latest waybill's partner code.
                partnersCodeStr = "" + data.getInteger("partnersCode");

                //匹配的手机号
                if (!TextUtils.isEmpty(ocrPhone)) {
                    requestMatchPhone = ocrPhone;
                    // Only partner codes 10 and 9 count as a server match. With a match,
                    // submitInput accepts the field without format checks when it equals
                    // requestMatchPhone.
                    if (partnersCode == 10 || partnersCode == 9) {
                        phoneMatched = true;
                    } else {
                        phoneMatched = false;
                    }
                }

                //优先取传入的手机号 "recognizePhoneStr";若为空，取接口返回的手机号
                String phoneNo = ocrPhone;
                if (!TextUtils.isEmpty(recognizePhoneStr)) {
                    phoneNo = recognizePhoneStr;
                }

                if (Session.getDeliver().andSt == 1) {

                    int interveneCode = data.getInteger("interveneCode");
                    String interveneDesc = data.getText("interveneDesc");

                    Logger.debug("dev", "interveneCode:" + interveneCode + ",interveneDesc:" + interveneDesc);

                    if (interveneCode == 2) {
                        waybillEdit.setText("");
                        phoneEdit.setText("");

                        if (!TextUtils.isEmpty(interveneDesc)) {
                            showToast(interveneDesc);
                        }
                        // Code 2 ends the handling here, so no number is filled for this waybill.
                        return;
                    } else if (interveneCode == 1) {
                        if (!TextUtils.isEmpty(interveneDesc)) {
                            showToast(interveneDesc);
                        }
                    }
                }

                // A number containing "*" is masked and goes to queryMatchMobile for resolution. A
                // plain number is written straight into the field unless the screen is paused.
                if (!TextUtils.isEmpty(phoneNo) && phoneNo.contains("*")) {
                    queryMatchMobile(phoneNo, partnersCode, manualInput);
                } else if (!paused && !TextUtils.isEmpty(phoneNo)) {

                    matchFound = true;
                    recognizedFlag = false;
                    OpenBoxResultAct.phoneHidden = false;

                    phoneEdit.setText(phoneNo);

                    phoneEdit.setSelection(phoneEdit.getText().toString().length());

                    mobileSource = "" + partnersCode;
                    matchUniqueMobile = "";
                    // Clearing focus right after setText matters because the phone watcher checks
                    // hasFocus 300 ms later. Without focus, it does not relabel this server number
                    // as manual input "201" or clear matchUniqueMobile.
                    phoneEdit.clearFocus();
                }
            }

            @Override
            public void onRequestStart(HttpUri httpUri, boolean showProgress) {

            }
        }).send();
    }

    /**
     * Empty text hides the similar-number title, the text and the select button; any other text
     * shows all three.
     */
    private void setSimilarHint(String phone) {
        similarPhoneText.setText(phone);
        if (TextUtils.isEmpty(phone)) {
            similarPhoneTitle.setVisibility(View.INVISIBLE);
            similarPhoneText.setVisibility(View.INVISIBLE);
            selectSimilarButton.setVisibility(View.INVISIBLE);
        } else {
            similarPhoneTitle.setVisibility(View.VISIBLE);
            similarPhoneText.setVisibility(View.VISIBLE);
            selectSimilarButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示箱格信息
     *
     * @param model 要显示的箱格
     */
    private void showBatchInfo(final BatchTempModel model) {
        // The field and labels are updated on the UI thread because onActivityResult calls this
        // method from a worker thread. Each shown box restarts the countdown at 30.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentBatch = model;
                boxNoText.setText(String.format("箱格号：%s 号", model.getBoxNo()));
                waybillText.setText(String.format("快递单号：%s", model.getWaybill()));
                phoneText.setText(String.format("收件人手机号：%s", model.getPhone()));
                countdownSeconds = 30;
            }
        });
        // preInputBatch is sent from the calling thread right after the post, without waiting for
        // the labels to change.
        preInputBatch(model);
    }

    /**
     * 请求开箱  自动关箱 需要传1
     * //state	否	string	0开箱/1关箱
     */
    private void openBoxLast() {
        try {
            // canOpenBox blocks a second open request while one is in flight. Both callbacks
            // and the catch below set it back to true.
            if (!canOpenBox) return; // 如果正在开箱中，则直接返回
            canOpenBox = false; // 将标志位设置为 false，表示正在开箱中
            // A non-numeric attachedIdSelect throws here, and the catch below releases the lock
            // without sending a request.
            int attachedId = Integer.parseInt(BatchHelper.attachedIdSelect);
            ApiClient.newRequest(HttpUri.KDY_BATCT_OPEN_BOX_LAST).addParam("hostId", Session.getDeliver().hostId).addParam("attachedId", attachedId + "").addParam("state", "0")
                    .addParam(ParamKeys.REQUEST_TAG, pageName).setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
                        @Override
                        public void onRequestFailure(HttpUri httpUri, String code, String msg, XmlNodeData extra) {
                            setCanOpenBox(true);
                            Toast.makeText(BarCodeAndPhoneScanActBatch.this, msg, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
                            setCanOpenBox(true);
                            String attachedId = data.getText("attachedId");
                            String aliveBox = data.getText("aliveBox");
                            // aliveBox "0" stops the countdown and opens NoAvailableActivity; any
                            // other value goes on to the result code.
                            if (!TextUtils.isEmpty(aliveBox) && aliveBox.equals("0")) {
                                clearCountdownTimers();
                                startActivity(new Intent(BarCodeAndPhoneScanActBatch.this, NoAvailableActivity.class));
                            } else {
                                String rcd = data.getText("rcd");
                                if (!TextUtils.isEmpty(attachedId)) {
                                    // A returned attachedId replaces the shared selection used by
                                    // later open and close-query requests.
                                    BatchHelper.attachedIdSelect = attachedId;
                                }
                                // Only result code "0000" submits the fields as a batch and resets
                                // the button to "确认".
                                if (!TextUtils.isEmpty(rcd) && rcd.equals("0000")) {
                                    submitInput(true);
                                    BatchHelper.continueBatch = false;
                                    confirmButton.setText("确认");
                                }
                            }
                        }

                        @Override
                        public void onRequestStart(HttpUri httpUri, boolean showProgress) {
                        }
                    }).send();
        } catch (Exception e) {
            setCanOpenBox(true); // 当前批次提交失败后，将标志重置为 true，以便下一次提交
        }

    }


    /**
     * 开启投递计时器
     */
    private void startDeliverCountdown(final BatchTempModel model) {
        // pendingBatch is written on every call, but a timer is created only when none exists. A
        // second call therefore leaves the running countdown in place, still bound to the model it
        // started with.
        pendingBatch = model;
        if (countdownTimer == null) {
            countdownTimer = new Timer();
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // Ticks run at 0 s, 1 s, 2 s and so on. Starting from 30, the label reads 29
                    // after the first tick. The 31st tick, 30 s in, finds 0, posts hide-and-clear
                    // and sends confirmDeliver from the timer thread. The following decrement to
                    // -1 posts a label update that runs after the view is already GONE.
                    if (countdownSeconds == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cancelText.setVisibility(View.GONE);
                                clearCountdownTimers();
                            }
                        });
                        confirmDeliver(model);
                    }
                    countdownSeconds--;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelText.setText(String.format("取消投递(%ss)", countdownSeconds));
                        }
                    });
                }
            };
            // No initial delay, then one tick every 1000 ms.
            countdownTimer.schedule(countdownTask, 0, 1000);
        }
    }

    //设置开箱结果自动关箱锁
    private void setAutoClosing(boolean locked) {
        autoClosing = locked;
    }

    //设置开箱锁
    private void setCanOpenBox(boolean canOpen) {
        canOpenBox = canOpen;
    }

    /**
     * 批量预投递
     */
    private void preInputBatch(final BatchTempModel model) {
        // Sends the box's waybill, phone, mobile source, box number and box type. Success moves
        // the model to state 1 and starts the confirmation countdown, and failure drops the model.
        ApiClient.newRequest(HttpUri.KDY_APP_BATCH_INPUT_PRE).addParam("postNo", model.getWaybill())
                .addParam("rcvMobile", model.getPhone()).addParam("mobileSource", model.getMobileSource())
                .addParam("hostId", Session.getDeliver().hostId)
                .addParam("boxNo", model.getBoxNo()).addParam("boxType", model.getBoxType())
                .addParam(ParamKeys.REQUEST_TAG, pageName).setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestFailure(HttpUri httpUri, String code, String msg, XmlNodeData extra) {
                        //取消计时器
                        clearCountdownTimers();
                        // On failure the model leaves BatchHelper, so neither the exit check nor
                        // onActivityResult will confirm it. The failed screen receives the model
                        // and the server message.
                        BatchHelper.removeModel(model);
                        cancelText.setText("投递失败");
                        tipsLayout.setVisibility(View.GONE);
                        Intent failedIntent = new Intent(BarCodeAndPhoneScanActBatch.this, DeliveFailedBatchAct.class);
                        failedIntent.putExtra("model", model);
                        failedIntent.putExtra("msg", msg);
                        startActivity(failedIntent);
                        Toast.makeText(BarCodeAndPhoneScanActBatch.this, msg + "，投递失败,正在重新开箱,请尽快取出快递", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
                        //更改状态 投递计时器
                        BatchHelper.removeModel(model);
                        model.setState(1);
                        BatchHelper.addModel(model);
                        stateText.setVisibility(View.VISIBLE);
                        cancelText.setVisibility(View.VISIBLE);
                        startDeliverCountdown(model);
                        BatchHelper.continueBatch = false;
                    }

                    @Override
                    public void onRequestStart(HttpUri httpUri, boolean showProgress) {
                    }
                }).send();
    }

    /**
     * 定时查询关箱结果
     */
    private void startAutoCloseTimer() {
        // The null check stops onResume from stacking timers when it runs again without onStop in
        // between. stopAutoCloseTimer nulls the timer so the next start creates a fresh one.
        if (autoCloseTimer == null) {
            autoCloseTimer = new Timer();
            autoCloseTask = new TimerTask() {
                @Override
                public void run() {
                    // autoClosing stays true until queryCloseBox answers, so a slow response makes
                    // later ticks skip instead of overlapping. Both callbacks clear it.
                    if (!autoClosing) {
                        //设置标志位,防止重复请求
                        setAutoClosing(true);
                        queryCloseBox();
                    }
                }
            };
            // First query after 2 s, then one every 2 s.
            autoCloseTimer.schedule(autoCloseTask, 2000, 2000);
        }
    }

    /**
     * 请求关箱结果
     */
    private void queryCloseBox() {
        // Uses the shared attachedIdSelect with state "1", where openBoxLast sends "0".
        ApiClient.newRequest(HttpUri.KDY_APP_QRY_BATCH_CLOSE_BOX).addParam("hostId", Session.getDeliver().hostId)
                .addParam("attachedId", BatchHelper.attachedIdSelect).addParam("state", "1").addParam(ParamKeys.REQUEST_TAG, pageName)
                .setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestFailure(HttpUri httpUri, String code, String msg, XmlNodeData extra) {
                        setAutoClosing(false);
                        // Error code "900" offers another batch round through the button. Any
                        // other error resets the flag and the button text.
                        if (code.equals("900")) {
                            BatchHelper.continueBatch = true;
                            confirmButton.setText("继续批量投递");
                        } else {
                            BatchHelper.continueBatch = false;
                            confirmButton.setText("确认");
                        }
                    }

                    @Override
                    public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
                        String boxNo = data.getText("boxNo");
                        String boxType = data.getText("boxType");
                        String lastBox = data.getText("lastBox");
                        String hasBoxNo = data.getText("hasBoxNo");
                        setAutoClosing(false);
                        // lastBox "true" turns the button into "继续批量投递". Otherwise only the text
                        // resets, and continueBatch keeps its previous value.
                        if (!TextUtils.isEmpty(lastBox) && lastBox.equals("true")) {
                            BatchHelper.continueBatch = true;
                            confirmButton.setText("继续批量投递");
                        } else {
                            confirmButton.setText("确认");
                        }
                    }

                    @Override
                    public void onRequestStart(HttpUri httpUri, boolean showProgress) {
                    }
                }).send();
    }

    /**
     * 取消当前投递
     */
    private void cancelDeliver() {
        // Without a current box nothing is sent. inputType is "31" when typeFlag is 1 and "32"
        // otherwise.
        if (currentBatch != null) {
            ApiClient.newRequest(HttpUri.KDY_APP_CANCEL_DELIVER).addParam("postNo", currentBatch.getWaybill())
                    .addParam("rcvMobile", currentBatch.getPhone()).addParam("mobileSource", currentBatch.getMobileSource())
                    .addParam("hostId", Session.getDeliver().hostId).addParam("boxNo", currentBatch.getBoxNo())
                    .addParam("boxType", "" + currentBatch.getBoxType())
                    .addParam("inputType", Session.getDeliver().typeFlag == 1 ? "31" : "32").addParam(ParamKeys.REQUEST_TAG, pageName)
                    .addParam(ParamKeys.REQUEST_TAG, pageName).setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
                        @Override
                        public void onRequestFailure(HttpUri httpUri, String code, String msg, XmlNodeData extra) {
                            // The label goes back to "取消投递", so a later tap on it can retry the
                            // cancel.
                            cancelText.setText("取消投递");
                            showToast("取消投递失败,请重试");
                        }

                        @Override
                        public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
                            BatchHelper.removeModel(currentBatch);
                            clearCountdownTimers();
                            tipsLayout.setVisibility(View.GONE);
                            // The cancel click listener checks for "取消成功" and ignores later taps
                            // once it is shown.
                            cancelText.setText("取消成功");
                            BatchHelper.continueBatch = false;
                            confirmButton.setText("确认");
                            // Opens the cancel screen with the box number and waybill of the
                            // cancelled parcel.
                            Intent intent = new Intent(BarCodeAndPhoneScanActBatch.this, CannerDeliversAct.class);
                            intent.putExtra("boxNo", currentBatch.getBoxNo());
                            intent.putExtra("waybill", currentBatch.getWaybill());
                            startActivity(intent);
                        }

                        @Override
                        public void onRequestStart(HttpUri httpUri, boolean showProgress) {
                        }
                    }).send();
        }
    }

    /**
     * 停止自动关箱定时器
     */
    private void stopAutoCloseTimer() {
        if (autoCloseTimer != null) {
            autoCloseTimer.cancel();
            autoCloseTask.cancel();
            autoCloseTimer = null;
            autoCloseTask = null;
        }
        // Releases the lock even when no timer existed, so the next timer can query on its first
        // tick.
        setAutoClosing(false);
    }

    /**
     * 清除计时器
     */
    private void clearCountdownTimers() {
        // Both are cancelled and nulled because a cancelled Timer cannot schedule again.
        // startDeliverCountdown needs null to create a fresh timer.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }


    /**
     * 请求接口： 校验快递员投递手机号
     *
     * @param whiteMobile 待校验的手机号
     */
    private void checkHostWhiteMobile(final String whiteMobile, String waybill) {
        // The waybill and number are stored in Session before sending because the shared
        // callbacks, onRequestSuccess and onRequestFailure, read getMobileStr to update
        // whiteMobiles.
        if (Session.getDeliver() == null) return;
        Session.getDeliver().setWaybill(waybill);
        Session.getDeliver().setMobileStr(whiteMobile);
        HashMap<String, String> hashMap = ApiClient.getCommonParams();
        ApiClient.newRequest(HttpUri.CHECK_HOST_WHITE_MOBILE).showLoading(mobileCheckRequired).addParam("hostId", Session.getDeliver().hostId)
                .addParam("rcvMobile", whiteMobile).addParam(ParamKeys.REQUEST_TAG, TAG).addParams(hashMap).setCallback(this).send();
    }

    /**
     * 校验用户手机号是否在白名单中
     *
     * @param phoneStr               手机号
     * @param supportPromptWhiteFlag 校验通过后是否继续投递
     */
    private void checkWhiteMobile(String phoneStr, String expNoStr, boolean supportPromptWhiteFlag) {
        mobileCheckRequired = supportPromptWhiteFlag;
        checkHostWhiteMobile(phoneStr, expNoStr);
    }

    /**
     * 清除输入信息
     */
    private void clearWaybillAndMobile() {
        if (Session.getDeliver() != null) {
            Session.getDeliver().setWaybill("");
            Session.getDeliver().setMobileStr("");
        }
    }

    /**
     * 提交输入框内容
     */
    public void submitInput(boolean isBatch) {
        // Checks run in order and stop at the first failure: under 8 characters, containing both
        // "www" and "cn", containing both "www" and "com", or exactly "12345678".
        String waybill = waybillEdit.getText().toString().trim();
        String phoneNumStr = phoneEdit.getText().toString().trim();
        if (!isWaybillValid(waybill)) {
            showToast("运单号不能小于8位");
            return;
        }
        if (waybill.contains("www") && waybill.contains("cn")) {
            showToast("运单号格式不正确");
            return;
        }
        if (waybill.contains("www") && waybill.contains("com")) {
            showToast("运单号格式不正确");
            return;
        }
        if (waybill.equals("12345678")) {
            showToast("运单号格式不正确");
            return;
        }
        Log.d("dev", "phoneNumStr:" + phoneNumStr + ",requestMatchPhone" + requestMatchPhone);
        // The phone is validated only on batch submits, and only when it is not the server-matched
        // number. With phoneMatched true and "138****1234" equal to requestMatchPhone, the masked
        // value passes. Any other number must be 11 characters and pass
        // TextFormatUtil.isMobileNumber.
        if (!phoneMatched || TextUtils.isEmpty(phoneNumStr) || !phoneNumStr.equals(requestMatchPhone)) {
            if (isBatch) {
                if (!isPhoneValid(phoneNumStr)) {
                    showToast("输入正确手机号");
                    return;
                }
            }
        }
        matchFound = true;
        PhoneDoubleCheckAct.pendingReset = false;
        recognizedFlag = false;
        // A paused screen keeps the flag changes above but sends nothing.
        if (!paused) {
            if (Session.getDeliver() != null) {
                try {
                    // A missing or non-numeric preference throws here and leaves the previous
                    // andSt value.
                    Session.getDeliver().andSt = Integer.parseInt(PreferenceUtils.getString(this, "_andSt"));
                } catch (Exception e) {
                }
                // andSt 1 goes straight to the result screen, skipping the whitelist and deliver
                // checks.
                if (Session.getDeliver().andSt == 1) {
                    Session.getDeliver().setWaybill(waybill);
                    Session.getDeliver().setMobileStr(phoneNumStr);
                    goToOpeningBox();
                } else {
                    //判断是否略过手机号check
                    if (whiteMobiles.contains(phoneNumStr)) {
                        Session.getDeliver().setWaybill(waybill);
                        Session.getDeliver().setMobileStr(phoneNumStr);
                        checkDeliver();
                    } else {
                        // Unknown numbers go through the server whitelist check with continuation
                        // on. A pass or code 502 then reaches checkDeliver when Session holds a
                        // waybill.
                        checkWhiteMobile(phoneNumStr, waybill, true);
                    }
                }
            }
        }
    }

    /**
     * 查询主机箱格信息
     */
    private void queryHostBoxInfo() {
        if (Session.getDeliver() == null) return;
        // The reply goes to the shared callbacks, and a failure is shown as a toast.
        ApiClient.newRequest(HttpUri.QRY_HOST_BOX_INF).showLoading(true).addParam("hostId", Session.getDeliver().hostId)
                .addParam(ParamKeys.REQUEST_TAG, TAG).setCallback(this).send();
    }


    /**
     * 根据隐私手机号匹配真实手机号
     */
    private void queryMatchMobile(String userInputPhone, final int partnersCode, final boolean manualInput) {
        // Sends the masked number with its partner code. An empty match or a failure falls back to
        // updateMobileHint with the masked number.
        ApiClient.newRequest(HttpUri.GET_MATCH_MOBILE).addParam("hostId", Session.getDeliver().hostId)
                .addParam("rcvMobile", userInputPhone).addParam("partnersCode", partnersCode + "").addParam(ParamKeys.REQUEST_TAG, TAG)
                .setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestFailure(HttpUri httpUri, String code, String msg, XmlNodeData extra) {
                        updateMobileHint(partnersCode, userInputPhone, manualInput);
                    }

                    @Override
                    public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
                        String matchPhone = data.getText("matchMobile");
                        if (TextUtils.isEmpty(matchPhone)) {
                            updateMobileHint(partnersCode, userInputPhone, manualInput);
                        } else {
                            if (!paused) {
                                matchFound = true;
                                recognizedFlag = false;
                                OpenBoxResultAct.phoneHidden = false;
                                phoneEdit.setText(matchPhone);
                                mobileSource = "" + partnersCode;
                                // "1" marks the number as a unique server match for the result
                                // screen, and the masked-number tip is hidden.
                                matchUniqueMobile = "1";
                                tipsText.setVisibility(View.GONE);
                                tipsText.setText("");
                                phoneEdit.clearFocus();
                            }
                        }
                    }

                    @Override
                    public void onRequestStart(HttpUri httpUri, boolean showProgress) {
                    }
                }).send();
    }

    /**
     * 处理识别到的手机号
     */
    private void onRecognizedPhone(String recognizePhoneStr, Bitmap bitmap) {
        // A recognized number is accepted only once it also appears among the previous
        // recognitions in recentPhones. The first sighting only records it, so one misread frame
        // cannot fill the phone field. Nothing runs when the number already equals the field.
        String editPhone = phoneEdit.getText().toString().trim();
        if (!TextUtils.equals(recognizePhoneStr, editPhone)) {
            //清空上次手机号和运单号的匹配提示
            resetInputState();
            // Each earlier entry that differs sets recognizedFlag, and the loop stops at the first
            // equal entry. With recentPhones ["B", "A"] and "A" recognized, index 0 sets the flag
            // and index 1 fills the field.
            for (int i = 0; i < recentPhones.size(); i++) {
                if (TextUtils.equals(recognizePhoneStr, recentPhones.get(i))) {
                    phoneEdit.setText(recognizePhoneStr);
                    phoneEdit.setSelection(phoneEdit.getText().toString().length());
                    phoneEdit.clearFocus();
                    //校验手机号是否在白名单
                    checkWhiteMobile(recognizePhoneStr, waybillEdit.getText().toString().trim(), false);
                    // Keeps the frame that produced the accepted number in Session; onStart clears
                    // it again.
                    Session.setAvatar(bitmap);
                    break;
                } else {
                    recognizedFlag = true;
                }
            }
        }
        // Holds at most 5 entries: the oldest is dropped before each append. The number is
        // recorded whether or not it was accepted, and also when it already equals the field.
        if (recentPhones.size() >= 5) {
            recentPhones.remove(0);
        }
        recentPhones.add(recognizePhoneStr);
    }

    /**
     * Runs when a masked number cannot be resolved. Manual input reports source "201", and other
     * paths report the partner code.
     */
    private void updateMobileHint(int partnersCode, String matchPhone, boolean manualInput) {
        if (manualInput) {
            mobileSource = "201";
        } else {
            mobileSource = "" + partnersCode;
        }

        boolean matchFlag = false;

        // Partner code 31 is accepted only with a valid masked form: "138****1234" and
        // "*******1234" pass, while "13*****1234" does not.
        if (partnersCode == 31) {
            if (isMaskedPhoneValid(matchPhone)) {
                matchFlag = true;
                phoneMatched = true;
            } else {
                phoneMatched = false;
            }
        }

        // Codes 10 or 9, or a valid 31, keep the masked number in the field with a tip. The tip
        // text depends on whether the number equals the one the waybill lookup returned.
        if (partnersCode == 10 || partnersCode == 9 || matchFlag) {
            phoneEdit.setText(matchPhone);
            phoneEdit.clearFocus();
            tipsText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(matchPhone) && matchPhone.equals(requestMatchPhone)) {
                tipsText.setText("当前隐私包裹仅通过短信通知投递，亦可自行查询真实手机号投递");
            } else {
                tipsText.setText("当前隐私号码不支持，请查询输入11位真实号码");
            }
        } else {
            // An unsupported number from an automatic path is cleared without a tip; a typed one
            // keeps the field and shows the tip.
            if (manualInput) {
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText("当前隐私号码不支持，请查询输入11位真实号码");
            } else {
                //非手动输入时，不提示，清空手机号输入框
                phoneEdit.setText("");
                tipsText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the tip, the unique-match flag and the source, so a new number does not carry the
     * previous number's labels.
     */
    private void resetInputState() {
        tipsText.setVisibility(View.GONE);
        tipsText.setText("");
        matchUniqueMobile = "";
        mobileSource = "";
    }

    /**
     * Success removes the model from BatchHelper. A failure leaves it in state 1, so
     * onActivityResult and the exit check send it again.
     */
    private void confirmDeliver(final BatchTempModel model) {
        ApiClient.newRequest(HttpUri.KDY_APP_CONFIRM_DELIVER).addParam("hostId", Session.getDeliver().hostId).
                addParam("rcvMobile", model.getPhone()).addParam("postNo", model.getWaybill())
                .addParam("boxNo", model.getBoxNo()).addParam("boxType", model.getBoxType())
                .addParam("inputType", Session.getDeliver().typeFlag == 1 ? "31" : "32").addParam(ParamKeys.REQUEST_TAG, pageName)
                .setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestFailure(HttpUri httpUri, String code, String msg, XmlNodeData extra) {
                    }

                    @Override
                    public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
                        BatchHelper.removeModel(model);
                    }

                    @Override
                    public void onRequestStart(HttpUri httpUri, boolean showProgress) {
                    }
                }).send();
    }

    /**
     * Text without "*" counts as valid. Otherwise it must be three digits, four stars and four
     * digits, or seven stars and four digits. Both patterns are compiled on every call.
     */
    private boolean isMaskedPhoneValid(String phone) {
        if (!phone.contains("*")) {
            return true;
        }

        Pattern pattern1 = Pattern.compile("^\\d{3}\\*\\*\\*\\*\\d{4}$");
        if (pattern1.matcher(phone).matches()) {
            return true;
        }

        Pattern pattern2 = Pattern.compile("^\\*\\*\\*\\*\\*\\*\\*\\d{4}$");
        return pattern2.matcher(phone).matches();
    }

    /**
     * 跳转到投递结果页面
     */
    @Override
    public void goToOpeningBox() {
        // cancelCountDown is called before each navigation this screen starts: here, on recharge,
        // on re-login and on a 501 whitelist result.
        cancelCountDown();
        // The class's simple name is compared with "RechargeActivity". When they differ, the
        // result screen opens for request code 100, and its return lands in onActivityResult.
        final boolean recharge = "RechargeActivity".equals(BarCodeAndPhoneScanActBatch.class.getSimpleName());
        if (!recharge) {
            Log.d("dev", "mobileSource:" + mobileSource + ",matchUniqueMobile:" + matchUniqueMobile);
            Intent intent = new Intent(this, BatchDeliverResultAct.class);

            // Source, unique-match flag and partner code tell the result screen how the number was
            // obtained.
            intent.putExtra("mobileSource", mobileSource);
            intent.putExtra("matchUniqueMobile", matchUniqueMobile);
            intent.putExtra("partnersCode", partnersCodeStr);

            startActivityForResult(intent, 100);
        }
    }


    /**
     * 正则验证手机号
     *
     * @param phone 输入手机号
     * @return true 正常/ false 非法
     */
    private boolean isPhoneValid(String phone) {
        // Requires exactly 11 characters, and also passes the value through
        // TextFormatUtil.isMobileNumber.
        return !TextUtils.isEmpty(phone) && phone.length() == 11 && TextFormatUtil.isMobileNumber(phone);
    }

    @Override
    public void goToRecharge() {
        // Same name guard as goToOpeningBox; opens recharge with isDeliver set to true.
        final boolean recharge = "RechargeActivity".equals(BarCodeAndPhoneScanActBatch.class.getSimpleName());
        if(!recharge){
            cancelCountDown();
            Intent rechargeIntent = new Intent(this, NewRechargeActivity.class);
            rechargeIntent.putExtra("isDeliver", true);
            startActivity(rechargeIntent);
        }
    }

    /**
     * Called for each decode with whatever phone and barcode that frame produced; either may be
     * empty.
     */
    public void onBarcodeRecognized(String phone, String expNo, Bitmap bitmap) {
        Logger.debug("dev", "recognizeExpAndPhone phoneStr:" + phone + ",barcode:" + expNo);

        if (isPhoneValid(phone)) {
            // With a waybill already filled, the scanned number is first checked against the
            // server's number. The recognition path runs when that request fails or returns no
            // number.
            if (!TextUtils.isEmpty(waybillEdit.getText().toString().trim())) {
                //若运单号不为空，查询运单号对应手机号
                recognizeWaybillMobile(waybillEdit.getText().toString().trim(), phone, bitmap);
            } else {
                onRecognizedPhone(phone, bitmap);
            }
        }

        // Frames "A", "A" accept A on the second frame, while "A", "B", "A" accept nothing because
        // each read differs from the one before. A code equal to the current field is ignored.
        if (isWaybillValid(expNo) && TextUtils.equals(expNo, lastBarcode) && !TextUtils.equals(expNo, waybillEdit.getText().toString().trim())) {
            //识别结果重置用户之前的识别结果
            resetInputState();
            // The phone is cleared first, so the remind text below always appears. Setting the
            // waybill then fires the waybill watcher, which clears the phone again and starts
            // checkPostNoMobile.
            phoneEdit.setText("");

            showToast("快递单号识别成功！");
            if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                remindScanPhoneText.setVisibility(View.VISIBLE);
            }
            //存入最新的运单号
            waybillEdit.setText(expNo);
        }
        //存储上次识别码
        lastBarcode = expNo;

        // Posts R.id.decode_failed to the scan handler: at once when no phone was read, and after
        // 100 ms otherwise.
        if (TextUtils.isEmpty(phone)) {
            getScanHandler().sendEmptyMessage(R.id.decode_failed);
        } else {
            getScanHandler().sendEmptyMessageDelayed(R.id.decode_failed, 100);
        }
    }

    @Override
    public void initLayout() {
        // Starts PreInitTask with the app key string. Its result decides between initData and a
        // blocking failure dialog.
        new PreInitTask(this).execute(getString(R.string.hehe_appkey));

        //导航栏和标题显示的初始化
        titleView = findViewById(R.id.title_view);
        rightButton = findViewById(R.id.right_view);
        findViewById(R.id.title_layout).setBackgroundResource(R.drawable.nav2_bg);
        if (titleView != null) {
            titleView.setTextColor(getResources().getColor(android.R.color.white));
        }
        if (rightButton != null) {
            rightButton.setTextColor(getResources().getColor(android.R.color.white));
        }
        findViewById(R.id.line_view).setBackgroundResource(R.drawable.nav2_bg);
        setTitle("扫描快递单条形码");
        setLeftVisible(true);

        boxSizeText = findViewById(R.id.box_size_tv);
        remindScanPhoneText = findViewById(R.id.remind_scan_phone);
        tipsText = findViewById(R.id.tipsTvT);
        findViewById(R.id.to_fill_in_btn).setOnClickListener(this);
        similarPhoneTitle = findViewById(R.id.similar_phone_title);
        similarPhoneText = findViewById(R.id.similar_phone);
        selectSimilarButton = findViewById(R.id.select_similar_btn);
        selectSimilarButton.setOnClickListener(this);

        waybillEdit = findViewById(R.id.waybill_title_tv);
        // Waybill up to 60 characters and phone up to 11; both drop a single typed space.
        waybillEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60), spaceFilter});
        phoneEdit = findViewById(R.id.phone_title_tv);
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), spaceFilter});

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = editable.toString();

                // After 300 ms with focus still on the field, an 11-character masked entry is
                // treated as manual input and, when a waybill is present, resolved through
                // queryMatchMobile with code 201. The focus checks mean that numbers filled in
                // code followed by clearFocus keep their labels.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11 && phone.contains("*")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (phoneEdit.hasFocus()) {
                                mobileSource = "201";//手动输入
                                if (!TextUtils.isEmpty(waybillEdit.getText().toString())) {
                                    queryMatchMobile(phone, 201, true);
                                }
                            }
                        }
                    }, 300);
                } else if (!TextUtils.isEmpty(phone) && phone.contains("*")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (phoneEdit.hasFocus()) {
                                tipsText.setVisibility(View.GONE);
                                tipsText.setText("");
                            }
                        }
                    }, 300);
                } else if (!TextUtils.isEmpty(phone) && phone.length() == 11 && !phone.contains("*")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (phoneEdit.hasFocus()) {
                                mobileSource = "201";//手动输入
                                matchUniqueMobile = "";
                            }
                        }
                    }, 300);
                }
            }
        });

        //运单号输入框文本监听器
        waybillEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String expNo = s.toString();
                Logger.debug("dev", "当前运单号:" + expNo);
                // Any waybill of 8 or more characters, typed or scanned, clears the phone and
                // starts a lookup with no recognized number, so the server's number is used. Each
                // further keystroke past 8 sends another lookup.
                if (!TextUtils.isEmpty(expNo) && expNo.length() >= 8) {
                    phoneEdit.setText("");
                    checkPostNoMobile(expNo, "", false);
                }
            }
        });

        flashlightText = findViewById(R.id.sharkTv);
        flashlightText.setVisibility(View.VISIBLE);
        // "1" in KEY_SHARK means the light stays on. A tap flips the preference and the camera
        // light together.
        if ("1".equals(PreferenceUtils.getString(this, "KEY_SHARK"))) {
            flashlightText.setText("关闭闪光灯常亮");
        } else {
            flashlightText.setText("打开闪光灯常亮");
        }
        flashlightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("1".equals(PreferenceUtils.getString(BarCodeAndPhoneScanActBatch.this, "KEY_SHARK"))) {
                    flashlightText.setText("打开闪光灯常亮");
                    PreferenceUtils.putString(BarCodeAndPhoneScanActBatch.this, "KEY_SHARK", "0");
                    cameraManager.turnLightOff();
                } else {
                    flashlightText.setText("关闭闪光灯常亮");
                    PreferenceUtils.putString(BarCodeAndPhoneScanActBatch.this, "KEY_SHARK", "1");
                    cameraManager.turnLightOn();
                }
            }
        });
    }

    @Override
    public void onLeftClick() {
        // After the base handling, logs C0010 for typeFlag 1 and D0010 otherwise, then looks for
        // unconfirmed parcels.
        super.onLeftClick();
        if (Session.getDeliver() != null) {
            if (Session.getDeliver().typeFlag == 1) {
                ActionLogger.logEvent("C0010", null);
            } else {
                ActionLogger.logEvent("D0010", null);
            }
        }
        checkUnfinishedBatch();
    }

    @Override
    public void onRequestFailure(HttpUri uri, String code, String msg, XmlNodeData extra) {
        // Shared failure handler for the requests sent with setCallback(this): box info, whitelist
        // check and the deliver check.
        dismissProgress();
        // Code 5348 from any of those requests goes back to login with CLEAR_TOP and marks the
        // session as logged out, skipping the per-request handling.
        if ("5348".equals(code)) {
            cancelCountDown();
            Intent loginAgain = new Intent(this, LoginActivity.class);
            loginAgain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginAgain);
            Session.setLoggedIn(false);
            return;
        }
        switch (uri) {
            case QRY_HOST_BOX_INF:
                showToast(msg);
                break;
            case CHECK_HOST_WHITE_MOBILE:
                // 501 removes the number from the cache and opens the result screen with isSuccess
                // set to false.
                if ("501".equals(code)) {
                    whiteMobiles.remove(Session.getDeliver().getMobileStr());
                    setSimilarHint("");
                    cancelCountDown();
                    Intent intent = new Intent(this, BatchDeliverResultAct.class);
                    intent.putExtra("isSuccess", false);
                    startActivityForResult(intent, 100);
                } else if ("502".equals(code)) {
                    //加入到白名单
                    whiteMobiles.add(Session.getDeliver().getMobileStr());
                    // When continuation is required and Session holds a waybill, 502 continues
                    // like a pass. Otherwise msg becomes the similar-number hint.
                    if (mobileCheckRequired && Session.getDeliver() != null && !TextUtils.isEmpty(Session.getDeliver().getWaybill())) {
                        checkDeliver();
                    } else {
                        setSimilarHint(msg);
                    }
                } else {
                    // The toast is suppressed when andSt is 1; the number is dropped from the
                    // cache either way.
                    if (Session.getDeliver().andSt != 1) {
                        showToast(msg);
                    }
                    whiteMobiles.remove(Session.getDeliver().getMobileStr());
                    setSimilarHint("");
                }
                break;
            case KDY_APP_LOGIN_OUT_HOST:
                showToast(msg);
                break;
            case KDY_APP_DELIVER_CHECK:
                // Deliver-check outcomes arrive here by code: "0" goes to recharge and "1" opens
                // the box. "2" opens with a reserve or a contract, "3" only with a contract and
                // "4" only with a reserve; without the needed one it goes to recharge. Other codes
                // are shown as a toast.
                switch (code) {
                    case "0":
                        goToRecharge();
                        break;
                    case "1":
                        goToOpeningBox();
                        break;
                    case "2":
                        if (Session.getDeliver().isHasReserve() || Session.getDeliver().isHasContract()) {
                            goToOpeningBox();
                        } else {
                            goToRecharge();
                        }
                        break;
                    case "3":
                        if (Session.getDeliver().isHasContract()) {
                            goToOpeningBox();
                        } else {
                            goToRecharge();
                        }
                        break;
                    case "4":
                        if (Session.getDeliver().isHasReserve()) {
                            goToOpeningBox();
                        } else {
                            goToRecharge();
                        }
                        break;
                    default:
                        showToast(msg);
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
        // The base success handling runs first; only the whitelist check needs more work here.
        super.onRequestSuccess(httpUri, data);
        if (httpUri == HttpUri.CHECK_HOST_WHITE_MOBILE) {
            // A pass marks the session number as white and caches it. It then continues delivery
            // or clears the hint, following the same rule as code 502.
            Session.getDeliver().setFillInIsWhite(true);
            whiteMobiles.add(Session.getDeliver().getMobileStr());
            if (mobileCheckRequired && Session.getDeliver() != null && !TextUtils.isEmpty(Session.getDeliver().getWaybill())) {
                checkDeliver();
            } else {
                setSimilarHint("");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return resets the current box, the pending box and both fields before resultCode
        // is read.
        currentBatch = null;
        pendingBatch = null;
        waybillEdit.setText("");
        phoneEdit.setText("");
        tipsLayout.setVisibility(View.GONE);
        switch (resultCode) {
            // 1001 keeps the tips panel hidden, 1002 shows it with cleared labels, and any other
            // code leaves it hidden.
            case 1001:
                break;
            case 1002:
                tipsLayout.setVisibility(View.VISIBLE);
                boxNoText.setText("");
                waybillText.setText("");
                phoneText.setText("");
                cancelText.setText("");
                stateText.setVisibility(View.INVISIBLE);
                break;
        }
        if (BatchHelper.continueBatch) {
            confirmButton.setText("继续批量投递");
        }
        //重新处理缓存中的批量任务
        List<BatchTempModel> batches = new ArrayList<>();
        // A snapshot is taken, then a worker thread confirms state-1 models and runs state-0
        // models through showBatchInfo. With several state-0 models, each one is pre-delivered,
        // and the last posted update decides which box stays shown.
        batches.addAll(BatchHelper.getList());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (BatchTempModel model : batches) {
                    if (model.getState() == 1) {
                        confirmDeliver(model);
                    }
                    if (model.getState() == 0) {
                        showBatchInfo(model);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Runs the base back handling, then logs the same exit event as onLeftClick, but without
        // the unfinished-batch check.
        super.onBackPressed();
        if (Session.getDeliver() != null) {
            if (Session.getDeliver().typeFlag == 1) {
                ActionLogger.logEvent("C0010", null);
            } else {
                ActionLogger.logEvent("D0010", null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentViewWithTitle, since Android accepts window features only
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentViewWithTitle(R.layout.act_custom_code_scan_batch, 0);
        // Adds bar_code true to the launching intent before initViews runs.
        getIntent().putExtra("bar_code", true);
        initViews();
        boxNoText = findViewById(R.id.tv_boxno);
        waybillText = findViewById(R.id.tv_orderno);
        phoneText = findViewById(R.id.tv_iphone_p);
        stateText = findViewById(R.id.tv_state);
        cancelText = findViewById(R.id.tv_canner_td);
        confirmButton = findViewById(R.id.to_fill_in_btn);
        tipsLayout = findViewById(R.id.cl_tips);
        tipsLayout.setVisibility(View.GONE);
        // The confirm button sends the typed phone and partnersCodeStr to the mobile check, and
        // MobileCheckCallback handles the reply.
        confirmButton.setOnClickListener(v -> {
            //校验收件人手机号
            ApiClient.newRequest(HttpUri.KDY_APP_MOBILE_CHECK).addParam("hostId", Session.getDeliver().hostId).addParam("rcvMobile", phoneEdit.getText().toString().trim())
                    .addParam("partnersCode", partnersCodeStr)
                    .addParam(ParamKeys.REQUEST_TAG, pageName).setCallback(new MobileCheckCallback(this)).send();
        });
        cancelText.setOnClickListener(v -> {
            //已取消成功时不再处理
            if (currentBatch == null || cancelText.getText().toString().trim().equals("取消成功")) {
                return;
            }
            // The dialog names the waybill, and cancelDeliver runs only on confirm.
            DialogHelper.showConfirm(this, String.format("是否确认取消\n%s包裹", currentBatch.getWaybill()), DialogHelper.DEFAULT,
                    new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            cancelDeliver();
                        }
                    });
        });
        // The tracker event depends on typeFlag. onStart starts the tracker and onStop reports it.
        if (Session.getDeliver() != null) {
            if (Session.getDeliver().typeFlag == 1) {
                pageTracker = new DurationTracker("C0030");
            } else {
                pageTracker = new DurationTracker("D0013");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the caches and the countdown; the auto-close timer was already stopped in onStop.
        recentPhones.clear();
        whiteMobiles.clear();
        if (pageTracker != null) {
            pageTracker = null;
        }
        clearCountdownTimers();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both fields are replaced. A non-empty "wayNo" fires the waybill watcher, which clears
        // the phone before "phoneNo" is set.
        waybillEdit.setText("");
        phoneEdit.setText("");
        remindScanPhoneText.setVisibility(View.GONE);
        try {
            String waybill = intent.getStringExtra("wayNo");
            String phoneNo = intent.getStringExtra("phoneNo");
            if (!TextUtils.isEmpty(waybill)) {
                waybillEdit.setText(waybill);
            }
            if (!TextUtils.isEmpty(phoneNo)) {
                phoneEdit.setText(phoneNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume resets the match flags and recentPhones, so a number again needs two fresh
        // sightings.
        paused = false;
        matchFound = false;
        recognizedFlag = false;
        OpenBoxResultAct.phoneHidden = false;
        recentPhones.clear();
        // Focus moves to the waybill only when both fields are empty.
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            tipsText.setVisibility(View.GONE);
            if (TextUtils.isEmpty(waybillEdit.getText().toString())) {
                waybillEdit.requestFocus();
                phoneEdit.clearFocus();
            }
        }
        //开启自动关箱定时器
        startAutoCloseTimer();
        //箱格类型
        if (Session.getDeliver() != null) {
            // Box type 1 to 4 maps to large, medium, small and extra-small labels; other values
            // leave the previous text.
            switch (Session.getDeliver().getBoxType()) {
                case 1:
                    boxSizeText.setText("大箱");
                    break;
                case 2:
                    boxSizeText.setText("中箱");
                    break;
                case 3:
                    boxSizeText.setText("小箱");
                    break;
                case 4:
                    boxSizeText.setText("超小箱");
                    break;
            }
        }
        //打开闪光灯
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        if ("1".equals(PreferenceUtils.getString(BarCodeAndPhoneScanActBatch.this, "KEY_SHARK"))) {
                            cameraManager.turnLightOn();
                        }
                    }
                }, 1000);
        queryHostBoxInfo();
        // When the session has no hostId, the application restores the host for this screen.
        if (Session.getDeliver() != null && TextUtils.isEmpty(Session.getDeliver().hostId)) {
            CustomApplication.getInstance().restoreHost(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pageTracker != null) {
            pageTracker.start();
        }
        // Each start clears the remind text, the hint, the Session waybill and number, and the
        // cached frame, so no stale value reaches the whitelist callbacks.
        remindScanPhoneText.setVisibility(View.GONE);
        setSimilarHint("");
        if (Session.getDeliver() != null) {
            Session.getDeliver().setWaybill("");
            Session.getDeliver().setMobileStr("");
        }
        //清除缓存的识别图片
        Session.setAvatar(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pageTracker != null) {
            pageTracker.report();
        }
        // Stops the close-result polling; onResume starts it again.
        stopAutoCloseTimer();
    }

    @Override
    public BaseScanActHandler createScanHandler() {
        // Builds the scan handler that receives the decode_failed messages posted from
        // onBarcodeRecognized.
        return new DeliverScanHandler(this, cameraManager);
    }

    public void initData() {
        getScanHandler();
    }

    /**
     * Holds the activity through a WeakReference so the task does not keep a closed screen alive;
     * onPostExecute returns when the activity is gone.
     */
    public static class PreInitTask extends AsyncTask<String, Void, Integer> {
        public WeakReference<BarCodeAndPhoneScanActBatch> activityRef;

        public PreInitTask(BarCodeAndPhoneScanActBatch ctx) {
            activityRef = new WeakReference<>(ctx);
        }

        @Override
        public Integer doInBackground(String... params) {
            return -1;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            BarCodeAndPhoneScanActBatch ctx = activityRef.get();
            if (ctx == null) {
                return;
            }

            // Any result other than 0 shows a non-cancellable dialog with the result code, and its
            // OK finishes the activity. 0 calls initData.
            if (result != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("初始化失败")
                        .setMessage("识别库初始失败,请检查 app key是否正确\n,错误码:" + result)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> activityRef.get().finish())
                        .create().show();
            } else {
                ctx.initData();
            }
        }
    }
}
