/*
 * Generic result callback for requests whose reply is a JSONObject, acting on the activity only
 * while the weak reference still holds it. Start shows loading, and success and failure are routed
 * to two overridable hooks that both dismiss progress. A failure with the re-login code opens the
 * login screen and clears the logged-in flag; any other failure shows its message as a toast.
 */
package app.network.callback;

import android.content.Intent;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.network.HttpUri;

import app.config.Session;
import app.network.ApiClient;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * JSONObject类型网络请求返回的通用回调
 */
public class AuthCallback implements ApiClient.ResultCallback<JSONObject> {

    /**
     * Weak so that a pending request does not keep a finished activity alive; once the activity is
     * collected, every callback here does nothing.
     */
    public WeakReference<BaseActivity> activityRef;

    public AuthCallback(WeakReference<BaseActivity> activity) {
        activityRef = activity;
    }

    @Override
    public void onRequestStart(HttpUri uri, boolean showProgress) {
        if (activityRef.get() != null) {
            activityRef.get().showLoading();
        }
    }

    @Override
    public void onRequestFailure(HttpUri uri, String code, String msg, JSONObject jsonObject) {
        onBusinessError(uri, code, msg, jsonObject);
    }

    @Override
    public void onRequestSuccess(HttpUri uri, JSONObject jsonObject) {
        onResponseReceived(uri, jsonObject);
    }

    /** Hook for a failed reply (subclasses override it). */
    public void onBusinessError(HttpUri uri, String code, String msg, JSONObject jsonObject) {
        if (activityRef.get() != null) {
            activityRef.get().dismissProgress();

            if (ApiClient.ResultCodes.CODE_ERROR_5348.equals(code)) {// 5348，表示需要重新登录
                Intent intent = new Intent(activityRef.get(), LoginActivity.class);
                activityRef.get().startActivity(intent);
                Session.setLoggedIn(false);
            } else {
                CustomApplication.getInstance().showToast(msg);
            }
        }
    }

    /** Hook for a successful reply (subclasses override it). */
    public void onResponseReceived(HttpUri uri, JSONObject jsonObject) {
        if (activityRef.get() != null) {
            activityRef.get().dismissProgress();
        }
    }

}
