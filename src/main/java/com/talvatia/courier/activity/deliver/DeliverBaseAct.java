/*
 * Base for the delivery screens: it logs the courier out of the cabinet after a stretch without
 * touches and routes the delivery-check result. onCreate builds a CountDownTimer of
 * getDeliverTimer() milliseconds whose finish calls logout(true). onStart, each ACTION_UP touch,
 * and touches on or dismissal of the exit dialog restart it. logout sends KDY_APP_LOGIN_OUT_HOST,
 * and either response, except error code 5348, leads to finishLogout, which picks the next screen
 * from timedOut and the hook methods. Subclasses tune this through isDeliverTimer,
 * getDeliverTimer, needsExitConfirm, canBackLogout and isOverdueScan.
 */
package com.talvatia.courier.activity.deliver;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.activity.RechargeActivity;
import com.talvatia.courier.activity.ScanZXingActivity;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import ui.dialog.DefaultDialog;
import app.network.ApiClient;

import java.util.HashMap;
import java.util.Map;

public abstract class DeliverBaseAct extends BaseActivity {
    public DefaultDialog confirmDialog;
    /**
     * Set by logout and read by finishLogout after the server answers, so it carries whether the
     * logout came from the countdown.
     */
    public boolean timedOut;
    /**
     * Created in onCreate and set to null in onDestroy.
     */
    public CountDownTimer timer;

    /**
     * Needs a session deliver. Its outcome is read from error codes in onRequestFailure; no
     * success case handles it.
     */
    public void checkDeliver() {
        ApiClient.request(HttpUri.KDY_APP_DELIVER_CHECK).setShowDialog(true).addParam("hostId", Session.getDeliver().hostId).setCallback(this).send();
    }

