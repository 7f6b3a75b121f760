package app.courier.core.callback;

import com.talvatia.courier.activity.NewRegistActivity;
import com.talvatia.courier.listener.PwdFinalCallBack;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import java.util.HashMap;

import app.network.ApiClient;

/**
 * NewRegistActivity's step 1: with the password signed by LoginSignUtil, the phone, code and
 * password are checked (FACE_REG_MSG_VALID, as the registration screen sends them); the account's
 * userId and attempt counts go to the screen's UnauthorizedModel and step 2 (real name) opens.
 */
public class PwdSetCallback implements PwdFinalCallBack {
    public NewRegistActivity activity;
    public String phone, code;

    public PwdSetCallback(NewRegistActivity activity, String phone, String code) {
        this.activity = activity;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public void back(String pwdRSA) {
        HashMap<String, String> params = ApiClient.newVersionParams();
        params.put("loginId", phone);
        params.put("loginPwd", pwdRSA);
        params.put("vcode", code);
        ApiClient.postXml(HttpUri.FACE_REG_MSG_VALID, params, new ApiClient.ResultCallback<XmlNodeData>() {
            @Override
            public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
                activity.unauthorizedModel.userId = data.getText("userId");
                activity.unauthorizedModel.faceVerifyNums = data.getInteger("faceVerifyNums");
                activity.unauthorizedModel.rateNums = data.getInteger("rateNums");
                activity.updateStepIndicator(2);
                activity.setStep(2);
            }

            @Override
            public void onRequestFailure(HttpUri uri, String rcd, String rDesc, XmlNodeData data) {
                activity.showToast(rDesc);
            }

            @Override
            public void onRequestStart(HttpUri uri, boolean showProgress) {
            }
        });
    }
}
