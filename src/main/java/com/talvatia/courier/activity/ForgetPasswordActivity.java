/*
 * Entry screen for recovering a password, or for unlocking an account when started with
 * EXTRA_PAGE_TYPE equal to TYPE_UNLOCK. The unlock mode only changes the title and the two
 * prompts. Each button forwards this screen's own intent, extras included, to the ID check or SMS
 * check screen, so IdConfirmActivity can read the same page type.
 */
package com.talvatia.courier.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvatia.courier.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {


    /**
     * Page type values read from EXTRA_PAGE_TYPE; a missing extra counts as TYPE_DEFAULT.
     */
    public final static int TYPE_DEFAULT = 0;
    public final static int TYPE_UNLOCK = 1;
    public final static String EXTRA_PAGE_TYPE = "pageType";

    @BindView(R.id.remind_tv_1)
    public TextView remindTv1;
    @BindView(R.id.remind_tv_2)
    public TextView remindTv2;

    @Override
    public void initContent(){
        setTitle("找回密码");
        setLeftVisible(true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Binding must follow setContentView so that the remind views and the buttons can be
        // found.
        ButterKnife.bind(this);

        if(TYPE_UNLOCK == getIntent().getIntExtra(EXTRA_PAGE_TYPE, TYPE_DEFAULT)){
            setTitle("账号解锁");
            remindTv1.setText("请选择解锁验证方式");
            remindTv2.setText("账号解锁过程中遇到问题，请联系我们的客服400-000-0000");
        }
    }

    @OnClick({R.id.btn_id_no, R.id.btn_phone_msg})
    public void onViewClicked(View view) {
        // Reusing getIntent() keeps the page type extra for the next screen.
        Intent intent = getIntent();
        switch (view.getId()){
            case R.id.btn_id_no:
                intent.setClass(this, IdConfirmActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_phone_msg:
                intent.setClass(this, MsgConfirmActivity.class);
                startActivity(intent);
                break;
        }
    }
}
