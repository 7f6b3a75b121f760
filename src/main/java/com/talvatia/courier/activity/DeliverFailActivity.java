/*
 * Shows a delivery failure message passed in the "failMag" extra, with one button that just closes
 * the screen and one that logs out and then closes it.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.deliver.DeliverBaseAct;

public class DeliverFailActivity extends DeliverBaseAct {
    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        setContentViewWithTitle(R.layout.activity_deliver_fail, 0);
        TextView failMag = (TextView) findViewById(R.id.tv_tips);
        failMag.setText(getIntent().getStringExtra("failMag"));

        findViewById(R.id.cancelDeliverBtn).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.tv_out).setOnClickListener(v -> {
            // If logout(false) throws, the exception is swallowed and finish() is skipped, so the
            // screen stays open.
            try {
                logout(false);
                finish();

            } catch (Exception e) {

            }
        });
    }

    /**
     * All setup happens in onCreate, so this override does nothing.
     */
    @Override
    public void initContent() {
    }
}
