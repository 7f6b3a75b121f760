/*
 * Base activity that registers each screen with the shared ActivityManager, marks it as current on
 * create and resume, and logs its lifecycle steps. Calling setContentView(int) wires an optional
 * back view and creates the ProgressDialog used by the showProgress, setProgressMsg and
 * dismissProgress helpers, so those helpers need that call to have run first; their try blocks
 * catch any exception. showMessage posts toast text through a main-looper handler, so any thread
 * may call it.
 */
package com.talvatia.pay.lib.bank.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.dialog.ProgressDialog;
import com.talvatia.pay.utils.ActivityManager;
import com.talvatia.pay.utils.LogUtils;
import com.talvatia.pay.utils.ToastUtils;

public class BaseTalvatiaActivity extends Activity {
    public View backRl;
    public Activity mThis;
    public ProgressDialog mProgressDialog;
    /**
     * Set true by finish() and by onDestroy(); nothing in this class resets it.
     */
    public boolean isFinish = false;
    /**
     * Set true when the user leaves through the back key or the back view; nothing here clears it.
     */
    public boolean isToNextPage = false;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("onCreate：" + getClass().getName());
        mThis=this;
        // Runs on every create, so toasts can be shown before the first showMessage call.
        ToastUtils.init(getApplication());
        ActivityManager.getInstance().addActivity(this);
        ActivityManager.getInstance().setCurrentActivity(this);
    }

    public void onStart() {
        super.onStart();
        LogUtils.d("onStart：" + getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("onStop：" + getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("Activity " + getClass().getSimpleName() + " onResume");
        // Resuming re-marks this activity as current, because another activity may have become
        // current after this one was created.
        ActivityManager.getInstance().setCurrentActivity(this);
    }

    public void onBackPressed() {
        isToNextPage = true;
        super.onBackPressed();
        // backClick runs after the default back handling, so a subclass that overrides backClick
        // sees both the hardware back key and a tap on the back view.
        backClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy：" + getClass().getName());
        isFinish = true;
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // initTitle must come after the layout is inflated, since findViewById finds nothing
        // before that; the dialog is also only created here.
        initTitle();
        mProgressDialog = new ProgressDialog(this);
    }

    public void initTitle() {
        // Layouts without a backRl view get no click handler, which the null check allows.
        backRl = findViewById(R.id.backRl);
        if (backRl != null) {
            backRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backClick();
                }
            });
        }
    }

    public void backClick() {
        isToNextPage = true;
        finish();
    }

    public void finish() {
        super.finish();
        LogUtils.d("finish：" + getClass().getName());
        isFinish = true;
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread sent the
     * message; it acts only on what == 2 and ignores other codes.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // show a toast with the message text
                case 2:
                    ToastUtils.showToast(msg.obj);
                    break;
            }
        }
    };


    public void showMessage(String message) {
        // obtainMessage takes a pooled Message that already targets uiHandler.
        Message msg = uiHandler.obtainMessage();
        msg.what = 2;
        msg.obj = message;
        uiHandler.sendMessage(msg);
    }


    public void showProgress(String msg) {
        try {
            if (TextUtils.isEmpty(msg)) {
                // A null or empty text falls back to the default querying message.
                msg = "正在查询，请稍后...";
            }
            // An already visible dialog is left as it is, so a new text is not applied;
            // setProgressMsg changes the text of a visible dialog.
            if (!mProgressDialog.isShowing() ) {
                mProgressDialog.show(msg);
            }
        } catch (Exception e) {
        }
    }

    public void showProgress() {
        try {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void showProgress(String msg, boolean enableCancel) {
        try {
            if (TextUtils.isEmpty(msg)) {
                msg = "正在查询，请稍后...";
            }
            // The cancel flag is set before the showing check, so it also applies to a dialog that
            // is already visible.
            mProgressDialog.setEnableCancel(enableCancel);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show(msg);
            }
        } catch (Exception e) {
        }

    }


    public void setProgressMsg(String msg) {
        try {
            if (TextUtils.isEmpty(msg)) {
                msg = "正在查询，请稍后...";
            }
            // Before setContentView has created the dialog, this does nothing.
            if (mProgressDialog != null) {
                mProgressDialog.setShowMsg(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgress() {
        try {
            // Called without a showing check; any exception, including one from a missing dialog,
            // is caught.
            mProgressDialog.dismiss();
        } catch (Exception e) {
        }
    }


}
