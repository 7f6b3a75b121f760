/*
 * Runs a four-step courier sign-up: an account step (phone, SMS code and password), a real-name
 * step (name, ID number, company and city), a face-capture step and a success step. currentStep
 * selects which of three layouts setStep shows, and updateStepIndicator paints the progress dots,
 * lines and labels to match. The account and real-name steps end by handing this activity to
 * PwdSetCallback and RegCheckCallback. In the face step, startFaceCapture opens the preview,
 * saveFacePhoto turns a throttled frame into a checked photo, verifyFace uploads it, and
 * handleFaceFailure and showResultDialog decide what happens next. The flags faceCaptureEnabled,
 * frameIdle and returnToRealName are shared by the frame listener, the network callbacks and the
 * result dialog, so each path must leave them in a state the others expect.
 */
package com.talvatia.courier.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.FaceDetector;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvatia.courier.R;
import app.courier.adapter.CompanyIndexAdapter;
import com.talvatia.courier.listener.PwdCallBack;
import com.talvatia.courier.model.CompanyModel;
import com.talvatia.courier.model.UnauthorizedModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;
import app.util.FileSaveUtil;
import com.talvatia.courier.utils.LoginSignUtil;
import com.talvatia.courier.utils.PatternUtil;
import com.talvatia.courier.utils.PwdStrongUtil;
import app.util.TextFormatUtil;
import app.util.DeviceUtil;

