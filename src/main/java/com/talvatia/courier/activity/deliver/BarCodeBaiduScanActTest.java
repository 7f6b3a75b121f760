/*
 * Runs the courier's scan-and-deliver screen. A waybill number arrives from the camera scanner
 * through addOcrModel or from typing, and queryOcrInfo sends it with encrypted OCR fields to look
 * up the recipient's phone. The fill-in button passes the checks in onClick and confirmDeliver,
 * then reaches startDeliver and submitDeliver, which open OpenBoxResultAct on success. Box counts
 * and prices come from the box-info reply in onRequestSuccess, which sets mBoxType and repaints
 * the cards through refreshBoxSelection. Fields and Session.getDeliver() carry a lookup's results
 * into the submit request, mOpening and mInterceptItem block repeated submits and rescans, and a
 * three-minute CountDownTimer, restarted on phone edits, lookups and box refreshes, logs the host
 * out when it runs out.
 */
package com.talvatia.courier.activity.deliver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tallalix.zxing.act.BaseScanActHandler;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.CabinetPackageActivity;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.listener.DialogCallBack;
import com.talvatia.courier.model.DeliverBoxModel;
import com.talvatia.courier.model.OCRBaiduModel;
import com.talvatia.courier.model.OcrLoadModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.courier.core.deliver.v2.OneToMoreListener;
import app.courier.core.deliver.v2.ShowIntroDialogRunnable;
import app.courier.core.deliver.v2.ShowSpeedDialogRunnable;
import app.courier.core.deliver.v2.SpeedDialogListener;
import app.courier.core.dialog.DeliverErrorDialog;
import app.courier.core.dialog.ConfirmDialog;
import app.courier.core.dialog.IntroDialog;
import app.courier.core.dialog.NoticeDialog;
import app.courier.core.dialog.SpeedDialog;
import app.network.ApiClient;
import app.courier.core.scan.ScanActHandler;
import com.talvatia.courier.utils.MqttUtil;
import app.courier.core.util.ParamKeys;
import com.talvatia.courier.utils.AesGcmUtil;
import app.util.DataUtils;
import app.util.Logger;
import app.util.DurationTracker;
import app.util.PreferenceUtils;
import com.talvatia.courier.utils.SharedPreferencesUtil;
import app.util.ActionLogger;
import app.util.TextFormatUtil;
import com.talvatia.courier.utils.TToast;
import com.talvatia.courier.utils.HeartBeatUtil;
import com.talvatia.courier.utils.StringHandleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BarCodeBaiduScanActTest extends DeliverBaseScanAct {
    /**
     * Sent as ParamKeys.REQUEST_TAG with this screen's lookup, white-list and box-info requests.
     */
    public static final String PAGE_TAG = "BarCodeAndPhoneScanAct";
    /**
     * Static, so one value is shared across instances; this screen only ever sets it to false, in
     * the lookup's success path, in startDeliver and in onResume.
     */
    public static boolean sSkipRecheck;
    //大箱
    public ConstraintLayout bigCardLayout2;
    //中箱
    public ConstraintLayout middleCardLayout2;
    /**
     * Card views whose backgrounds refreshBoxSelection swaps between the normal and selected
     * shapes; the *Layout fields below are the clickable size rows that onClick maps to box types.
     */
    public ConstraintLayout bigCardLayout;
    public ConstraintLayout middleCardLayout;
    public ConstraintLayout smallCardLayout;
    public ConstraintLayout tinyCardLayout;
    public ConstraintLayout bigLayout2;
    public ConstraintLayout middleLayout2;
    public ConstraintLayout middleLayout;
    public ConstraintLayout smallLayout;
    public ConstraintLayout bigLayout;
    public ConstraintLayout tinyLayout;
    /**
     * Middle and big each have two sets of views (names ending in 2 for the second row), and the
     * box-info handler writes both sets so that whichever row is visible is current.
     */
    public TextView middlePriceTv;
    public TextView tinyPriceTv;
    public TextView smallPriceTv;
    public TextView middlePrice2Tv;
    public TextView bigPriceTv;
    public TextView bigPrice2Tv;
    public PreviewView previewView;

    /**
     * Accepts 10 to 30 characters before the StringHandleUtil format check; a 9-character entry
     * fails here without reaching that check, and empty or null also returns false.
     */
    public boolean isValidWaybill(String waybill) {
        if (TextUtils.isEmpty(waybill)) {
            return false;
        }
        if (waybill.length() < 10 || waybill.length() > 30) {
            return false;
        }
        return StringHandleUtil.isWaybill(waybill);
    }

    /**
     * Binds the input widgets and wires the listeners that drive lookups: a lookup fires when the
     * keyboard closes or when focus moves straight from the waybill field to the phone field, and
     * each phone edit may restyle the button, auto-submit and restart the idle countdown.
     */
    @Override
    public void initLayout() {
        fillInBtn = (Button) findViewById(R.id.to_fill_in_btn);
        titleView = (TextView) findViewById(R.id.title_view);
        rightButton = (Button) findViewById(R.id.right_view);

        setTitle("扫描快递单条形码");
        setLeftVisible(true);
        fillInBtn.setOnClickListener(this);
        waybillEt = findViewById(R.id.waybill_title_tv);
        //单号输入限制
        waybillEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30), mSpaceFilter});
        phoneEt = (EditText) findViewById(R.id.phone_title_tv);

        // The root view's visible frame is measured below to detect the soft keyboard opening and
        // closing.
        rootView = findViewById(android.R.id.content).getRootView();
        //键盘收起时按输入的单号查询手机号
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                rootView.getWindowVisibleDisplayFrame(visibleFrame);
                int visibleHeight = visibleFrame.height();
                // The first layout pass only records a baseline, since there is nothing to compare
                // with yet; mVisibleFrameHeight is 0 until then.
                if (mVisibleFrameHeight == 0) {
                    mVisibleFrameHeight = visibleHeight;
                    return;
                }
                if (mVisibleFrameHeight == visibleHeight) {
                    return;
                }
                // Only changes above 200 pixels count as the keyboard moving. Example: with a
                // baseline of 1800, opening the keyboard to 1100 (a drop of 700) records 1100;
                // closing back to 1800 (a rise of 700) takes the else branch and may start a
                // lookup. Smaller changes leave the baseline alone.
                if (mVisibleFrameHeight - visibleHeight > 200) {
                    mVisibleFrameHeight = visibleHeight;
                } else if (visibleHeight - mVisibleFrameHeight > 200) {
                    mVisibleFrameHeight = visibleHeight;
                    String enteredWaybill = waybillEt.getText().toString().trim();
                    mKeyboardShown = false;
                    // The lookup is skipped while the phone field has focus, when the waybill is
                    // shorter than 8 characters, or when it equals mLastWaybillInput, so closing
                    // the keyboard twice on the same number queries once.
                    if (!mPhoneFocused) {
                        if (!TextUtils.isEmpty(enteredWaybill)
                                && enteredWaybill.length() >= 8
                                && !enteredWaybill.equals(mLastWaybillInput)) {
                            // Recording the number before the request is what makes the repeat
                            // check above work, and the phone is cleared so a previous waybill's
                            // number is not submitted with this one.
                            mLastWaybillInput = enteredWaybill;
                            phoneEt.setText("");
                            queryOcrInfo(enteredWaybill, "", false);
                            restartCountdown();
                        }
                    }
                }
            }
        });

        // The blur time lets the phone field's focus listener tell a direct move from the waybill
        // field apart from focusing the phone field later.
        waybillEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mWaybillBlurTime = System.currentTimeMillis();
                }
            }
        });

        phoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mPhoneFocused = hasFocus;
                // Gaining focus within 100 ms of the waybill field losing it counts as moving
                // straight from one field to the other. It then runs the same lookup as the
                // keyboard-close path, with the same 8-character and repeat guards.
                if (hasFocus && System.currentTimeMillis() - mWaybillBlurTime < 100) {
                    String enteredWaybill = waybillEt.getText().toString().trim();
                    if (!TextUtils.isEmpty(enteredWaybill) && enteredWaybill.length() >= 8
                            && !enteredWaybill.equals(mLastWaybillInput)) {
                        mLastWaybillInput = enteredWaybill;
                        phoneEt.setText("");
                        queryOcrInfo(enteredWaybill, "", false);
                        restartCountdown();
                    }
                }
            }
        });
        phoneEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                                          KeyEvent keyEvent) {
                // DONE, GO or a hardware Enter only hides the keyboard; returning true marks the
                // action as handled, and no lookup is started here.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });

        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only 11-character values are acted on. A value containing '*' is treated as a
                // masked private number: after 300 ms, if the field still has focus, it sets
                // mobileSource to 201 and shows the not-supported toast. A plain 11-character
                // value also sets 201 and clears matchUniqueMobile, but passes showTip false, so
                // no toast appears.
                String phone = editable.toString();
                if (!TextUtils.isEmpty(phone) && phone.length() == 11 && phone.contains("*")) {
                    // The 300 ms delay and the hasFocus re-check mean a value entered while the
                    // field keeps focus is handled, while text set after focus has moved away is
                    // not.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (phoneEt.hasFocus()) {
                                mobileSource = "201";
                                showRecognizedPhone(partnersCode, phone, true, true);
                            }
                        }
                    }, 300);
                } else if (!TextUtils.isEmpty(phone) && phone.length() == 11 && !phone.contains("*")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (phoneEt.hasFocus()) {
                                mobileSource = "201";
                                matchUniqueMobile = "";
                                showRecognizedPhone(partnersCode, phone, true, false);
                            }
                        }
                    }, 300);
                }


                // In speed mode a complete number submits at once through the fill-in button, so
                // onClick's box-type and waybill-length checks still apply. A server-filled number
                // (mPhoneFilled) is taken as is, and a typed one must pass isValidPhone. Text set
                // by the lookup also passes through here, so a lookup can lead straight to a
                // submit.
                if (mSpeedOn) {
                    if (!TextUtils.isEmpty(phone) && phone.length() == 11 && mPhoneFilled) {
                        fillInBtn.performClick();
                    } else if (!TextUtils.isEmpty(phone) && phone.length() == 11 && !mPhoneFilled && isValidPhone(phone)) {
                        fillInBtn.performClick();
                    }
                }


                // The button looks enabled only when an 11-character phone and a waybill passing
                // isValidWaybill are both present. The look does not block clicks, which onClick
                // and confirmDeliver check themselves, and it is recomputed only on phone edits.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11 && isValidWaybill(waybillEt.getText().toString().trim())) {
                    fillInBtn.setBackgroundResource(R.drawable.bg_btn_new_barscan_toudi_right);
                    fillInBtn.setTextColor(getResources().getColor(R.color.zwhite));
                } else {
                    fillInBtn.setBackgroundResource(R.drawable.bg_btn_new_barscan_toudi_right_w);
                    fillInBtn.setTextColor(getResources().getColor(R.color.color_AEAEB2));
                }
                // Every phone edit, clears included, restarts the three-minute idle countdown.
                restartCountdown();
            }
        });


        waybillEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String waybill = editable.toString();

                // mCurrentWaybill follows the field on every edit, so clearing the field replaces
                // the "1" placeholder with an empty string; addOcrModel compares scanned numbers
                // against this value.
                mCurrentWaybill = waybill;
            }
        });
    }

    public View rootView;
    //过滤空格
    public InputFilter mSpaceFilter = (src, start, end, dst, dstart, dend) -> {
        // Only an insertion that is exactly one space is dropped; a pasted run that contains
        // spaces passes, and returning null keeps the source unchanged.
        if (src.equals(" ")) return "";
        return null;
    };
    /**
     * 0 means no baseline yet; it is set on the first layout pass and updated whenever the
     * keyboard opens or closes.
     */
    public int mVisibleFrameHeight = 0;

    /**
     * Handles one scanner result. Repeated frames of the current waybill are mostly dropped, a new
     * number with at least 8 characters resets the inputs and starts a lookup, and every path,
     * early returns included, sends decode_failed to the scan handler.
     */
    public void addOcrModel(OCRBaiduModel ocrModel) {
        // Stored before any check so buildOcrModel can use this result when the lookup for its
        // waybill runs.
        this.ocrModel = ocrModel;
        String phone = ocrModel.getRecipientPhone();
        String waybill = ocrModel.getWaybill();

        // A frame for the waybill already in mCurrentWaybill is dropped when its address fails
        // isHavaAdress or when mDuplicateWaybill is already set; the first accepted repeat sets
        // the flag. A different non-empty waybill clears it. So after a lookup, one more frame
        // with an address re-queries, and further frames are dropped until another number is seen.
        if (TextUtils.equals(waybill, mCurrentWaybill)) {
            if (!StringHandleUtil.isHavaAdress(ocrModel.getRecipientAdress())) {
                getScanHandler().sendEmptyMessage(R.id.decode_failed);
                return;
            }
            if (mDuplicateWaybill) {
                getScanHandler().sendEmptyMessage(R.id.decode_failed);
                return;
            }
            mDuplicateWaybill = true;
        } else if (!TextUtils.isEmpty(waybill)) {
            mDuplicateWaybill = false;
        }

        // Waybills whose first letter is w, t, c or f (any case) never trigger a lookup here, and
        // neither does an empty one. The three branches below run the same reset-and-query steps
        // and differ only in which case they accept; all need at least 8 characters and no
        // intercepting dialog open.
        if (!TextUtils.isEmpty(waybill) && !isSpecialPrefix(waybill.substring(0, 1))) {
            // "1" is the placeholder set after a submit attempt. In that state the scan is queried
            // unless it matches what is already typed in the waybill field.
            if (TextUtils.equals(mCurrentWaybill, "1")) {
                if (!TextUtils.equals(waybill, waybillEt.getText().toString().trim()) && waybill.length() >= 8 && !mInterceptItem) {
                    mNeedShowDialog = true;
                    resetInputs();
                    phoneEt.setText("");
                    waybillEt.setText("");
                    mLastWaybillInput = waybill;
                    // The setText("") calls above run the waybill watcher, which sets
                    // mCurrentWaybill to an empty string, so the scanned number must be assigned
                    // after the fields are cleared; the reverse order would lose it.
                    mCurrentWaybill = waybill;
                    mFromHistory = false;
                    mPhoneFilled = false;
                    queryOcrInfo(waybill, "", false);
                }
            } else if (!TextUtils.equals(waybill, mCurrentWaybill) && waybill.length() >= 8 && !mInterceptItem) {
                mNeedShowDialog = true;
                resetInputs();
                phoneEt.setText("");
                waybillEt.setText("");
                mLastWaybillInput = waybill;
                mCurrentWaybill = waybill;
                mFromHistory = false;
                mPhoneFilled = false;
                queryOcrInfo(waybill, "", false);
            } else if (TextUtils.equals(waybill, mCurrentWaybill) && waybill.length() >= 8 && !mInterceptItem && mDuplicateWaybill) {
                mNeedShowDialog = true;
                resetInputs();
                phoneEt.setText("");
                waybillEt.setText("");
                mLastWaybillInput = waybill;
                mCurrentWaybill = waybill;
                mFromHistory = false;
                mPhoneFilled = false;
                queryOcrInfo(waybill, "", false);
            }
        }

        // decode_failed is sent at once when no phone was read, and 100 ms later otherwise.
        if (TextUtils.isEmpty(phone)) {
            getScanHandler().sendEmptyMessage(R.id.decode_failed);
        } else {
            getScanHandler().sendEmptyMessageDelayed(R.id.decode_failed, 100);
        }
    }

    /**
     * Logs C0010 when the deliver session's typeFlag is 1 and D0010 for any other value; nothing
     * is logged without a session.
     */
    @Override
    public void onLeftClick() {
        super.onLeftClick();
        //统计
        if (Session.getDeliver() != null) {
            if (Session.getDeliver().typeFlag == 1) {
                ActionLogger.logEvent("C0010", null);
            } else {
                ActionLogger.logEvent("D0010", null);
            }
        }
    }

    /**
     * Set to "1" after a submit attempt, and addOcrModel treats that value as no current waybill.
     * The waybill watcher overwrites it on any edit.
     */
    public String mCurrentWaybill = "1";
    /**
     * Cleared by showInfoDialog and set again by each lookup that addOcrModel starts, so that
     * method shows at most one notice per scanned waybill.
     */
    public boolean mNeedShowDialog = true;

    /**
     * Shows the notice only while mNeedShowDialog is set, and clears it first, so later calls for
     * the same waybill show nothing.
     */
    public void showInfoDialog(String text) {
        if (!mNeedShowDialog) {
            return;
        }
        mNeedShowDialog = false;
        NoticeDialog infoDialog = new NoticeDialog(BarCodeBaiduScanActTest.this, text);
        infoDialog.show();
    }

    //-------------------------UI------------------------------
    public EditText waybillEt;
    public EditText phoneEt;
    /**
     * Cleared in onResume and onDestroy; mRecentWaybills refers to this same list object.
     */
    public final List<String> mRecentCodes = new ArrayList<>();
    //填单按钮
    public Button fillInBtn;
    /**
     * When set, a white-list reply (success or code 502) continues to checkDeliver for the
     * session's waybill; it also decides whether the white-list request shows a loading indicator.
     */
    public boolean mNeedWhiteCheck;
    public TextView middleLineView;
    public TextView bigLineView;
    public TextView tinyLineView;
    public TextView smallLineView;

    public TextView middleTypeTv;
    public TextView bigTypeTv;
    public TextView tinyTypeTv;
    public TextView smallTypeTv;
    public TextView middleCountTv;
    public TextView bigCountTv;
    public TextView middleConTv;
    public TextView bigConTv;
    public TextView tinyConTv;
    public TextView smallConTv;

    public TextView tinyCountTv;
    public TextView smallCountTv;
    public TextView middleConTv2;


    public LinearLayout packageLayout;
    public TextView middleTypeTv2;
    public TextView bigTypeTv2;
    public TextView bigConTv2;
    public TextView middleCountTv2;
    public TextView bigCountTv2;
    public LinearLayout bigLinearLayout;
    public TextView middleLineView2;
    public TextView bigLineView2;
    public LinearLayout smallLinearLayout;
    public ConstraintLayout rootLayout;
    public TextView titleTv;
    public TextView backBtn;
    public TextView exitTv;
    public Button resetBtn;
    public ImageView clearWaybillIv;
    public ImageView clearPhoneIv;
    public ImageView oneToMoreIv;
    public ImageView speedIv;


    /**
     * Handles failures of requests sent with this activity as listener. Code 5348 from any request
     * cancels the countdown, opens the login screen with CLEAR_TOP and marks the session logged
     * out. Otherwise the handling depends on the endpoint, and endpoints not listed only get the
     * progress dismissed.
     */
    @Override
    public void onRequestFailure(HttpUri httpUri, String resultCode, String errorMsg, XmlNodeData node) {
        dismissProgress();
        if ("5348".equals(resultCode)) {
            cancelCountDown();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Session.setLoggedIn(false);
        } else {
            switch (httpUri) {
                case KDY_APP_LOGIN_OUT_HOST:
                    super.onRequestFailure(httpUri, resultCode, errorMsg, node);
                    break;
                case QRY_HOST_BOX_INF:
                    showToast(errorMsg);
                    break;
                case CHECK_HOST_WHITE_MOBILE:
                    // 501 drops the number from mWhiteMobiles and opens the result screen as a
                    // failure. 502 adds it, like a success, and continues to checkDeliver when
                    // mNeedWhiteCheck is set. Any other code removes it and shows the message
                    // unless andSt is 1.
                    if ("501".equals(resultCode)) {
                        mWhiteMobiles.remove(Session.getDeliver().getMobileStr());
                        cancelCountDown();
                        Intent intent = new Intent(this, OpenBoxResultAct.class);
                        intent.putExtra("isSuccess", false);
                        startActivity(intent);
                    } else if ("502".equals(resultCode)) {
                        mWhiteMobiles.add(Session.getDeliver().getMobileStr());
                        if (mNeedWhiteCheck) {
                            if (Session.getDeliver() != null && !TextUtils.isEmpty(Session.getDeliver().getWaybill())) {
                                checkDeliver();
                            }
                        }
                    } else {
                        if (Session.getDeliver().andSt != 1)
                            showToast(errorMsg);
                        mWhiteMobiles.remove(Session.getDeliver().getMobileStr());
                    }
                    break;
                case KDY_APP_LOGIN_HEART_BEAT:
                    showToast("数据异常，请重新扫码登录");
                    logoutHost(false);
                    break;
                // The code picks between submitting and recharging: 1 always submits and 0 always
                // recharges; 2 submits with a reserve or a contract, 3 only with a contract, 4
                // only with a reserve. For example, code 3 with isHasReserve true but
                // isHasContract false goes to recharge.
                case KDY_APP_DELIVER_CHECK:
                    switch (resultCode) {
                        case "0":
                            goToRecharge();
                            break;
                        case "1":
                            submitDeliver();
                            break;
                        case "2":
                            if (Session.getDeliver().isHasReserve() || Session.getDeliver().isHasContract()) {
                                submitDeliver();
                            } else {
                                goToRecharge();
                            }
                            break;
                        case "3":
                            if (Session.getDeliver().isHasContract()) {
                                submitDeliver();
                            } else {
                                goToRecharge();
                            }
                            break;
                        case "4":
                            if (Session.getDeliver().isHasReserve()) {
                                submitDeliver();
                            } else {
                                goToRecharge();
                            }
                            break;
                        default:
                            showToast(errorMsg);
                            break;
                    }
                    break;
            }
        }

    }

    /**
     * Handles successes of the white-list and box-info requests after the superclass has seen
     * them.
     */
    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData node) {
        super.onRequestSuccess(httpUri, node);
        if (httpUri == HttpUri.CHECK_HOST_WHITE_MOBILE) {
            // A passing white-list check marks the session as filled-in-white, which
            // trackDeliverEvent later reads to pick its event code.
            Session.getDeliver().setFillInIsWhite(true);
            mWhiteMobiles.add(Session.getDeliver().getMobileStr());
            if (mNeedWhiteCheck) {
                if (Session.getDeliver() != null && !TextUtils.isEmpty(Session.getDeliver().getWaybill())) {
                    checkDeliver();
                }
            }
        } else if (httpUri == HttpUri.QRY_HOST_BOX_INF) {
            boxModel = DataUtils.toBean(node, DeliverBoxModel.class);
            // A reply that does not parse leaves the previous prices, counts and selection on
            // screen.
            if (boxModel == null) {
                return;
            }
            //箱子选择
            if (boxModel.tinyBoxCount > 0) {
                middleLayout.setVisibility(View.GONE);
                bigLayout.setVisibility(View.GONE);
                bigLinearLayout.setVisibility(View.VISIBLE);
                tinyLayout.setVisibility(View.VISIBLE);
                mKeepSelection = true;
            } else {
                bigLinearLayout.setVisibility(View.GONE);
                middleLayout.setVisibility(View.VISIBLE);
                bigLayout.setVisibility(View.VISIBLE);
                tinyLayout.setVisibility(View.GONE);
                mKeepSelection = true;
            }

            // For each size, the first match wins. Reserved shows "预定" and contracted shows "承包".
            // An adjusted price (boxAdjustAmt other than 99999) shows the original struck through
            // with the adjusted amount beside it. Otherwise deliverAmt above -1 shows as a plain
            // price, and anything else hides it. Each refresh starts from shown prices with no
            // strike-through, so an earlier refresh's hidden or struck price does not stay.
            for (TextView priceTv : new TextView[]{tinyPriceTv, smallPriceTv, middlePriceTv, middlePrice2Tv, bigPriceTv, bigPrice2Tv}) {
                priceTv.setVisibility(View.VISIBLE);
                priceTv.getPaint().setFlags(priceTv.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if (boxModel.reserveTinyBox > 0) {
                tinyPriceTv.setText("预定");
                tinyConTv.setVisibility(View.GONE);
            } else if (boxModel.conTinyBox > 0) {
                tinyPriceTv.setText("承包");
                tinyConTv.setVisibility(View.GONE);
            } else if (boxModel.boxAdjustAmtTiny != noAdjustAmount) {
                tinyPriceTv.setVisibility(View.VISIBLE);
                tinyPriceTv.setText(String.format("¥ %s", TextFormatUtil.formatAmount("" + boxModel.deliverAmtTiny)));
                tinyPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tinyPriceTv.getPaint().setAntiAlias(true);
                tinyConTv.setText("¥" + String.format("%s元", TextFormatUtil.formatAmount("" + boxModel.boxAdjustAmtTiny)));
                tinyConTv.setVisibility(View.VISIBLE);

            } else if (boxModel.deliverAmtTiny > -1) {
                tinyPriceTv.setText(String.format("¥ %s", TextFormatUtil.formatAmount("" + boxModel.deliverAmtTiny)));
                tinyConTv.setVisibility(View.GONE);
            } else {
                tinyConTv.setVisibility(View.GONE);
                tinyPriceTv.setVisibility(View.GONE);
            }

            if (boxModel.reserveSmlBox > 0) {
                smallPriceTv.setText("预定");
                smallConTv.setVisibility(View.GONE);
            } else if (boxModel.conSmlBox > 0) {
                smallPriceTv.setText("承包");
                smallConTv.setVisibility(View.GONE);
            } else if (boxModel.boxAdjustAmtSmall != noAdjustAmount) {
                smallPriceTv.setVisibility(View.VISIBLE);
                smallPriceTv.setText(String.format("¥ %s", TextFormatUtil.formatAmount("" + boxModel.deliverAmtSmall)));
                smallPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                smallPriceTv.getPaint().setAntiAlias(true);
                smallConTv.setText("¥" + String.format("%s", TextFormatUtil.formatAmount("" + boxModel.boxAdjustAmtSmall)));
                smallConTv.setVisibility(View.VISIBLE);
            } else if (boxModel.deliverAmtSmall > -1) {
                smallPriceTv.setText(String.format("¥ %s", TextFormatUtil.formatAmount("" + boxModel.deliverAmtSmall)));
                smallConTv.setVisibility(View.GONE);
            } else {
                smallConTv.setVisibility(View.GONE);
                smallPriceTv.setVisibility(View.GONE);
            }
            //--------------------------中箱
            if (boxModel.reserveMidBox > 0) {
                middlePriceTv.setText("预定");
                middlePrice2Tv.setText("预定");
                middleConTv.setVisibility(View.GONE);
                middleConTv2.setVisibility(View.GONE);
            } else if (boxModel.conMidBox > 0) {
                middlePriceTv.setText("承包");
                middlePrice2Tv.setText("承包");
                middleConTv.setVisibility(View.GONE);
                middleConTv2.setVisibility(View.GONE);
            } else if (boxModel.boxAdjustAmtMiddle != noAdjustAmount) {
                middlePriceTv.setText(String.format("¥ %s", TextFormatUtil.formatAmount("" + boxModel.deliverAmtMiddle)));
                middlePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                middlePriceTv.getPaint().setAntiAlias(true);
                middleConTv.setText("¥" + String.format("%s", TextFormatUtil.formatAmount("" + boxModel.boxAdjustAmtMiddle)));
                middlePrice2Tv.setText(String.format("¥ %s", TextFormatUtil.formatAmount("" + boxModel.deliverAmtMiddle)));
                middlePrice2Tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                middlePrice2Tv.getPaint().setAntiAlias(true);
                middleConTv2.setText("¥" + String.format("%s元", TextFormatUtil.formatAmount("" + boxModel.boxAdjustAmtMiddle)));
                middleConTv.setVisibility(View.VISIBLE);
                middleConTv2.setVisibility(View.VISIBLE);
            } else if (boxModel.deliverAmtMiddle > -1) {
                middlePriceTv.setText(String.format("%s元", TextFormatUtil.formatAmount("" + boxModel.deliverAmtMiddle)));
                middlePrice2Tv.setText(String.format("%s元", TextFormatUtil.formatAmount("" + boxModel.deliverAmtMiddle)));
                middleConTv.setVisibility(View.GONE);
                middleConTv2.setVisibility(View.GONE);
            } else {
                middleConTv.setVisibility(View.GONE);
                middlePriceTv.setVisibility(View.GONE);
                middleConTv2.setVisibility(View.GONE);
                middlePrice2Tv.setVisibility(View.GONE);
            }
            //--------------------------大箱
            if (boxModel.reserveBigBox > 0) {
                bigPriceTv.setText("预定");
                bigPrice2Tv.setText("预定");
                bigConTv.setVisibility(View.GONE);
                bigConTv2.setVisibility(View.GONE);
            } else if (boxModel.conBigBox > 0) {
                bigPriceTv.setText("承包");
                bigPrice2Tv.setText("承包");
                bigConTv.setVisibility(View.GONE);
                bigConTv2.setVisibility(View.GONE);
            } else if (boxModel.boxAdjustAmtBig != noAdjustAmount) {
                bigPriceTv.setText(String.format("¥ %s", TextFormatUtil.formatAmount("" + boxModel.deliverAmtBig)));
                bigPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                bigPriceTv.getPaint().setAntiAlias(true);
                bigConTv.setText("¥" + String.format("%s", TextFormatUtil.formatAmount("" + boxModel.boxAdjustAmtBig)));
                bigPrice2Tv.setText(String.format("¥ %s元", TextFormatUtil.formatAmount("" + boxModel.deliverAmtBig)));

                bigPrice2Tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                bigPrice2Tv.getPaint().setAntiAlias(true);
                bigConTv2.setText("¥" + String.format("%s", TextFormatUtil.formatAmount("" + boxModel.boxAdjustAmtBig)));

                bigConTv.setVisibility(View.VISIBLE);
                bigConTv2.setVisibility(View.VISIBLE);
            } else if (boxModel.deliverAmtBig > -1) {
                bigPriceTv.setText(String.format("¥ %s", TextFormatUtil.formatAmount("" + boxModel.deliverAmtBig)));
                bigPrice2Tv.setText(String.format("¥ %s", TextFormatUtil.formatAmount("" + boxModel.deliverAmtBig)));
                bigConTv.setVisibility(View.GONE);
                bigConTv2.setVisibility(View.GONE);
            } else {
                bigConTv.setVisibility(View.GONE);
                bigPriceTv.setVisibility(View.GONE);
                bigConTv2.setVisibility(View.GONE);
                bigPrice2Tv.setVisibility(View.GONE);
            }
            // Negative counts display as 0 and count as out of stock in the check below; for
            // example, midBoxCount -1 shows "0" and replaces a middle selection.
            int tinyCount = boxModel.tinyBoxCount;
            if (tinyCount <= 0) {
                tinyCount = 0;
            }
            int smallCount = boxModel.smlBoxCount;
            if (smallCount <= 0) {
                smallCount = 0;
            }
            int midCount = boxModel.midBoxCount;
            if (midCount <= 0) {
                midCount = 0;
            }
            int bigCount = boxModel.bigBoxCount;
            if (bigCount <= 0) {
                bigCount = 0;
            }
            tinyCountTv.setText(tinyCount + "");
            smallCountTv.setText(smallCount + "");
            middleCountTv.setText(midCount + "");
            bigCountTv.setText(bigCount + "");
            middleCountTv2.setText(midCount + "");
            bigCountTv2.setText(bigCount + "");

            // The first load picks the default. Later refreshes keep the courier's choice unless
            // that size ran out; for example, mBoxType 2 with midCount 0 is replaced.
            if (mFirstLoad) {
                mBoxType = computeDefaultBoxType();
                mFirstLoad = false;
            } else {
                //箱型是否可用
                switch (mBoxType) {
                    // With no type chosen (0), every refresh retries the default, so a size that
                    // comes into stock gets selected.
                    case 0:
                        mBoxType = computeDefaultBoxType();
                        break;
                    case 1:
                        if (bigCount == 0) {
                            mBoxType = computeDefaultBoxType();
                        }
                        break;
                    case 2:
                        if (midCount == 0) {
                            mBoxType = computeDefaultBoxType();
                        }
                        break;
                    case 3:
                        if (smallCount == 0) {
                            mBoxType = computeDefaultBoxType();
                        }
                        break;
                    case 4:
                        if (tinyCount == 0) {
                            mBoxType = computeDefaultBoxType();
                        }
                        break;
                }
            }
            // The repaint runs even when mBoxType is unchanged, since counts and prices may have
            // changed.
            refreshBoxSelection();
        }
    }

    //处理箱型选中状态
    private void refreshBoxSelection() {
        tinyCardLayout.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
        smallCardLayout.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
        middleCardLayout.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
        bigCardLayout.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
        middleCardLayout2.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
        bigCardLayout2.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
        tinyCountTv.setTextColor(getResources().getColor(R.color.black));
        smallCountTv.setTextColor(getResources().getColor(R.color.black));
        middleCountTv.setTextColor(getResources().getColor(R.color.black));
        bigCountTv.setTextColor(getResources().getColor(R.color.black));
        middleCountTv2.setTextColor(getResources().getColor(R.color.black));
        bigCountTv2.setTextColor(getResources().getColor(R.color.black));
        tinyPriceTv.setTextColor(getResources().getColor(R.color.color_8E8E93));
        smallPriceTv.setTextColor(getResources().getColor(R.color.color_8E8E93));
        middlePriceTv.setTextColor(getResources().getColor(R.color.color_8E8E93));
        middlePrice2Tv.setTextColor(getResources().getColor(R.color.color_8E8E93));
        bigPriceTv.setTextColor(getResources().getColor(R.color.color_8E8E93));
        bigPrice2Tv.setTextColor(getResources().getColor(R.color.color_8E8E93));
        tinyConTv.setTextColor(getResources().getColor(R.color.zwhite));
        smallConTv.setTextColor(getResources().getColor(R.color.zwhite));
        middleConTv.setTextColor(getResources().getColor(R.color.zwhite));
        bigConTv.setTextColor(getResources().getColor(R.color.zwhite));
        middleConTv2.setTextColor(getResources().getColor(R.color.zwhite));
        bigConTv2.setTextColor(getResources().getColor(R.color.zwhite));
        tinyTypeTv.setTextColor(getResources().getColor(R.color.black));
        smallTypeTv.setTextColor(getResources().getColor(R.color.black));
        middleTypeTv.setTextColor(getResources().getColor(R.color.black));
        middleTypeTv2.setTextColor(getResources().getColor(R.color.black));
        bigTypeTv.setTextColor(getResources().getColor(R.color.black));
        bigTypeTv2.setTextColor(getResources().getColor(R.color.black));
        tinyLineView.setBackgroundColor(getResources().getColor(R.color.color_8E8E93));
        smallLineView.setBackgroundColor(getResources().getColor(R.color.color_8E8E93));
        middleLineView.setBackgroundColor(getResources().getColor(R.color.color_8E8E93));
        middleLineView2.setBackgroundColor(getResources().getColor(R.color.color_8E8E93));
        bigLineView.setBackgroundColor(getResources().getColor(R.color.color_8E8E93));
        bigLineView2.setBackgroundColor(getResources().getColor(R.color.color_8E8E93));
        // With mKeepSelection false every card would get the selected shape before the switch; the
        // shown code only ever sets it true, so just the chosen card is highlighted.
        if (mKeepSelection) {
            smallCardLayout.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
            middleCardLayout.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
            middleCardLayout2.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
            bigCardLayout.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
            bigCardLayout2.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
        } else {
            tinyCardLayout.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
            smallCardLayout.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
            middleCardLayout.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
            middleCardLayout2.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
            bigCardLayout.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
            bigCardLayout2.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
        }
        switch (mBoxType) {
            case 1://大纸箱
                bigCardLayout.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                bigCardLayout2.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                bigCountTv.setTextColor(getResources().getColor(R.color.zwhite));
                bigPriceTv.setTextColor(getResources().getColor(R.color.zwhite));
                bigTypeTv.setTextColor(getResources().getColor(R.color.zwhite));
                bigCountTv2.setTextColor(getResources().getColor(R.color.zwhite));
                bigPrice2Tv.setTextColor(getResources().getColor(R.color.zwhite));
                bigTypeTv2.setTextColor(getResources().getColor(R.color.zwhite));
                bigLineView.setBackgroundColor(getResources().getColor(R.color.zwhite));
                bigLineView2.setBackgroundColor(getResources().getColor(R.color.zwhite));
                break;
            case 2://中纸箱
                middleCardLayout.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                middleCardLayout2.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                middleCountTv.setTextColor(getResources().getColor(R.color.zwhite));
                middlePriceTv.setTextColor(getResources().getColor(R.color.zwhite));
                middleTypeTv.setTextColor(getResources().getColor(R.color.zwhite));
                middleCountTv2.setTextColor(getResources().getColor(R.color.zwhite));
                middlePrice2Tv.setTextColor(getResources().getColor(R.color.zwhite));
                middleTypeTv2.setTextColor(getResources().getColor(R.color.zwhite));
                middleLineView.setBackgroundColor(getResources().getColor(R.color.zwhite));
                middleLineView2.setBackgroundColor(getResources().getColor(R.color.zwhite));
                break;
            case 3://小纸箱
                smallCardLayout.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                smallCountTv.setTextColor(getResources().getColor(R.color.zwhite));
                smallPriceTv.setTextColor(getResources().getColor(R.color.zwhite));
                smallTypeTv.setTextColor(getResources().getColor(R.color.zwhite));
                smallLineView.setBackgroundColor(getResources().getColor(R.color.zwhite));
                break;
            case 4://tiny
                tinyCardLayout.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                tinyCountTv.setTextColor(getResources().getColor(R.color.zwhite));
                tinyPriceTv.setTextColor(getResources().getColor(R.color.zwhite));
                tinyTypeTv.setTextColor(getResources().getColor(R.color.zwhite));
                tinyLineView.setBackgroundColor(getResources().getColor(R.color.zwhite));
                break;
        }
        try {
            //未选箱型时按可用数量高亮
            if (mBoxType == 0) {
                if (boxModel.tinyBoxCount > 0) {
                    tinyLayout.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                    tinyCountTv.setTextColor(getResources().getColor(R.color.zwhite));
                    tinyPriceTv.setTextColor(getResources().getColor(R.color.zwhite));
                    tinyTypeTv.setTextColor(getResources().getColor(R.color.zwhite));
                } else if (boxModel.smlBoxCount > 0) {
                    smallLayout.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                    smallCountTv.setTextColor(getResources().getColor(R.color.zwhite));
                    smallPriceTv.setTextColor(getResources().getColor(R.color.zwhite));
                    smallTypeTv.setTextColor(getResources().getColor(R.color.zwhite));
                } else if (boxModel.midBoxCount > 0) {
                    middleLayout.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                    middleLayout2.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                    middleCountTv.setTextColor(getResources().getColor(R.color.zwhite));
                    middlePriceTv.setTextColor(getResources().getColor(R.color.zwhite));
                    middleTypeTv.setTextColor(getResources().getColor(R.color.zwhite));
                    middleCountTv2.setTextColor(getResources().getColor(R.color.zwhite));
                    middlePrice2Tv.setTextColor(getResources().getColor(R.color.zwhite));
                    middleTypeTv2.setTextColor(getResources().getColor(R.color.zwhite));
                } else if (boxModel.bigBoxCount > 0) {
                    bigLayout.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                    bigLayout2.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                    bigCountTv.setTextColor(getResources().getColor(R.color.zwhite));
                    bigPriceTv.setTextColor(getResources().getColor(R.color.zwhite));
                    bigTypeTv.setTextColor(getResources().getColor(R.color.zwhite));
                    bigCountTv2.setTextColor(getResources().getColor(R.color.zwhite));
                    bigPrice2Tv.setTextColor(getResources().getColor(R.color.zwhite));
                    bigTypeTv2.setTextColor(getResources().getColor(R.color.zwhite));
                }
            }
            restartCountdown();
        } catch (Exception e) {
        }
    }

    /**
     * Another name for mRecentCodes: both fields hold the same list, so clearing one clears the
     * other.
     */
    public final List<String> mRecentWaybills = mRecentCodes;
    public String mPendingCode = "";
    public boolean mActive = true;

    /**
     * Latest box-info reply, null until the first one parses; onClick, computeDefaultBoxType and
     * getMorePkgState read it.
     */
    public DeliverBoxModel boxModel;
    public DurationTracker mPageTracker;
    public OCRBaiduModel ocrModel;
    public MediaPlayer mediaPlayer;
    public boolean mFirstLoad = true;
    /**
     * Selected size: 1 big, 2 middle, 3 small, 4 tiny, 0 none. It is copied to the deliver session
     * only when the fill-in button passes its checks.
     */
    public int mBoxType = 0;
    public boolean mPaused;
    /**
     * Set by startDeliver to block a second submit; cleared when the submit fails or throws and on
     * every resume.
     */
    public boolean mOpening = false;
    /**
     * Time of the last result-screen launch, so two successes within one second open that screen
     * once.
     */
    public long mLastOpenTime = 0;
    public boolean mSubmitting;
    //-----------------------------------逻辑--------------------------------------
    public String mLastWaybillInput = "";
    /**
     * Phone from the last successful lookup; confirmDeliver accepts the field without isValidPhone
     * when it still equals this and mPhoneFilled is set.
     */
    public String mLastPhone = "";
    public boolean mFromHistory = false;
    public boolean mKeyboardShown = false;
    public boolean mPhoneFocused = false;
    public long mWaybillBlurTime = 0;
    /**
     * Set by a lookup that returns interveneCode 2, which makes confirmDeliver ask for
     * confirmation with mConfirmText first; each new lookup clears it.
     */
    public boolean mNeedDoubleCheck = false;
    /**
     * True while the deliver error dialog or the confirmation dialog is open; addOcrModel starts
     * no lookup while it is set.
     */
    public boolean mInterceptItem = false;
    public boolean mKeepSelection = true;
    public boolean mSpeedOn = false;
    public boolean mOneToMoreOn = false;
    public boolean mWaitingResult = false;
    /**
     * Set when the fill-in button passes its checks, so the next onResume clears both fields and
     * restarts the countdown; it starts true, so the first resume does the same.
     */
    public boolean mNeedRefresh = true;
    /**
     * Taken from the lookup's sendFlag. True means the server supplied the phone, which relaxes
     * the phone check in confirmDeliver and in speed mode.
     */
    public boolean mPhoneFilled = false;
    public String mConfirmText = "";
    /**
     * Lets addOcrModel re-query the current waybill once when it is scanned again, then drop later
     * frames of it.
     */
    public boolean mDuplicateWaybill = false;
    //未调价时的标记值
    public int noAdjustAmount = 99999;
    /**
     * Phones the white-list check accepted (on success or code 502); removed on 501 and on other
     * failures, and cleared in onDestroy.
     */
    public final Set<String> mWhiteMobiles = new HashSet<>();
    public int partnersCode; // 合作商代码
    /**
     * Sent with the deliver request. The lookup sets it to partnersCode as text, and an
     * 11-character typed phone overrides it with 201.
     */
    public String mobileSource = "";
    /**
     * Sent with the deliver request and passed to the result screen; lookups, phone edits and
     * resets clear it.
     */
    public String matchUniqueMobile = "";
    public boolean needResumeScan;

    /**
     * True for an 11-character value that TextFormatUtil.isMobileNumber accepts; empty or null
     * fails first.
     */
    private boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.length() == 11 && TextFormatUtil.isMobileNumber(phone);
    }

    /**
     * True for 8 or more characters, the same minimum the lookup paths use.
     */
    private boolean isLongEnoughWaybill(String waybill) {
        return !TextUtils.isEmpty(waybill) && waybill.length() >= 8;
    }

    /**
     * Builds the screen, binds views and click handlers, starts the heartbeat and the scan sound,
     * and restores the speed and one-to-more toggles from preferences. Session.getDeliver() and
     * Session.getUser() must be non-null here, since setBoxType and loginId are read from them
     * directly.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.act_custom_code_scan_baidu_new, 0);

        getIntent().putExtra("bar_code", true);
        // Starts with no box chosen in the session; onClick writes the real choice at fill-in
        // time.
        Session.getDeliver().setBoxType(0);

        initViews();

        smallLinearLayout = findViewById(R.id.smallLinearL);
        packageLayout = findViewById(R.id.ll_package);

        tinyLayout = findViewById(R.id.tinyRl);
        middleLayout = findViewById(R.id.middleRl);
        bigLayout = findViewById(R.id.bigRl);
        smallLayout = findViewById(R.id.smallRl);

        tinyCountTv = findViewById(R.id.tinyTextv);
        tinyConTv = findViewById(R.id.tinyConTextv);
        smallCountTv = findViewById(R.id.smallTextv);
        smallConTv = findViewById(R.id.smallConTextv);
        middleCountTv = findViewById(R.id.middleTextv);
        middleConTv = findViewById(R.id.middleConTextv);
        bigCountTv = findViewById(R.id.bigTextv);
        bigConTv = findViewById(R.id.bigConTextv);

        middleLayout2 = findViewById(R.id.middleRl2);
        bigLayout2 = findViewById(R.id.bigRl2);

        bigPrice2Tv = findViewById(R.id.bigP2);
        bigConTv2 = findViewById(R.id.bigConTextv2);
        bigCountTv2 = findViewById(R.id.bigTextv2);
        middleCountTv2 = findViewById(R.id.middleTextv2);
        middlePrice2Tv = findViewById(R.id.middleP2);
        middleConTv2 = findViewById(R.id.middleConTextv2);


        bigLinearLayout = findViewById(R.id.ll_big);
        titleTv = findViewById(R.id.title);

        backBtn = findViewById(R.id.tou_back);
        exitTv = findViewById(R.id.tv_out);
        tinyPriceTv = findViewById(R.id.tinyP);
        smallPriceTv = findViewById(R.id.smallP);
        middlePriceTv = findViewById(R.id.middleP);
        bigPriceTv = findViewById(R.id.bigP);
        rootLayout = findViewById(R.id.cl_root);

        tinyLineView = findViewById(R.id.tv_tiny_line);
        smallLineView = findViewById(R.id.tv_sm_line);
        middleLineView = findViewById(R.id.tv_md_line);
        bigLineView = findViewById(R.id.tv_big_line);
        middleLineView2 = findViewById(R.id.tv_md_line2);
        bigLineView2 = findViewById(R.id.tv_big_line2);
        resetBtn = findViewById(R.id.btn_reset);

        tinyCardLayout = findViewById(R.id.cl_tiny);
        smallCardLayout = findViewById(R.id.cl_small);
        middleCardLayout = findViewById(R.id.cl_middle);
        bigCardLayout = findViewById(R.id.cl_big);
        middleCardLayout2 = findViewById(R.id.cl_mid2);
        bigCardLayout2 = findViewById(R.id.cl_big2);

        tinyTypeTv = findViewById(R.id.tinyType);
        smallTypeTv = findViewById(R.id.smType);
        middleTypeTv = findViewById(R.id.mdType);
        bigTypeTv = findViewById(R.id.bigType);
        middleTypeTv2 = findViewById(R.id.mdType2);
        bigTypeTv2 = findViewById(R.id.bigType2);
        clearWaybillIv = findViewById(R.id.iv_clean_w);
        clearPhoneIv = findViewById(R.id.iv_clean_p);
        oneToMoreIv = findViewById(R.id.ivOneToMore);
        speedIv = findViewById(R.id.ivSpeed);

        //初始化按钮
        //返回
        backBtn.setOnClickListener(v -> logoutHost(false));
        //退出
        exitTv.setOnClickListener(v -> showConfirmDialog());

        // Opening the package list finishes this screen, so coming back creates a new instance.
        packageLayout.setOnClickListener(v -> {//包裹
            startActivity(new Intent(BarCodeBaiduScanActTest.this, CabinetPackageActivity.class));
            BarCodeBaiduScanActTest.this.finish();
        });

        // Clearing both fields runs their watchers, which restarts the countdown and sets
        // mCurrentWaybill to an empty string.
        resetBtn.setOnClickListener(v -> {
            waybillEt.setText("");
            phoneEt.setText("");
        });

        clearWaybillIv.setOnClickListener(v -> waybillEt.setText(""));
        clearPhoneIv.setOnClickListener(v -> phoneEt.setText(""));
        //箱型
        tinyLayout.setOnClickListener(this);
        smallLayout.setOnClickListener(this);

        middleLayout.setOnClickListener(this);
        middleLayout2.setOnClickListener(this);

        bigLayout.setOnClickListener(this);
        bigLayout2.setOnClickListener(this);

        // The page-duration tracker uses C0030 for typeFlag 1 and D0030's sibling code D0013
        // otherwise; without a session no tracker is made and onStart and onStop skip it.
        if (Session.getDeliver() != null) {
            if (Session.getDeliver().typeFlag == 1) {
                mPageTracker = new DurationTracker("C0030");
            } else {
                mPageTracker = new DurationTracker("D0013");
            }
        }
        HeartBeatUtil.start();
        initSound();
        // A DBModel extra with notifyBoxOpen text shows that text once as a notice. This local
        // copy is separate from the boxModel field, which stays null until box info loads.
        DeliverBoxModel boxModel = (DeliverBoxModel) getIntent().getSerializableExtra("DBModel");
        if (boxModel != null) {
            if (!TextUtils.isEmpty(boxModel.notifyBoxOpen)) {
                showBoxNotice(boxModel.notifyBoxOpen);
            }
        }
        //-------加速按钮
        mSpeedOn = SharedPreferencesUtil.get(Session.getUser().loginId, false);
        int res = mSpeedOn ? R.drawable.img_scan_speed_select : R.drawable.img_scan_speed_normal;
        speedIv.setBackgroundResource(res);
        //点击事件
        speedIv.setOnClickListener(v -> {
            int count = SharedPreferencesUtil.get("speed_state_count" + Session.getUser().loginId, 0);
            if (!mSpeedOn && count == 0) {
                mSpeedOn = true;
                SharedPreferencesUtil.put("speed_state_count" + Session.getUser().loginId, 1);
                SpeedDialog speedDialog = new SpeedDialog(this);
                speedDialog.setListener(new SpeedDialogListener(this));
                runOnUiThread(new ShowSpeedDialogRunnable(this, speedDialog));
                speedIv.setBackgroundResource(R.drawable.img_scan_speed_select);
            } else {
                if (mSpeedOn) {
                    mSpeedOn = false;
                    speedIv.setBackgroundResource(R.drawable.img_scan_speed_normal);
                } else {
                    mSpeedOn = true;
                    speedIv.setBackgroundResource(R.drawable.img_scan_speed_select);
                }
            }
            SharedPreferencesUtil.put(Session.getUser().loginId, mSpeedOn);
        });
        //-------一格多投按钮
        mOneToMoreOn = SharedPreferencesUtil.get(Session.getUser().loginId + "oneToMoreState", false);
        res = mOneToMoreOn ? R.drawable.img_scan_onemoer_select : R.drawable.img_scan_onemoer_normal;
        oneToMoreIv.setBackgroundResource(res);
        //点击事件
        oneToMoreIv.setOnClickListener(v -> {
            int count = SharedPreferencesUtil.get("oneToMoreCount" + Session.getUser().loginId, 0);
            if (count == 0 && !mOneToMoreOn) {
                mOneToMoreOn = true;
                SharedPreferencesUtil.put("oneToMoreCount" + Session.getUser().loginId, 1);
                IntroDialog introDialog = new IntroDialog(this, "一格多投简介", "");
                introDialog.setListener(new OneToMoreListener(this));
                runOnUiThread(new ShowIntroDialogRunnable(this, introDialog));
                oneToMoreIv.setBackgroundResource(R.drawable.img_scan_onemoer_select);
            } else {
                if (mOneToMoreOn) {
                    mOneToMoreOn = false;
                    oneToMoreIv.setBackgroundResource(R.drawable.img_scan_onemoer_normal);
                } else {
                    mOneToMoreOn = true;
                    oneToMoreIv.setBackgroundResource(R.drawable.img_scan_onemoer_select);
                }
            }
            SharedPreferencesUtil.put(Session.getUser().loginId + "oneToMoreState", mOneToMoreOn);
        });
        // The app-wide oneToMoreState preference, default "0", shows the one-to-more icon when it
        // is "1" and, when it is "0", makes getMorePkgState send "0" whatever the toggle says. It
        // must be read here before any submit.
        mOneToMoreState = SharedPreferencesUtil.get("oneToMoreState", "0");
        if (mOneToMoreState.equals("1")) {
            oneToMoreIv.setVisibility(View.VISIBLE);
        }
        // Routes the light control through this class's onClick, which calls the superclass first.
        lightView.setOnClickListener(view -> onClick(view));
    }

    /**
     * Both callbacks are empty, so dismissing the notice has no effect on this screen; showing it
     * is posted with runOnUiThread.
     */
    private void showBoxNotice(String notice) {
        NoticeDialog infoDialog = new NoticeDialog(BarCodeBaiduScanActTest.this, notice);
        infoDialog.setCallBack(new DialogCallBack() {
            @Override
            public void confirm() {
            }

            @Override
            public void canner() {
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                infoDialog.show();
            }
        });
    }

    /**
     * Idle timeout in seconds: 3 * 60 = 180.
     */
    private static final int TIME_RUN_COUNT = 3 * 60;
    /**
     * Ticks since the timer started, used to show the seconds left.
     */
    public int mCountdown = 0;

    public CountDownTimer countDownTimer;

    /**
     * Must cancel first, because startCountdown does nothing while a timer object exists, so
     * calling it alone would leave the old timer running.
     */
    private void restartCountdown() {
        //判断是否开始计时
        if (countDownTimer == null) {
            startCountdown();
        } else {
            cancelCountdown();
            startCountdown();
        }
    }

    private void startCountdown() {
        //创建计时器
        if (countDownTimer == null) {
            mCountdown = 0;
            //设置时间
            long millisInFuture = 1000 * TIME_RUN_COUNT;//总计时
            long countDownInterval = 1000;//每隔1秒就执行一次
            countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {


                @Override
                public void onTick(long l) {
                    // Seconds left = 180 - ticks; for example, after 30 ticks the label reads 150
                    // 秒. Math.abs keeps the label non-negative.
                    mCountdown++;
                    if (exitTv != null) {
                        exitTv.setText(String.format(" %s秒 退出", Math.abs(TIME_RUN_COUNT - mCountdown)));
                    }

                }

                @Override
                public void onFinish() {
                    // Logs the host out with true when the 180 seconds run out, unless the
                    // activity is already finishing.
                    if (!isFinishing()) {
                        logoutHost(true);
                    }

                }


            };
            countDownTimer.start();
        }
    }

    /**
     * Nulls the field so the next startCountdown creates a new timer.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    //-----------------ocr请求部分--------------------------------------
    private void queryOcrInfo(String waybill, String phone, boolean needRequest) {
        String hostId = Session.getDeliver().hostId;
        OcrLoadModel loadModel = buildOcrModel(waybill);
        // Cleared before sending so a confirmation asked for an earlier waybill does not carry
        // over to this one, even when the request fails.
        mNeedDoubleCheck = false;
        ApiClient.ApiRequestBuilder request = ApiClient.newRequest(HttpUri.QRY_OCR_MOBILE)
                .addParam("hostId", hostId)
                .addParam("postNo", waybill)
                .addParam("ocrMobile", loadModel.getOcrMobile())
                .addParam("ocrUserNm", loadModel.getOcrUserNm())
                .addParam("ocrAddress", loadModel.getOcrAddress())
                .addParam("ocrPriMobile", loadModel.getOcrPriMobile())
                .addParam("ocrSendMobile", loadModel.getOcrSendMobile())
                .addParam("ocrSendName", loadModel.getOcrSendName())
                .addParam("ocrSendAddress", loadModel.getOcrSendAddress())
                .addParam(ParamKeys.REQUEST_TAG, PAGE_TAG);

        request.setListener(new ApiClient.ResultCallback<XmlNodeData>() {
            @Override
            public void onRequestFailure(HttpUri httpUri, String resultCode, String errorMsg, XmlNodeData node) {
                playSuccessSound();
                mPhoneFilled = false;
                mLastPhone = "";
                mobileSource = "";
                matchUniqueMobile = "";

                phoneEt.requestFocus();

                if (!TextUtils.isEmpty(mLastWaybillInput) && !mLastWaybillInput.equals(waybillEt.getText().toString())) {
                    waybillEt.setText(mLastWaybillInput);
                    waybillEt.setSelection(waybillEt.getText().toString().length());
                }
                showToast("未获取号码，请确认运单号无误");

            }

            @Override
            public void onRequestSuccess(HttpUri httpUri, XmlNodeData node) {
                playSuccessSound();
                //运单唯一手机号
                String recipientMobile = node.getText("mobile");
                //运单手机号是否已填充
                String sendFlag = node.getText("sendFlag");
                String postNo = node.getText("postNo");
                //未获取手机号描述
                String notMobileDesc = node.getText("notMobileDesc");
                if (!TextUtils.isEmpty(notMobileDesc)) {
                    showToast(notMobileDesc);
                }

                // mobileSource holds the partner code as text, for example partnersCode 7 gives
                // "7", until a typed phone sets it to 201.
                partnersCode = node.getInteger("partnersCode");
                mobileSource = "" + partnersCode;
                if (!TextUtils.isEmpty(mLastWaybillInput) && !mLastWaybillInput.equals(waybillEt.getText().toString())) {
                    waybillEt.setText(mLastWaybillInput);
                    waybillEt.setSelection(waybillEt.getText().toString().length());
                }
                if (!TextUtils.isEmpty(recipientMobile)) {
                    mLastPhone = recipientMobile;
                } else {
                    // 未获取号码提示
                    showToast("未获取号码，请确认运单号无误");
                }
                //sendFlag：是否已填充 true false
                if (!TextUtils.isEmpty(sendFlag)) {
                    mPhoneFilled = sendFlag.equals("true");
                }
                // The field is cleared before the fill below, so a returned mobile still ends up
                // in it while a stale typed number does not.
                if (!mPhoneFilled) {
                    phoneEt.setText("");
                }

                //互斥提示--接口返回
                int interveneCode = node.getInteger("interveneCode");
                String interveneDesc = node.getText("interveneDesc");
                Logger.debug("scan", "interveneCode:" + interveneCode + ",interveneDesc:" + interveneDesc);
                // Code 2 arms the confirmation in confirmDeliver and keeps the previous
                // mConfirmText when no description came; code 1 only shows a toast; other codes do
                // nothing.
                if (interveneCode == 2) {
                    //需要二次确认
                    mNeedDoubleCheck = true;
                    if (!TextUtils.isEmpty(interveneDesc)) {
                        mConfirmText = interveneDesc;
                    }
                } else if (interveneCode == 1 && !TextUtils.isEmpty(interveneDesc)) {
                    //显示提示
                    showToast(interveneDesc);
                }
                // A returned mobile fills the phone field only while the screen is not paused, and
                // only if the reply has no postNo or its postNo matches the waybill now in the
                // field, so a reply for a number replaced in the meantime is not applied. Filling
                // the field runs the phone watcher, which in speed mode can submit at once.
                if (!mPaused && !TextUtils.isEmpty(recipientMobile)) {
                    mSubmitting = true;
                    sSkipRecheck = false;
                    OpenBoxResultAct.phoneHidden = false;
                    if (TextUtils.isEmpty(postNo)) {
                        phoneEt.setText(recipientMobile);
                        phoneEt.setSelection(phoneEt.getText().toString().length());
                    } else if (postNo.equals(waybillEt.getText().toString().trim())) {
                        phoneEt.setText(recipientMobile);
                        phoneEt.setSelection(phoneEt.getText().toString().length());
                    }
                    matchUniqueMobile = "";
                }
                if (TextUtils.isEmpty(recipientMobile)) {
                    phoneEt.requestFocus();
                }
            }

            @Override
            public void onRequestStart(HttpUri httpUri, boolean showProgress) {
            }
        }).send();
    }

    private OcrLoadModel buildOcrModel(String waybill) {
        // Fills nothing when there is no OCR result, when its waybill differs from this one
        // (ignoring case), or when hostId or MqttUtil.mUserId is empty. Each field is encrypted
        // with hostId and a string built from the base path and hostId twice. A missing value is
        // encrypted as an empty string, and newlines are stripped from every result before it is
        // sent.
        OcrLoadModel loadModel = new OcrLoadModel();
        if (ocrModel == null) {
            return loadModel;
        }
        String hostId = Session.getDeliver().hostId;
        // The key is built before the checks below but used only when they pass; equalsIgnoreCase
        // returns false for a null OCR waybill, which leaves the model empty.
        String key = MqttUtil.mUserId + "/" + hostId + hostId;
        if (waybill.equalsIgnoreCase(ocrModel.getWaybill()) && !TextUtils.isEmpty(hostId) && !TextUtils.isEmpty(MqttUtil.mUserId)) {
            loadModel.setOcrMobile(AesGcmUtil.eccrypt(hostId, key,
                    !TextUtils.isEmpty(ocrModel.getRecipientPhone()) ? ocrModel.getRecipientPhone() : "").replace("\n", ""));
            loadModel.setOcrUserNm(AesGcmUtil.eccrypt(hostId, key,
                    !TextUtils.isEmpty(ocrModel.getRecipientName()) ? ocrModel.getRecipientName() : "").replace("\n", ""));
            loadModel.setOcrAddress(AesGcmUtil.eccrypt(hostId, key,
                    !TextUtils.isEmpty(ocrModel.getRecipientAdress()) ? ocrModel.getRecipientAdress() : "").replace("\n", ""));
            loadModel.setOcrPriMobile(AesGcmUtil.eccrypt(hostId, key,
                    !TextUtils.isEmpty(ocrModel.getFictitiousPhone()) ? ocrModel.getFictitiousPhone() : "").replace("\n", ""));
            loadModel.setOcrSendMobile(AesGcmUtil.eccrypt(hostId, key,
                    !TextUtils.isEmpty(ocrModel.getSenderMobile()) ? ocrModel.getSenderMobile() : "").replace("\n", ""));
            loadModel.setOcrSendName(AesGcmUtil.eccrypt(hostId, key,
                    !TextUtils.isEmpty(ocrModel.getSenderName()) ? ocrModel.getSenderName() : "").replace("\n", ""));
            loadModel.setOcrSendAddress(AesGcmUtil.eccrypt(hostId, key,
                    !TextUtils.isEmpty(ocrModel.getSenderAddress()) ? ocrModel.getSenderAddress() : "").replace("\n", ""));
        }
        return loadModel;
    }

    /**
     * Case-insensitive match of a one-character string against w, t, c and f; addOcrModel passes a
     * waybill's first character.
     */
    public boolean isSpecialPrefix(String s) {
        return (s.equalsIgnoreCase("w") || s.equalsIgnoreCase("t")
                || s.equalsIgnoreCase("c") || s.equalsIgnoreCase("f"));
    }

    public String mOneToMoreState;


    /**
     * Supplies the handler that receives decode_failed from addOcrModel, built with the inherited
     * cameraManager.
     */
    @Override
    public BaseScanActHandler createScanHandler() {
        return new ScanActHandler(this, cameraManager);
    }

    @Override
    public void onCameraReady() {
        super.onCameraReady();
    }

    /**
     * Clears only the phone-source fields; callers clear the text fields themselves.
     */
    private void resetInputs() {
        matchUniqueMobile = "";
        mobileSource = "";
    }

    /**
     * A failure while starting drops the player. initSound runs only from onCreate, so sound then
     * stays off for the life of this screen.
     */
    private void playSuccessSound() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            mediaPlayer = null;
        }
    }

    /**
     * Posts the delivery using the waybill, phone and box type stored in Session.getDeliver(),
     * plus this screen's mobileSource, partnersCode, matchUniqueMobile and one-to-more state. A
     * failure clears mOpening and resets mCurrentWaybill to "1"; a success leaves mOpening set
     * until onResume.
     */
    private void submitDeliver() {
        try {
            String morePkgState = getMorePkgState();
            ApiClient.newRequest(HttpUri.KDY_APP_DELIVER_PKG).showLoading(true)
                    .addParam("hostId", Session.getDeliver().hostId)
                    .addParam("boxType", "" + Session.getDeliver().getBoxType())
                    .addParam("rcvMobile", Session.getDeliver().getMobileStr())
                    .addParam("postNo", Session.getDeliver().getWaybill())
                    .addParam("inputType", Session.getDeliver().typeFlag == 1 ? "31" : "32")
                    .addParam("mobileSource", mobileSource)
                    .addParam("partnersCode", "" + partnersCode)
                    .addParam("morePkgKdySt", morePkgState)
                    .addParam("matchUniqueMobile", matchUniqueMobile)
                    .setListener(new ApiClient.ResultCallback<XmlNodeData>() {
                        @Override
                        public void onRequestFailure(HttpUri httpUri, String resultCode, String errorMsg, XmlNodeData node) {
                            mOpening = false;
                            mCurrentWaybill = "1";
                            // 503 only shows a long toast and leaves both fields. Other codes open
                            // an error dialog and block scan lookups through mInterceptItem;
                            // confirming it clears both fields and lifts the block.
                            if (resultCode.equals("503")) {
                                Toast.makeText(BarCodeBaiduScanActTest.this, errorMsg, Toast.LENGTH_LONG).show();
                            } else {
                                mInterceptItem = true;
                                DeliverErrorDialog errorDialog = new DeliverErrorDialog(BarCodeBaiduScanActTest.this, errorMsg, resultCode);
                                errorDialog.setOnConfirmListener(new DeliverErrorDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        waybillEt.setText("");
                                        phoneEt.setText("");
                                        mInterceptItem = false;
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                errorDialog.show();
                            }
                        }

                        @Override
                        public void onRequestSuccess(HttpUri httpUri, XmlNodeData node) {
                            // The balances from the reply are stored on the session user before
                            // the result screen opens.
                            Session.getUser().userBanlance = node.getText("availableBalance");
                            Session.getUser().marketingBalance = node.getText("marketingBalance");
                            DeliverBoxModel model = DataUtils.toBean(node, DeliverBoxModel.class);
                            cancelCountDown();
                            trackDeliverEvent();
                            long now = System.currentTimeMillis();
                            //防止重复打开结果页
                            if (now - mLastOpenTime > 1000L) {
                                // For example, successes at 0 ms and 400 ms open the result screen
                                // once, and one at 1200 ms opens it again.
                                mLastOpenTime = now;
                                mCurrentWaybill = "1";
                                Intent intent = new Intent(BarCodeBaiduScanActTest.this, OpenBoxResultAct.class);
                                intent.putExtra("isSuccess", true);
                                intent.putExtra("boxNo", node.getText("boxNo"));
                                intent.putExtra("_deliverModel", model);
                                intent.putExtra("mobileSource", mobileSource);
                                intent.putExtra("matchUniqueMobile", matchUniqueMobile);
                                // The confirmation flag, speed mode and morePkgFlag go with the
                                // intent to the result screen.
                                intent.putExtra("isInterceptItem", mNeedDoubleCheck);
                                intent.putExtra("isToSpeed", mSpeedOn);
                                intent.putExtra("morePkgFlag", model.morePkgFlag);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onRequestStart(HttpUri httpUri, boolean showProgress) {
                        }
                    }).send();
        } catch (Exception e) {
            // An exception while building or sending releases the submit guard so the courier can
            // try again.
            mOpening = false;
            showToast("投递失败，请重试");
        }
    }

    //统计
    private void trackDeliverEvent() {
        int typeFlag = Session.getDeliver().typeFlag;
        if (typeFlag == 1) {
            if (Session.getDeliver().isScanIsWhite()) {
                ActionLogger.logEvent("C0036", null);
            } else if (Session.getDeliver().isFillInIsWhite()) {
                ActionLogger.logEvent("C0034", null);
            } else {
                ActionLogger.logEvent("C0035", null);
            }
        } else if (typeFlag == 2) {
            if (Session.getDeliver().isFillInIsWhite()) {
                ActionLogger.logEvent("D0021", null);
            } else {
                ActionLogger.logEvent("D0020", null);
            }
        }
    }

    //默认箱型：预定优先，其次承包，最后按可用数量
    private int computeDefaultBoxType() {
        try {
            if (boxModel == null) {
                return 0;
            }
            if (boxModel.smlBoxCount > 0 && boxModel.reserveSmlBox > 0) {
                return 3;
            }
            if (boxModel.tinyBoxCount > 0 && boxModel.reserveTinyBox > 0) {
                return 4;
            }
            if (boxModel.midBoxCount > 0 && boxModel.reserveMidBox > 0) {
                return 2;
            }
            if (boxModel.bigBoxCount > 0 && boxModel.reserveBigBox > 0) {
                return 1;
            }
            if (boxModel.smlBoxCount > 0 && boxModel.conSmlBox > 0) {
                return 3;
            }
            if (boxModel.tinyBoxCount > 0 && boxModel.conTinyBox > 0) {
                return 4;
            }
            if (boxModel.midBoxCount > 0 && boxModel.conMidBox > 0) {
                return 2;
            }
            if (boxModel.bigBoxCount > 0 && boxModel.conBigBox > 0) {
                return 1;
            }
            if (!mFirstLoad) {
                int selectedType = Session.getDeliver().getBoxType();
                boolean available;
                if (selectedType == 1) {
                    available = boxModel.bigBoxCount > 0;
                } else if (selectedType == 2) {
                    available = boxModel.midBoxCount > 0;
                } else if (selectedType == 3) {
                    available = boxModel.smlBoxCount > 0;
                } else {
                    available = selectedType == 4 && boxModel.tinyBoxCount > 0;
                }
                if (available) {
                    return selectedType;
                }
            }
            if (boxModel.smlBoxCount > 0) {
                return 3;
            }
            if (boxModel.tinyBoxCount > 0) {
                return 4;
            }
            if (boxModel.midBoxCount > 0) {
                return 2;
            }
            if (boxModel.bigBoxCount > 0) {
                return 1;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Stores waybill and phone in the session before sending, since the shared reply handlers read
     * them from there; the loading indicator shows only when mNeedWhiteCheck is set. Does nothing
     * without a deliver session.
     */
    private void checkWhiteMobile(String phone, String waybill) {
        if (Session.getDeliver() == null) {
            return;
        }
        Session.getDeliver().setWaybill(waybill);
        Session.getDeliver().setMobileStr(phone);
        HashMap<String, String> params = ApiClient.getCommonParams();
        ApiClient.newRequest(HttpUri.CHECK_HOST_WHITE_MOBILE).showLoading(mNeedWhiteCheck)
                .addParam("hostId", Session.getDeliver().hostId)
                .addParam("rcvMobile", phone)
                .addParam(ParamKeys.REQUEST_TAG, PAGE_TAG)
                .addParams(params)
                .setListener(this)
                .send();
    }

    /**
     * Sets the flag first, because the reply handlers read it to decide whether to continue to
     * checkDeliver.
     */
    private void requestWhiteCheck(String phone, String waybill, boolean needCheck) {
        this.mNeedWhiteCheck = needCheck;
        checkWhiteMobile(phone, waybill);
    }

    /**
     * Loads the completion sound once and prepares it synchronously so playSuccessSound can start
     * it without delay. Any failure leaves mediaPlayer null, which playSuccessSound treats as no
     * sound.
     */
    private void initSound() {
        try {
            if (mediaPlayer == null) {
                AssetFileDescriptor descriptor = getResources().openRawResourceFd(R.raw.qrcode_completed);
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                            descriptor.getLength());
                } finally {
                    // The descriptor can be closed once setDataSource has run, and the finally
                    // block closes it even when that call throws.
                    descriptor.close();
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(false);
                mediaPlayer.setVolume(0.6F, 0.6F);
                mediaPlayer.prepare();
            }
        } catch (Exception e) {
            mediaPlayer = null;
        }
    }

    /**
     * Checks a fill-in attempt: the waybill must pass isValidWaybill, then the phone must meet one
     * of the conditions below, and a pending confirmation is asked before delivering.
     */
    private void confirmDeliver(boolean checkPhone) {
        String waybill = waybillEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        if (!isValidWaybill(waybill)) {
            showToast("请输入正确的运单号");
            return;
        }
        // && binds tighter than ||, so this reads (server-filled and unchanged) or !checkPhone or
        // isValidPhone. For example, mPhoneFilled true with the field still equal to mLastPhone
        // passes without isValidPhone, while a typed number must pass isValidPhone.
        if (mPhoneFilled && !TextUtils.isEmpty(phone) && phone.equals(mLastPhone) || !checkPhone || isValidPhone(phone)) {
            // The confirmation dialog blocks scan lookups through mInterceptItem. Confirming
            // delivers the values read above, and cancelling clears both fields.
            if (mNeedDoubleCheck) {
                mInterceptItem = true;
                ConfirmDialog confirmDialog = new ConfirmDialog(this, "", mConfirmText);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mInterceptItem = false;
                        startDeliver(waybill, phone);
                    }

                    @Override
                    public void onCancel() {
                        mInterceptItem = false;
                        waybillEt.setText("");
                        phoneEt.setText("");
                    }
                });
                confirmDialog.show();
            } else {
                startDeliver(waybill, phone);
            }
            return;
        }
        showToast("输入正确手机号");
    }

    /**
     * Refreshes box counts and prices. The reply goes to this activity's onRequestSuccess, which
     * repaints the cards; nothing is sent without a deliver session.
     */
    private void queryBoxInfo() {
        if (Session.getDeliver() == null) {
            return;
        }
        ApiClient.newRequest(HttpUri.QRY_HOST_BOX_INF).showLoading(true)
                .addParam("hostId", Session.getDeliver().hostId)
                .addParam(ParamKeys.REQUEST_TAG, PAGE_TAG)
                .setListener(this)
                .send();
    }

    /**
     * Returns "1" only when the app-wide state is not "0", the toggle is on and the chosen size
     * has no reservation. For example, toggle on, state "1" and mBoxType 2 with reserveMidBox 1
     * gives "0". boxModel must be non-null when mBoxType is 1 to 4.
     */
    private String getMorePkgState() {
        String state = mOneToMoreOn ? "1" : "0";
        String morePkgState = mOneToMoreState.equals("0") ? "0" : state;
        //已预定的箱型不传一格多投
        boolean reserved;
        if (mBoxType == 1) {
            reserved = boxModel.reserveBigBox > 0;
        } else if (mBoxType == 2) {
            reserved = boxModel.reserveMidBox > 0;
        } else if (mBoxType == 3) {
            reserved = boxModel.reserveSmlBox > 0;
        } else {
            reserved = mBoxType == 4 && boxModel.reserveTinyBox > 0;
        }
        return reserved ? "0" : morePkgState;
    }

    /**
     * mOpening lets only one submit run until a failure or the next onResume clears it. While
     * paused or without a session nothing is sent, but mOpening stays set.
     */
    private void startDeliver(String waybill, String phone) {
        if (!mOpening) {
            mOpening = true;
            mSubmitting = true;
            PhoneDoubleCheckAct.pendingReset = false;
            sSkipRecheck = false;
            if (!mPaused && Session.getDeliver() != null) {
                try {
                    // Clearing mLastWaybillInput lets the same number be looked up again after
                    // this submit. A bad or missing _andSt preference makes parseInt throw, which
                    // leaves andSt unchanged.
                    mLastWaybillInput = "";
                    Session.getDeliver().andSt = Integer.parseInt(PreferenceUtils.getString(this, "_andSt"));
                } catch (Exception e) {
                }
                // submitDeliver reads waybill and phone from the session, so they must be set
                // before it runs.
                Session.getDeliver().setWaybill(waybill);
                Session.getDeliver().setMobileStr(phone);
                submitDeliver();
                cancelCountdown();
            }
        }
    }

    /**
     * Sets mobileSource to 201 for a private number or to the given code otherwise, and shows the
     * not-supported toast whenever showTip is set; mPhoneFilled does not change the outcome.
     */
    private void showRecognizedPhone(int code, String phone, boolean isPrivate, boolean showTip) {
        if (isPrivate) {
            mobileSource = "201";
        } else {
            mobileSource = "" + code;
        }
        if (mPhoneFilled) {
            if (showTip) {
                showToast("当前隐私号码不支持，,请重新输入正确号码");
            }
        } else if (showTip) {
            showToast("当前隐私号码不支持，,请重新输入正确号码");
        }
    }

    /**
     * Logs the same exit events as onLeftClick, after the superclass handles the back press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Session.getDeliver() != null) {
            if (Session.getDeliver().typeFlag == 1) {
                ActionLogger.logEvent("C0010", null);
            } else {
                ActionLogger.logEvent("D0010", null);
            }
        }
    }

    /**
     * Routes the fill-in button and the size rows. The button needs a chosen size and at least 10
     * characters in the waybill field before confirmDeliver runs the full checks; a size row is
     * chosen only while boxModel reports stock for it.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.to_fill_in_btn) {
            if (mBoxType == 0) {
                showToast("请选择箱格");
                return;
            }
            if (waybillEt.getText().length() < 10) {
                showToast("请输入正确的单号");
                return;
            }
            // mNeedRefresh makes the next onResume clear the fields, and the session box type is
            // written here because submitDeliver reads it from the session.
            mNeedRefresh = true;
            Session.getDeliver().setBoxType(mBoxType);
            confirmDeliver(true);
        } else if (view.getId() == R.id.tinyRl) {
            if (boxModel != null && boxModel.tinyBoxCount > 0) {
                mBoxType = 4;
                refreshBoxSelection();
            } else {
                showToast("箱子数量不足");
            }
        } else if (view.getId() == R.id.small2Rl) {
            if (boxModel != null && boxModel.smlBoxCount > 0) {
                mBoxType = 3;
                refreshBoxSelection();
            } else {
                showToast("箱子数量不足");
            }
        } else if (view.getId() == R.id.smallRl) {
            if (boxModel != null && boxModel.smlBoxCount > 0) {
                mBoxType = 3;
                refreshBoxSelection();
            } else {
                showToast("箱子数量不足");
            }
        } else if (view.getId() == R.id.middleRl || view.getId() == R.id.middleRl2) {
            if (boxModel != null && boxModel.midBoxCount > 0) {
                mBoxType = 2;
                refreshBoxSelection();
            } else {
                showToast("箱子数量不足");
            }
        } else if (view.getId() == R.id.bigRl || view.getId() == R.id.bigRl2) {
            if (boxModel != null && boxModel.bigBoxCount > 0) {
                mBoxType = 1;
                refreshBoxSelection();
            } else {
                showToast("箱子数量不足");
            }
        }
    }

    /**
     * Clears the shared sets, stops the countdown and heartbeat, and releases the media player.
     */
    @Override
    public void onDestroy() {
        mRecentCodes.clear();
        mWhiteMobiles.clear();
        cancelCountdown();
        if (mPageTracker != null) {
            mPageTracker = null;
        }
        TToast.reset();
        HeartBeatUtil.stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        cancelCountDown();
        super.onDestroy();
    }

    /**
     * Back is consumed here: it clears mInterceptItem and asks for confirmation instead of
     * leaving; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mInterceptItem = false;
            showConfirmDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces both fields with the wayNo and phoneNo extras. Setting the text runs the watchers,
     * so a phoneNo can trigger the speed-mode submit.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        waybillEt.setText("");
        phoneEt.setText("");
        try {
            String wayNo = intent.getStringExtra("wayNo");
            String phoneNo = intent.getStringExtra("phoneNo");
            if (!TextUtils.isEmpty(wayNo)) {
                waybillEt.setText(wayNo);
            }
            if (!TextUtils.isEmpty(phoneNo)) {
                phoneEt.setText(phoneNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mPaused stops startDeliver and the lookup's phone fill while the screen is hidden.
     */
    @Override
    public void onPause() {
        mPaused = true;
        super.onPause();
        mActive = false;
    }

    /**
     * Each resume clears the submit flags, refreshes box info and releases mOpening. After a
     * fill-in (mNeedRefresh) it also clears both fields and restarts the countdown. Focus goes to
     * the waybill field only when both fields are empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPaused = false;
        mSubmitting = false;
        sSkipRecheck = false;
        OpenBoxResultAct.phoneHidden = false;
        mRecentCodes.clear();
        if (TextUtils.isEmpty(phoneEt.getText().toString()) && TextUtils.isEmpty(waybillEt.getText().toString())) {
            waybillEt.requestFocus();
            phoneEt.clearFocus();
        }
        queryBoxInfo();
        if (mNeedRefresh) {
            restartCountdown();
            mNeedRefresh = false;
            clearInputs();
        }
        mOpening = false;
        if (needResumeScan) {
            restartCountDown();
        }
    }

    /**
     * Clears the session waybill and phone so a previous delivery's values are not reused;
     * checkWhiteMobile and startDeliver set them again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mPageTracker != null) {
            mPageTracker.start();
        }
        if (Session.getDeliver() != null) {
            Session.getDeliver().setWaybill("");
            Session.getDeliver().setMobileStr("");
        }
        Session.setAvatar(null);
    }

    /**
     * Reports the page duration each time the screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        DurationTracker tracker = this.mPageTracker;
        if (tracker != null) {
            tracker.report();
        }
    }

    /**
     * Clears the phone-source fields and both inputs; any exception is swallowed.
     */
    public void clearInputs() {
        try {
            resetInputs();
            waybillEt.setText("");
            phoneEt.setText("");
        } catch (Exception e) {
        }
    }

}
