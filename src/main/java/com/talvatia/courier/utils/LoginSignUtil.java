/*
 * Builds a login signature by encrypting caller data with a key negotiated with the server. A call
 * with isPwdError true starts a new handshake: a fresh client random and EC key pair, a PWD_BEFORE
 * request, then ECDH with the returned server key and a PRF step that derives the key. A call with
 * false reuses the key and randoms kept in static fields from the last handshake. Either way the
 * result goes to the callback, and every caught failure is reported there as an empty string.
 */
package com.talvatia.courier.utils;

import cn.jalrivia.helper.CryptHelper;

import com.talvatia.courier.listener.PwdFinalCallBack;
import com.talvatia.courier.listener.PwdSignCallBack;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;
import app.util.TextFormatUtil;

import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class LoginSignUtil {

    public static String publicKey;
    public static String privateKey;
    /**
     * These static fields are shared by all callers and overwritten by each handshake; the false
     * branch of computeLoginSignature reads them.
     */
    public static String[] keyPair;
    public static byte[] sharedSecret;//共享密钥
    public static byte[] derivedKey;//派生密钥
    public static String random = "";//客户端随机数
    /**
     * Null until a handshake response arrives, so a reuse call made before that fails and reports
     * an empty signature.
     */
    public static String serverRandom;//服务端随机数

    public static void computeLoginSignature(String loginId, String signData, boolean isPwdError, PwdFinalCallBack callBack) {
        try {
            // Puts the provider first so JCA lookups prefer it; once it is installed, later
            // inserts leave the provider list unchanged.
            Security.insertProviderAt(new BouncyCastleProvider(), 1);


            if (isPwdError) {
                random = TextFormatUtil.randomCode(32);

                keyPair = CryptHelper.genEcPriAndPubKey(true);
                publicKey = keyPair[1];
                privateKey = keyPair[0];

                PwdSignCallBack pwdSignCallBack = new PwdSignCallBack() {
                    @Override
                    public void sign(String serverPublicKey, String randomS) {
                        try {
                            serverRandom = randomS;
                            sharedSecret = CryptHelperLocal.deriveSharedSecret(privateKey, serverPublicKey);//计算当前共享密钥
                            // Both randoms enter the PRF as bytes, and the same pair is passed
                            // again to encrypt, so a later reuse call rebuilds identical inputs
                            // from the stored fields.
                            derivedKey = CryptHelper.prf(sharedSecret, random.getBytes(), randomS.getBytes());//派生密钥


                            // Line breaks are stripped from the encrypted text so the signature is
                            // a single line.
                            String signature = AesGcmUtil.encrypt(random.getBytes(), randomS.getBytes(), derivedKey, signData.getBytes()).replace("\n", "");
                            callBack.back(signature);
                        } catch (Exception e) {
                            callBack.back("");
                        }
                    }
                };
                // The signature reaches callBack later, from the response listener, and not from
                // this call itself.
                requestPwdSign(loginId, publicKey, random, pwdSignCallBack);


            } else {

                // Needs a completed handshake: if serverRandom or derivedKey is still null this
                // throws, and the catch below reports an empty signature.
                String signature = AesGcmUtil.encrypt(random.getBytes(), serverRandom.getBytes(), derivedKey, signData.getBytes()).replace("\n", "");
                callBack.back(signature);
            }
        } catch (
                Exception ex) {

            callBack.back("");
        }
    }


    public static void requestPwdSign(String loginId, String pubKC, String randomC, PwdSignCallBack pwdSignCallBack) {

        ApiClient.newRequest(HttpUri.PWD_BEFORE).showLoading(false)
                .addParam("pubKC", pubKC)
                .addParam("randomC", randomC)
                .addParam("loginId", loginId)
                .setListener(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestFailure(HttpUri uri, String rt_cd, String res_msg, XmlNodeData data) {
                        // Failure still invokes the sign callback, so the caller's callback is
                        // reached on this path too.
                        pwdSignCallBack.sign("", "");
                    }

                    @Override
                    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
                        String pubSC = "";
                        try {
                            // A value that is not a String makes the cast throw, and the catch
                            // below reports failure through the same callback.
                            pubSC = (String) data.get("pubSC");
                            String randomS = (String) data.get("randomS");
                            pwdSignCallBack.sign(pubSC, randomS);
                        } catch (Exception e) {
                            pwdSignCallBack.sign("", "");
                        }
                    }

                    @Override
                    public void onRequestStart(HttpUri uri, boolean onCancel) {

                    }
                }).send();
    }


    public static boolean isNumeric(String str) {
        // Whole-string match of one or more ASCII digits: "123" gives true, "12a" gives false, and
        // null throws.
        return str.matches("^[0-9]+$");
    }
}
