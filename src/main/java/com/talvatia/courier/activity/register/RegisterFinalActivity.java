/*
 * Shows the final outcome of courier verification, choosing its message and button text from two
 * boolean intent extras, then sends the user to login or on to manual registration. OLD_REGISTER
 * takes priority over SUCCESS_FACE. With neither extra set, the button asks the application to
 * finish the earlier registration screens by name and opens RegisterOldAct. Back, the toolbar back
 * action and the button in the other two cases all go to LoginActivity and mark the session logged
 * out.
 */
package com.talvatia.courier.activity.register;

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
import com.talvatia.courier.activity.register.oldPage.RegisterOldAct;

import app.config.Session;

/**
 * 快递员认证最终结果页
 */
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
    public void initContent() {
        setTitle("快递员认证");
        setLeftVisible(true);
        ButterKnife.bind(this);
        // The manual-submission message wins and skips the face-result check entirely.
        if(getIntent().getBooleanExtra("OLD_REGISTER", false)){
            messageFace.setText("提交成功。将在3个工作日内完成审核，审核通过即注册完成，届时会短信通知您，请保持关注，如有疑问，请拨打示例客服电话。");
            return;
        }
        if (getIntent().getBooleanExtra("SUCCESS_FACE", false)) {
            messageFace.setText("认证通过");
        } else {
            // A missing SUCCESS_FACE counts as failure, since the extra defaults to false.
            messageFace.setText("认证次数超过今日上限，请明天再尝试认证。");
            btnBackToLogin.setText("手动上传注册");
        }
    }

    @OnClick(R.id.btn_back_to_login)
    public void onViewClicked() {
        if(getIntent().getBooleanExtra("OLD_REGISTER", false) || getIntent().getBooleanExtra("SUCCESS_FACE", false)){
            onBackClick();
            return;
        }
        // Asks the application to finish each earlier face, real-name and registration screen by
        // its class name before opening the manual flow.
        CustomApplication.getInstance().finishActivity("BaseFaceIDAct");
        CustomApplication.getInstance().finishActivity("FaceRecognitionStepAct");
        CustomApplication.getInstance().finishActivity("FaceIdRemindAct");
        CustomApplication.getInstance().finishActivity("RealNameIdentifyAct");
        CustomApplication.getInstance().finishActivity("RegisterActivity");
        startActivity(new Intent(this, RegisterOldAct.class));
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public void onBackClick() {
        Intent intent = new Intent();
        intent.setClass(RegisterFinalActivity.this, LoginActivity.class);
        startActivity(intent);
        // Marks the session logged out before leaving for the login screen.
        Session.setLoggedIn(false);
        finish();
    }



}
