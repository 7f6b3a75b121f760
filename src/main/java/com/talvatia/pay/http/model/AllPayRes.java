/*
 * Pay result whose fields default to empty strings; order_json holds embedded JSON text, which
 * both methods parse again on every call.
 */
package com.talvatia.pay.http.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AllPayRes {

    public String order_st = "";
    public String order_date = "";
    public String order_pay_type = "";
    public String order_json = "";
    public String order_amt = "";
    public String mchnt_cd = "";
    public String order_id = "";
    public String resp_code = "";
    public String resp_desc = "";

    /**
     * If order_json does not parse, the stack trace is printed and an empty JSONObject is
     * returned, so callers never receive null.
     */
    public JSONObject getOrderJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(order_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * @param key 域名
     * @return 域值
     */
    public String getOrderJsonKeyValue(String key) {
        String retVal = "";
        try {
            // The value is turned into text by concatenation: with {"a":5}, key "a" gives "5",
            // while a missing key gives the text "null".
            retVal += getOrderJson().opt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;

    }
}
