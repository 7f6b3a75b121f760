/*
 * Base screen for the delivery flow that logs the courier out of the locker host after inactivity
 * or on request. onCreate builds a count-down, 90 s by default with one tick per second. onStart
 * restarts it, and every finger lift or confirm-dialog touch resets it. When it finishes on a live
 * activity it calls logoutHost(true). logoutHost stores the timed-out flag and sends the host
 * logout request; both its success and failure callbacks end in handleLogout, which picks the next
 * screen from that flag and the overridable hooks at the bottom. A deliver check request sends the
 * courier to the box-opening or recharge screen according to the code it returns.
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
import com.talvatia.courier.activity.BaseScanActivity;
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

/**
 * @Description 投递页基类
 */
public abstract class DeliverBaseScanAct extends BaseScanActivity {

    /**
     * Built on the first showConfirmDialog call and reused afterwards, so its labels come from the
     * getDialogArgs result read at that first call.
     */
    public DefaultDialog confirmDialog;
    /**
     * Created in onCreate and set to null in onDestroy; restartCountDown uses it without a null
     * check, so it must only run between those two callbacks.
     */
    public CountDownTimer countDownTimer;

    /**
     * whether the logout was triggered by the count-down
     */
    public boolean timedOut;

    /**
     * Stops the timer without clearing it, so restartCountDown or onStart can start it again; does
     * nothing when the count-down hook is off or the timer is null.
     */
    public void cancelCountDown() {
        if (!isCountDownEnabled())
            return;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /*
     * 退出当前页面时的请求
     */
    public void logoutHost(boolean timedOut) {
        // Kept in the field because handleLogout runs later from a network callback and needs to
        // know which path started the logout.
        this.timedOut = timedOut;
        // With no deliver session there is no host to log out of, so the screen is left at once
        // without a request.
        if (Session.getDeliver() == null) {
            handleLogout();
            return;
        }
        // The success and failure callbacks for this request both call handleLogout, so the screen
        // is left whatever the server answers; no progress dialog is shown.
        ApiClient.newRequest(HttpUri.KDY_APP_LOGIN_OUT_HOST)
                .addParam("hostId", Session.getDeliver().hostId)
                .setShowDialog(false)
                .setCallback(this)
                .execute();
    }

    private void handleLogout() {
        // The local session is marked logged out before any navigation, so later screens do not
        // see the host as still held.
        if (Session.getDeliver() != null)
            Session.getDeliver().setLogin(false);
        // Timed-out path, taken only when the subclass allows leaving on timeout; if
        // canExitOnTimeout returns false, a timed-out logout only clears the login flag and the
        // user stays on this page.
        if (timedOut && canExitOnTimeout()) {
            showToast("您离开太久了，请重新登录。");
            CustomApplication.getInstance().openTabMenu(DeliverBaseScanAct.this);
            finish();
            return;
        }

        //判断界面过期
        if (!timedOut) {
            // User-chosen exit: the confirm dialog is closed before the activity finishes.
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.cancel();
            }
            // Subclasses that return true send the courier back to the locker scan with the
            // overdue flag; the default returns to the tab menu.
            if (restartScanOnExpire()) {
                cancelCountDown();
                // goto scan page
                Intent intent = new Intent(DeliverBaseScanAct.this, ScanZXingActivity.class);
                intent.putExtra("scanAction", true);//快递柜扫码
                intent.putExtra("overdue", true);//已超期
                DeliverBaseScanAct.this.startActivity(intent);
                finish();
            } else {
                CustomApplication.getInstance().openTabMenu(DeliverBaseScanAct.this);
                finish();
            }
        }
    }

