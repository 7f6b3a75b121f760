/*
 * Shows the end screen of courier registration, with the message and the button's action chosen
 * from the intent extras OLD_REGISTER and SUCCESS_FACE. initViews sets the text and onViewClicked
 * checks the same extras, so the label and the action match. Every way back (the button in the
 * success cases, the title back and the system back) logs the user out and returns to
 * LoginActivity. After a failed face check the button closes the registration screens by name and
 * opens RegisterOldAct.
 */
package com.talvatia.courier.register;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.register.oldPage.RegisterOldAct;

import app.courier.core.AppState;

public class RegisterFinalActivity extends BaseActivity {
    @BindView(R.id.message_face)
    public TextView messageFace;
    @BindView(R.id.btn_back_to_login)
    public Button btnBackToLogin;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
    }

    @Override
    public void initViews() {
        setTitle("快递员认证");
        setBackVisible(true);
        ButterKnife.bind(this);

        // OLD_REGISTER is checked first, so it wins even when SUCCESS_FACE is false.
        if (getIntent().getBooleanExtra("OLD_REGISTER", false)) {
            messageFace.setText("提交成功。将在3个工作日内完成审核，审核通过即注册完成，届时会短信通知您，请保持关注，如有疑问，请拨打星达客服电话。");
        } else {
            if (getIntent().getBooleanExtra("SUCCESS_FACE", false)) {
                messageFace.setText("认证通过");
            } else {
                messageFace.setText("认证次数超过今日上限，请明天再尝试认证。");
                // Relabels the button for the manual-upload path that onViewClicked's else branch
                // opens.
                btnBackToLogin.setText("手动上传注册");
            }

        }


    }

    @OnClick(R.id.btn_back_to_login)
    public void onViewClicked() {
        if (getIntent().getBooleanExtra("OLD_REGISTER", false) || getIntent().getBooleanExtra("SUCCESS_FACE", false)) {

            onTitleBackClick();
        } else {
            // Closing these screens by name leaves none of the face-verification flow behind
            // RegisterOldAct.
            CustomApplication.getInstance().finishActivity("FaceRecognitionAct");
            CustomApplication.getInstance().finishActivity("FaceRecognitionStepAct");
            CustomApplication.getInstance().finishActivity("FaceRecognitionRemindAct");
            CustomApplication.getInstance().finishActivity("RealNameIdentifyAct");
            CustomApplication.getInstance().finishActivity("RegisterActivity");
            startActivity(new Intent(this, RegisterOldAct.class));
        }

    }

    @Override
    public void onBackPressed() {
        onTitleBackClick();
    }

    @Override
    public void onTitleBackClick() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);

        // Login state is cleared before this screen closes, so LoginActivity starts from a
        // logged-out state.
        AppState.setLogin(false);
        finish();
    }
}
