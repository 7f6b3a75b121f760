/*
 * Declares the model, presenter and view roles of the face recognition flow. The model makes three
 * network calls, each taking body and header maps and returning XmlNodeData through a callback.
 * The presenter receives camera frames and the starting intent, and the view shows loading, match,
 * success and error states.
 */
package com.talvatia.courier.activity.accountManager.contract;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvatia.courier.mvp.IBasePresenter;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.core.http.HttpRequest2;
import app.courier.core.mvp.BaseModel;
import app.courier.core.mvp.BaseView;

import java.util.HashMap;

public interface FaceRecognitionContract {
    interface Model extends BaseModel<IPresenter> {
        void uploadImage(HashMap<String, String> body, HashMap<String, String> header, HttpRequest2.RequestCallback<XmlNodeData> callback);
        void verifyFace(HashMap<String, String> body, HashMap<String, String> header, HttpRequest2.RequestCallback<XmlNodeData> callback);
        void queryResult(HashMap<String, String> body, HashMap<String, String> header, HttpRequest2.RequestCallback<XmlNodeData> callback);
    }

    interface IPresenter extends IBasePresenter<View2> {
        /**
         * Each frame arrives as raw bytes with its width and height, together with whether a face
         * was found in it.
         */
        void processFrame(Context context,byte[] frameData,int width,int height,boolean faceDetected);
        void handleIntent(Intent intent);
        /**
         * The annotation makes this run on ON_CREATE once the presenter is added as a lifecycle
         * observer.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate();
    }

    interface View2 extends BaseView {
        void showLoading();
        void setFaceMatched(boolean matched);
        void hideLoading();
        void showSuccess();
        void showError(String message);
    }
}
