/*
 * Declares the profile screen's parts: ProfileView supplies text and submits three fields,
 * ProfileActions navigates and finishes the page, and ProfilePresenter runs the verification check
 * whose XmlNodeData result arrives through a callback.
 */
package app.contract.account;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;

import com.talvatia.courier.network.XmlNodeData;

import app.mvp.MvpView;
import app.mvp.PageView;
import app.mvp.PresenterBinder;
import app.network.ApiClient;

import java.util.Map;

/**
 * Business contract between the account UI and data layer.
 */
public interface ProfileContract {
    interface ProfileView extends MvpView<ProfileActions> {
        String getText();

        void submitProfile(String first, String second, String third);

        SpannableString getSpannableText();
    }
    interface  ProfileActions extends PageView {
        void navigate(Intent intent, Class<? extends Activity> cls);

        void finish2();
    }
    interface ProfilePresenter extends PresenterBinder<ProfileView> {
        /**
         * ProfileRepository passes showLoading straight to ApiClient.postXmlCached.
         */
        void checkVerify(Map<String, String> params, ApiClient.ResultCallback<XmlNodeData> resultCallback, boolean showLoading);
    }
}
