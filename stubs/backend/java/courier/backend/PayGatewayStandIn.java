/*
 * Pay gateway stand-in: plays the pay SDK's gateway (com.talvatia.pay, LMAppConfig's address, set by the system
 * property courier.payGatewayUrl to <backend>/gateway/), served by BackendStandIn's server under /gateway/.
 * It takes the SDK's JSON posts as HttpParams makes them ({mchnt_cd, order_id, message}: message = the content JSON,
 * DES-encrypted with the order's token, which the backend issued with the order) and refuses a request whose
 * message does not open with that token or does not name the same merchant, order and amount (resp_code 9001).
 * It answers the recharge orders of RechargeActions: the channels and banks of pay-channels.tsv / pay-banks.tsv,
 * pay requests (what each channel starts with; a card payment is checked against the SMS code sent and then
 * refused by the bank), and every order query as unpaid (order_st 0) unless test code
 * made the order paid. Quick pay / instalment SMS codes go through the backend's sendSms.
 */
package courier.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayGatewayStandIn {
    public static final String PATH = "/gateway/";
    static List<Map<String, String>> channels = new ArrayList<>();
    static List<Map<String, String>> banks = new ArrayList<>();

    static void seed(Path folder) throws IOException {
        channels = BackendStandIn.rows(folder.resolve("pay-channels.tsv"));
        banks = BackendStandIn.rows(folder.resolve("pay-banks.tsv"));
    }

    /** The JSON reply to a post on PATH + uri (uri as the SDK's HttpUri names it). */
    static String answer(BackendStandIn backend, String uri, String body) {
        try {
            return reply(backend, uri, body);
        } catch (Exception e) {
            return "{\"resp_code\":\"9999\",\"resp_desc\":\"" + e + "\"}";
        }
    }

    static String reply(BackendStandIn backend, String uri, String body) throws Exception {
        if (uri.startsWith("bank/")) {
            // a bank's pay page (ABC, CMB, BOC web pay): the bank is not reached here, nothing is paid
            return "<html><body><h3>网银支付</h3><p>未支付</p></body></html>";
        }
        RechargeActions recharge = RechargeActions.of(backend);
        JSONObject root = new JSONObject(body.isEmpty() ? "{}" : body);
        String orderId = root.optString("order_id");
        Map<String, String> order = recharge.orders.get(orderId);
        if (order == null) return fail("1001", "订单不存在");
        JSONObject content;
        try {
            content = new JSONObject(decrypt(root.optString("message"), order.get("token")));
        } catch (Exception e) {
            return fail("9001", "签名错误");
        }
        if (root.optString("mchnt_cd").isEmpty() || !root.optString("mchnt_cd").equals(content.optString("mchnt_cd"))
                || !orderId.equals(content.optString("order_id")) || !order.get("amt").equals(content.optString("order_amt"))) {
            return fail("9001", "签名错误");
        }
        JSONObject reply = new JSONObject().put("resp_code", "0000").put("resp_desc", "成功")
                .put("mchnt_cd", content.optString("mchnt_cd")).put("order_id", orderId)
                .put("order_date", content.optString("order_date")).put("order_amt", order.get("amt"))
                .put("order_st", "200".equals(order.get("state")) ? "1" : "0");
        switch (uri) {
            case "aggpay/order": {
                JSONArray list = new JSONArray();
                for (Map<String, String> channel : channels) {
                    list.put(new JSONObject(channel).put("mchntCd", content.optString("mchnt_cd"))
                            .put("notifyUrl", backend.url() + "gateway/notify").put("checkFlag", list.length() == 0 ? "1" : "0"));
                }
                return reply.put("mchnt_name", "快递员钱包充值").put("paymode_list", list).toString();
            }
            case "aggpay/pay":
                if (content.has("card_no")) {
                    // quick pay / instalments: the SMS code sent for this order, then the bank, which never debits here
                    if (!backend.checkSms(content.optString("mobile"), content.optString("ver_cd"))) {
                        return fail("8110", "短信验证码错误");
                    }
                    return fail("5005", "银行未扣款，支付未完成");
                }
                return reply.put("order_pay_type", content.optString("order_pay_type"))
                        .put("order_json", orderJson(backend, content.optString("order_pay_type"), orderId)).toString();
            case "aggpay/query":
                return reply.toString();
            case "aggpay/quick/cardBin": {
                Map<String, String> bank = bank(content.optString("card_no"));
                if (bank == null) return fail("2002", "不支持该银行卡");
                return reply.put("card_no", content.optString("card_no")).put("card_type", bank.get("card_type"))
                        .put("ins_cd", bank.get("bank_cd")).put("card_nm", bank.get("bank_name")).toString();
            }
            case "aggpay/quick/bindQuery":
                // no card of this courier is bound yet
                return reply.put("card_no", content.optString("card_no")).put("card_st", "0").toString();
            case "aggpay/quick/order":
            case "aggpay/quick/sms":
            case "aggpay/instal/sms":
                backend.sendSms(content.optString("mobile"));
                return reply.toString();
            case "aggpay/instal/bankList": {
                JSONArray list = new JSONArray();
                for (Map<String, String> bank : banks) {
                    if (!"instal".equals(bank.get("kind"))) continue;
                    list.put(new JSONObject().put("bank_cd", bank.get("bank_cd")).put("bank_name", bank.get("bank_name"))
                            .put("bank_desc", "信用卡分期"));
                }
                return reply.put("bank_list", list).toString();
            }
            case "aggpay/instal/rate": {
                JSONArray list = new JSONArray();
                for (int months : new int[]{3, 6, 12}) {
                    long amt = Long.parseLong(order.get("amt"));
                    list.put(new JSONObject().put("instal_num", String.valueOf(months)).put("instal_mchnt_fee", "0")
                            .put("instal_user_fee", String.valueOf(amt * months / 200)).put("instal_epay_fee", "0")
                            .put("instal_fpay_fee", "0").put("instal_epay_amt", String.valueOf(amt / months))
                            .put("instal_fpay_amt", String.valueOf(amt - amt / months * (months - 1))).put("instal_fee_mode", "1"));
                }
                return reply.put("rate_list", list).toString();
            }
            default:
                return fail("1002", "不支持的请求");
        }
    }

    /** What the channel starts with: WeChat's pay request, Alipay's code, UnionPay's trade number, a bank's page. */
    static String orderJson(BackendStandIn backend, String payType, String orderId) throws Exception {
        switch (payType) {
            case "WeChatPay":
                return new JSONObject().put("appid", "WX_APP_ID_PLACEHOLDER").put("partnerid", "1900000109")
                        .put("prepayid", "wx" + orderId).put("package", "Sign=WXPay").put("noncestr", orderId)
                        .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("sign", BackendStandIn.sha256(orderId).substring(0, 32)).toString();
            case "AliPay":
                return new JSONObject().put("qr_code", "https://qr.alipay.example/" + orderId).toString();
            case "0000000000":
                return new JSONObject().put("trans_no", "UP" + orderId).toString();
            default:
                return new JSONObject().put("rdrct_url", backend.url() + "gateway/bank/" + payType)
                        .put("epcc_gw_body", orderId).toString();
        }
    }

    /** The bank of the card (quick pay or instalments) by its number's first digits (bin), or null. */
    static Map<String, String> bank(String cardNo) {
        for (Map<String, String> bank : banks) {
            if (cardNo.startsWith(bank.get("bin"))) return bank;
        }
        return null;
    }

    static String fail(String code, String desc) throws Exception {
        return new JSONObject().put("resp_code", code).put("resp_desc", desc).toString();
    }

    /** DES/ECB/PKCS5 with the first 8 bytes of the token, Base64 text (as the SDK's DesUtils encrypts). */
    static String decrypt(String message, String token) throws Exception {
        byte[] key = new byte[8];
        byte[] raw = token.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(raw, 0, key, 0, Math.min(8, raw.length));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(message)), StandardCharsets.UTF_8);
    }
}
