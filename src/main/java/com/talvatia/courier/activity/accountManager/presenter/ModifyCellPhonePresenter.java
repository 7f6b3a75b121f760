/*
 * Validates the old and new phone numbers typed on the change-phone screen and passes them, with
 * "recognition_type" 0, to the face-verification reminder screen. The data rides on a single
 * Intent that is reused across submissions, and a ProfileRepository bound in attachView delivers
 * the verify-check request callbacks. getText supplies the current login ID from the session, and
 * getSpannableText supplies the styled label for the next-step button.
 */
package com.talvatia.courier.activity.accountManager.presenter;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import com.talvatia.courier.activity.accountManager.view.FaceIdRemindAct;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.contract.account.ProfileContract;
import app.data.account.ProfileRepository;
import app.mvp.BasePresenter;
import app.util.TextFormatUtil;

import java.lang.ref.WeakReference;

public class ModifyCellPhonePresenter extends BasePresenter<ProfileContract.ProfileActions, XmlNodeData> implements ProfileContract.ProfileView {
    private ProfileContract.ProfilePresenter model;
    private boolean needsFaceCheck;//是否需要人脸识别
    /**
     * Created on the first valid submission and reused afterwards; later submissions overwrite its
     * phone extras.
     */
    private Intent intent;

    @Override
    public void attachView(ProfileContract.ProfileActions view) {
        viewRef = new WeakReference<>(view);
        model = new ProfileRepository();
        model.bind(this);
    }

    @Override
    public void onRequestStart(HttpUri uri, boolean showProgress) {
        if (viewRef.get() != null)
            viewRef.get().setLoadingState(showProgress);
    }

    @Override
    public void onRequestFailure(HttpUri uri, String code, String msg, XmlNodeData data) {
        if (viewRef.get() != null)
            viewRef.get().handleRequestError(uri, code, msg);
        // A "501" reply to the verify check closes the screen after the error has been reported.
        if (HttpUri.GET_VERIFY_CHECK == uri && "501".equals(code)) {
            if (viewRef.get() != null)
                viewRef.get().finish2();
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        if (viewRef.get() != null)
            viewRef.get().hideLoading();

        if (HttpUri.GET_VERIFY_CHECK == uri) {
            if (needsFaceCheck) {
                openFaceVerification();
            }
        }
    }

    @Override
    public SpannableString getSpannableText() {
        SpannableString ss = new SpannableString("下一步（人脸识别）");
        // Shrinks everything from index 3 to the end, so the parenthesised face-recognition part
        // of the label is drawn at 70% size while the leading three characters keep full size.
        ss.setSpan(new RelativeSizeSpan(0.7f), 3, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }

    @Override
    public void submitProfile(String oldPhone, String newPhone, String newPhone2) {
        if (viewRef.get() == null) return;
        /**检测输入信息的合法性**/
        if (TextUtils.isEmpty(oldPhone) || oldPhone.length() != 11 || !TextFormatUtil.isMobileNumber(oldPhone)) {
            viewRef.get().showMessage("旧手机号格式错误");
            return;
        }
        if (TextUtils.isEmpty(newPhone) || newPhone.length() != 11 || !TextFormatUtil.isMobileNumber(newPhone)) {
            viewRef.get().showMessage("新手机号格式错误");
            return;
        }
        if (TextUtils.isEmpty(newPhone2) || newPhone2.length() != 11 || !TextFormatUtil.isMobileNumber(newPhone2)) {
            viewRef.get().showMessage("新手机号格式错误");
            return;
        }
        // Runs only after all three formats pass, so entering the same old and new number shows
        // the "same number" message rather than a format error.
        if (oldPhone.equals(newPhone)) {
            viewRef.get().showMessage("新手机号不能和旧手机号相同");
            return;
        }
        if (!TextUtils.equals(newPhone, newPhone2)) {
            viewRef.get().showMessage("两次新手机号不一致");
            return;
        }

        if (intent == null)
            intent = new Intent();
        intent.putExtra("old_phone", oldPhone);
        intent.putExtra("new_phone", newPhone);

        openFaceVerification();
    }

    private void openFaceVerification() {
        if (intent != null && viewRef.get() != null) {
            // Type 0 makes FaceRecognitionPresenter send the phone update with "old_phone" and
            // "new_phone".
            intent.putExtra("recognition_type", 0);
            viewRef.get().navigate(intent, FaceIdRemindAct.class);
        }
    }

    @Override
    public String getText() {
        if (Session.getUser() != null) {
            // Returns null when no user is in the session.
            return Session.getUser().loginId;
        } else return null;

    }

    @Override
    public void onDestroy() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        intent = null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {

    }
}