    /*
     * 弹出确认对话框确定退出投递
     */
    public void showConfirmDialog() {
        // The dialog and its listeners are built once; later calls show the same instance again.
        if (confirmDialog == null) {
            // 弹出确认对话框, 用户确认要结束投递
            confirmDialog = new DefaultDialog(this, R.style.Theme_CustomDialog);
            // getDialogArgs is called once per field and builds a fresh map each time, so an
            // override must return the same values on every call.
            confirmDialog.setMessageText((CharSequence) getDialogArgs().get("msg"))
                    .setConfirmButton((CharSequence) getDialogArgs().get("confirmStr"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // logoutHost(false) marks this as a user-chosen exit, so handleLogout
                            // takes the non-timeout branch; the timer keeps running while the
                            // request is in flight.
                            restartCountDown();
                            logoutHost(false);
                        }
                    })
                    .setCancelButton((CharSequence) getDialogArgs().get("cancelStr"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.cancel();
                        }
                    });
            // The cast unboxes the value, so an override must put a Boolean under cancelBold; a
            // missing key would throw a NullPointerException.
            if ((Boolean) getDialogArgs().get("cancelBold")) {
                confirmDialog.boldCancelButton();
            }
            // A touch on the dialog and its dismissal both restart the count-down, so time spent
            // on the dialog does not run toward the timeout.
            confirmDialog.setTouchListener(new DefaultDialog.TouchListener() {
                @Override
                public void onTouch() {
                    restartCountDown();
                }
            });
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    restartCountDown();
                }
            });
        }
        confirmDialog.show();
    }

    /**
     * Default values: the message is padded with spaces and both button labels are empty;
     * subclasses override this to supply their own labels.
     */
    public Map<String, Object> getDialogArgs() {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", "                  确认结束投递？                  ");
        params.put("cancelStr", "");
        params.put("confirmStr", "");
        params.put("cancelBold", false);
        return params;
    }

    /**
     * Cancelling and then starting rewinds the timer to the full getCountDownMillis span.
     */
    public void restartCountDown() {
        if (!isCountDownEnabled())
            return;
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * Requires a deliver session, because hostId is read from it. The base class acts on this
     * request only in onRequestFailure, where the returned code picks the next screen.
     */
    public void checkDeliver() {
        ApiClient.newRequest(HttpUri.KDY_APP_DELIVER_CHECK)
                .setShowDialog(true)
                .addParam("hostId", Session.getDeliver().hostId)
                .setCallback(this)
                .execute();
    }

    public void goToOpeningBox() {
        // The timer is stopped because this activity is not finished and stays below the
        // box-opening screen.
        cancelCountDown();
        //充值页建立的快递柜增加autoExit标志
        if ("RechargeActivity".equals(getClass().getSimpleName())) {
            Intent intent = new Intent("autoExitDeliver");
            intent.putExtra("autoExit", true);
            sendBroadcast(intent);
        }
        startActivity(new Intent(this, OpeningBoxAct.class));
    }

    public void goToRecharge() {
        // Skipped on a RechargeActivity so that no second recharge screen is stacked; otherwise
        // the broadcast sets autoExit=false before the recharge screen opens with isDeliver=true.
        if (!"RechargeActivity".equals(getClass().getSimpleName())) {
            cancelCountDown();
            //快递柜建立的充值页,autoExit标志置false
            Intent intent = new Intent("autoExitDeliver");
            intent.putExtra("autoExit", false);
            this.sendBroadcast(intent);
            Intent rechargeIntent = new Intent(this, RechargeActivity.class);
            rechargeIntent.putExtra("isDeliver", true);
            startActivity(rechargeIntent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Only ACTION_UP resets the timer, so a tap or gesture resets it once instead of on every
        // move event; the event is still passed on to super.
        if (action == MotionEvent.ACTION_UP) {
            restartCountDown();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // With the default needsExitConfirm of false, back behaves normally; subclasses that
        // return true ask first through the confirm dialog.
        if (needsExitConfirm())
            showConfirmDialog();
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the default 90 000 ms span this gives 90 ticks; onTick does nothing with the
        // remaining time.
        countDownTimer = new CountDownTimer(getCountDownMillis(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isFinishing();
            }

            @Override
            public void onFinish() {
                // Skipped when the activity is already finishing, so a timer that fires during
                // teardown sends no logout request.
                if (!isFinishing())
                    logoutHost(true);
            }
        };
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before the field is cleared, so a pending onFinish cannot call
        // logoutHost after the activity is destroyed.
        cancelCountDown();
        countDownTimer = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("TAG", this.getClass().getSimpleName() + "=onStart");
        // Each return to the foreground starts a fresh full-length count-down.
        if(isCountDownEnabled()) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    @Override
    public void onLeftClick() {
        if (needsExitConfirm()) {
            //弹出退出提示框
            showConfirmDialog();
        } else
            super.onLeftClick();
    }

    @Override
    public void onRequestFailure(HttpUri uri, String code, String message, XmlNodeData xml) {
        dismissProgress();
        // This code is checked before the URI, for every request: the count-down stops,
        // LoginActivity is brought up with FLAG_ACTIVITY_CLEAR_TOP and the app session is marked
        // logged out.
        if ("5348".equals(code)) {
            cancelCountDown();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Session.setLoggedIn(false);
            return;
        }
        switch (uri) {
            // A failed logout request still leaves the page, the same as a successful one.
            case KDY_APP_LOGIN_OUT_HOST:
                handleLogout();
                break;
            case KDY_APP_DELIVER_CHECK:
            {
                // Codes outside "0" to "4" leave type at -1 and end in the toast; code must not be
                // null, because a switch on a null String throws NullPointerException.
                int type = -1;
                switch (code) {
                    case "1":
                        type = 1;
                        break;
                    case "2":
                        type = 2;
                        break;
                    case "3":
                        type = 3;
                        break;
                    case "4":
                        type = 4;
                        break;
                    case "0":
                        type = 0;
                        break;
                }
                // Worked case: code "3" with isHasContract false becomes type 3 and calls
                // goToRecharge. Code "2" opens the box when either the reserve flag or the
                // contract flag is set.
                switch (type) {
                    case 1:
                        goToOpeningBox();
                        break;
                    case 2:
                        if (Session.getDeliver().isHasReserve() || Session.getDeliver().isHasContract())
                            goToOpeningBox();
                        else goToRecharge();
                        break;
                    case 3: {
                        if (Session.getDeliver().isHasContract())
                            goToOpeningBox();
                        else
                            goToRecharge();
                    }
                    break;
                    case 4: {
                        if (Session.getDeliver().isHasReserve())
                            goToOpeningBox();
                        else
                            goToRecharge();
                    }
                    break;
                    case 0:
                        goToRecharge();
                        break;
                    default:
                        showToast(message);
                        break;
                }
            }
            break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData xml) {
        super.onRequestSuccess(uri, xml);
        switch (uri) {
            case KDY_APP_LOGIN_OUT_HOST:
                handleLogout();
                break;
        }
    }

    /**
     * Default false: back and the left button leave directly, without the confirm dialog.
     */
    public boolean needsExitConfirm() {
        return false;
    }

    /**
     * 页面过期后是否重新扫码
     */
    public boolean restartScanOnExpire() {
        return false;
    }

    /**
     * get timeout value for exit count down
     *
     * @return long value in mil-seconds.
     */
    public long getCountDownMillis() {
        // Read once, inside super.onCreate, so an override must not depend on fields that a
        // subclass sets after that call.
        return 90000L;
    }

    /**
     * whether the exit count-down timer is enabled
     */
    public boolean isCountDownEnabled() {
        // Checked by cancel, restart and onStart; onCreate creates the timer object either way.
        return true;
    }

    /**
     * whether to leave the page when the count-down times out
     */
    public boolean canExitOnTimeout() {
        return true;
    }
}
