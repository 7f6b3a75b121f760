/*
 * Screen shown after a batch delivery fails. It displays the message passed in the msg extra and
 * closes on the back button. Retry sends an open-box request for the box in the serialized model
 * extra; a success response, or a failure whose description is exactly "success", closes the
 * screen, and any other failure shows its description.
 */
package com.talvatia.courier.activity.deliver;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talvatia.courier.R;
import com.talvatia.courier.model.BatchTempModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.network.ApiClient;
import app.courier.core.util.ParamKeys;

public class DeliveFailedBatchAct extends AppCompatActivity {
    /**
     * The simple class name is sent as the request tag.
     */
    public String tag = DeliveFailedBatchAct.class.getSimpleName();
    public Button retryButton;
    public String message="";
    public ImageView backButton;
    public TextView failRemindView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delive_failed_batch);
        retryButton = findViewById(R.id.retryBtn);
        failRemindView = findViewById(R.id.fail_remind_tv);
        backButton = findViewById(R.id.iv_back);
        // If the intent has no model extra this is null and the retry button does nothing.
        BatchTempModel batchTempModel = (BatchTempModel) getIntent().getSerializableExtra("model");
        message = getIntent().getStringExtra("msg");
        retryButton.setOnClickListener(v -> {
            if (batchTempModel != null) {
                openBox(batchTempModel);
            }
        });
        failRemindView.setText(message);
        backButton.setOnClickListener((v)->{
            finish();
        });
    }

    private void openBox(BatchTempModel batchTempModel) {
        // The request carries the current deliver's hostId from the session and the box number
        // taken from the model.
        ApiClient.newRequest(HttpUri.KDY_OPEN_BOX)
                .addParam("hostId", Session.getDeliver().hostId)
                .addParam("boxNo", batchTempModel.getBoxNo())
                .addParam(ParamKeys.REQUEST_TAG, tag).setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
            @Override
            public void onRequestFailure(HttpUri httpUri, String rspCode, String rspDesc, XmlNodeData xmlNodeData) {
                // A failure whose description is "success" is treated as done, so the screen
                // closes just as it would on success.
                if (!TextUtils.isEmpty(rspDesc) && rspDesc.equals("success")) {
                    finish();
                } else {
                    Toast.makeText(DeliveFailedBatchAct.this, rspDesc, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onRequestStart(HttpUri httpUri, boolean showProgress) {
            }
            @Override
            public void onRequestSuccess(HttpUri httpUri, XmlNodeData xmlNodeData) {
                // Any success callback closes the screen first, before the rcd value is read.
                finish();
                String rspCode = xmlNodeData.getText("rcd");
                if (!TextUtils.isEmpty(rspCode)) {
                    if (rspCode.equals("200")) {

                    }
                }
            }
        }).send();
    }
}
