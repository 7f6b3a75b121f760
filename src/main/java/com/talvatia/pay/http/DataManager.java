/*
 * Every do* request is built the same way: baseParams puts the merchant and order fields, the
 * method adds its own content fields, and send wraps the content with the root info and posts it
 * to its HttpUri. On a transport success, parse decrypts the reply with the order token and fills
 * status, and the listener gets one HttpStatus per call. getCmbWebUrl differs: a plain form post
 * whose result is the raw HTML body. A single lazily created instance shares one Gson across all
 * replies.
 */
package com.talvatia.pay.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvatia.pay.http.model.AllInstalListRes;
import com.talvatia.pay.http.model.AllInstalRateRes;
import com.talvatia.pay.http.model.AllInstalSmsRes;
import com.talvatia.pay.http.model.AllOrderRes;
import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.http.model.AllQueryRes;
import com.talvatia.pay.http.model.AllQuickBinRes;
import com.talvatia.pay.http.model.AllQuickBindRes;
import com.talvatia.pay.http.model.AllQuickOrderRes;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpCallback;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpManager;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpParams;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.lib.httplibrary.okhttp.PlatformType;
import com.talvatia.pay.lib.installpay.InstallPayRaramModel;
import com.talvatia.pay.lib.quickpay.QuickPayRaramModel;
import com.talvatia.pay.pay.BaseFUPay;
import com.talvatia.pay.sdk.FUPayParamModel;
import com.talvatia.pay.utils.DesUtils;
import com.talvatia.pay.utils.LogUtils;

import org.json.JSONObject;

/**
 * Requests of the pay gateway. The business fields go into the content JSON, which
 * HttpParams.realPutRootInfo DES-encrypts with the order token ("message", plus mchnt_cd and order_id).
 * The reply carries resp_code/resp_desc; an encrypted "message" in it is decrypted with the same token.
 * resp_code "0000" is success; the parsed object is handed over in both cases.
 */
public class DataManager {
    /**
     * Only this resp_code sets status.success; any other code, empty included, fails even though
     * obj is still filled.
     */
    public static final String SUCCESS_CODE = "0000";
    public static DataManager instance;
    public Gson gson = new Gson();

    /**
     * synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /** 订单查询：商户已开通的支付方式 */
    public void doAllOrder(FUPayParamModel model, OnDataListener<AllOrderRes> listener) {
        HttpParams params = baseParams(model);
        params.putContent("goods_name", model.goodsName);
        params.putContent("goods_detail", model.goodsDetail);
        params.putContent("fee_type", model.feeType);
        params.putContent("order_tm_start", model.orderTmStart);
        params.putContent("order_tm_end", model.orderTmEnd);
        params.putContent("back_notify_url", model.backNotifyUrl);
        params.putContent("page_notify_url", model.pageNotifyUrl);
        params.putContent("rem1", model.rem1);
        params.putContent("rem2", model.rem2);
        params.putContent("rem3", model.rem3);
        send(HttpUri.ALL_ORDER, params, model, AllOrderRes.class, listener);
    }

    /** 下单支付（快捷/分期时附带卡信息与验证码） */
    public void doAllPay(BaseFUPay pay, FUPayParamModel model, QuickPayRaramModel quickModel,
                         InstallPayRaramModel installModel, OnDataListener<AllPayRes> listener) {
        HttpParams params = baseParams(model);
        // The chosen pay object's bankCode sets the pay type; when pay is null, model.payModeCd is
        // sent instead.
        params.putContent("order_pay_type", pay != null ? pay.bankCode() : model.payModeCd);
        params.putContent("notify_url", model.notifyUrl);
        params.putContent("back_notify_url", model.backNotifyUrl);
        params.putContent("page_notify_url", model.pageNotifyUrl);
        params.putContent("trade_type", model.tradeType);
        params.putContent("goods_name", model.goodsName);
        params.putContent("goods_detail", model.goodsDetail);
        if (quickModel != null) {
            params.putContent("card_no", quickModel.cardNo);
            params.putContent("mobile", quickModel.mobile);
            params.putContent("ver_cd", quickModel.verCd);
        }
        // When both models are given, installModel's card_no, mobile and ver_cd are put after the
        // quickModel values under the same keys.
        if (installModel != null) {
            params.putContent("card_no", installModel.cardNo);
            params.putContent("mobile", installModel.mobile);
            params.putContent("ver_cd", installModel.verCd);
            params.putContent("bank_cd", installModel.bank_cd);
            // instal_num goes out only once a rate has been chosen; with no rateListBean the key
            // is left out.
            if (installModel.rateListBean != null) {
                params.putContent("instal_num", installModel.rateListBean.instal_num);
            }
        }
        send(HttpUri.ALL_PAY, params, model, AllPayRes.class, listener);
    }