    /**
     * Overridable; showConfirmDialog reads each key on first build, and cancelBold must hold a
     * Boolean because it is unboxed there.
     */
    public Map<String, Object> buildDialogParams() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("msg", "                  确认结束投递？                  ");
        paramMap.put("cancelStr", "");
        paramMap.put("confirmStr", "");
        paramMap.put("cancelBold", false);
        return paramMap;
    }

    /**
     * Also guards against the null timer that onDestroy leaves behind.
     */
    public void stopDeliverTimer() {
        if (isDeliverTimer() && timer != null) {
            timer.cancel();
        }
    }

    /**
     * With no session deliver it skips the request and goes straight to finishLogout.
     */
    public void logout(boolean isTimeout) {
        timedOut = isTimeout;
        if (Session.getDeliver() == null) {
            finishLogout();
            return;
        }
        ApiClient.request(HttpUri.KDY_APP_LOGIN_OUT_HOST).addParam("hostId", Session.getDeliver().hostId).setShowDialog(false).setCallback(this).send();
    }

    /**
     * 显示退出确认框
     */
    public void showConfirmDialog() {
        // Built once and reused, so buildDialogParams is consulted only for the first build.
        if (confirmDialog == null) {
            confirmDialog = new DefaultDialog(this, R.style.Theme_CustomDialog);
            confirmDialog.setMessageText((CharSequence) buildDialogParams().get("msg")).setConfirmButton((CharSequence) buildDialogParams().get("confirmStr"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm restarts the countdown and logs out with timedOut false,
                            // which sends finishLogout down the non-timeout branch.
                            resetDeliverTimer();
                            logout(false);
                        }
                    }).setCancelButton((CharSequence) buildDialogParams().get("cancelStr"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.cancel();
                }
            });
            boolean isCancelBold = (Boolean) buildDialogParams().get("cancelBold");
            if (isCancelBold) {
                confirmDialog.boldCancelButton();
            }
            confirmDialog.setTouchListener(new DefaultDialog.TouchListener() {
                @Override
                public void onTouch() {
                    resetDeliverTimer();
                }
            });
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    resetDeliverTimer();
                }
            });
        }
        confirmDialog.show();
    }

    /**
     * Timed out with canBackLogout: toast, tab menu, finish. Timed out without it: only the
     * session login flag changes. Otherwise the dialog is closed and the screen goes to the
     * overdue scan or the tab menu.
     */
    private void finishLogout() {
        if (Session.getDeliver() != null) {
            Session.getDeliver().setLogin(false);
        }

        if (timedOut && canBackLogout()) {
            showToast("您离开太久了，请重新登录。");
            CustomApplication.getInstance().openTabMenu(this);
            finish();
        } else if (!timedOut) {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.cancel();
            }

            if (isOverdueScan()) {
                // 跳到扫码页面
                stopDeliverTimer();
                Intent intent = new Intent(this, ScanZXingActivity.class);
                intent.putExtra("scanAction", true);
                intent.putExtra("overdue", true);
                startActivity(intent);
                finish();
            } else {
                CustomApplication.getInstance().openTabMenu(this);
                finish();
            }
        }

    }

    /**
     * The default returns to the tab menu after a timeout; isOverdueScan below defaults to the
     * tab-menu path as well.
     */
    public boolean canBackLogout() {
        return true;
    }

    public boolean isOverdueScan() {
        return false;
    }

    /**
     * 重新开始投递倒计时
     */
    public void resetDeliverTimer() {
        // cancel then start restarts the countdown from its full length instead of resuming it.
        if (isDeliverTimer()) {
            timer.cancel();
            timer.start();
        }
    }

    public boolean isDeliverTimer() {
        return true;
    }

    /**
     * 投递倒计时时长：毫秒
     */
    public long getDeliverTimer() {
        // 90000 ms is 90 seconds; it is read once, when onCreate builds the timer.
        return 90000L;
    }

    public void goToOpeningBox() {
        stopDeliverTimer();
        // Compares the simple class name, so only a class named exactly RechargeActivity
        // broadcasts autoExit true, letting the box-select screen leave on a lost heartbeat again.
        if ("RechargeActivity".equals(getClass().getSimpleName())) {
            Intent intent = new Intent("autoExitDeliver");
            intent.putExtra("autoExit", true);
            sendBroadcast(intent);
        }
        startActivity(new Intent(this, OpeningBoxAct.class));
    }

    public void goToRecharge() {
        // From any other screen it broadcasts autoExit false before opening recharge, so a failed
        // heartbeat does not pull the courier out mid-recharge; on RechargeActivity itself it does
        // nothing.
        if (!"RechargeActivity".equals(getClass().getSimpleName())) {
            stopDeliverTimer();
            Intent intent = new Intent("autoExitDeliver");
            intent.putExtra("autoExit", false);
            sendBroadcast(intent);

            Intent rechargeIntent = new Intent(this, RechargeActivity.class);
            rechargeIntent.putExtra("isDeliver", true);
            startActivity(rechargeIntent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only finger lifts restart the countdown; the event is always passed on.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            resetDeliverTimer();
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean needsExitConfirm() {
        return false;
    }

    @Override
    public void onBackClick() {
        if (needsExitConfirm()) {
            showConfirmDialog();
        } else {
            super.onBackClick();
        }
    }

    @Override
    public void onRequestFailure(HttpUri uri, String errCode, String errMsg, XmlNodeData dataNode) {
        // The progress dialog is dismissed before any routing. Error code 5348 on any request
        // stops the countdown, opens the login screen with CLEAR_TOP and clears the session login
        // flag, skipping finishLogout.
        dismissProgress();
        if (!"5348".equals(errCode)) {
            switch (uri) {
                case KDY_APP_LOGIN_OUT_HOST:
                    finishLogout();
                    break;
                case KDY_APP_DELIVER_CHECK:
                    // Each code chooses between opening a box and recharging. 1 opens, 0
                    // recharges, 2 opens with a reserved or contracted box, 4 only with a reserved
                    // one, and 3 only with a contracted one; for example, code 4 with only a
                    // contract goes to recharge.
                    switch (errCode) {
                        case "2":
                            // 有预存跳转到选择柜子中开门
                            // 无预存跳转到充值页面充值
                            if (Session.getDeliver().isHasReserve() || Session.getDeliver().isHasContract()) {
                                goToOpeningBox();
                            } else {
                                goToRecharge();
                            }
                            break;
                        case "1":
                            goToOpeningBox();
                            break;
                        case "4":
                            if (Session.getDeliver().isHasReserve()) {
                                goToOpeningBox();
                            } else {
                                goToRecharge();
                            }
                            break;
                        case "3":
                            if (Session.getDeliver().isHasContract()) {
                                goToOpeningBox();
                            } else {
                                goToRecharge();
                            }
                            break;
                        case "0":
                            goToRecharge();
                            break;
                        default:
                            showToast(errMsg);
                            break;
                    }
                    break;
            }
        } else {
            stopDeliverTimer();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Session.setLoggedIn(false);
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData dataNode) {
        super.onRequestSuccess(uri, dataNode);
        switch (uri) {
            case KDY_APP_LOGIN_OUT_HOST:
                finishLogout();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (needsExitConfirm()) {
            showConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //定义一个倒计时的内部类
        timer = new CountDownTimer(getDeliverTimer(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isFinishing()) {
                    return;
                }

            }

            @Override
            public void onFinish() {
                if (isFinishing()) {
                    return;
                }
                logout(true);
            }
        };
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before it is set to null, so no onFinish arrives after teardown.
        stopDeliverTimer();
        timer = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs each start at error level under the tag TAG.
        Log.e("TAG", this.getClass().getSimpleName() + "=onStart");
        // Restarts the countdown whenever the screen starts again, such as after returning from a
        // child screen that stopped it.
        if (isDeliverTimer()) {
            timer.cancel();
            timer.start();
        }
    }

}
