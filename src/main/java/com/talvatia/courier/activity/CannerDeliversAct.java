/*
 * Shows a box number and a waybill number read from the launching intent, and both the back icon
 * and the confirm button simply close the screen.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvatia.courier.R;

public class CannerDeliversAct extends AppCompatActivity {
    public TextView confirmBtn;

    public TextView boxNoText;

    public TextView orderText;

    public TextView tipsText;

    public ImageView backIcon;

    public String boxNo = "";

    public String waybill = "";

    /**
     * Must run after onCreate has read the extras, because the text views are filled once from
     * boxNo and waybill and are not updated later; tipsText is looked up but never set.
     */
    private void initViews() {
        confirmBtn = (TextView) findViewById(R.id.tv_confirm);
        boxNoText = (TextView) findViewById(R.id.tv_boxno);
        orderText = (TextView) findViewById(R.id.tv_order);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        backIcon.setOnClickListener(v -> finish());
        confirmBtn.setOnClickListener(v -> finish());
        boxNoText.setText(boxNo);
        orderText.setText(waybill);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canner_delivers);
        // getStringExtra gives null when an extra is absent, replacing the empty defaults.
        boxNo = getIntent().getStringExtra("boxNo");
        waybill = getIntent().getStringExtra("waybill");
        initViews();
    }
}
