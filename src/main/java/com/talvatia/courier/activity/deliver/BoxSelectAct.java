/*
 * Lets a courier pick a small, middle or big cabinet box and start a delivery into it, while a
 * background heartbeat keeps the cabinet session alive. Box counts come from a DeliverBoxModel
 * passed in the intent or fetched with QRY_HOST_BOX_INF, and refreshBoxInfo then highlights a
 * default box. Pressing confirm stores the choice on the Session deliver and, unless an overdue
 * check has already been answered, sends CHECK_HOST_OVER_PKG. Its success falls into the box-info
 * handling, which with isMustArrange false goes on to deliverByBoxType and the scan screen.
 * isMustArrange is the shared switch: true means a box-info response only redraws the boxes, false
 * means it continues into delivery, and broadcasts, new intents and returning screens set it back
 * to true before re-querying.
 */
package com.talvatia.courier.activity.deliver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.SuccessQRCodeLoginActivity;
import com.talvatia.courier.model.DeliverBoxModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.network.ApiClient;
import app.util.ActionLogger;
import app.util.DataUtils;
import app.util.PeriodicTask;

import java.util.TimerTask;

/**
 * 派件箱选择页面
 */

public class BoxSelectAct extends BoxCheckBaseAct {
    /**
     * Box type codes stored through Session.getDeliver().setBoxType and compared with
     * selectedBoxType; the confirm button reads a selectedBoxType of 0 as no box chosen.
     */
    public static final int BOX_SMALL = 3;
    public static final int BOX_MIDDLE = 2;
    public static final int BOX_BIG = 1;
    /**
     * Actions handled by the receiver registered in onCreate; the auto-exit action and
     * EXTRA_AUTO_EXIT match the literal strings that goToOpeningBox and goToRecharge broadcast in
     * the deliver base activity.
     */
    public static final String ACTION_AUTO_EXIT = "autoExitDeliver";
    public static final String ACTION_UPDATE_BOX_INFO = "updateBoxInfo";
    public static final String EXTRA_AUTO_EXIT = "autoExit";
    /**
     * One request code serves both the scan screen and the overdue-package screen, so
     * onActivityResult treats an OK from either the same way.
     */
    public final int requestCode = 121;
    /**
     * When true, a box-info response only refreshes the display; the confirm button clears it so
     * the next response proceeds to deliverByBoxType.
     */
    public boolean isMustArrange = true;
    /**
     * Set once CHECK_HOST_OVER_PKG has answered with success or with code 500; later confirms then
     * skip that request and go straight to deliverByBoxType.
     */
    public boolean overdue = false;
    /**
     * Gates leaving the screen on heartbeat code 01FF; cleared when the overdue screen opens and
     * overwritten by each ACTION_AUTO_EXIT broadcast.
     */
    public boolean autoExit = true;
    public CustomerBroadCastReceiver receiver;
    public TextView explainTv;
    public TextView chargeDetailTv;
    public TextView hostAddressLabel;
    /**
     * Created once in onCreate, then stopped and cleared in onDestroy.
     */
    public PeriodicTask heartBeatTask;

