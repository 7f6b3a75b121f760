/*
 * Shows the outcome of an SMS purchase or batch send: the message comes from EXTRA_MESSAGE, and a
 * success or failure image is chosen by EXTRA_SUCCESS. The back button finishes the screen.
 */
package com.talvatia.courier.activity.smsPacket;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;

/**
 * 购买结果页(短信套餐、批量发送)
 */
public class BuyResultAct extends BaseActivity {

    /**
     * Intent keys read in initContent; callers put the server's desc under EXTRA_MESSAGE.
     */
    public static final String EXTRA_MESSAGE = "result_m";
    public static final String EXTRA_SUCCESS = "result_b";

    @BindView(R.id.content_tv)
    public TextView contentTv;

    @BindView(R.id.success_img)
    public ImageView successImg;

    @Override
    public void initContent() {
        ButterKnife.bind(this);
        setTitle("操作结果");
        setLeftVisible(true);

        contentTv.setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        // EXTRA_SUCCESS defaults to true, so callers only add it, as false, for failures.
        successImg.setImageResource(getIntent().getBooleanExtra(EXTRA_SUCCESS, true) ? R.drawable.recharge_result_success
                : R.drawable.recharge_result_fail);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_buy_result);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        // Finishing returns to the caller; BuySMSPacketAct reloads its packages when this screen
        // closes.
        finish();
    }
}
