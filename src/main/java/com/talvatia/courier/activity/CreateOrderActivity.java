/*
 * Lets a courier choose how many big, middle and small boxes to book at one host, prices the order
 * and submits it. On start it requests the host's box prices and limits (QRY_BOOK_BOX_AMT) and the
 * account balance. The price reply fills boxModel and couponTotal and resets the screen through
 * refreshBoxViews. Each plus or minus click rewrites a count text view, and refreshAmounts
 * reparses those texts into the count fields, recomputes the totals and, through updateRightsState
 * and updateRightsDiscount, decides whether booking rights cover the order. Submit validates in
 * checkNetwork, confirms the amount in submitDialog and posts BOOK_BOX; failures appear in
 * bookDialog, whose confirm action depends on orderResultCode.
 */
package com.talvatia.courier.activity;

import app.config.AppConfig;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxModel;
import com.talvatia.courier.model.RightsModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.network.ApiClient;
import app.util.ActionLogger;
import app.util.DataUtils;
import app.util.TextFormatUtil;
import ui.dialog.DefaultDialog;
import app.courier.core.dialog.OptionDialog;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【预订】
 */
public class CreateOrderActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    /**
     * Created on the first submit that passes checkNetwork and reused afterwards; its listener is
     * replaced on every submit, and confirming it posts the booking.
     */
    public OptionDialog submitDialog;

    /**
     * Built once, on the first QRY_BOOK_BOX_AMT failure carrying the balance-lack code; it cannot
     * be cancelled, and its only button closes the screen.
     */
    public DefaultDialog promptDialog;
    /**
     * Shared by the balance check in checkNetwork and by BOOK_BOX failures; each of these sets
     * orderResultCode before showing it, because the confirm handler switches on that field.
     */
    public OptionDialog bookDialog;
    /**
     * 预订权限
     */
    public View rightsLayoutOut;
    /**
     * Visible only while the rights cover the current order; countOutRemind takes its place
     * otherwise.
     */
    public View rightsLayoutInner;
    public TextView pushAmtBig;
    public TextView pushAmtMiddle;
    public TextView pushAmtSmall;
    public TextView reserveAmtBig;
    public TextView reserveAmtMiddle;
    public TextView reserveAmtSmall;
    public TextView titleReserveAmt;
    public TextView titleDeductionAmt;
    public TextView titlePushAmt;
    public TextView reserveAmt;
    public TextView deductionAmt;
    public TextView pushAmt;

    public TextView rightsCount;
    public TextView countOutRemind;
    public CheckBox rightsCheck;
    /**
     * Sum of leftNums over boxModel.couponList, recomputed from zero on each price reply; e.g.
     * entries with 3 and 4 left give 7. Zero hides the whole rights panel and disables the rights
     * limits in the count logic.
     */
    public int couponTotal;
    /**
     * 用户每次预订的数量
     */
    public int bigBoxCount;
    public int middleBoxCount;
    public int smallBoxCount;

    /**
     * 下单要付的费用
     */
    public int orderAmt;
    /**
     * 总共扣除的预订费
     */
    public int bookTotalAmt;
    /**
     * 使用券后，总共扣的钱
     */
    public int boxTotalAmt;

    public Button bigAddButton;
    public Button bigRemoveButton;
    public Button midAddButton;
    public Button midRemoveButton;
    public Button smallAddButton;
    public Button smallRemoveButton;

    public TextView bigNumText;
    public TextView midNumText;
    public TextView smallNumText;
    public TextView boxBigAmountText;
    public TextView boxMidAmountText;
    public TextView boxSmallAmountText;
    public TextView bigNumTotalText;
    public TextView midNumTotalText;
    public TextView smallNumTotalText;
    public TextView totalAmountText;
    public TextView couponPromptText;

    /**
     * Taken from the "_from" intent extra; only the value "1" makes onBackClick log an event.
     */
    public String fromSource;
    /**
     * Read from the "_model" extra and sent with every price query, while the booking itself sends
     * boxModel.hostId as returned by the latest price reply.
     */
    public String hostId;
    /**
     * 当前用户账户的余额
     */
    public float balance;

    /**
     * Starts holding only the host id; every price, limit and coupon field is filled by the
     * QRY_BOOK_BOX_AMT reply, so counting and totals depend on that reply having arrived.
     */
    public BoxModel boxModel;
    /**
     * Pulling reloads the prices; both the success and failure handlers for that query end the
     * refresh animation.
     */
    public PtrFrameLayout refreshLayout;

    /**
     * 订单内容已变更
     */
    public final String codeModify = "2001";
    /**
     * 网络故障
     */
    public final String codeNetworkError = "2002";
    /**
     * 支付超时
     */
    public final String codeTimeout = "2003";
    /**
     * 余额不足
     */
    public final String codeBalanceLack = "2004";

    /**
     * 预订结果代码，为判断点击确认按钮的行为的依据。
     */
    public String orderResultCode;

    /**
     * Runs the order checks before the base network check, so a bad order is rejected without any
     * request. Counts and totals are recomputed first, then an empty selection, a negative amount
     * and a balance below orderAmt each return false. For the balance case it sets orderResultCode
     * to codeBalanceLack before showing bookDialog, so confirming opens recharge. Example: balance
     * 80.5 with orderAmt 100 shows the dialog and returns false.
     */
    @Override
    public boolean checkNetwork(boolean showAlert) {
        // Must come first: refreshAmounts is what reloads the count fields from the text views and
        // sets orderAmt, including any rights discount.
        refreshAmounts();
        if (bigBoxCount == 0 && middleBoxCount == 0 && smallBoxCount == 0) {
            showToast("至少选择一个箱子");
            logBackReason("至少选择一个箱子");
            return false;
        }
        if (orderAmt < 0) {
            showToast("金额不能小于0");
            return false;
        }
        if (balance < orderAmt) {
            orderResultCode = codeBalanceLack;
            bookDialog.setHeadline("").setTitleText("余额不足").setMessageText("账户余额：" + TextFormatUtil.formatYuanSymbol(balance))
                    .setConfirmText("充 值").show();
            logBackReason("余额不足");
            return false;
        }
        return super.checkNetwork(showAlert);
    }

    /**
     * Logs why a booking stopped, as the "backCn" parameter of an event; used both for local check
     * failures and for BOOK_BOX error messages.
     */
    private void logBackReason(String backReason) {
        HashMap<String, String> params = ApiClient.newParams();
        params.put("backCn", backReason);
        ActionLogger.logEventWithContent("B0028", params);
    }

    /**
     * 重新计算费用，包括总共扣、总共还、真正下单扣的费用。
     */
    private void refreshAmounts() {

        // Called before the sums because it refreshes bigBoxCount, middleBoxCount and
        // smallBoxCount from the text views; the returned total is used only for the rights test
        // below.
        int totalBoxCount = getTotalBoxCount();
        // Full price from the per-box boxFee values; updateRightsDiscount may later replace it
        // with boxTotalAmt. Example: 2 big and 1 small at boxFeeBig 500 and boxFeeSmall 300 give
        // 1300.
        orderAmt = bigBoxCount * boxModel.boxFeeBig + middleBoxCount * boxModel.boxFeeMiddle + smallBoxCount * boxModel.boxFeeSmall;
        // Sum of the booking rates, shown as the reserve amount and as the deduction when rights
        // apply. Example: 2 big at bookBigAmt 300 give 600.
        bookTotalAmt = bigBoxCount * boxModel.bookBigAmt + middleBoxCount * boxModel.bookMiddleAmt +
                smallBoxCount * boxModel.bookSmallAmt;
        // Sum of the box rates, which becomes the charge when rights are used. Example: 2 big at
        // boxBigAmt 200 give 400.
        boxTotalAmt = bigBoxCount * boxModel.boxBigAmt + middleBoxCount * boxModel.boxMiddleAmt +
                smallBoxCount * boxModel.boxSmallAmt;

        reserveAmt.setText(TextFormatUtil.formatYuanSymbol(bookTotalAmt));
        pushAmt.setText(TextFormatUtil.formatYuanSymbol(boxTotalAmt));

        // Rights apply only when some are left and the total count does not exceed them: 4 left
        // with 3 boxes qualifies, with 5 boxes it does not. This call can overwrite orderAmt, so
        // it must follow the sums above.
        updateRightsState(couponTotal > 0 && totalBoxCount <= couponTotal);
        //若大中小金额都是0，隐藏不显示。
        if(0==boxModel.bookBigAmt&&0==boxModel.bookMiddleAmt&&0==boxModel.bookSmallAmt){
            titleReserveAmt.setVisibility(View.GONE);
            titleDeductionAmt.setVisibility(View.GONE);
            titlePushAmt.setVisibility(View.GONE);
            reserveAmt.setVisibility(View.GONE);
            deductionAmt.setVisibility(View.GONE);
            pushAmt.setVisibility(View.GONE);
        }else {
            titleReserveAmt.setVisibility(View.VISIBLE);
            titlePushAmt.setVisibility(View.VISIBLE);
            reserveAmt.setVisibility(View.VISIBLE);
            pushAmt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据当前选中的预订权限，更新折扣和总费用
     */
    private void updateRightsDiscount(boolean rightsEnough) {

        // The deduction text is the whole booking total whenever rights are enough, but the row is
        // visible only if the check box is also ticked.
        int discountAmt = rightsEnough ? bookTotalAmt : 0;
        //权限足够，并且被选中
        boolean rightsSelected = rightsEnough && rightsCheck.isChecked();
        titleDeductionAmt.setVisibility(rightsSelected ? View.VISIBLE : View.GONE);
        deductionAmt.setVisibility(rightsSelected ? View.VISIBLE : View.GONE);
        //减去预订费用
        deductionAmt.setText(String.format("-%s", TextFormatUtil.formatYuanSymbol(discountAmt)));
        //预订权限足够而且被选中了，真正下单只需要用户付箱子的钱
        if (rightsSelected)
            orderAmt = boxTotalAmt;
        // orderAmt stays the full price from refreshAmounts unless the branch above swapped it,
        // and the total text always shows the resulting value.
        totalAmountText.setText(TextFormatUtil.formatYuanSymbol(orderAmt));
    }

    /**
     * The reply replaces boxModel's fields and resets every count through refreshBoxViews, so any
     * selection the user made is lost.
     */
    private void loadBoxAmounts() {
        HashMap<String, String> params = ApiClient.newVersionParams();
        params.put("hostId", hostId);
        ApiClient.postXml(HttpUri.QRY_BOOK_BOX_AMT, params, this);
    }

    /**
     * 拼接使用预订券的数据
     */
    private String buildCouponJson() {
        //还需要使用券的数量
        int usedCouponNum = getTotalBoxCount();
        // Spends coupons greedily in couponList order: each entry gives all its leftNums until the
        // remainder fits in one entry, which gets only the remainder and ends the loop. Example: 5
        // boxes with entries holding 3 and 4 yield counts "3" and "2"; 3 boxes with a first entry
        // of 3 stop at that entry. If the entries together hold fewer than needed, every entry is
        // included in full. Counts are written as strings.
        JSONArray couponJArray = new JSONArray();
        for (RightsModel rightsModel : boxModel.couponList) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("parentCouponNo", rightsModel.parentCouponNo);
                //需要的数量比当前预订券剩余数量还大，使用全部
                if (usedCouponNum > rightsModel.leftNums) {
                    jsonObject.put("couponNum", "" + rightsModel.leftNums);
                } else {
                    jsonObject.put("couponNum", "" + usedCouponNum);
                    //需要的数量已经够了，不需要再继续拼接了
                    couponJArray.put(jsonObject);
                    break;
                }
                couponJArray.put(jsonObject);
                //算出还需要多少预订券
                usedCouponNum -= rightsModel.leftNums;
            } catch (JSONException e) {
                // An entry whose JSON could not be built is left out, and its count is not
                // deducted from the remainder.
                e.printStackTrace();
            }
        }
        return couponJArray.toString();
    }

    /**
     * 更新当前要投递大中小箱子的总数量
     *
     * @return 总数量
     */
    private int getTotalBoxCount() {
        // Besides returning the sum, this writes the three count fields, which refreshAmounts and
        // sendBookBox rely on. parseInt needs plain integers here, which is what every setText on
        // these views in this class writes.
        bigBoxCount = Integer.parseInt(bigNumText.getText().toString());
        middleBoxCount = Integer.parseInt(midNumText.getText().toString());
        smallBoxCount = Integer.parseInt(smallNumText.getText().toString());
        return bigBoxCount + middleBoxCount + smallBoxCount;
    }

    /**
     * 控制加减按钮是否可点
     */
    private void updateCountControls(int bookNum, Button add, Button remove, TextView num) {

        // Sets one size's starting state after a price reply, once its count text is already "0";
        // a size with nothing bookable gets both buttons disabled.
        if (bookNum < 1) {
            remove.setEnabled(false);
            add.setEnabled(false);
            num.setText("0");
        } else {
            // With one or two rights left, a size is preselected only while the running total is
            // below couponTotal. Since refreshBoxViews calls this for big, middle, then small,
            // couponTotal 1 preselects big only (total 0), and couponTotal 2 preselects big and
            // middle, leaving small at 0 with only add enabled.
            if (couponTotal > 0 && couponTotal < 3 && couponTotal <= getTotalBoxCount()) {
                remove.setEnabled(false);
                add.setEnabled(true);
                num.setText("0");
            } else {
                //默认数量为1，让减按钮可点
                remove.setEnabled(true);
                // Otherwise each bookable size starts at one, and add stays enabled only if more
                // than one of that size can be booked.
                num.setText("1");
                add.setEnabled(bookNum > 1);
            }
        }
    }

    /**
     * 价格控制
     */
    private void onCountChanged(int bookNum, Button add, Button remove, TextView num, TextView totalNum, boolean countUp) {

        // When bookCtrlIs is 0 and rights exist, an add is refused before any change once the
        // total reaches couponTotal; the total is read before the increment, so with 3 rights left
        // a fourth box is blocked.
        if (boxModel.bookCtrlIs == 0 && countUp && couponTotal > 0 && getTotalBoxCount() >= couponTotal) {
            showToast("预订权限不足！");
            return;
        }
        if (bookNum == 0) {
            add.setEnabled(false);
            remove.setEnabled(false);
            return;
        }
        // Only the button enabling below keeps the count within 0 to bookNum; the value itself is
        // not clamped here.
        int currentNum = Integer.parseInt(num.getText().toString());
        //点加按钮
        if (countUp) {
            ++currentNum;
        }
        //点减按钮
        else {
            --currentNum;
        }
        //最高能预订的数量还大于当前要预订的数量，说明增减按钮都可点
        if (currentNum < bookNum) {
            add.setEnabled(true);
            remove.setEnabled(true);
        }
        //数量为0，那么加号可点
        if (currentNum == 0) {
            add.setEnabled(true);
            remove.setEnabled(false);
        }
        //达到最高能预订的数量，那么减号可点
        if (currentNum == bookNum) {
            add.setEnabled(false);
            remove.setEnabled(true);
        }

        // The text must be written before refreshAmounts, which reads the counts back from these
        // views.
        num.setText(String.valueOf(currentNum));
        // The label shows how many of this size can still be booked, e.g. 5 allowed with 2 chosen
        // shows 3.
        showRemaining(totalNum, bookNum, currentNum);
        refreshAmounts();
    }

    private void sendBookBox() {
        // Sends the counts and orderAmt from the last refreshAmounts; checkNetwork runs that right
        // before the confirm dialog, and the retry path in bookDialog resends the same values.
        if (boxModel == null) return;

        HashMap<String, String> params = ApiClient.newParams();
        // boxModel.hostId comes from the latest price reply, not from the intent.
        params.put("hostId", boxModel.hostId);
        params.put("boxNumBig", "" + bigBoxCount);
        params.put("boxNumMiddle", "" + middleBoxCount);
        params.put("boxNumSmall", "" + smallBoxCount);
        //真正要付的钱
        params.put("orderAmt", "" + orderAmt);
        params.put("bigAmt", "" + boxModel.boxFeeBig);
        params.put("middleAmt", "" + boxModel.boxFeeMiddle);
        params.put("smallAmt", "" + boxModel.boxFeeSmall);
        //couponTotal > 0 判断是否有预订权限
        //使用预定权限投递的数量 <= 有预订权限可以投递的数量
        //使用了预订券
        if (couponTotal > 0 && getTotalBoxCount() <= couponTotal && rightsCheck.isChecked()) {
            params.put("couponList", buildCouponJson());
        } else {
            params.put("couponList", "");
        }

        ApiClient.postXml(HttpUri.BOOK_BOX, params, this);
    }

    /**
     * Runs without a progress indicator; its reply sets balance, which checkNetwork compares with
     * orderAmt.
     */
    private void queryAccountBalance() {
        ApiClient.newRequest(HttpUri.ACCOUNT_BALANCE_QRY).setShowProgress(false).setCallback(this)
                .addParam("loginId", Session.currentUser().loginId).send();
    }

    @Override
    public void initContent() {
        setLeftVisible(true);
        setTitle("预订箱子");
        rightButton.setTextSize(16.0f);

        fromSource = getIntent().getStringExtra("_from");
        couponPromptText = findViewById(R.id.coupon_prompt);
        totalAmountText = findViewById(R.id.total_amount);

        bigNumText = findViewById(R.id.big_num);
        midNumText = findViewById(R.id.mid_num);
        smallNumText = findViewById(R.id.small_num);

        boxBigAmountText = findViewById(R.id.box_big_amount);
        boxMidAmountText = findViewById(R.id.box_mid_amount);
        boxSmallAmountText = findViewById(R.id.box_small_amount);

        bigNumTotalText = findViewById(R.id.big_num_total);
        midNumTotalText = findViewById(R.id.mid_num_total);
        smallNumTotalText = findViewById(R.id.small_num_total);

        bigAddButton = findViewById(R.id.big_add);
        bigAddButton.setOnClickListener(this);
        bigRemoveButton = findViewById(R.id.big_remove);
        bigRemoveButton.setOnClickListener(this);
        midAddButton = findViewById(R.id.mid_add);
        midAddButton.setOnClickListener(this);
        midRemoveButton = findViewById(R.id.mid_remove);
        midRemoveButton.setOnClickListener(this);
        smallAddButton = findViewById(R.id.small_add);
        smallAddButton.setOnClickListener(this);
        smallRemoveButton = findViewById(R.id.small_remove);
        smallRemoveButton.setOnClickListener(this);

        findViewById(R.id.submit).setOnClickListener(this);

        // Remove buttons start disabled; each size's buttons are set again when the price reply
        // arrives.
        bigRemoveButton.setEnabled(false);
        midRemoveButton.setEnabled(false);
        smallRemoveButton.setEnabled(false);

        refreshLayout = findViewById(R.id.ptr);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // A pull reloads prices only; the balance is not queried again here.
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadBoxAmounts();
            }
        });

        // Confirm acts on orderResultCode: balance lack opens recharge with request code 555,
        // handled in onActivityResult; a changed order reloads prices; network error and timeout
        // resend the same booking; any other code closes the screen. The String switch can use
        // these fields as case labels because they are final and initialised with literals.
        bookDialog = new OptionDialog(this).setListener(new OptionDialog.Listener() {
            @Override
            public void onConfirm() {
                switch (orderResultCode) {
                    case codeBalanceLack:
                        ActionLogger.logEvent("E0011", null);
                        startActivityForResult(new Intent(CreateOrderActivity.this, RechargeActivity.class), 555);
                        break;
                    case codeModify:
                        loadBoxAmounts();
                        break;
                    case codeNetworkError:
                    case codeTimeout:
                        sendBookBox();
                        break;
                    default:
                        finish();
                }
                bookDialog.cancel();
            }

            @Override
            public void cancel() {
                // Only declining to recharge after a balance lack is logged.
                switch (orderResultCode) {
                    case codeBalanceLack:
                        ActionLogger.logEvent("E0012", null);
                        break;
                }
            }
        });

        rightsCheck = findViewById(R.id.rights_check);
        rightsCheck.setOnCheckedChangeListener(this);

        // setCompoundDrawables draws a drawable at its bounds, so a 50 by 50 box is set first for
        // the icon to appear at the right of the check box text.
        Drawable selectedDrawable = getResources().getDrawable(R.drawable.select_radio_button_bg);
        selectedDrawable.setBounds(0, 0, 50, 50);
        rightsCheck.setCompoundDrawables(null, null, selectedDrawable, null);
        rightsLayoutOut = findViewById(R.id.rights_layout_out);
        rightsLayoutInner = findViewById(R.id.rights_layout_inner);

        rightsCount = findViewById(R.id.rights_count);
        countOutRemind = findViewById(R.id.count_out_remind);
        pushAmtBig = findViewById(R.id.push_amt_big);
        pushAmtMiddle = findViewById(R.id.push_amt_middle);
        pushAmtSmall = findViewById(R.id.push_amt_small);
        reserveAmtBig = findViewById(R.id.reserve_amt_big);
        reserveAmtMiddle = findViewById(R.id.reserve_amt_middle);
        reserveAmtSmall = findViewById(R.id.reserve_amt_small);
        titleReserveAmt = findViewById(R.id.title_reserve_amt);
        titleDeductionAmt = findViewById(R.id.title_deduction_amt);
        titlePushAmt = findViewById(R.id.title_push_amt);
        reserveAmt = findViewById(R.id.reserve_amt);
        deductionAmt = findViewById(R.id.deduction_amt);
        pushAmt = findViewById(R.id.push_amt);

        // The "_model" extra must be present, since its hostId is read directly. Both queries are
        // sent together and their replies may arrive in either order.
        boxModel = new BoxModel();
        BoxModel hostModel = (BoxModel) getIntent().getSerializableExtra("_model");
        boxModel.hostId = hostModel.hostId;
        hostId=hostModel.hostId;
        loadBoxAmounts();
        queryAccountBalance();
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        if ("1".equals(fromSource)) {
            ActionLogger.logEvent("B0029", null);
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        ActionLogger.logEvent("E0008", null);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("_title", "预订规则");
        // Opens the rules page in WebViewActivity, built from the configured server URL; the price
        // reply decides through isShowRule whether the right button is titled.
        intent.putExtra("_url", AppConfig.serverUrl + "sys/ds/kdy/kdyBookRules.html");
        startActivity(intent);
    }

    @Override
    public void onRequestFailure(HttpUri uri, String errorCode, String errorMsg, XmlNodeData data) {
        // The base handler runs first, then the reaction depends on which request failed.
        super.onRequestFailure(uri, errorCode, errorMsg, data);
        switch (uri) {
            case BOOK_BOX:
                logBackReason(errorMsg);
                // The server code is stored as is, so the bookDialog confirm closes the screen for
                // any code outside the four known ones.
                orderResultCode = errorCode;
                if (codeModify.equals(errorCode)) {
                    bookDialog.setHeadline("亲您的手慢了").setTitleText("预订失败")
                            .setMessageText("（订单内容已变更）").setConfirmText("修改订单");
                } else if (codeNetworkError.equals(errorCode)) {
                    bookDialog.setHeadline("").setTitleText("支付失败")
                            .setMessageText("（网络故障）").setConfirmText("再次尝试");
                } else if (codeTimeout.equals(errorCode)) {
                    bookDialog.setHeadline("亲要快点哦").setTitleText("支付超时")
                            .setMessageText("").setConfirmText("再次尝试");
                } else if (codeBalanceLack.equals(errorCode)) {
                    bookDialog.setHeadline("").setTitleText("余额不足")
                            .setMessageText("账户余额：" + TextFormatUtil.formatYuanSymbol(balance))
                            .setConfirmText("充 值");
                } else {
                    // For an unknown code the server message becomes the headline and confirm
                    // reads as a return.
                    bookDialog.setHeadline(errorMsg).setTitleText("")
                            .setMessageText("").setConfirmText("返 回");
                }
                bookDialog.show();
                break;
            case QRY_BOOK_BOX_AMT:
                //拿不到金额，不准点预订
                findViewById(R.id.submit).setEnabled(false);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                // Only the balance-lack code gets the blocking prompt; other failures leave the
                // screen open with submit disabled.
                if (codeBalanceLack.equals(errorCode)) {
                    if (promptDialog == null) {
                        promptDialog = new DefaultDialog(this).setTitleText("提示").setCancelableOption(false).hideCancelButton()
                                .setConfirmButton("返回", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        promptDialog.cancel();
                                        finish();
                                    }
                                });
                    }
                    promptDialog.setMessageText(errorMsg).show();
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        super.onRequestSuccess(uri, data);
        switch (uri) {
            case ACCOUNT_BALANCE_QRY:
                // Usable balance is the available balance minus the marketing balance, with an
                // empty value counting as 0; e.g. "150.5" and "50" give 100.5.
                String balanceStr = data.getText("availableBalance");
                String balanceMarkStr = data.getText("marketingBalance");
                if (TextUtils.isEmpty(balanceStr)) {
                    balanceStr = "0";
                }
                if (TextUtils.isEmpty(balanceMarkStr)) {
                    balanceMarkStr = "0";
                }
                balance = Float.parseFloat(balanceStr) - Float.parseFloat(balanceMarkStr);
                break;
            case BOOK_BOX:
                // A successful booking moves to the result screen and closes this one.
                startActivity(new Intent(this, ResultOrderActivity.class));
                finish();
                break;
            case QRY_BOOK_BOX_AMT:
                //拿到了金额，才能给客户点预订
                findViewById(R.id.submit).setEnabled(true);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                if (boxModel == null) {
                    boxModel = new BoxModel();
                }
                // boxFee values are the per-box order prices, bookNum values the maximum bookable
                // counts per size, the book and box amounts feed the rights calculation, and
                // bookCtrlIs decides whether rights can be toggled or cap adding.
                boxModel.boxFeeBig = data.getInteger("bookAmtBig");
                boxModel.boxFeeMiddle = data.getInteger("bookAmtMiddle");
                boxModel.boxFeeSmall = data.getInteger("bookAmtSmall");

                boxModel.bookNumBig = data.getInteger("boxNumBig");
                boxModel.bookNumMiddle = data.getInteger("boxNumMiddle");
                boxModel.bookNumSmall = data.getInteger("boxNumSmall");

                boxModel.bookBigAmt = data.getInteger("bookBigAmt");
                boxModel.bookMiddleAmt = data.getInteger("bookMiddleAmt");
                boxModel.bookSmallAmt = data.getInteger("bookSmallAmt");

                boxModel.boxBigAmt = data.getInteger("boxBigAmt");
                boxModel.boxMiddleAmt = data.getInteger("boxMiddleAmt");
                boxModel.boxSmallAmt = data.getInteger("boxSmallAmt");

                boxModel.bookCtrlIs = data.getInteger("bookCtrlIs");
                // Replaces the host id that initContent copied from the intent; sendBookBox sends
                // this one.
                boxModel.hostId = data.getText("hostId");

                boxModel.couponList = DataUtils.toBeanList(DataUtils.getMapValue(data, "couponList", "data"), RightsModel.class);
                couponPromptText.setText(data.getText("bookTitle"));
                if (data.getBoolean("isShowRule")) {
                    setRightTitle("规则");
                } else {
                    setRightTitle(null);
                }
                // Reset before summing so that repeated replies do not accumulate.
                couponTotal = 0;
                for (int i = 0; i < boxModel.couponList.size(); i++) {
                    couponTotal += boxModel.couponList.get(i).leftNums;
                }
                // Rebuilds all labels and controls from the new model, resetting counts and
                // totals.
                refreshBoxViews();
                break;
        }
    }

    /**
     * 进入充值界面后，重刷余额
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After returning from recharge, whatever its result, both the balance and the prices
            // are reloaded, and the prices reply resets the counts.
            case 555:
                queryAccountBalance();
                loadBoxAmounts();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Recomputes so orderAmt switches between the full price and boxTotalAmt;
        // updateRightsState's own unchecking also lands here once.
        refreshAmounts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.big_add:
                onCountChanged(boxModel.bookNumBig, bigAddButton, bigRemoveButton,
                        bigNumText, bigNumTotalText, true);
                break;
            case R.id.big_remove:
                onCountChanged(boxModel.bookNumBig, bigAddButton, bigRemoveButton,
                        bigNumText, bigNumTotalText, false);
                break;
            case R.id.mid_add:
                onCountChanged(boxModel.bookNumMiddle, midAddButton, midRemoveButton,
                        midNumText, midNumTotalText, true);
                break;
            case R.id.mid_remove:
                onCountChanged(boxModel.bookNumMiddle, midAddButton, midRemoveButton,
                        midNumText, midNumTotalText, false);
                break;
            case R.id.small_add:
                onCountChanged(boxModel.bookNumSmall, smallAddButton, smallRemoveButton,
                        smallNumText, smallNumTotalText, true);
                break;
            case R.id.small_remove:
                onCountChanged(boxModel.bookNumSmall, smallAddButton, smallRemoveButton,
                        smallNumText, smallNumTotalText, false);
                break;
            case R.id.submit:
                // checkNetwork recomputes orderAmt, so the confirm title shows the current amount.
                if (checkNetwork(true)) {
                    if (submitDialog == null) {
                        submitDialog = new OptionDialog(this);
                    }
                    submitDialog.setTitleText("总金额：" + TextFormatUtil.formatYuanSymbol(orderAmt))
                            .setListener(new OptionDialog.Listener() {
                                @Override
                                public void onConfirm() {
                                    sendBookBox();
                                    ActionLogger.logEvent("E0009", null);
                                    submitDialog.cancel();
                                }
                                @Override
                                public void cancel() {
                                    ActionLogger.logEvent("E0010", null);
                                }
                            }).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout holding every view id that initContent looks up.
        setContentView(R.layout.activity_create_order);
    }

    /**
     *
     * @param show 是否显示 预订权限
     *
     */
    private void updateRightsState(boolean show) {

        String rightsText;
        int color;
        int backgroundRes;

        // Usable rights show the number of rights this order will use; otherwise the panel is
        // greyed and the box unticked.
        if (show) {
            backgroundRes = R.drawable.radius_border_white_bg_8px;
            color = Color.parseColor("#363636");
            rightsText = "本次使用" + getTotalBoxCount() + "次";
        } else {
            backgroundRes = R.drawable.radius_border_gray_ccc_bg_5;
            // Unchecking fires onCheckedChanged, which runs refreshAmounts and calls this method
            // again with false; the second setChecked(false) changes nothing, so the nesting stops
            // there.
            rightsCheck.setChecked(false);
            color = Color.parseColor("#dc0000");
            rightsText = "权限次数不足 无法使用";
        }

        // The whole panel depends only on whether any rights exist, not on whether they suffice.
        if(couponTotal > 0) {
            rightsLayoutOut.setVisibility(View.VISIBLE);
        } else {
            rightsLayoutOut.setVisibility(View.GONE);
        }

        rightsLayoutOut.setBackgroundResource(backgroundRes);
        rightsLayoutInner.setVisibility(show ? View.VISIBLE : View.GONE);
        countOutRemind.setVisibility(show ? View.GONE : View.VISIBLE);
        // The box can be toggled only when bookCtrlIs is 1 and the rights suffice.
        rightsCheck.setEnabled(boxModel.bookCtrlIs==1 && show);
        rightsCheck.setText(rightsText);
        rightsCheck.setTextColor(color);

        // Passes the same decision on, so the deduction and orderAmt follow it.
        updateRightsDiscount(show);
    }


    private void showRemaining(TextView label, int totalNum, int currentNum) {

        // A count of zero or less left switches the label from the blue colour to orange.
        int left = totalNum - currentNum;
        label.setText(getString(R.string.box_total_numer_format, String.valueOf(left)));
        if (left > 0) {
            label.setTextColor(Color.parseColor("#00ccff"));
        } else {
            label.setTextColor(getResources().getColor(R.color.darkorange));
        }
    }

    /**
     * 当获取到网络数据后，根据实体填充数据到界面上。
     */
    private void refreshBoxViews() {
        // Counts are zeroed first because updateCountControls reads the running total from these
        // texts.
        bigNumText.setText("0");
        midNumText.setText("0");
        smallNumText.setText("0");

        rightsCount.setText("剩余" + couponTotal + "次");
        countOutRemind.setText("预订权限 剩余" + couponTotal + "次");

        boxBigAmountText.setText(String.format("%s/个", TextFormatUtil.formatYuanSymbol(boxModel.boxFeeBig)));
        boxMidAmountText.setText(String.format("%s/个", TextFormatUtil.formatYuanSymbol(boxModel.boxFeeMiddle)));
        boxSmallAmountText.setText(String.format("%s/个", TextFormatUtil.formatYuanSymbol(boxModel.boxFeeSmall)));

        // The big, middle, small order matters for the one-or-two-rights preselection in
        // updateCountControls.
        updateCountControls(boxModel.bookNumBig, bigAddButton, bigRemoveButton, bigNumText);
        updateCountControls(boxModel.bookNumMiddle, midAddButton, midRemoveButton, midNumText);
        updateCountControls(boxModel.bookNumSmall, smallAddButton, smallRemoveButton, smallNumText);

        // Remaining labels are drawn from the counts just chosen.
        showRemaining(bigNumTotalText, boxModel.bookNumBig, Integer.parseInt(bigNumText.getText().toString()));
        showRemaining(midNumTotalText, boxModel.bookNumMiddle, Integer.parseInt(midNumText.getText().toString()));
        showRemaining(smallNumTotalText, boxModel.bookNumSmall, Integer.parseInt(smallNumText.getText().toString()));
        //大中小为零，隐藏；反之，显示。
        if (boxModel.bookBigAmt == 0) {
            pushAmtBig.setVisibility(View.INVISIBLE);
            reserveAmtBig.setVisibility(View.INVISIBLE);
        } else {
            pushAmtBig.setVisibility(View.VISIBLE);
            reserveAmtBig.setVisibility(View.VISIBLE);
            pushAmtBig.setText(String.format("投递费用：%s/个", TextFormatUtil.formatYuanSymbol(boxModel.boxBigAmt)));
            reserveAmtBig.setText(String.format("预订费用：%s/个", TextFormatUtil.formatYuanSymbol(boxModel.bookBigAmt)));
        }

        if (boxModel.bookMiddleAmt == 0) {
            pushAmtMiddle.setVisibility(View.INVISIBLE);
            reserveAmtMiddle.setVisibility(View.INVISIBLE);
        } else {
            pushAmtMiddle.setVisibility(View.VISIBLE);
            reserveAmtMiddle.setVisibility(View.VISIBLE);
            pushAmtMiddle.setText(String.format("投递费用：%s/个", TextFormatUtil.formatYuanSymbol(boxModel.boxMiddleAmt)));
            reserveAmtMiddle.setText(String.format("预订费用：%s/个", TextFormatUtil.formatYuanSymbol(boxModel.bookMiddleAmt)));
        }

        if (boxModel.bookSmallAmt == 0) {
            pushAmtSmall.setVisibility(View.INVISIBLE);
            reserveAmtSmall.setVisibility(View.INVISIBLE);
        } else {
            pushAmtSmall.setVisibility(View.VISIBLE);
            reserveAmtSmall.setVisibility(View.VISIBLE);
            pushAmtSmall.setText(String.format("投递费用：%s/个", TextFormatUtil.formatYuanSymbol(boxModel.boxSmallAmt)));
            reserveAmtSmall.setText(String.format("预订费用：%s/个", TextFormatUtil.formatYuanSymbol(boxModel.bookSmallAmt)));
        }

        // Ticking may fire onCheckedChanged, and updateRightsState here only tests couponTotal >
        // 0; the final refreshAmounts re-decides with the count test, so the end state depends on
        // the preselected counts.
        rightsCheck.setChecked(couponTotal > 0);
        updateRightsState(couponTotal > 0);

        // Computes the totals for the preselected counts and updates the total text.
        refreshAmounts();
    }
}
