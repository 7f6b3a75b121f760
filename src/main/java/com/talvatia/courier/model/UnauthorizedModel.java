/*
 * Keeps one UnauthorizedModel as JSON under a single preference key. saveUnauthorizedModel
 * serializes it with Gson and overwrites that key, and getUnauthorizedModel parses the stored text
 * back.
 */
package com.talvatia.courier.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.util.PreferenceUtils;

public class UnauthorizedModel extends BaseModel {
    public String step;
    public boolean transfinite;
    public int faceVerifyNums;
    public int rateNums;
    public int year_int ;
    public int dayOfYear;
    public String idCard;
    public String userId;

    public static UnauthorizedModel getUnauthorizedModel(Context context) {

        String storedJson = PreferenceUtils.getString(context, "unauthorized_model");


        // If nothing was stored or the stored string is empty, the method returns null, so callers
        // must handle a model that was never saved.
        if (!TextUtils.isEmpty(storedJson)) {
            Gson gson = new Gson();
            // Fields absent from the stored JSON keep their Java defaults (null, 0, false).
            return gson.fromJson(storedJson, UnauthorizedModel.class);
        }
        return null;
    }

    public static void saveUnauthorizedModel(Context context, UnauthorizedModel unauthorizedModel) {

        Gson gson = new Gson();
        String detailStr = gson.toJson(unauthorizedModel);

        PreferenceUtils.putString(context, "unauthorized_model", detailStr);

    }

}
