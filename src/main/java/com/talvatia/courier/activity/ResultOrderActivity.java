/*
 * Confirms a booking and offers three ways onward. A clickable phrase inside the reminder text and
 * the order-list button both open MyOrderListActivity, and the home button opens TabMenuActivity.
 * Each route logs an ActionLogger event before starting the next activity and then finishes this
 * one, so the result page does not stay in the back stack.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.talvatia.courier.R;

import app.util.ActionLogger;

/**
 * 预订结果页
 */
public class ResultOrderActivity extends BaseActivity implements View.OnClickListener {

    public TextView remindTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_order);
    }

    @Override
    public void initContent() {
        setTitle("预订结果");
        setLeftVisible(true);
        remindTv = (TextView) findViewById(R.id.remindTv);

        String str = "预订结果请在  我—我的预订  中查看，若预订失败，则支付金额会退回您的账户";
        SpannableString spannableString = new SpannableString(str);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActionLogger.logEvent("E0019", null);
                startActivity(new Intent(ResultOrderActivity.this, MyOrderListActivity.class));
                finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // 设置文本的颜色
                ds.setColor(Color.parseColor("#4BA51E"));
                // 设置文本的下划线
                ds.setUnderlineText(true);
            }
        };
        // The span covers characters 8 to 13 of str, the six-character menu path that follows the
        // two spaces. Editing the text means moving these offsets too, or the link will land on
        // the wrong words.
        spannableString.setSpan(clickableSpan, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        remindTv.setMovementMethod(LinkMovementMethod.getInstance());
        remindTv.setText(spannableString);
        findViewById(R.id.toHomeBtn).setOnClickListener(this);
        findViewById(R.id.toOrderListBtn).setOnClickListener(this);
    }

    @Override
    public void onBackClick() {
        // The event is logged before the base class handles the back navigation.
        ActionLogger.logEvent("E0015", null);
        super.onBackClick();
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.toHomeBtn:
                ActionLogger.logEvent("E0017", null);
                startActivity(new Intent(ResultOrderActivity.this, TabMenuActivity.class));
                finish();
                break;
            case R.id.toOrderListBtn:
                ActionLogger.logEvent("E0018", null);
                startActivity(new Intent(ResultOrderActivity.this, MyOrderListActivity.class));
                finish();
                break;
        }
    }
}
