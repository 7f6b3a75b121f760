/*
 * Collects a waybill number and a phone number typed twice, validates them, and checks the phone
 * against the host's white list before delivery goes on. initContent wires the views, filters and
 * text watchers, fills the fields from intent extras and sets the focus; onStart and onStop start
 * and report the page duration tracker. Tapping confirm runs checkInputs(true), which stores the
 * waybill and phone in the session and sends CHECK_HOST_WHITE_MOBILE. Typing eleven characters
 * into both phone fields runs checkInputs(false), which only validates. Responses are routed by
 * URI. A failure code on the deliver check chooses between the recharge and box-opening screens
 * using the session's reserve and contract flags. A phone containing "*" locks the inputs and
 * turns off the phone format check.
 */
package com.talvatia.courier.activity.deliver;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.courier.view.NullMenuEditText;

import app.config.Session;
import app.network.ApiClient;
import app.util.ActionLogger;
import app.util.DurationTracker;
import app.util.TextFormatUtil;

/**
 * 输入运单号和手机号页面
 */
public class PhoneDoubleCheckAct extends DeliverBaseAct implements View.OnClickListener {

    /**
     * This flag is static, so every instance of this screen shares it. onStart unlocks and clears
     * the fields only when both this flag and inputLocked are true.
     */
    public static boolean pendingReset;
    public static final String EXTRA_PHONE_NUMBER = "_phone_number";
    public static final String EXTRA_WAYBILL = "_waybill";

    public Button getPhoneBtn;
    public ImageView waybillClearIcon, phoneClearIcon1, phoneClearIcon2;
    public NullMenuEditText waybillEdit, phoneEdit1, phoneEdit2;
    /**
     * This is set by lockInputs. While it is true, checkInputs skips the mobile format check, so a
     * masked number containing "*" can still pass.
     */
    public boolean inputLocked;

    /**
     * The tracker is created in initContent, started in onStart, reported in onStop and set to
     * null in onDestroy.
     */
    public DurationTracker pageTracker;

    /**
     * The filter returns an empty string when the inserted text is exactly one space, which drops
     * it. Returning null keeps any other input as typed.
     */
    public InputFilter spaceFilter = (source, start, end, dest, dstart, dend) -> {
        if (source.equals(" ")) {
            return "";
        }
        return null;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_double_check);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageTracker = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This relies on initContent having already created pageTracker; otherwise the call throws
        // a NullPointerException.
        pageTracker.start();
        // If pendingReset is set while the inputs are unlocked, nothing happens here, and the flag
        // stays set for a later start.
        if (pendingReset && inputLocked) {
            pendingReset = false;
            inputLocked = false;
            getPhoneBtn.setEnabled(true);
            waybillEdit.setEnabled(true);
            phoneEdit1.setEnabled(true);
            phoneEdit2.setEnabled(true);
            waybillEdit.setText("");
            phoneEdit1.setText("");
            phoneEdit2.setText("");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        pageTracker.report();
    }

