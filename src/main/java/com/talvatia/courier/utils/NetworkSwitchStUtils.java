/*
 * Reports two on/off switch states to the server. Each method turns its boolean into "1" or "0",
 * sends it as the "type" parameter to a fixed HttpUri endpoint, and returns at once. The callbacks
 * have empty bodies, so the caller never learns whether the report arrived. Both methods share the
 * same shape and differ only in the endpoint.
 */
package com.talvatia.courier.utils;

import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;

import java.util.Map;

public class NetworkSwitchStUtils {

    /**
     * Sends st to UPD_MORE_PKG_ST as type "1" for true and "0" for false. For example,
     * reportOneToMoreSt(true) sends type=1.
     */
    public static void reportOneToMoreSt(boolean st){
        String newst = "0";
        if(st){
            newst = "1";
        }
        // A fresh map from ApiClient.newParams() carries the single "type" entry. No state is
        // shared between calls.
        Map<String, String> params = ApiClient.newParams();
        params.put("type",newst);
        ApiClient.request(HttpUri.UPD_MORE_PKG_ST).params(params)
                .callback(new ApiClient.ResultCallback<XmlNodeData>() {
                    // All three callbacks are no-ops, so a start, success or failure leaves no
                    // trace here.
                    @Override
                    public void onRequestStart(HttpUri type, boolean hasCache) {

                    }

                    @Override
                    public void onRequestSuccess(HttpUri type, XmlNodeData xml) {

                    }

                    @Override
                    public void onRequestFailure(HttpUri type, String code, String desc, XmlNodeData xml) {

                    }
                })
                .execute();
    }

    /**
     * Same flow as reportOneToMoreSt, but it posts to UPD_FAST_INPUT_ST.
     */
    public static void reportFastInputSt(boolean st){
        String newst = "0";
        if(st){
            newst = "1";
        }
        Map<String, String> params = ApiClient.newParams();
        params.put("type",newst);
        ApiClient.request(HttpUri.UPD_FAST_INPUT_ST).params(params)
                .callback(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestStart(HttpUri type, boolean hasCache) {

                    }

                    @Override
                    public void onRequestSuccess(HttpUri type, XmlNodeData xml) {

                    }

                    @Override
                    public void onRequestFailure(HttpUri type, String code, String desc, XmlNodeData xml) {

                    }
                })
                .execute();
    }
}