    /** 订单状态查询 */
    public void doAllQuery(FUPayParamModel model, OnDataListener<AllQueryRes> listener) {
        // Only the base order fields are needed to ask for the order state.
        send(HttpUri.ALL_QUERY, baseParams(model), model, AllQueryRes.class, listener);
    }

    /** 银行卡BIN查询 */
    public void doAllQuickBin(QuickPayRaramModel quickModel, OnDataListener<AllQuickBinRes> listener) {
        // quickModel.fuPayParamModel must be set: it gives the merchant and order fields and the
        // order token used to decrypt the reply.
        HttpParams params = baseParams(quickModel.fuPayParamModel);
        params.putContent("card_no", quickModel.cardNo);
        send(HttpUri.ALL_QUICK_BIN, params, quickModel.fuPayParamModel, AllQuickBinRes.class, listener);
    }

    /**
     * The instalment flow's form of the same BIN request, with the card taken from installModel.
     */
    public void doAllQuickBin(InstallPayRaramModel installModel, OnDataListener<AllQuickBinRes> listener) {
        HttpParams params = baseParams(installModel.fuPayParamModel);
        params.putContent("card_no", installModel.cardNo);
        send(HttpUri.ALL_QUICK_BIN, params, installModel.fuPayParamModel, AllQuickBinRes.class, listener);
    }

    /** 银行卡绑定查询 */
    public void doAllQuickBind(QuickPayRaramModel quickModel, OnDataListener<AllQuickBindRes> listener) {
        HttpParams params = baseParams(quickModel.fuPayParamModel);
        params.putContent("card_no", quickModel.cardNo);
        send(HttpUri.ALL_QUICK_BIND, params, quickModel.fuPayParamModel, AllQuickBindRes.class, listener);
    }

    /**
     * The instalment flow's form of the bind query, with the card taken from installModel.
     */
    public void doAllQuickBind(InstallPayRaramModel installModel, OnDataListener<AllQuickBindRes> listener) {
        HttpParams params = baseParams(installModel.fuPayParamModel);
        params.putContent("card_no", installModel.cardNo);
        send(HttpUri.ALL_QUICK_BIND, params, installModel.fuPayParamModel, AllQuickBindRes.class, listener);
    }

    /** 快捷签约（银行签约页） */
    public void doAllQuickSign(QuickPayRaramModel quickModel, OnDataListener<AllQuickOrderRes> listener) {
        // Sign, first order and SMS resend send the same quickParams body and differ only in the
        // url.
        send(HttpUri.ALL_QUICK_SIGN, quickParams(quickModel), quickModel.fuPayParamModel, AllQuickOrderRes.class, listener);
    }

    /** 快捷下单（首次，发送短信验证码） */
    public void doAllQuickOrder(QuickPayRaramModel quickModel, OnDataListener<AllQuickOrderRes> listener) {
        HttpParams params = quickParams(quickModel);
        send(HttpUri.ALL_QUICK_ORDER, params, quickModel.fuPayParamModel, AllQuickOrderRes.class, listener);
    }

    /** 快捷支付重发短信验证码 */
    public void doAllQuickSms(QuickPayRaramModel quickModel, OnDataListener<AllQuickOrderRes> listener) {
        HttpParams params = quickParams(quickModel);
        send(HttpUri.ALL_QUICK_SMS, params, quickModel.fuPayParamModel, AllQuickOrderRes.class, listener);
    }

    /** 分期银行列表 */
    public void doAllInstalList(InstallPayRaramModel installModel, OnDataListener<AllInstalListRes> listener) {
        send(HttpUri.ALL_INSTAL_LIST, baseParams(installModel.fuPayParamModel), installModel.fuPayParamModel,
                AllInstalListRes.class, listener);
    }

    /** 分期费率 */
    public void doAllInstalRate(InstallPayRaramModel installModel, OnDataListener<AllInstalRateRes> listener) {
        HttpParams params = baseParams(installModel.fuPayParamModel);
        // Rates are asked for per bank, so bank_cd must be chosen first.
        params.putContent("bank_cd", installModel.bank_cd);
        send(HttpUri.ALL_INSTAL_RATE, params, installModel.fuPayParamModel, AllInstalRateRes.class, listener);
    }

    /** 分期短信验证码 */
    public void doAllInstalSms(InstallPayRaramModel installModel, OnDataListener<AllInstalSmsRes> listener) {
        // Unlike quickParams, this sends no cert_type, cvn or card valid date.
        HttpParams params = baseParams(installModel.fuPayParamModel);
        params.putContent("card_no", installModel.cardNo);
        params.putContent("user_name", installModel.name);
        params.putContent("cert_no", installModel.idNo);
        params.putContent("mobile", installModel.mobile);
        params.putContent("bank_cd", installModel.bank_cd);
        if (installModel.rateListBean != null) {
            params.putContent("instal_num", installModel.rateListBean.instal_num);
        }
        send(HttpUri.ALL_INSTAL_SMS, params, installModel.fuPayParamModel, AllInstalSmsRes.class, listener);
    }

