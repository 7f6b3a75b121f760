/*
 * Gathers the checks needed before an account logoff: phone verification, face verification and
 * agreement to the logoff terms. Verification state lives in two static flags, seeded from intent
 * extras in initContent and set by verification screens such as PhoneRecogActivity. onResume turns
 * them into visible icons, and the logoff button checks those icons before opening
 * LogoffReasonActivity. Face verification is refused while a saved over-limit record still covers
 * today.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.register.FaceRecognitionRemindAct;
import com.talvatia.courier.model.UnauthorizedModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import java.util.Calendar;

public class RecognizeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static so other activities can set them while this one is in the background; onDestroy
     * resets both so a later logoff starts unverified.
     */
    public static boolean faceSucceeded = false;
    public static boolean phoneSucceeded = false;

    public ImageView faceRecogIv, phoneRecogIv;

    public TextView faceWaitTv, phoneWaitTv;
    public CheckBox agreeCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognize);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //重置状态
        faceSucceeded = false;
        phoneSucceeded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each flag shows either its waiting text or its verified icon, never both. This uses
        // views found in initContent, so initContent must have run before the first resume.
        phoneWaitTv.setVisibility(phoneSucceeded ? View.GONE : View.VISIBLE);
        faceWaitTv.setVisibility(faceSucceeded ? View.GONE : View.VISIBLE);

        faceRecogIv.setVisibility(faceSucceeded ? View.VISIBLE : View.GONE);
        phoneRecogIv.setVisibility(phoneSucceeded ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initContent() {
        setLeftVisible(true);
        setTitle("注销账号");
        agreeCheckBox = findViewById(R.id.agree_cb);
        phoneWaitTv = findViewById(R.id.waitPhoneReTv);
        faceWaitTv = findViewById(R.id.faceWaitTv);
        phoneRecogIv = findViewById(R.id.phoneRecIv);
        faceRecogIv = findViewById(R.id.faceRecIv);
        findViewById(R.id.service_agreement).setOnClickListener(this);
        findViewById(R.id.zhuxiaoBtn).setOnClickListener(this);
        findViewById(R.id.phoneRecogLl).setOnClickListener(this);
        findViewById(R.id.faceRecogLl).setOnClickListener(this);
        boolean isAgree = getIntent().getBooleanExtra("isAgree", false);
        // The extras overwrite any flag values left from elsewhere, and a missing extra means not
        // verified.
        faceSucceeded = getIntent().getBooleanExtra("isFaceSuc", false);
        phoneSucceeded = getIntent().getBooleanExtra("isPhoneSuc", false);
        agreeCheckBox.setChecked(isAgree);
    }


    /**
     * Returns true when today is later than the given year and day of year. With a stored day 100
     * of the current year, today being day 100 gives false and day 101 gives true; any later year
     * gives true and an earlier one false.
     */
    private boolean isDateAfter(int year_int, int dayOfYear) {
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curDay = calendar.get(Calendar.DAY_OF_YEAR);
        if (curYear > year_int) {
            return true;
        } else if (curYear == year_int) {
            return curDay > dayOfYear;
        }
        return false;
    }

    @Override
    public void onRequestFailure(HttpUri uri, String code, String message, XmlNodeData origData) {
        super.onRequestFailure(uri, code, message, origData);
        switch (uri) {
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData node) {
        super.onRequestSuccess(uri, node);
        switch (uri) {
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean checkLogoffConditions() {
        // Verification is read from icon visibility, which onResume derives from the static flags,
        // so these checks follow the flags as of the last resume.
        if (phoneRecogIv.getVisibility() != View.VISIBLE) {
            showToast("请先手机验证");
            return false;
        }
        if (faceRecogIv.getVisibility() != View.VISIBLE) {
            showToast("请先实名验证");
            return false;
        }
        if (!agreeCheckBox.isChecked()) {
            showToast("请先阅读并同意注销须知，并勾选");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.phoneRecogLl:
                // Tapping a step that is already verified does nothing.
                if (phoneRecogIv.getVisibility() == View.VISIBLE) {
                    return;
                }
                intent.setClass(this, PhoneRecogActivity.class);
                startActivity(intent);
                break;
            case R.id.faceRecogLl:
                if (faceRecogIv.getVisibility() == View.VISIBLE) {
                    return;
                }
                UnauthorizedModel unauthorizedModel = UnauthorizedModel.getUnauthorizedModel(this);
                // When the saved model marks the limit as exceeded, face verification stays
                // blocked for the rest of that stored day; a missing model allows it.
                if (unauthorizedModel != null && unauthorizedModel.transfinite) {
                    if (!isDateAfter(unauthorizedModel.year_int, unauthorizedModel.dayOfYear)) {
                        showToast("次数已超限，请明天重试");
                        return;
                    }
                }
                intent.setClass(this, FaceRecognitionRemindAct.class);
                intent.putExtra("recognizeType", "logoff");
                startActivity(intent);
                break;
            case R.id.service_agreement://注销须知点击
                // Opens the logoff terms in WebViewActivity through its "_url" and "_title"
                // extras.
                intent.putExtra("_url", "https://docs.example/protocol/cancellation-agreement.html");
                intent.putExtra("_title", "注销须知");
                intent.setClass(this, WebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.zhuxiaoBtn:
                // Logoff goes on to the reason screen only when all three checks pass; otherwise
                // the first failing check shows its toast.
                if (checkLogoffConditions()) {
                    intent.setClass(this, LogoffReasonActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
