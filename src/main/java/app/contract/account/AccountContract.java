/*
 * Declares the three roles of the account-update screen: FaceView takes camera preview frames and
 * result intents, UpdateActions shows loading, messages and the final outcome, and UpdatePresenter
 * posts form fields together with files. UpdateRepository is the shown implementation of
 * UpdatePresenter, and each of its calls reports back through an XmlNodeData callback.
 */
package app.contract.account;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvatia.courier.network.XmlNodeData;

import app.mvp.MvpView;
import app.mvp.PageView;
import app.mvp.PresenterBinder;
import app.network.ApiClient;

import java.util.HashMap;

/**
 * Business contract between the account UI and data layer.
 */
public interface AccountContract {
    interface FaceView extends MvpView<UpdateActions> {
        void onResult(Intent result);

        /**
         * Has the same parameters as FaceDetectPresenter.detectFace2: an NV21 preview frame, its
         * width and height, and whether the front camera produced it.
         */
        void detectFace(Context context, byte[] bytes, int previewWidth, int previewHeight, boolean frontCamera);
        /**
         * Handles on create.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onCreate();

    }
    interface UpdateActions extends PageView{
        void onFinish();

        void onUpdated(boolean isOk);

        void showMessage2(String msg);

        void showLoading();

        void hideLoading2();
    }
    interface UpdatePresenter extends PresenterBinder<FaceView> {
        /**
         * files is the map UpdateRepository forwards as file paths, alongside the text params.
         */
        void update(HashMap<String, String> params , HashMap<String, String> files, ApiClient.ResultCallback<XmlNodeData> resultCallback
        );

        void updatePhone(HashMap<String, String> params , HashMap<String, String> files, ApiClient.ResultCallback<XmlNodeData> resultCallback
        );
    }
}
