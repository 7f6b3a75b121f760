/*
 * An activity shown as a centered dialog that displays a pushed message and sends the user onward
 * when they confirm. onCreate sizes and centers the window, then initViews binds the two text
 * views and wires the close and confirm buttons. It also fills the center text from the "content"
 * field of the JSON string passed as the "uMessage" extra. Confirm opens the order list when the
 * session is logged in, and otherwise opens the login screen with a "notify" flag.
 */
package com.talvatia.courier.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.activity.MyOrderListActivity;

import app.config.Session;
import app.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomDialogAct extends AppCompatActivity {

    public TextView topText, centerText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_custom_dialog);
        // The width is the screen width minus 140 pixels, so a 1080 wide screen gives a 940 wide
        // dialog, and the height follows the content.
        getWindow().setLayout(DeviceUtil.screenWidth - 140, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        topText = findViewById(R.id.topTv);
        centerText = findViewById(R.id.centerTv);

        // Close only finishes this activity and starts no other screen.
        findViewById(R.id.closeImg).setOnClickListener(v -> finish());

        findViewById(R.id.confirmBtn).setOnClickListener(v -> {
            if (Session.isLoggedIn()) {
                Intent intent = new Intent(CustomDialogAct.this, MyOrderListActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(CustomDialogAct.this, LoginActivity.class);
                intent.putExtra("notify", true);
                startActivity(intent);
            }
            // Finishing after either branch removes the dialog from the back stack, so going back
            // from the new screen does not show it again.
            finish();
        });

        String uMessage = getIntent().getStringExtra("uMessage");
        // If the extra is not valid JSON, the JSONException is caught and printed and the center
        // text keeps its layout value; a valid object without "content" sets an empty string
        // through optString.
        try {
            JSONObject object = new JSONObject(uMessage);
            centerText.setText(object.optString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