import app.config.AppConfig;
import app.courier.core.callback.PwdSetCallback;
import app.courier.core.callback.RegCheckCallback;
import app.courier.core.callback.SmsSendCallback;
import app.courier.core.image.BitmapUtil;
import app.core.common.camera.CameraPreviewHelper;
import ui.dialog.CompanyPopup;
import app.courier.core.dialog.ResultDialog;
import app.network.ApiClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class NewRegistActivity extends BaseActivity implements CompanyIndexAdapter.OnCompanySelectListener {

    /**
     * Progress indicator views: four dots with their labels and three joining lines.
     * updateStepIndicator colours them blue up to the current step and white after it.
     */
    public View stepDot1, stepDot2, stepDot3, stepDot4, stepLine1, stepLine2, stepLine3;
    public TextView stepText1, stepText2, stepText3, stepText4;
    public EditText phoneEt, codeEt, pwdEt, pwdCheckEt;
    public CheckBox agreeCb;
    public Button registerBtn, nextBtn;
    public TextView serviceAgreementTv, privacyPolicyTv, phoneLabel, codeLabel, pwdLabel, pwdCheckLabel, pwdTipsTv, getCodeTv, companyLabel, realNameLabel, idNoLabel;
    public ConstraintLayout accountLayout, faceLayout, nameLayout, backLayout;
    public EditText realNameEt, idNoEt, employeeNoEt, cityEt;
    public TextView companyTv;
    public SurfaceView faceSurfaceView;

    public CameraPreviewHelper cameraHelper;
    public UnauthorizedModel unauthorizedModel;
    public String idNo;
    /**
     * Chooses which password rule the register button applies. It is false until the PwdStrongUtil
     * callback in onCreate sets it, so the six-digit numeric rule holds until then.
     */
    public boolean strongPwd = false;
    /**
     * Holds the step last passed to setStep. setStep shows layouts for 1 to 3, and the back
     * handler counts down from it.
     */
    public int currentStep = 1;
    /**
     * Set only by the face-verify failure for code 5001, and cleared before each new capture
     * attempt. While it is set, handleFaceFailure skips the lockout record and the dialog's
     * confirm returns to step 2.
     */
    public boolean returnToRealName = false;
    /**
     * Gate for processing preview frames. faceStartTimer turns it on after a delay. Success, a
     * lockout path or leaving step 3 turns it off.
     */
    public boolean faceCaptureEnabled = false;
    /**
     * False from the moment a frame is taken for processing until its save, detection or upload
     * path finishes. This keeps at most one frame in flight.
     */
    public boolean frameIdle = true;
    /**
     * Time in milliseconds of the last frame taken for processing. The frame listener uses it to
     * space attempts more than 2000 ms apart.
     */
    public long lastFrameTime = 0;
    /**
     * Failed verify responses counted in this visit to step 3, and the limit that stops capture.
     * The limit comes from unauthorizedModel.rateNums when that is positive, otherwise 3.
     */
    public int verifyFailCount, maxVerifyCount;
    /**
     * Ticks elapsed in the SMS countdown. It is reset to 0 each time a new timer is built.
     */
    public int smsTickCount = 0;
    /**
     * Permission flags read by the real-name next button. Both must be true before the check
     * request is sent.
     */
    public boolean cameraGranted, storageGranted;
    /**
     * smsTimer drives the 60-second resend countdown. faceStartTimer delays the start of face
     * capture by 3 seconds. Each is null when not running, so a new one can be built.
     */
    public CountDownTimer smsTimer, faceStartTimer;

    /**
     * Company picker, created once in initRealNameStep. selectedCompany is set only through
     * onCompanySelected, and its ccyNo is sent with the real-name check.
     */
    public CompanyPopup companyPopup;
    public CompanyModel selectedCompany;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentViewWithTitle(R.layout.activity_new_regist, 0);
        // A fresh model whose userId is read by the real-name check and the face upload, and whose
        // rateNums is read by startFaceCapture.
        unauthorizedModel = new UnauthorizedModel();

        stepDot1 = findViewById(R.id.view1);
        stepDot2 = findViewById(R.id.view2);
        stepDot3 = findViewById(R.id.view3);
        stepDot4 = findViewById(R.id.view4);
        stepLine1 = findViewById(R.id.line1);
        stepLine2 = findViewById(R.id.line2);
        stepLine3 = findViewById(R.id.line3);
        stepText1 = findViewById(R.id.tv_txt);
        stepText2 = findViewById(R.id.tv_name);
        stepText3 = findViewById(R.id.tv_face);
        stepText4 = findViewById(R.id.tv_succes);

        pwdTipsTv = findViewById(R.id.tv_tips_pwd);
        //注册视图
        phoneEt = findViewById(R.id.ed_phone);
        codeEt = findViewById(R.id.ed_yzm);
        pwdEt = findViewById(R.id.ed_pwd);
        pwdCheckEt = findViewById(R.id.ed_pwd_check);
        agreeCb = findViewById(R.id.agree_cb);
        registerBtn = findViewById(R.id.btn_regiest);
        serviceAgreementTv = findViewById(R.id.service_agreement);
        privacyPolicyTv = findViewById(R.id.privacy_policy);
        getCodeTv = findViewById(R.id.tv_getyzm);
        accountLayout = findViewById(R.id.account_regist);
        phoneLabel = findViewById(R.id.tv_phone);
        codeLabel = findViewById(R.id.tv_yanzhenm);
        pwdLabel = findViewById(R.id.tv_pwd);
        pwdCheckLabel = findViewById(R.id.tv_pwd_check);
        //实名制视图
        nameLayout = findViewById(R.id.cl_name);
        realNameEt = findViewById(R.id.real_name_et);
        idNoEt = findViewById(R.id.real_sfz_et);
        companyTv = findViewById(R.id.real_kdgs_et);
        employeeNoEt = findViewById(R.id.real_yg_et);
        cityEt = findViewById(R.id.real_ct_et);
        nextBtn = findViewById(R.id.next_name);

        companyLabel = findViewById(R.id.real_kdgs_tv);
        realNameLabel = findViewById(R.id.real_name_tv);
        idNoLabel = findViewById(R.id.real_sfz_tv);

        // The callback can arrive later. It sets the password rule flag and shows that rule's hint
        // text under the password field.
        PwdStrongUtil.getPwdState(new PwdCallBack() {
            @Override
            public void onPwdState(boolean state, String tips) {
                strongPwd = state;
                pwdTipsTv.setText(tips);
            }
        });
        //人脸识别
        faceSurfaceView = findViewById(R.id.surface_view_face);
        faceLayout = findViewById(R.id.cl_face);

        backLayout = findViewById(R.id.cl_back);

        // Order matters here. setStep(1) also triggers the permission request, and
        // initRealNameStep starts the company-list request right away, so the picker fills in
        // while the user is still on step 1.
        updateStepIndicator(currentStep);

        initAgreementStep();
        setStep(1);
        initRealNameStep();


        // Back leaves the activity from step 1 and otherwise moves down one step. Leaving step 3
        // first cancels the pending capture timer and turns capture off, so a later return to step
        // 3 starts a fresh 3-second delay.
        backLayout.setOnClickListener(v -> {
            if (currentStep == 1) {
                finish();
            } else if (currentStep > 1) {
                if (currentStep == 3) {
                    resetFaceState();
                }
                int toStep = currentStep - 1;
                updateStepIndicator(toStep);
                setStep(toStep);
            }
        });

    }
    /**
     * Sets up the real-name step: the company picker, its list request, watchers that clear error
     * colours and the next button's validation chain.
     */
    private void initRealNameStep() {
        if(companyPopup == null){
            // The popup height is the full real display height minus 250 px. For example, a 2400
            // px tall screen gives a 2150 px popup.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            int heightPixels = displayMetrics.heightPixels;
            companyPopup = new CompanyPopup(this, heightPixels - 250);
        }
        // Both the company label and the company field open the same popup, anchored under the
        // name field and shifted right by half the screen width minus 10 px.
        companyLabel.setOnClickListener(v -> {
            companyPopup.showAsDropDown(findViewById(R.id.real_name_et), DeviceUtil.screenWidth / 2 - 10, 0);
        });
        companyTv.setOnClickListener(v -> {
            companyPopup.showAsDropDown(findViewById(R.id.real_name_et), DeviceUtil.screenWidth / 2 - 10, 0);
        });
        // Fetches the server's company list. Nothing is set on the picker when the request fails.
        ApiClient.postXml(HttpUri.COMPANY_CHOOSE, ApiClient.newParams(),new ApiClient.ResultCallback<XmlNodeData>(){
            @Override
            public void onRequestStart(HttpUri uri, boolean showProgress) {
            }
            @Override
            public void onRequestSuccess(HttpUri uri, XmlNodeData response) {

                // Seven fixed entries always come first in the list. The first four share one
                // ccyNmFst value and the last three share another. Server entries are appended
                // after them with no duplicate check, so a server company with the same ccyNo
                // appears twice.
                List<CompanyModel> companies = new ArrayList<>();
                CompanyModel zhongtong = new CompanyModel();
                zhongtong.setCcyNm("中通快递");
                zhongtong.setCcyNmFst("常");
                zhongtong.setCcyNo("ZT");
                companies.add(zhongtong);
                CompanyModel shentong = new CompanyModel();
                shentong.setCcyNm("申通快递");
                shentong.setCcyNmFst("常");
                shentong.setCcyNo("ST");
                companies.add(shentong);
                CompanyModel yuantong = new CompanyModel();
                yuantong.setCcyNm("圆通速递");
                yuantong.setCcyNmFst("常");
                yuantong.setCcyNo("YT");
                companies.add(yuantong);
                CompanyModel yunda = new CompanyModel();
                yunda.setCcyNm("韵达快运");
                yunda.setCcyNmFst("常");
                yunda.setCcyNo("YD");
                companies.add(yunda);
                CompanyModel chinaPost = new CompanyModel();
                chinaPost.setCcyNm("中国邮政");
                chinaPost.setCcyNmFst("常见快递");
                chinaPost.setCcyNo("ZGYZ");
                companies.add(chinaPost);
                CompanyModel shunfeng = new CompanyModel();
                shunfeng.setCcyNm("顺丰速运");
                shunfeng.setCcyNmFst("常见快递");
                shunfeng.setCcyNo("SF");
                companies.add(shunfeng);
                CompanyModel jingdong = new CompanyModel();
                jingdong.setCcyNm("京东快递");
                jingdong.setCcyNmFst("常见快递");
                jingdong.setCcyNo("JD");
                companies.add(jingdong);
                // ccyList arrives as an XmlNodeArray when the response has several entries, or as
                // a single XmlNodeData when it has one. Each case is parsed through
                // CompanyModel.parseWithMap.
                Object items = response.get("ccyList");
                if (items != null) {
                        if (items instanceof XmlNodeArray) {
                            for (int i = 0; i < ((XmlNodeArray) items).size(); i++) {
                                companies.add(CompanyModel.parseWithMap(((XmlNodeArray) items).getNode(i)));
                            }
                        } else {
                            companies.add(CompanyModel.parseWithMap((XmlNodeData) items));
                        }
                }
                companyPopup.setCompanies(companies);

            }



            @Override
            public void onRequestFailure(HttpUri uri, String code, String respMsg, XmlNodeData response) {

            }
        });

        // Each of these watchers turns its label and field back to black on any edit, undoing the
        // red error colour that the next button sets.
        realNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                realNameLabel.setTextColor(getResources().getColor(R.color.black));
                realNameEt.setTextColor(getResources().getColor(R.color.black));
            }
        });
        idNoEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                idNoLabel.setTextColor(getResources().getColor(R.color.black));
                idNoEt.setTextColor(getResources().getColor(R.color.black));
            }
        });
        companyTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                companyLabel.setTextColor(getResources().getColor(R.color.black));
                companyTv.setTextColor(getResources().getColor(R.color.black));
            }
        });
        // Validates the step-2 fields in order and stops at the first failure, turning that field
        // and its label red. The checks are: name of at least 2 trimmed characters, ID number of
        // at least 15 characters that passes isIdCard, then a selected company.
        nextBtn.setOnClickListener(v -> {
            if (cameraGranted && storageGranted) {
                String realName = realNameEt.getText().toString().trim();
                if (TextUtils.isEmpty(realName) || realName.length() < 2) {
                    showToast("请输入真实姓名");
                    realNameLabel.setTextColor(getResources().getColor(R.color.e70000));
                    realNameEt.setTextColor(getResources().getColor(R.color.e70000));
                    return;
                }
                idNo = idNoEt.getText().toString().trim();
                // The ID number is kept in the field idNo because verifyFace sends it again with
                // the face photo in step 3. A 14-character entry fails on length before isIdCard
                // is called.
                if (TextUtils.isEmpty(idNo) || idNo.length() < 15 || !TextFormatUtil.isIdCard(idNo)) {
                    showToast("请输入正确身份证号");
                    idNoLabel.setTextColor(getResources().getColor(R.color.e70000));
                    idNoEt.setTextColor(getResources().getColor(R.color.e70000));
                    return;
                }
                if (selectedCompany == null) {
                    showToast("请选择所属快递公司");
                    companyLabel.setTextColor(getResources().getColor(R.color.e70000));
                    companyTv.setTextColor(getResources().getColor(R.color.e70000));
                    return;
                }
                // A blank city is sent as null rather than an empty string. The same value goes
                // into both cityCode and countyCode.
                String cityCode = cityEt.getText().toString().trim();
                if(TextUtils.isEmpty(cityCode)){
                    cityCode = null;
                }
                ApiClient.newRequest(HttpUri.FACE_REG_INF_CHECK).addParams(ApiClient.newVersionParams())
                        .addParam("kdyUserId", unauthorizedModel.userId)
                        .addParam("userName", realName)
                        .addParam("idNo", idNo)
                        .addParam("ccyNo",selectedCompany.ccyNo)
                        .addParam("cardNo",employeeNoEt.getText().toString())
                        .addParam("cityCode",cityCode)
                        .addParam("countyCode",cityCode)
                        .setCallback(new RegCheckCallback(NewRegistActivity.this)).execute();
            } else {
                // Without both permission flags, the button asks for permissions again instead of
                // validating.
                requestPermissions();
                showToast("权限未开启");
            }
        });
    }

    /**
     * Sets up the account step: masked password fields, agreement links, the SMS code button,
     * error-clearing watchers and the register button's validation chain.
     */
    private void initAgreementStep() {
        pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdCheckEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Both agreement links open WebViewActivity, passing the page address in "_url" and the
        // title in "_title". The service page address is built from AppConfig.serverUrl.
        serviceAgreementTv.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("_url", AppConfig.serverUrl + "agreement.html");
            intent.putExtra("_title", "服务协议");
            intent.setClass(NewRegistActivity.this, WebViewActivity.class);
            startActivity(intent);
        });
        privacyPolicyTv.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("_url", "https://static.courier-app.example/protocol/privacy.html");
            intent.putExtra("_title", "隐私政策");
            intent.setClass(NewRegistActivity.this, WebViewActivity.class);
            startActivity(intent);
        });

        // The button's own text acts as the busy flag. While the countdown shows "Ns", the text
        // differs from the idle label and clicks only show a toast. Phone errors here only turn
        // the field red, with no toast.
        getCodeTv.setOnClickListener(v -> {
            if (!getCodeTv.getText().toString().equals("获取验证码")) {
                showToast("验证码已获取");
                return;
            }
            if (!agreeCb.isChecked()) {
                showToast("请先勾选同意《服务协议》和《隐私政策》");
                return;
            }
            String phone = phoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                phoneEt.setTextColor(getResources().getColor(R.color.e70000));
                phoneLabel.setTextColor(getResources().getColor(R.color.e70000));
                return;
            }
            if (phone.length() != 11 || !TextFormatUtil.isMobileNumber(phone)) {
                phoneEt.setTextColor(getResources().getColor(R.color.e70000));
                phoneLabel.setTextColor(getResources().getColor(R.color.e70000));
                return;
            }
            HashMap<String, String> params = ApiClient.newParams();
            params.put("loginId", phone);
            // The send result goes to SmsSendCallback, which receives this activity.
            ApiClient.postXml(HttpUri.FACE_REG_MSG_SEND, params,new SmsSendCallback(this));
        });

        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                phoneEt.setTextColor(getResources().getColor(R.color.black));
                phoneLabel.setTextColor(getResources().getColor(R.color.black));
            }
        });
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                codeEt.setTextColor(getResources().getColor(R.color.black));
                codeLabel.setTextColor(getResources().getColor(R.color.black));
            }
        });
        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                pwdEt.setTextColor(getResources().getColor(R.color.black));
                pwdLabel.setTextColor(getResources().getColor(R.color.black));
            }
        });
        pwdCheckEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                pwdCheckEt.setTextColor(getResources().getColor(R.color.black));
                pwdCheckLabel.setTextColor(getResources().getColor(R.color.black));
            }
        });

        // Checks run in this order: agreement box, phone (11 characters that pass isMobileNumber),
        // a 6-character code, password, confirmation, then equality. The first failure shows a
        // toast and returns.
        registerBtn.setOnClickListener(v -> {
            if (!agreeCb.isChecked()) {
                showToast("请阅读并勾选同意《服务协议》和《隐私政策》");
                return;
            }
            String phone = phoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号");
                phoneEt.setTextColor(getResources().getColor(R.color.e70000));
                phoneLabel.setTextColor(getResources().getColor(R.color.e70000));
                return;
            }
            if (phone.length() != 11 || !TextFormatUtil.isMobileNumber(phone)) {
                showToast("请输入正确的手机号");
                phoneEt.setTextColor(getResources().getColor(R.color.e70000));
                phoneLabel.setTextColor(getResources().getColor(R.color.e70000));
                return;
            }
            String yzmNum = codeEt.getText().toString().trim();
            if (TextUtils.isEmpty(yzmNum) || yzmNum.length() != 6) {
                showToast("请输入六位验证码");
                codeEt.setTextColor(getResources().getColor(R.color.e70000));
                codeLabel.setTextColor(getResources().getColor(R.color.e70000));
                return;
            }
            // With strongPwd false, the password must be exactly six numeric characters, so
            // "12345" fails on length and "12345a" fails isNumeric. With strongPwd true, only
            // PatternUtil.pwdPattern decides.
            String password = pwdEt.getText().toString().trim();
            if (!strongPwd) {
                if (TextUtils.isEmpty(password) || password.length() != 6 || !LoginSignUtil.isNumeric(password)) {
                    showToast("密码格式不正确");
                    pwdEt.setTextColor(getResources().getColor(R.color.e70000));
                    pwdLabel.setTextColor(getResources().getColor(R.color.e70000));
                    return;
                }
            } else {
                if (!PatternUtil.pwdPattern(password)) {
                    showToast("密码格式不正确");
                    pwdEt.setTextColor(getResources().getColor(R.color.e70000));
                    pwdLabel.setTextColor(getResources().getColor(R.color.e70000));
                    return;
                }
            }
            String confirmPassword = pwdCheckEt.getText().toString().trim();
            if (!strongPwd) {
                if (TextUtils.isEmpty(confirmPassword) || confirmPassword.length() != 6 || !LoginSignUtil.isNumeric(confirmPassword)) {
                    showToast("密码格式不正确");
                    pwdCheckEt.setTextColor(getResources().getColor(R.color.e70000));
                    pwdCheckLabel.setTextColor(getResources().getColor(R.color.e70000));
                    return;
                }
            } else {
                if (!PatternUtil.pwdPattern(confirmPassword)) {
                    showToast("确认密码格式不正确");
                    pwdCheckEt.setTextColor(getResources().getColor(R.color.e70000));
                    pwdCheckLabel.setTextColor(getResources().getColor(R.color.e70000));
                    return;
                }
            }
            if (!password.equals(confirmPassword)) {
                showToast("两次密码不一致");
                return;
            }
            // The password goes into the signature with a "password" prefix, and the phone and SMS
            // code travel with PwdSetCallback for the next request.
            LoginSignUtil.computeLoginSignature(phone,"password"+password,true,new PwdSetCallback(this,phone,yzmNum));
        });
    }

    public void updateStepIndicator(int step) {
        switch (step) {
            case 1:
                stepDot1.setBackgroundResource(R.drawable.bg_circle_bule_regist);
                stepText1.setTextColor(getResources().getColor(R.color.bar_bule));
                stepDot2.setBackgroundResource(R.drawable.bg_circle_white_regist);
                stepDot3.setBackgroundResource(R.drawable.bg_circle_white_regist);
                stepDot4.setBackgroundResource(R.drawable.bg_circle_white_regist);
                stepLine1.setBackgroundResource(R.color.zwhite);
                stepLine2.setBackgroundResource(R.color.zwhite);
                stepLine3.setBackgroundResource(R.color.zwhite);
                stepText2.setTextColor(getResources().getColor(R.color.zwhite));
                stepText3.setTextColor(getResources().getColor(R.color.zwhite));
                stepText4.setTextColor(getResources().getColor(R.color.zwhite));
                break;
            case 2:
                stepDot1.setBackgroundResource(R.drawable.bg_circle_bule_regist);
                stepText1.setTextColor(getResources().getColor(R.color.bar_bule));
                stepDot2.setBackgroundResource(R.drawable.bg_circle_bule_regist);
                stepDot3.setBackgroundResource(R.drawable.bg_circle_white_regist);
                stepDot4.setBackgroundResource(R.drawable.bg_circle_white_regist);
                stepLine1.setBackgroundResource(R.color.bar_bule);
                stepLine2.setBackgroundResource(R.color.zwhite);
                stepLine3.setBackgroundResource(R.color.zwhite);
                stepText2.setTextColor(getResources().getColor(R.color.bar_bule));
                stepText3.setTextColor(getResources().getColor(R.color.zwhite));
                stepText4.setTextColor(getResources().getColor(R.color.zwhite));
                break;
            case 3:
                //从第二步到第三步
                stepDot1.setBackgroundResource(R.drawable.bg_circle_bule_regist);
                stepText1.setTextColor(getResources().getColor(R.color.bar_bule));
                stepDot2.setBackgroundResource(R.drawable.bg_circle_bule_regist);
                stepDot3.setBackgroundResource(R.drawable.bg_circle_bule_regist);
                stepDot4.setBackgroundResource(R.drawable.bg_circle_white_regist);
                stepLine1.setBackgroundResource(R.color.bar_bule);
                stepLine2.setBackgroundResource(R.color.bar_bule);
                stepLine3.setBackgroundResource(R.color.zwhite);
                stepText2.setTextColor(getResources().getColor(R.color.bar_bule));
                stepText3.setTextColor(getResources().getColor(R.color.bar_bule));
                stepText4.setTextColor(getResources().getColor(R.color.zwhite));
                break;
            case 4:
                //从第三步到第四步
                stepDot1.setBackgroundResource(R.drawable.bg_circle_bule_regist);
                stepText1.setTextColor(getResources().getColor(R.color.bar_bule));
                stepDot2.setBackgroundResource(R.drawable.bg_circle_bule_regist);
                stepDot3.setBackgroundResource(R.drawable.bg_circle_bule_regist);
                stepDot4.setBackgroundResource(R.drawable.bg_circle_bule_regist);
                stepLine1.setBackgroundResource(R.color.bar_bule);
                stepLine2.setBackgroundResource(R.color.bar_bule);
                stepLine3.setBackgroundResource(R.color.bar_bule);
                stepText2.setTextColor(getResources().getColor(R.color.bar_bule));
                stepText3.setTextColor(getResources().getColor(R.color.bar_bule));
                stepText4.setTextColor(getResources().getColor(R.color.bar_bule));
                break;
            default:
                break;
        }
    }

    private void requestPermissions() {
        // From SDK 30 (Android 11) the app's own pictures need no storage permission
        // (MANAGE_EXTERNAL_STORAGE can't be granted by a request), so only the camera is asked for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else {
            // Storage is marked granted before the request here, so on these versions only the
            // camera grant gates the real-name next button.
            storageGranted = true;
            permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA});
        }
    }

    /**
     * Sets a flag for each permission reported as granted. This method only ever sets the flags to
     * true, so an earlier grant is kept. A toast follows whenever either flag is still false.
     */
    @Override
    public void onPermissionGranted(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            for (String permission : permissions) {
                if (Manifest.permission.CAMERA.equals(permission)) cameraGranted = true;
                else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) storageGranted = true;
            }
        } else {
            for (String permission : permissions) {
                if (Manifest.permission.CAMERA.equals(permission)) cameraGranted = true;
                else if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) storageGranted = true;
            }
        }

        if (!cameraGranted || !storageGranted) {
            showToast("权限未开启");
        }
    }

    /**
     * Shows the explanation text through permissionHelper when the system asks for a rationale
     * before requesting again.
     */
    @Override
    public void onRationaleRequired(String[] permissions) {
        permissionHelper.showRationale("人脸认证需要相机权限和存储权限,请允许", permissions);
    }

    /**
     * When the user has blocked further prompts, this points them to the app's system settings
     * instead.
     */
    @Override
    public void onPermissionNeverAskAgain(String[] permissions) {
        permissionHelper.showSettingsPrompt("人脸认证需要相机权限和存储权限,请前往设置应用权限中开启", permissions);
    }

    /**
     * Stopping the SMS timer keeps its ticks from touching views after destroy. releaseCamera
     * frees the preview and cancels the face start timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelSmsCountdown();
        releaseCamera();
    }

    //切换步骤（关闭某些组件）
    public void setStep(int step) {
        currentStep = step;


        requestPermissions();
        switch (step) {
            case 1:
                accountLayout.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.GONE);
                faceLayout.setVisibility(View.GONE);
                break;
            case 2://注册  ->  实名制
                accountLayout.setVisibility(View.GONE);
                nameLayout.setVisibility(View.VISIBLE);
                faceLayout.setVisibility(View.GONE);
                break;
            case 3:
                accountLayout.setVisibility(View.GONE);
                nameLayout.setVisibility(View.GONE);
                faceLayout.setVisibility(View.VISIBLE);
                startFaceCapture();
                break;
            default:
                break;
        }
    }

    @Override
    public void initContent() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets the frame gate and failure count on each entry to step 3. The camera helper and its
     * frame listener are built once and then reused. The capture-enable timer is built only when
     * none is pending.
     */
    private void startFaceCapture() {
        frameIdle = true;
        verifyFailCount = 0;
        if (cameraHelper == null) {
            cameraHelper = new CameraPreviewHelper(faceSurfaceView, NewRegistActivity.this);
            if (unauthorizedModel != null && unauthorizedModel.rateNums > 0) {
                maxVerifyCount = unauthorizedModel.rateNums;
            } else {
                maxVerifyCount = 3;
            }
            cameraHelper.setPreviewListener(new CameraPreviewHelper.FacePreviewListener() {
                @Override
                public void onPreviewFrame(byte[] data) {
                    // Throttles processing. A frame is taken only when capture is enabled, no
                    // other frame is in flight and more than 2000 ms have passed. For example,
                    // after a frame at 10000 ms, one at 11500 ms is skipped and one at 12001 ms is
                    // taken.
                    long now = System.currentTimeMillis();
                    //两次处理之间至少间隔2秒
                    if (faceCaptureEnabled && frameIdle && (now - lastFrameTime) > 2000) {
                        frameIdle = false;
                        lastFrameTime = now;
                        // Clears the 5001 marker for the new attempt, so an older result cannot
                        // send a later failure back to step 2.
                        returnToRealName = false;
                        saveFacePhoto(data);
                    }
                }
            });
        }
        if (faceStartTimer == null) {
            // Capture starts 3 seconds after entering step 3. The isFinishing check stops a timer
            // that fires during teardown from re-enabling capture.
            faceStartTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (!isFinishing()) {
                        faceCaptureEnabled = true;
                    }
                }
            };
            faceStartTimer.start();
        }
    }

    /**
     * Converts one NV21 preview frame into an upright bitmap, checks that it contains a face, then
     * saves it and hands the file to verifyFace. frameIdle is left false only when the upload
     * starts. Every other outcome frees the gate for the next frame.
     */
    private void saveFacePhoto(byte[] data) {
        ByteArrayOutputStream outputStream = null;
        Bitmap captureBitmap = null;
        try {
            outputStream = new ByteArrayOutputStream();
            android.hardware.Camera.Size previewSize = cameraHelper.getCamera().getParameters().getPreviewSize();
            // NV21 data is compressed to JPEG at full quality and decoded back as RGB_565, which
            // is the bitmap format android.media.FaceDetector works with.
            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, previewSize.width, previewSize.height, null);
            yuvImage.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 100, outputStream);
            byte[] jpegData = outputStream.toByteArray();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            captureBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
            outputStream.reset();

            // Front-camera frames are rotated 270 degrees and mirrored. Back-camera frames are
            // rotated 90 degrees, so the detector and the server get an upright image.
            if (cameraHelper.getFacing() == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                captureBitmap = BitmapUtil.rotate(captureBitmap, 270f);
                captureBitmap = BitmapUtil.mirror(captureBitmap);
            } else {
                captureBitmap = BitmapUtil.rotate(captureBitmap, 90f);
            }

            // The detector looks for at most one face. A frame with none turns capture back on and
            // frees the gate, so the next throttled frame tries again.
            FaceDetector detector = new FaceDetector(captureBitmap.getWidth(), captureBitmap.getHeight(), 1);
            FaceDetector.Face[] faces = new FaceDetector.Face[1];
            if (detector.findFaces(captureBitmap, faces) > 0) {
                String imgPath = FileSaveUtil.saveBitmap(NewRegistActivity.this, captureBitmap, "face_recognition_courier.jpg");
                if (TextUtils.isEmpty(imgPath)) {
                    showToast("图片保存失败！");
                    frameIdle = true;
                } else {
                    verifyFace(imgPath);
                }
            } else {
                faceCaptureEnabled = true;
                frameIdle = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            frameIdle = true;
        } finally {
            // The bitmap is recycled after verifyFace has only queued the request. The upload
            // reads the saved file, not this bitmap.
            if (captureBitmap != null) {
                captureBitmap.recycle();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads the saved photo with the user id and the ID number from step 2. A success turns
     * capture off, moves the indicator to step 4 and shows a dialog whose confirm opens the login
     * screen.
     */
    private void verifyFace(String imgPath) {
        ApiClient.newRequest(HttpUri.FACE_REG_VERIFY).setShowProgress(false)
                .setParams(ApiClient.newVersionParams())
                .addFile("idCardPImg",imgPath)
                .addParam("kdyUserId", unauthorizedModel.userId)
                .addParam("idNo", idNo)
                .setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestStart(HttpUri uri, boolean showProgress) {

                    }

                    @Override
                    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
                        faceCaptureEnabled = false;
                        updateStepIndicator(4);
                        showResultDialog("恭喜注册成功，开始投递吧", true);
                    }

                    @Override
                    public void onRequestFailure(HttpUri uri, String code, String respMsg, XmlNodeData data) {
                        // Every failure response counts against maxVerifyCount. For example, with
                        // the default limit of 3, the third ordinary failure turns capture off and
                        // ends in the lockout dialog.
                        verifyFailCount++;
                        // These two codes stop capture at once, so handleFaceFailure shows the
                        // dialog.
                        if ("5103".equals(code) || "5002".equals(code)) {
                            faceCaptureEnabled = false;
                            handleFaceFailure("人脸识别未通过，请明日再试");
                        } else if (TextUtils.equals("5001", code)) {
                            faceCaptureEnabled = false;
                            returnToRealName = true;
                            handleFaceFailure("人脸识别未通过，请明日再试");
                        } else {
                            if (verifyFailCount >= maxVerifyCount) {
                                faceCaptureEnabled = false;
                                handleFaceFailure("人脸识别未通过，请明日再试");
                            } else {
                                // A failure with no body frees the frame gate and leaves capture
                                // on, so the next throttled frame retries with no dialog.
                                if (data == null) {
                                    if (verifyFailCount >= maxVerifyCount) {
                                        faceCaptureEnabled = false;
                                        handleFaceFailure("人脸识别未通过，请明日再试");
                                    }
                                    frameIdle = true;
                                    return;
                                }

                                // A remaining count of zero stops capture. Otherwise
                                // handleFaceFailure turns capture back on.
                                if (data.getInteger("leftVerifyNums") == 0) {
                                    faceCaptureEnabled = false;
                                    handleFaceFailure("人脸识别未通过，请明日再试");
                                } else {
                                    handleFaceFailure("人脸识别未通过，请明日再试");
                                }
                            }
                        }
                    }
                })
                .execute();
    }

    private void handleFaceFailure(String message) {
        // A response that turned capture off (a lockout code, no attempts left, or maxVerifyCount
        // failures) ends in the dialog; the return to step 2 writes no lockout record. Any other
        // failure turns capture back on.
        if (returnToRealName) {
            showResultDialog(message, false);
        } else if (!faceCaptureEnabled) {
            // Reuses a stored record if there is one. Otherwise it builds a record from the
            // "_userId" intent extra. It then marks the record and stamps it with the current year
            // and day of year from the device calendar before saving it.
            UnauthorizedModel model = UnauthorizedModel.getUnauthorizedModel(this);
            if (model == null) {
                model = new UnauthorizedModel();
                model.userId = getIntent().getStringExtra("_userId");
            }
            model.transfinite = true;
            Calendar calendar = Calendar.getInstance();
            model.year_int = calendar.get(Calendar.YEAR);
            model.dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            UnauthorizedModel.saveUnauthorizedModel(this, model);
            showResultDialog(message, false);
        } else {
            // Capture was still on, so this failure is only a retry. Re-opening the gate lets the
            // next frame that passes the throttle be tried.
            faceCaptureEnabled = true;
            frameIdle = true;
        }
    }

    /**
     * On confirm: a success goes to LoginActivity and finishes this one. A 5001 failure returns to
     * step 2 and resets the face state. Any other failure finishes the activity. Cancel only frees
     * the frame gate.
     */
    private void showResultDialog(String message, final boolean toLogin) {
        ResultDialog dialog = new ResultDialog(this, message);
        dialog.setListener(new ResultDialog.ResultDialogListener() {
            @Override
            public void onConfirm() {
                if (toLogin) {
                    startActivity(new Intent(NewRegistActivity.this, LoginActivity.class));
                    finish();
                } else {
                    if (returnToRealName) {
                        updateStepIndicator(2);
                        setStep(2);
                        resetFaceState();
                    } else {
                        finish();
                    }
                }
            }

            @Override
            public void onCancel() {
                frameIdle = true;
            }
        });
        dialog.show();
    }

    /**
     * Turns capture off and cancels any pending enable timer. The camera helper stays open and is
     * reused when step 3 is entered again.
     */
    private void resetFaceState() {
        faceCaptureEnabled = false;
        if (faceStartTimer != null) {
            faceStartTimer.cancel();
            faceStartTimer = null;
        }
    }

    /**
     * Builds a timer only when none exists, so repeat calls during a countdown do nothing. Each
     * one-second tick shows 60 minus the tick count, starting with "59s", and keeps the button
     * grey and disabled. The finish handler restores the idle label and nulls the timer so the
     * next call can start again.
     */
    public void startSmsCountdown() {
        if (smsTimer == null) {
            smsTickCount = 0;
            smsTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    smsTickCount++;
                    getCodeTv.setText(String.format("%ss", 60 - smsTickCount));
                    getCodeTv.setBackgroundResource(R.drawable.btn_hui_bg);
                    getCodeTv.setEnabled(false);
                    getCodeTv.setClickable(false);
                }

                @Override
                public void onFinish() {
                    getCodeTv.setText("获取验证码");
                    smsTimer.cancel();
                    smsTimer = null;
                    getCodeTv.setBackgroundResource(R.drawable.bg_retiest_yzm_blue);
                    getCodeTv.setEnabled(true);
                    getCodeTv.setClickable(true);
                }
            };
            smsTimer.start();
        }
    }

    /**
     * Called from onDestroy so no countdown tick updates the button after the activity is gone.
     */
    private void cancelSmsCountdown() {
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
    }

    /**
     * Releases the camera helper and cancels the enable timer, nulling both so nothing refers to
     * them after destroy.
     */
    private void releaseCamera() {
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }
        if (faceStartTimer != null) {
            faceStartTimer.cancel();
            faceStartTimer = null;
        }
    }

    /**
     * Returns true; this activity uses permissionHelper for its camera and storage requests and
     * prompts.
     */
    @Override
    public boolean needsPermissionHelper() {return true;}

    /**
     * Stores the chosen company for the real-name check. Setting its name on companyTv also fires
     * that field's watcher, which clears any red error colour before the popup closes.
     */
    @Override
    public void onCompanySelected(CompanyModel node) {
        selectedCompany = node;
        companyTv.setText(node.ccyNm);
        companyPopup.dismiss();
    }
}