    @Override
    public void initContent() {
        setTitle("输入包裹信息");
        setLeftVisible(true);
        pageTracker = new DurationTracker("C0033");

        inputLocked = false;
        getPhoneBtn = (Button) findViewById(R.id.get_phone_btn);
        waybillClearIcon = (ImageView) findViewById(R.id.deleteImg_0);
        phoneClearIcon1 = (ImageView) findViewById(R.id.deleteImg_1);
        phoneClearIcon2 = (ImageView) findViewById(R.id.deleteImg_2);
        waybillEdit = (NullMenuEditText) findViewById(R.id.input_waybill);
        phoneEdit1 = (NullMenuEditText) findViewById(R.id.inputPhone_1);
        phoneEdit2 = (NullMenuEditText) findViewById(R.id.inputPhone_2);


        waybillEdit.setLongClickable(false);
        phoneEdit1.setLongClickable(false);
        phoneEdit2.setLongClickable(false);

        // Filters run in order: spaces are removed first, then the length is capped at 60 for the
        // waybill and 11 for each phone field.
        waybillEdit.setFilters(new InputFilter[]{spaceFilter, new InputFilter.LengthFilter(60)});
        phoneEdit1.setFilters(new InputFilter[]{spaceFilter, new InputFilter.LengthFilter(11)});
        phoneEdit2.setFilters(new InputFilter[]{spaceFilter, new InputFilter.LengthFilter(11)});

        waybillEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    waybillClearIcon.setVisibility(View.GONE);
                } else {
                    if (waybillClearIcon.getVisibility() == View.GONE) {
                        waybillClearIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        phoneEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    phoneClearIcon1.setVisibility(View.GONE);
                } else {
                    // Both phone clear icons depend on whether phoneEdit1 is enabled, so locked
                    // inputs never show them, even when text is set.
                    if (phoneEdit1.isEnabled() && phoneClearIcon1.getVisibility() == View.GONE) {
                        phoneClearIcon1.setVisibility(View.VISIBLE);
                    }
                }
                // When the first phone field reaches 11 characters, the focus moves to the second
                // field.
                if (s.length() == 11)
                    phoneEdit2.requestFocus();
            }
        });

        phoneEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires only when the second field reaches 11 characters and the first
                // already has 11. checkInputs(false) then shows a toast for any error but sends no
                // request. For example, if the first field has 10 characters, no check runs.
                if (s.length() == 11) {
                    if (phoneEdit1.getText().length() == 11) {
                        checkInputs(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    phoneClearIcon2.setVisibility(View.GONE);
                } else {
                    if (phoneEdit1.isEnabled() && phoneClearIcon2.getVisibility() == View.GONE) {
                        phoneClearIcon2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The same phone extra fills both fields, so a number passed in already matches itself.
        phoneEdit1.setText(getIntent().getStringExtra(EXTRA_PHONE_NUMBER));
        phoneEdit2.setText(getIntent().getStringExtra(EXTRA_PHONE_NUMBER));
        waybillEdit.setText(getIntent().getStringExtra(EXTRA_WAYBILL));

        // The focus goes to the first empty field, in the order waybill, first phone, then second
        // phone.
        if (TextUtils.isEmpty(waybillEdit.getText())) {
            waybillEdit.requestFocus();
        } else {
            if (TextUtils.isEmpty(phoneEdit1.getText())) {
                phoneEdit1.requestFocus();
            } else {
                phoneEdit2.requestFocus();
            }
        }

        // The lookup needs a waybill of at least 6 characters and an empty phone field.
        if (waybillEdit.getText().length() > 5 && TextUtils.isEmpty(phoneEdit1.getText())) {
            queryMobileByWaybill(waybillEdit.getText().toString().trim());
        }
        // A phone passed in that contains "*" locks the inputs at once, just as a masked lookup
        // result does.
        if (waybillEdit.getText().length() > 5 && !TextUtils.isEmpty(phoneEdit1.getText())
                && phoneEdit1.getText().toString().contains("*")) {
            lockInputs();
        }
        waybillClearIcon.setOnClickListener(this);
        phoneClearIcon1.setOnClickListener(this);
        phoneClearIcon2.setOnClickListener(this);
        getPhoneBtn.setOnClickListener(this);
        findViewById(R.id.confirmBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteImg_0:
                waybillEdit.setText("");
                break;
            case R.id.deleteImg_1:
                phoneEdit1.setText("");
                break;
            case R.id.deleteImg_2:
                phoneEdit2.setText("");
                break;
            case R.id.get_phone_btn:
                // This uses the same 6-character minimum as checkInputs; a 5-character waybill
                // such as "12345" only shows the toast.
                if (waybillEdit.getText().length() <= 5) {
                    showToast("运单号不能少于6位");
                    return;
                }
                queryMobileByWaybill(waybillEdit.getText().toString().trim());
                break;
            case R.id.confirmBtn:
                ActionLogger.logEvent("C0022", null);
                checkInputs(true);
                break;
        }
    }

    @Override
    public void onBackClick() {
        ActionLogger.logEvent("C0021", null);
        super.onBackClick();
    }

    @Override
    public void onRequestFailure(HttpUri uri, String rspCode, String rspMsg, XmlNodeData xml) {
        // super is not called here, so progress is dismissed directly. A "5348" code on any URI
        // marks the session logged out and returns to LoginActivity with CLEAR_TOP, skipping the
        // per-URI handling.
        dismissProgress();
        if ("5348".equals(rspCode)) {
            stopDeliverTimer();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Session.setLoggedIn(false);
        } else {
            switch (uri) {
                case KDY_APP_LOGIN_OUT_HOST:
                    showToast(rspMsg);
                    break;
                case KDY_APP_DELIVER_CHECK:
                    // The codes "0" to "4" map to the same integers, and any other code maps to
                    // -1, which only shows the message. Code 0 goes to recharge and code 1 opens
                    // the box. Code 2 opens the box if either the reserve or the contract flag is
                    // set, code 3 needs the contract flag and code 4 needs the reserve flag;
                    // otherwise they go to recharge. For example, code "3" with hasContract false
                    // leads to goToRecharge.
                    int openRemind = 0;
                    switch (rspCode) {
                        case "0":
                            openRemind = 0;
                            break;
                        case "1":
                            openRemind = 1;
                            break;
                        case "2":
                            openRemind = 2;
                            break;
                        case "3":
                            openRemind = 3;
                            break;
                        case "4":
                            openRemind = 4;
                            break;
                        default:
                            openRemind = -1;
                            break;
                    }
                    switch (openRemind) {
                        case 0:
                            goToRecharge();
                            break;
                        case 1:
                            goToOpeningBox();
                            break;
                        case 2:
                            if (Session.getDeliver().isHasReserve() ||
                                    Session.getDeliver().isHasContract()) {
                                goToOpeningBox();
                            } else {
                                goToRecharge();
                            }
                            break;
                        case 3:
                            if (Session.getDeliver().isHasContract()) {
                                goToOpeningBox();
                            } else {
                                goToRecharge();
                            }
                            break;
                        case 4:
                            if (Session.getDeliver().isHasReserve()) {
                                goToOpeningBox();
                            } else {
                                goToRecharge();
                            }
                            break;
                        default:
                            showToast(rspMsg);
                            break;
                    }
                    break;
                case CHECK_HOST_WHITE_MOBILE:
                    // Code 501 stops the timer and shows the result screen marked as failed. Code
                    // 502 calls checkDeliver like the success path, but without setting
                    // fillInIsWhite.
                    if ("501".equals(rspCode)) {
                        stopDeliverTimer();
                        Intent failIntent = new Intent(this, OpenBoxResultAct.class);
                        failIntent.putExtra("isSuccess", false);
                        startActivity(failIntent);
                    } else if ("502".equals(rspCode)) {
                        checkDeliver();
                    } else {
                        showToast(rspMsg);
                    }
                    break;
                case QRY_OCR_MOBILE:
                    // The fields are enabled again so that the courier can type the number by
                    // hand.
                    inputLocked = false;
                    waybillEdit.setEnabled(true);
                    phoneEdit1.setEnabled(true);
                    phoneEdit2.setEnabled(true);
                    showToast("未获取到手机号，请手动输入");
                    break;
            }
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData xml) {
        super.onRequestSuccess(uri, xml);
        switch (uri) {
            case CHECK_HOST_WHITE_MOBILE:
                // fillInIsWhite is recorded before checkDeliver runs, so the next step can see
                // that the typed number passed the white-list check.
                phoneEdit2.setText(phoneEdit1.getText());
                Session.getDeliver().setFillInIsWhite(true);
                checkDeliver();
                break;
            case QRY_OCR_MOBILE:
                String mobile = xml.getText("mobile");
                // The inputs are locked before the text is set, so the text watchers see
                // phoneEdit1 disabled and keep the clear icons hidden.
                if (!TextUtils.isEmpty(mobile) && mobile.contains("*")) {
                    lockInputs();
                }
                if (!TextUtils.isEmpty(mobile)) {
                    phoneEdit1.setText(mobile);
                    phoneEdit2.setText(mobile);
                }
                break;
        }
    }

    /**
     * 校验两次输入手机号码是否一致
     *
     * @param hitHost 是否提示并前往下一步
     */
    private boolean checkInputs(boolean hitHost) {
        // The checks run in order: waybill (only when hitHost is true), phone lengths, phone
        // format (skipped while locked), then equality. The first failure shows a toast and
        // returns false. For example, with locked inputs, "138****0000" in both fields passes
        // every check.
        final String waybill = waybillEdit.getText().toString().trim();
        if (hitHost) {
            // The trimmed waybill must have at least 6 characters, the same limit the get-phone
            // button uses.
            if (TextUtils.isEmpty(waybill) || waybill.length() < 6) {
                showToast("请输入运单号");
                return false;
            }
        }

        final String phone1 = phoneEdit1.getText().toString().trim();
        final String phone2 = phoneEdit2.getText().toString().trim();
        if (TextUtils.isEmpty(phone1) || TextUtils.isEmpty(phone2) ||
                phone1.length() < 11 ||
                phone2.length() < 11) {
            showToast("请输入11位手机号");
            return false;
        }
        if (!inputLocked && (!TextFormatUtil.isMobileNumber(phone1) || !TextFormatUtil.isMobileNumber(phone2))) {
            showToast("请输入正确的手机号");
            return false;
        }
        if (!TextUtils.equals(phone1, phone2)) {
            showToast("两次输入不一致，请再次检查");
            return false;
        }
        // Only the confirm path stores the values in the session and sends the request; the
        // automatic check from the text watcher stops here.
        if (hitHost) {
            Session.getDeliver().setWaybill(waybill);
            Session.getDeliver().setMobileStr(phone1);
            requestWhiteMobileCheck(phone1);
        }
        return true;
    }

    private void requestWhiteMobileCheck(String phone) {
        ApiClient.newRequest(HttpUri.CHECK_HOST_WHITE_MOBILE)
                 .showProgress(true)
                 .addParam("hostId", Session.getDeliver().hostId)
                 .addParam("rcvMobile", phone)
                 .setListener(this)
                 .send();
    }

    private void queryMobileByWaybill(String waybillCode) {
        // 当前不发起查询
    }

    private void lockInputs() {
        // The lock remains until a failed QRY_OCR_MOBILE response, or an onStart that runs while
        // pendingReset is set.
        inputLocked = true;
        getPhoneBtn.setEnabled(false);
        waybillEdit.setEnabled(false);
        phoneEdit1.setEnabled(false);
        phoneEdit2.setEnabled(false);
        waybillClearIcon.setVisibility(View.GONE);
        phoneClearIcon1.setVisibility(View.GONE);
        phoneClearIcon2.setVisibility(View.GONE);
    }
}
