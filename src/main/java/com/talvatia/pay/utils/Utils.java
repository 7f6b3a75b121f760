/*
 * Helpers for a payment flow: 3DES encryption of text to Base64, a random 32-character identifier,
 * and the launch path for a payment mini-program. handleReqPath reads the order fields from
 * FUPayParamModel, signs them with MD5Utils and writes the query string into the request's path.
 */
package com.talvatia.pay.utils;

import com.talvatia.pay.sdk.FUPayParamModel;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Utils {
    /**
     * 3des加密
     *
     * @param key24
     * @param outStr
     */
    public static String encode3Des(String key24,String outStr){
        byte[] data=new byte[0];
        //生成密钥
        SecretKeySpec key=new SecretKeySpec(key24.getBytes(),"DESede");
        //加密
        Cipher c;
        try{
            // With no mode or padding given, the provider's default for DESede applies, so the
            // decrypting side must use the same defaults.
            c=Cipher.getInstance("DESede");
            c.init(Cipher.ENCRYPT_MODE,key);//初始化为加密模式
            data=c.doFinal(outStr.getBytes());//正式执行加密操作
        }catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }catch (NoSuchPaddingException e){
            e.printStackTrace();
        }
        catch (InvalidKeyException e){
            e.printStackTrace();
        }
        catch (BadPaddingException e){
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e){
            e.printStackTrace();
        }
        // If any of the caught errors occurs, data is still the empty array, and that empty result
        // is what gets encoded.
        return Base64.encode(data);
    }

    public static String getRandomUUIDStr() {
        UUID randomUUID = UUID.randomUUID();
        String st = randomUUID.toString().trim();
        // The 36-character UUID text loses its four hyphens, leaving 32 hex digits.
        return st.replace("-", "");
    }


    /**
     * 拼接参数
     */
    public static void handleReqPath(FUPayParamModel param, WXLaunchMiniProgram.Req req){
        String backNotifyUrl = null;
        try {
            backNotifyUrl = URLEncoder.encode(param.backNotifyUrl,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding fails, the path carries an empty notify_url.
            backNotifyUrl="";
            e.printStackTrace();
        }
        String mchntCd=param.mchntCd;
            String amount = "" + param.orderAmt;
        String orderId= param.orderId;
        String reserved_trade_type=param.tradeType;
        // The signature covers the raw, unencoded notify URL and ends with a trailing "|". For
        // example, mchntCd "M1", amount 100, orderId "O9" and URL "u" are hashed as
        // "M1|100|O9|u|".
        String sign = MD5Utils.MD5Encode(mchntCd+"|"+amount+"|"+orderId+"|"+param.backNotifyUrl+"|","utf-8");

        // Parameters are appended in a fixed order, and only notify_url is URL-encoded. The result
        // overwrites req.path on the caller's object.
        String path = "/pages/pay/index?";
        path +="mchnt_cd="+mchntCd;
        path +="&order_amt="+amount;
        path +="&mchnt_order_no="+orderId;
        path +="&notify_url="+backNotifyUrl;
        path +="&reserved_trade_type="+reserved_trade_type;
        path +="&sign="+sign;
        req.path = path;
    }
}
