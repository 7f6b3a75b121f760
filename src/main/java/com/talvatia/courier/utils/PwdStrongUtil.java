/*
 * Asks the server whether strong passwords are required and passes the answer and a prompt text to
 * the listener. Any request failure or exception reports false with an empty prompt.
 */
package com.talvatia.courier.utils;

import com.talvatia.courier.listener.PwdCallBack;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;

import java.util.HashMap;

public class PwdStrongUtil {


    public static void getPwdState(final PwdCallBack listener) {
        try {
            HashMap<String, String> map = ApiClient.newParams();
            ApiClient.request(HttpUri.PWD_CONTROL, map, new ApiClient.ResultCallback<XmlNodeData>() {
                @Override
                public void onRequestStart(HttpUri uri, boolean async) {

                }

                @Override
                public void onRequestSuccess(HttpUri uri, XmlNodeData xml) {

                    String pwdStrong = xml.getText("pwdStrong");
                    String pwdPrompt = xml.getText("pwdPrompt");
                    // Only the exact, case-sensitive text "true" counts as required; a missing
                    // node would make getText's result decide what happens here.
                    boolean has = pwdStrong.equals("true");
                    listener.onPwdState(has, pwdPrompt);
                }

                @Override
                public void onRequestFailure(HttpUri uri, String code, String msg, XmlNodeData xml) {
                    listener.onPwdState(false, "");
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is being set up, so the listener still
            // gets an answer.
            listener.onPwdState(false, "");
        }
    }


}
