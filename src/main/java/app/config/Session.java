/*
 * Keeps the signed-in session as static, process-wide state: the user and deliver models, login
 * and verification flags, role, level, avatar and three lists of record strings. Getters hand back
 * the live field objects, so a caller that changes a returned list changes the session itself.
 * parseRecords empties and refills the three lists from one JSON text. getUser, currentUser and
 * getInstance all create a UserModel on first use, so none of them returns null. setDeliver
 * changes the model it is given before storing it.
 */
package app.config;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talvatia.courier.model.DeliverModel;
import com.talvatia.courier.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-memory application session.
 */
public class Session {
    public static UserModel user;
    public static DeliverModel deliver;
    public static boolean loggedIn;
    public static boolean verified;
    public static int userLevel;
    public static Bitmap avatar;
    /**
     * The three record lists are created once and never reassigned here; parseRecords only clears
     * and refills them, so list references obtained from the getters stay current.
     */
    public static List<String> rechargeRecords = new ArrayList<>();
    public static List<String> contractRecords = new ArrayList<>();
    public static List<String> smsRecords = new ArrayList<>();
    /**
     * Role codes as read by isGuest, isMerchant and isCourier: 0 guest, 1 merchant, 2 courier; any
     * other value makes all three return false.
     */
    public static int role;

    public static int getRole() {
        return role;
    }

    public static List<String> getContractRecords() {
        return contractRecords;
    }

    public static Bitmap getAvatar() {
        return avatar;
    }

    public static DeliverModel getDeliver() {
        return deliver;
    }

    public static List<String> getRechargeRecords() {
        return rechargeRecords;
    }

    public static int getUserLevel() {
        return userLevel;
    }

    public static List<String> getSmsRecords() {
        return smsRecords;
    }

    /**
     * Lazily creates an empty UserModel on first call, so callers always get an object;
     * currentUser and getInstance go through here too.
     */
    public static UserModel getUser() {
        if (user == null) {
            user = new UserModel();
        }
        return user;
    }

    public static boolean isCourier() {
        return role == 2;
    }

    public static boolean isMerchant() {
        return role == 1;
    }

    public static boolean isVerified() {
        return verified;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static boolean isGuest() {
        return role == 0;
    }

    public static void setRole(int value) {
        role = value;
    }

    public static void setVerified(boolean value) {
        verified = value;
    }

    public static void setAvatar(Bitmap bitmap) {
        avatar = bitmap;
    }

    /**
     * Decodes the phone number and marks the model as logged in before storing it, so the caller's
     * object is changed in place; a null argument throws a NullPointerException and leaves deliver
     * unchanged.
     */
    public static void setDeliver(DeliverModel deliverModel) {
        deliverModel.decodePhoneNumber();
        deliverModel.setLogin(true);
        deliver = deliverModel;
    }

    public static void setLoggedIn(boolean value) {
        loggedIn = value;
    }

    public static void clearDeliver() {
        deliver = null;
    }

    /**
     * All three lists are cleared first, so null or empty text, a missing key or malformed JSON
     * each leave the lists empty. Example: {"recharge":["a","b"]} gives rechargeRecords [a, b] and
     * empty contract and sms lists. On a JSONException the trace is printed and entries added
     * before the failure are kept.
     */
    public static void parseRecords(String text) {
        rechargeRecords.clear();
        contractRecords.clear();
        smsRecords.clear();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(text);
            JSONArray rechargeArray = jsonObject.optJSONArray("recharge");
            JSONArray contractArray = jsonObject.optJSONArray("contract");
            JSONArray smsArray = jsonObject.optJSONArray("sms");
            // This counter is used only by the sms loop further down.
            int i = 0;
            if (rechargeArray != null) {
                for (int i2 = 0; i2 < rechargeArray.length(); i2++) {
                    rechargeRecords.add(rechargeArray.getString(i2));
                }
            }
            if (contractArray != null) {
                for (int i3 = 0; i3 < contractArray.length(); i3++) {
                    contractRecords.add(contractArray.getString(i3));
                }
            }
            if (smsArray != null) {
                while (i < smsArray.length()) {
                    smsRecords.add(smsArray.getString(i));
                    i++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setUserLevel(int value) {
        userLevel = value;
    }

    /**
     * Real-name verification state from autonymSt ("st"): 0 not verified, 1 under review, 2 verified.
     */
    public static int confirmState;

    public static void setConfirmState(int value) {
        confirmState = value;
    }

    /** True once real-name verification has passed (state 2). */
    public static boolean isAuthenticated() {
        return confirmState == 2;
    }

    public static boolean isUnderReview() {
        return confirmState == 1;
    }

    /** True while the user has neither passed nor submitted real-name verification. */
    public static boolean needsVerification() {
        // True for state 0 and also for any value outside 1 and 2, such as -1.
        return confirmState != 1 && confirmState != 2;
    }

    /** Same as {@link #getUser()}. */
    public static UserModel currentUser() {
        return getUser();
    }

    public static UserModel getInstance() {
        return getUser();
    }
}