    /**
     * Posts epccGwMsg=data to the bank's page url; obj is the returned HTML.
     */
    public void getCmbWebUrl(String url, String data, final OnDataListener listener) {
        HttpParams params = new HttpParams();
        // No realPutRootInfo here: data goes out as the plain form field epccGwMsg.
        params.setPlatformType(PlatformType.WEB_CMB);
        params.put("epccGwMsg", data);
        HttpManager.getInstance().fyPostAsync(url, params, new HttpCallback() {
            @Override
            public void onResponse(HttpStatus stateCode) {
                // The raw reply body is used as both json and obj, with no parsing.
                HttpStatus<String> status = new HttpStatus<>(stateCode.success, stateCode.msg);
                status.code = stateCode.code;
                status.json = stateCode.json;
                status.obj = stateCode.json;
                // A transport success with an empty body counts as a failure, so success always
                // comes with some HTML in obj.
                if (status.success && TextUtils.isEmpty(status.obj)) {
                    status.success = false;
                }
                // Called without a null check, unlike send, so listener must not be null.
                listener.callBack(status);
            }
        });
    }

    private HttpParams baseParams(FUPayParamModel model) {
        HttpParams params = HttpUtils.getHttpParams();
        params.putContent("mchnt_cd", model.mchntCd);
        params.putContent("order_date", model.orderDate);
        params.putContent("order_id", model.orderId);
        // orderAmt is sent as its string form.
        params.putContent("order_amt", model.orderAmt + "");
        params.putContent("app_id", model.app_id);
        params.putContent("ver", model.ver);
        return params;
    }

    private HttpParams quickParams(QuickPayRaramModel quickModel) {
        HttpParams params = baseParams(quickModel.fuPayParamModel);
        params.putContent("card_no", quickModel.cardNo);
        params.putContent("user_name", quickModel.name);
        // cert_type is fixed at "0" for every quick request.
        params.putContent("cert_type", "0");
        params.putContent("cert_no", quickModel.idNo);
        params.putContent("mobile", quickModel.mobile);
        params.putContent("cvn", quickModel.cvn);
        params.putContent("card_valid_date", quickModel.date);
        return params;
    }

    private <T> void send(HttpUri uri, HttpParams params, final FUPayParamModel model, final Class<T> cls,
                          final OnDataListener<T> listener) {
        // Runs here, after the callers have put all their content, because the class doc says
        // realPutRootInfo encrypts the content JSON with the order token.
        params.realPutRootInfo(model.mchntCd, model.orderId);
        HttpUtils.asyncWithUri(uri, params, new HttpCallback() {
            @Override
            public void onResponse(HttpStatus stateCode) {
                // Starts as a failure; only parse can set success, so a transport failure hands on
                // the message and raw json with obj null.
                HttpStatus<T> status = new HttpStatus<>(false, stateCode.msg);
                status.code = stateCode.code;
                status.json = stateCode.json;
                if (stateCode.success) {
                    parse(status, model, cls);
                }
                // The listener is optional here; without one the reply is parsed and dropped.
                if (listener != null) {
                    listener.callBack(status);
                }
            }
        });
    }

    private <T> void parse(HttpStatus<T> status, FUPayParamModel model, Class<T> cls) {
        try {
            JSONObject root = new JSONObject(status.json);
            // optString gives "" when the key is missing, so a reply with no code fails the
            // success check.
            String code = root.optString("resp_code");
            String desc = root.optString("resp_desc");
            JSONObject body = root;
            String message = root.optString("message");
            // If decryption yields an empty string, the outer reply itself is parsed instead.
            if (!TextUtils.isEmpty(message)) {
                String plain = DesUtils.decryptDES(message, model.order_token);
                if (!TextUtils.isEmpty(plain)) {
                    body = new JSONObject(plain);
                }
            }
            // A decrypted body without resp_code gets the outer code and description copied in, so
            // the JSON given to Gson carries them.
            if (!body.has("resp_code")) {
                body.put("resp_code", code);
                body.put("resp_desc", desc);
            }
            status.obj = gson.fromJson(body.toString(), cls);
            // Success is judged by the outer code, not by any code inside the decrypted body.
            status.success = SUCCESS_CODE.equals(code);
            // The description wins when present; otherwise e.g. code "1001" gives "请求失败[1001]" and
            // success gives "成功".
            status.msg = TextUtils.isEmpty(desc) ? (status.success ? "成功" : "请求失败[" + code + "]") : desc;
        } catch (Exception e) {
            LogUtils.e("DataManager", "parse error: " + e);
            status.success = false;
            status.msg = "数据解析异常";
        }
    }
}
