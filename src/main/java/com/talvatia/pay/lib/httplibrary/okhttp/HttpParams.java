/*
 * Builds the parameters for one HTTP request. Plain entries live in the map itself, a JSON body is
 * gathered in contentJson, and fields to be signed are staged in side maps. Callers add sign
 * fields with putSignParam or putSignParams, then call calcMacSign or calcMd5Sign. Either one
 * sorts those fields into a key=value string, stores its digest under "sign" and copies the fields
 * into the map. realPutRootInfo separately DES-encrypts the content JSON into "message", and
 * getJSON serializes the map once and caches the text.
 */
package com.talvatia.pay.lib.httplibrary.okhttp;

import android.text.TextUtils;

import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.utils.Convert;
import com.talvatia.pay.utils.DesUtils;
import com.talvatia.pay.utils.LogUtils;
import com.talvatia.pay.utils.MacEcbUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class HttpParams extends LinkedHashMap<String, Object> {

    public static final String TAG = HttpParams.class.getSimpleName();

    public JSONObject contentJson;

    public List<HttpFile> httpFiles;

    public String json;

    /**
     * Defaults to the creation time in milliseconds, as a decimal string.
     */
    public String tag = System.currentTimeMillis() + "";

    public boolean showDialog = true;

    public boolean enableSign = true;

    public boolean offlineRequest = false;

    public HashMap<String, String> signHashMap = new HashMap<>();

    /**
     * Filled in step with signHashMap by putSignParam and putSignParams, but kept in insertion
     * order and never given the temp params.
     */
    public HashMap<String, String> signTpayHashMap = new LinkedHashMap<String, String>();

    /**
     * Extra sign fields that only calcMd5Sign merges into signHashMap before hashing.
     */
    public HashMap<String, String> tempSignHashMap = new HashMap<>();

    public PlatformType platformType = PlatformType.ALL;

    public EncryptType encryptType = EncryptType.NONE;

    public HttpParams() {
        contentJson = new JSONObject();
    }

    public HttpParams putContent(String key, Object value) {
        try {
            contentJson.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getContentJson() {
        String jsonString = "";
        try {
            jsonString = contentJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }


    /**
     * 根据秘钥计算报文签名
     * */
    public void calcMacSign(String macKey) {
        // Without a key or at least one sign field the method returns early and no "sign" entry is
        // added.
        if (macKey == null) {
            return;
        }
        int size = signHashMap.size();
        if (size < 1) {
            return;
        }
        String[] key = new String[size];
        signHashMap.keySet().toArray(key);
        // Keys are sorted so the signed text does not depend on HashMap order; {b=2, a=1} gives
        // "a=1&b=2".
        Arrays.sort(key);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            String k = key[i];
            sb.append(k);
            sb.append("=");
            sb.append(signHashMap.get(k));
            if (i != size - 1) {
                sb.append("&");
            }
        }
        //计算sign
        this.put("sign", MacEcbUtils.getMac(macKey, sb.toString(), "utf-8"));
        // Copies the signed fields themselves into the request next to "sign".
        putAll(signHashMap);
    }

    public void calcMd5Sign(String salt) {
        if (salt == null) {
            return;
        }
        int size = signHashMap.size();
        // This emptiness check runs before the temp params are merged, so temp params alone never
        // produce a sign.
        if (size < 1) {
            return;
        }
        if (tempSignHashMap != null && !tempSignHashMap.isEmpty()) {
            // Merged temp params stay in signHashMap afterwards and are sent with the request by
            // the putAll below.
            signHashMap.putAll(tempSignHashMap);
        }
        size = signHashMap.size();
        String[] keys = new String[size];
        signHashMap.keySet().toArray(keys);
        Arrays.sort(keys);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            String k = keys[i];
            sb.append(k);
            sb.append("=");
            sb.append(signHashMap.get(k));
            if (i != size - 1) {
                sb.append("&");
            }
        }
        // The salt is appended with no separator: for {a=1, b=2} and salt "s" the hashed text is
        // "a=1&b=2s".
        sb.append(salt);
        //计算sign
        this.put("sign", Convert.MD5EncodeToHex(sb.toString()));
        putAll(signHashMap);
    }

    public void realPutRootInfo(String mchntCd, String order_id) {
        // Snapshot of contentJson, so putContent calls made after this point are not part of the
        // encrypted message.
        String json = getContentJson();
        String order_token = FUPayManager.getInstance().getPayModel().order_token;
        LogUtils.i("contentJson=" + json);
        if (!TextUtils.isEmpty(mchntCd)) {
            this.put("mchnt_cd", mchntCd);
        }
        if (!TextUtils.isEmpty(order_id)) {
            this.put("order_id", order_id);
        }
        // The content JSON is DES-encrypted with the order token of the current pay model and sent
        // under "message".
        String message = DesUtils.encryptDES(json, order_token);
        this.put("message", message);
    }

    public void putSignParam(String key, String value) {
        if (value == null) {
            return;
        }
        signHashMap.put(key, value);
        signTpayHashMap.put(key, value);
    }

    public void putSignParams(Map<? extends String, ? extends String> map) {
        if (map == null) {
            return;
        }
        signHashMap.putAll(map);
        signTpayHashMap.putAll(map);
    }

    public void putTempSignParam(String key, String value) {
        if (value == null) {
            return;
        }
        tempSignHashMap.put(key, value);
    }

    @Override
    public Object put(String key, Object value) {
        // A null value is not stored and null is returned, so optional fields can be put without a
        // check.
        if (value == null) {
            return null;
        }
        return super.put(key, value);
    }

    public void put(String key, int value) {
        // Ints are stored as strings; 5 becomes "5".
        super.put(key, value + "");
    }

    @Override
    public void putAll(Map<? extends String, ? extends Object> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        super.putAll(map);
    }

    @Override
    public void clear() {
        // Also empties the three sign maps, so a reused instance starts with no sign fields.
        super.clear();
        signHashMap.clear();
        tempSignHashMap.clear();
        signTpayHashMap.clear();
    }

    public String getJSON() {
        // Built only on the first call; entries added later are not reflected unless setJson(null)
        // resets the cache.
        if (json == null) {
            JSONObject jsonObject = new JSONObject(this);
            json = jsonObject.toString();

        }
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getTag() {
        return tag;
    }

    public HttpParams setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public PlatformType getPlatformType() {
        return platformType;
    }

    public HttpParams setPlatformType(PlatformType platformType) {
        this.platformType = platformType;
        return this;
    }
}
