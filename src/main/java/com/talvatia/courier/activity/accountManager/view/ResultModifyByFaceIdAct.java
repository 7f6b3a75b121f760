/*
 * Shows the outcome of a face-ID change and decides where to go next. initContent reads the
 * success flag and recognition type from the intent and picks one of four texts and button labels.
 * The finish button repeats the same four-way choice to log out, reopen the manual phone or ID
 * form, or return to the tab menu. clearActivityStack closes the earlier flow screens by name,
 * both on the manual-form paths and on back.
 */
package com.talvatia.courier.activity.accountManager.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.activity.UpdateIdActivity;
import com.talvatia.courier.activity.UpdatePhoneNumberActivity;

import app.config.Session;

public class ResultModifyByFaceIdAct extends BaseActivity {
    public static final String KEY_IS_SUCCESS = "is_success";
    /**
     * Both flags are set in initContent and read again in onViewClicked, so the button's action
     * matches the text that was shown.
     */
    public boolean isSuccess;
    public boolean isPhoneChange;

    @BindView(R.id.result_img)
    public ImageView resultImg;
    @BindView(R.id.result_msg)
    public TextView resultMsg;
    @BindView(R.id.finish_btn)
    public Button finishBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_unlock);
    }

    @Override
    public void initContent() {
        ButterKnife.bind(this);
        setTitle("修改结果");

        Intent intent = getIntent();
        isSuccess = intent.getBooleanExtra(KEY_IS_SUCCESS, false);    // 是否识别成功
        // A missing type defaults to 0, which is TYPE_PHONE.
        int type = intent.getIntExtra(ModifyPhoneOrIdByFaceIdAct.KEY_RECOGNITION_TYPE, 0);
        // Any type other than 0 counts as an ID change; for example, type 1 with is_success true
        // gives the plain success text.
        isPhoneChange = type == ModifyPhoneOrIdByFaceIdAct.TYPE_PHONE;
        // The four cases are: success with phone asks for a new login; failure with phone offers a
        // manual phone upload; success with ID offers a return; failure with ID offers a manual ID
        // upload.
        if(isSuccess && isPhoneChange){
            finishBtn.setText("重新登录");
            resultMsg.setText("修改成功\n请使用新手机号+原密码登录APP");
        } else if (isPhoneChange) {
            resultMsg.setText("认证次数超过今日上限\n请明天再尝试认证");
            resultImg.setVisibility(View.GONE);
            finishBtn.setText("手动上传修改");
        } else if(isSuccess){
            finishBtn.setText("返回");
            resultMsg.setText("修改成功");
        } else {
            resultMsg.setText("识别次数超过今日上限\n请明天再尝试认证。");
            resultImg.setVisibility(View.GONE);
            finishBtn.setText("手动上传修改");
        }
    }

    @OnClick(R.id.finish_btn)
    public void onViewClicked() {
        if(isSuccess && isPhoneChange){
            Intent intent = new Intent();
            intent.setClass(ResultModifyByFaceIdAct.this, LoginActivity.class);
            startActivity(intent);
            Session.setLoggedIn(false);
            ResultModifyByFaceIdAct.this.finish();
        } else if(isPhoneChange){
            // The earlier flow screens are closed before the manual form opens, so back from that
            // form skips them.
            clearActivityStack();
            navigateTo(UpdatePhoneNumberActivity.class);
            ResultModifyByFaceIdAct.this.finish();
        } else if (isSuccess){
            CustomApplication.getInstance().openTabMenu(this);
            ResultModifyByFaceIdAct.this.finish();
        } else {
            clearActivityStack();
            navigateTo(UpdateIdActivity.class);
            ResultModifyByFaceIdAct.this.finish();
        }
    }

    private void navigateTo(Class target) {
        Intent intent = new Intent();
        intent.setClass(ResultModifyByFaceIdAct.this, target);
        startActivity(intent);
    }

    private void clearActivityStack() {
        // Screens are matched by simple class-name strings, so renaming any of these classes needs
        // the matching string changed here as well.
        CustomApplication.getInstance().finishActivity("FaceIdRemindTwoAct");
        CustomApplication.getInstance().finishActivity("FaceIdRemindAct");
        CustomApplication.getInstance().finishActivity("ModifyIdInfoAct");
        CustomApplication.getInstance().finishActivity("ModifyCellPhoneAct");
    }

    @Override
    public void onBackPressed() {
        // Back also clears the flow, so it returns past the reminder and modify screens.
        clearActivityStack();
        super.onBackPressed();
    }


}