    /**
     * Called from initContent after the views are bound. Without a DBModel extra the box counts
     * are fetched and drawn when the response reaches onRequestSuccess; with one, the boxes are
     * drawn right away.
     */
    private void refreshViewUI() {
        setTitle("包裹投柜");
        setLeftVisible(true);
        boxModel = (DeliverBoxModel) getIntent().getSerializableExtra("DBModel");
        if (boxModel == null) {
            isMustArrange = true;
            queryBoxInfo();
        } else {
            refreshBoxInfo();
        }
        if (Session.getDeliver() != null) {
            hostAddressLabel.setText("您正在使用 " + Session.getDeliver().areaNm + "小区 收件宝快递柜");
        }
        // The span greys part of the explanation by fixed character offsets, so changing this text
        // means re-checking those offsets.
        SpannableString explain = new SpannableString("收费说明：\n按 预订>承包>单次投递 的优先级计算费用\n对于您已经预订与承包的箱子，不会重复计费");
        explain.setSpan(new ForegroundColorSpan(Color.parseColor("#555555")), 7, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        explainTv.setText(explain);
        // The underline flag is OR-ed into the existing paint flags so the other flags are kept.
        chargeDetailTv.getPaint().setFlags(chargeDetailTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
        chargeDetailTv.setOnClickListener(this);// 设置监听

        TextView login_cabinet_button = (TextView) findViewById(R.id.loginCabinetBtn);
        login_cabinet_button.getPaint().setFlags(login_cabinet_button.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
        login_cabinet_button.setOnClickListener(this);// 设置监听

    }

    /**
     * 根据当前选择的是大中小哪种箱子进行操作
     */
    private void deliverByBoxType() {
        // Uses the box type stored in the session rather than selectedBoxType, and opens a box
        // only if the latest model still reports a free box of that size; for example a big choice
        // with bigBoxCount 0 only shows the toast.
        if (Session.getDeliver() == null) {
            return;
        }
        switch (Session.getDeliver().getBoxType()) {
            case BOX_BIG:
                if (boxModel.bigBoxCount > 0) {
                    openBoxAndScan(boxModel.deliverAmtBig, boxModel.reserveBigBox, boxModel.conBigBox);
                } else {
                    showToast("手慢了，柜子已经被人抢走了");
                }
                break;
            case BOX_MIDDLE:
                if (boxModel.midBoxCount > 0) {
                    openBoxAndScan(boxModel.deliverAmtMiddle, boxModel.reserveMidBox, boxModel.conMidBox);
                } else {
                    showToast("手慢了，柜子已经被人抢走了");
                }
                break;
            case BOX_SMALL:
                if (boxModel.smlBoxCount > 0) {
                    openBoxAndScan(boxModel.deliverAmtSmall, boxModel.reserveSmlBox, boxModel.conSmlBox);
                } else {
                    showToast("手慢了，柜子已经被人抢走了");
                }
                break;
        }
    }

    // 查询主机箱子信息
    private void queryBoxInfo() {
        // The response is handled by this activity's onRequestSuccess and onRequestFailure, and a
        // progress dialog is requested for the fetch.
        if (Session.getDeliver() == null) {
            return;
        }
        ApiClient.request(HttpUri.QRY_HOST_BOX_INF).setShowDialog(true).addParam("hostId", Session.getDeliver().hostId).setCallback(this).send();
    }

    /**
     * Called by the TimerTask built in onCreate. No dialog is requested because it repeats in the
     * background; code 01FF is handled in onRequestFailure.
     */
    private void sendHeartBeat() {
        if (Session.getDeliver() == null) {
            return;
        }
        //发心跳
        ApiClient.request(HttpUri.KDY_APP_LOGIN_HEART_BEAT).setShowDialog(false).addParam("hostId", Session.getDeliver().hostId).setCallback(this).send();
    }

    /**
     * Uses its own callback instead of this activity, so these responses never reach the
     * onRequestSuccess switch below. On success the success page opens and this screen finishes;
     * code 09FF logs out of the cabinet session.
     */
    private void loginCabinet() {
        if (Session.getDeliver() == null) {
            return;
        }
        ApiClient.request(HttpUri.CHANGE_HOST_DELIVER).addParam("hostId", Session.getDeliver().hostId).setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
            @Override
            public void onRequestStart(HttpUri uri, boolean isShowDialog) {
                // Loading shows only when the request asks for a dialog; this request does not
                // call setShowDialog itself.
                if (isShowDialog) {
                    showLoading();
                }
            }

            @Override
            public void onRequestFailure(HttpUri uri, String code, String msg, XmlNodeData data) {
                showToast(msg);

                if ("09FF".equals(code)) {
                    logout(false);
                }
            }

            @Override
            public void onRequestSuccess(HttpUri uri, XmlNodeData data) {

                Intent intent = new Intent(BoxSelectAct.this, SuccessQRCodeLoginActivity.class);
                intent.putExtra("MESSAGE_", "您已在快递柜登录账号");
                startActivity(intent);
                finish();
            }
        }).send();
    }

    /**
     * Logs the first label when the deliver's typeFlag is 1, and the second otherwise, including
     * when there is no deliver.
     */
    private void trackEvent(String courierLabel, String deliverLabel) {
        if (Session.getDeliver() != null && Session.getDeliver().typeFlag == 1) {
            ActionLogger.logEvent(courierLabel, null);
        } else {
            ActionLogger.logEvent(deliverLabel, null);
        }
    }

    /**
     * Records the price and whether a reserved or contracted box of the chosen size exists on the
     * session deliver. It then stops the deliver countdown before opening the scan screen, whose
     * result comes back to onActivityResult.
     */
    private void openBoxAndScan(int deliverAmt, int reserveBox, int conBox) {
        if (Session.getDeliver() == null) {
            return;
        }
        Session.getDeliver().setBoxAmt(deliverAmt);
        Session.getDeliver().setHasReserve(reserveBox > 0);
        Session.getDeliver().setHasContract(conBox > 0);
        stopDeliverTimer();
        startActivityForResult(new Intent(BoxSelectAct.this, BarCodeAndPhoneScanAct.class), requestCode);
    }

    @Override
    public void logout(boolean isTimeout) {
        super.logout(isTimeout);
    }


    /**
     * Default selection order: the session's box type if that size has free boxes, then reserved
     * small, middle, big, then contracted small, middle, big, then any free small, middle, big.
     * For example, session type BOX_BIG with bigBoxCount 0 and reserveMidBox 1 selects BOX_MIDDLE.
     * If nothing matches, selectedBoxType keeps its earlier value.
     */
    @Override
    public void refreshBoxInfo() {
        super.refreshBoxInfo();
        // super.refreshBoxInfo runs even without a model; everything after this needs one.
        if (boxModel == null) {
            return;
        }
        bigHoldTv.setVisibility(View.VISIBLE);
        middleHoldTv.setVisibility(View.VISIBLE);
        smallHoldTv.setVisibility(View.VISIBLE);
        // 根据快递柜传过来的箱子状态定位选中箱子
        if (Session.getDeliver() != null && Session.getDeliver().getBoxType() == BOX_SMALL && boxModel.smlBoxCount > 0) {
            selectedBoxType = BOX_SMALL;
        } else if (Session.getDeliver() != null && Session.getDeliver().getBoxType() == BOX_MIDDLE && boxModel.midBoxCount > 0) {
            selectedBoxType = BOX_MIDDLE;
        } else if (Session.getDeliver() != null && Session.getDeliver().getBoxType() == BOX_BIG && boxModel.bigBoxCount > 0) {
            selectedBoxType = BOX_BIG;
        } else {
            if (boxModel.reserveSmlBox > 0) {
                selectedBoxType = BOX_SMALL;
            } else if (boxModel.reserveMidBox > 0) {
                selectedBoxType = BOX_MIDDLE;
            } else if (boxModel.reserveBigBox > 0) {
                selectedBoxType = BOX_BIG;
            } else if (boxModel.conSmlBox > 0) {
                selectedBoxType = BOX_SMALL;
            } else if (boxModel.conMidBox > 0) {
                selectedBoxType = BOX_MIDDLE;
            } else if (boxModel.conBigBox > 0) {
                selectedBoxType = BOX_BIG;
            } else if (boxModel.smlBoxCount > 0) {
                selectedBoxType = BOX_SMALL;
            } else if (boxModel.midBoxCount > 0) {
                selectedBoxType = BOX_MIDDLE;
            } else if (boxModel.bigBoxCount > 0) {
                selectedBoxType = BOX_BIG;
            }
        }

        // 设置箱子显示UI
        switch (selectedBoxType) {
            case BOX_BIG:
                smallBoxLayout.setBackgroundResource(R.drawable.btn_gray_b2_bg);
                middleBoxLayout.setBackgroundResource(R.drawable.btn_gray_b2_bg);
                bigBoxLayout.setBackgroundResource(R.drawable.bg_blue_4dc8f1);
                break;
            case BOX_MIDDLE:
                smallBoxLayout.setBackgroundResource(R.drawable.btn_gray_b2_bg);
                middleBoxLayout.setBackgroundResource(R.drawable.bg_blue_4dc8f1);
                bigBoxLayout.setBackgroundResource(R.drawable.btn_gray_b2_bg);
                break;
            case BOX_SMALL:
                smallBoxLayout.setBackgroundResource(R.drawable.bg_blue_4dc8f1);
                middleBoxLayout.setBackgroundResource(R.drawable.btn_gray_b2_bg);
                bigBoxLayout.setBackgroundResource(R.drawable.btn_gray_b2_bg);
                break;
            // Reached when selectedBoxType is none of the three codes, such as 0, leaving all
            // three layouts grey.
            default:
                smallBoxLayout.setBackgroundResource(R.drawable.btn_gray_b2_bg);
                middleBoxLayout.setBackgroundResource(R.drawable.btn_gray_b2_bg);
                bigBoxLayout.setBackgroundResource(R.drawable.btn_gray_b2_bg);
                break;
        }

    }

    /**
     * The views are bound before refreshViewUI runs, because it writes to them.
     */
    @Override
    public void initContent() {
        super.initContent();
        explainTv = (TextView) findViewById(R.id.explainTv);
        chargeDetailTv = (TextView) findViewById(R.id.chargeDetailTv);
        hostAddressLabel = (TextView) findViewById(R.id.hostAddressTv);
        findViewById(R.id.confirmBtn).setOnClickListener(this);
        refreshViewUI();
    }

    @Override
    public void onBackClick() {
        // Logs C0007 for a deliver with typeFlag 1 and D0004 otherwise, then runs the inherited
        // back handling.
        trackEvent("C0007", "D0004");
        super.onBackClick();
    }

    /**
     * For CHECK_HOST_OVER_PKG, code 500 opens the overdue-package screen instead of delivering. It
     * also marks overdue so the next confirm skips the check, and stops the countdown and auto
     * exit while that screen is open. Code 09FF logs out.
     */
    @Override
    public void onRequestFailure(HttpUri uri, String errCode, String errMsg, XmlNodeData dataNode) {
        super.onRequestFailure(uri, errCode, errMsg, dataNode);
        switch (uri) {
            case CHECK_HOST_OVER_PKG:
                if ("500".equals(errCode)) {
                    overdue = true;
                    stopDeliverTimer();
                    autoExit = false;
                    Intent intent = new Intent(BoxSelectAct.this, OverduePkgsHandleAct.class);
                    startActivityForResult(intent, requestCode);
                } else {
                    if ("09FF".equals(errCode)) {
                        logout(false);
                    } else {
                        showToast(errMsg);
                    }
                }
                break;
            case QRY_HOST_BOX_INF:
                showToast(errMsg);
                break;
            case KDY_APP_LOGIN_HEART_BEAT:
                // Code 01FF always marks the session logged out, but it only leaves for the tab
                // menu while autoExit is set, so the screen stays put during the recharge or
                // overdue flow.
                if ("01FF".equalsIgnoreCase(errCode)) {
                    Session.getDeliver().setLogin(false);
                }
                if ("01FF".equalsIgnoreCase(errCode) && autoExit) {
                    showToast(errMsg);
                    CustomApplication.getInstance().openTabMenu(this);
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData dataNode) {
        super.onRequestSuccess(uri, dataNode);
        switch (uri) {
            // Success of the overdue check falls through on purpose, and its data node is parsed
            // as box info as well.
            case CHECK_HOST_OVER_PKG:
                overdue = true;
                // 继续按箱子信息处理
            case QRY_HOST_BOX_INF:
                boxModel = DataUtils.toBean(dataNode, DeliverBoxModel.class);
                refreshBoxInfo();
                // Only the confirm button clears isMustArrange, so refreshes triggered by
                // broadcasts, new intents or returning screens stop here.
                if (isMustArrange) {
                    return;
                }
                deliverByBoxType();
                break;
        }

    }


    /**
     * Turns on the exit-confirm hook, so back actions ask before leaving.
     */
    @Override
    public boolean needsExitConfirm() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK from the scan or overdue screen re-queries, and that refresh is display-only
        // because isMustArrange is set first.
        if (this.requestCode == requestCode && resultCode == RESULT_OK) {
            isMustArrange = true;
            queryBoxInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // Logs the same event as onBackClick, so both back paths are counted alike.
        trackEvent("C0007", "D0004");
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.smallBoxLayout:
                trackEvent("C0026", "D0005");
                break;
            case R.id.middleBoxLayout:
                trackEvent("C0026", "D0006");
                break;
            case R.id.bigBoxLayout:
                trackEvent("C0026", "D0007");
                break;
            case R.id.confirmBtn:
                // 0 means no box is highlighted, for example when refreshBoxInfo found no free,
                // reserved or contracted box.
                if (selectedBoxType == 0) {
                    showToast("请选择箱格");
                    return;
                }
                if (Session.getDeliver() == null) {
                    return;
                }
                // The choice is saved on the session first because deliverByBoxType reads the type
                // from there, not from selectedBoxType.
                Session.getDeliver().setBoxType(selectedBoxType);
                isMustArrange = false;
                // Once the overdue check has been answered, this goes straight to delivery with
                // the model already held, without fetching again.
                if (overdue) {
                    deliverByBoxType();
                    break;
                }
                ApiClient.request(HttpUri.CHECK_HOST_OVER_PKG).setShowDialog(true).addParam("hostId", Session.getDeliver().hostId).setCallback(BoxSelectAct.this).send();
                break;
            case R.id.loginCabinetBtn:
                ActionLogger.logEvent("C0009", null);
                loginCabinet();
                break;
            case R.id.chargeDetailTv:
                // Reveals the three price labels and the explanation, then hides this link so it
                // can be used only once.
                trackEvent("C0008", "D0008");
                bigPriceTv.setVisibility(View.VISIBLE);
                middlePriceTv.setVisibility(View.VISIBLE);
                smallPriceTv.setVisibility(View.VISIBLE);
                explainTv.setVisibility(View.VISIBLE);
                chargeDetailTv.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_box_select);
        // The null check keeps a single heartbeat task; it is built with 5 * 1000 ms and started
        // immediately.
        if (heartBeatTask == null) {
            heartBeatTask = new PeriodicTask(5 * 1000L, new TimerTask() {
                @Override
                public void run() {
                    sendHeartBeat();
                }
            });
            heartBeatTask.start();
        }
        // 注册广播接收器
        receiver = new CustomerBroadCastReceiver();
        IntentFilter counterActionFilter = new IntentFilter();
        counterActionFilter.addAction(ACTION_AUTO_EXIT);
        counterActionFilter.addAction(ACTION_UPDATE_BOX_INFO);
        this.registerReceiver(receiver, counterActionFilter);
    }


    @Override
    public void onDestroy() {
        // Unregisters the receiver and stops the heartbeat before the base teardown runs.
        unregisterReceiver(receiver);
        //停止发心跳
        if (heartBeatTask != null) {
            heartBeatTask.stop();
            heartBeatTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent, and isMustArrange is set so
        // neither branch below starts a delivery.
        setIntent(intent);
        DeliverBoxModel deliverBoxModel = (DeliverBoxModel) getIntent().getSerializableExtra("DBModel");
        isMustArrange = true;
        if (deliverBoxModel != null) {
            // Updates counts inside the existing model instead of replacing it; with no model yet,
            // the passed one is used.
            if (boxModel == null) {
                boxModel = deliverBoxModel;
            } else {
                boxModel.updateBoxNum(deliverBoxModel);
            }
            refreshBoxInfo();
        } else {
            queryBoxInfo();
        }
    }

    /**
     * Runs on the main thread for the broadcasts registered in onCreate. ACTION_AUTO_EXIT without
     * the extra sets autoExit to false, and ACTION_UPDATE_BOX_INFO refreshes the display only.
     */
    public class CustomerBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION_AUTO_EXIT:
                    autoExit = intent.getBooleanExtra(EXTRA_AUTO_EXIT, false);
                    break;
                case ACTION_UPDATE_BOX_INFO:
                    isMustArrange = true;
                    queryBoxInfo();
                    break;
            }
        }
    }
}
