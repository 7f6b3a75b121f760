/*
 * Base screen for camera-preview activities: onCreate goes full screen, forces full window
 * brightness, inflates act_face_recognition, binds views with ButterKnife and then calls
 * initContent. initContent styles the title bar, wraps the surface view in a CameraPreviewHelper
 * that reports back to this activity, and creates and attaches the subclass presenter. Brightness
 * is raised again in onRestart and returned to the system in onStop and onDestroy, where the
 * camera helper is also released. Request errors become toasts filtered by response code and URI,
 * and one code sends the user to the login screen.
 */
package com.talvatia.courier.activity.baseFaceRecognition;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.network.HttpUri;

import app.config.Session;
import app.core.common.camera.CameraPreviewHelper;
import app.face.FaceDetectPresenter;
import app.mvp.MvpView2;

/**
 * V is the view type given to the presenter, so a subclass is expected to implement it because
 * initContent passes this as V; T is the presenter that createPresenter returns.
 */
public abstract class BaseFaceIDAct<V extends MvpView2, T extends FaceDetectPresenter<V>> extends FragmentActivity implements CameraPreviewHelper.Listener {


    /**
     * These fields are set by ButterKnife.bind in onCreate and stay null until then, so nothing
     * may read them earlier.
     */
    @BindView(R.id.title_top)
    public View titleTop;
    @BindView(R.id.left_view)
    public Button leftView;
    @BindView(R.id.title_view)
    public TextView titleView;
    @BindView(R.id.right_view)
    public Button rightView;
    @BindView(R.id.take_pic_img)
    public ImageView takePicImg;
    @BindView(R.id.surface_view_face)
    public SurfaceView surfaceViewFace;


    /**
     * Created and attached in initContent; null before that runs.
     */
    public T presenter;


    /**
     * 摄像头
     */
    public CameraPreviewHelper faceDetector;

    /**
     * Changes only this window's brightness, not the system setting: BRIGHTNESS_OVERRIDE_FULL pins
     * it at maximum, while BRIGHTNESS_OVERRIDE_NONE lets the user's preference apply again.
     */
    private void setWindowBrightness(Activity mActivity, float brightness) {

        Window window = mActivity.getWindow();
        WindowManager.LayoutParams mLayoutParams = window.getAttributes();
        mLayoutParams.screenBrightness = brightness;
        window.setAttributes(mLayoutParams);

    }
    public CameraPreviewHelper getFaceDetector(){
        return faceDetector;
    }
    /**
     * 初始化摄像头
     */
    public void initContent() {

        Drawable drawableL = getResources().getDrawable(R.drawable.back_black);
        // setCompoundDrawables draws nothing for a drawable with empty bounds, so the back icon is
        // given its intrinsic size first.
        drawableL.setBounds(0, 0, drawableL.getIntrinsicWidth(), drawableL.getIntrinsicHeight());
        leftView.setCompoundDrawables(drawableL, null, null, null);
        titleView.setTextColor(Color.BLACK);
        faceDetector = new CameraPreviewHelper(surfaceViewFace, this);
        faceDetector.setListener(this);
        // Runs after ButterKnife.bind, so a subclass may already use the bound views when it
        // builds its presenter.
        presenter = createPresenter();
        presenter.attachView((V) this);
    }


    public void setLeftText(CharSequence text) {
        setLeftVisible(true);
        leftView.setText(text);
    }

    public void setRightText(CharSequence text) {
        // Null or empty text hides the button with GONE; any other text shows it.
        if (TextUtils.isEmpty(text)) {
            rightView.setVisibility(View.GONE);
        } else {
            rightView.setText(text);
            rightView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * No-op hook for subclasses, reached from the right button through onViewClicked.
     */
    public void onRightClick() {
    }

    public void handleRequestError(HttpUri uri, String responseCode, String msg) {
        // Codes 6035 and 6036 always show the message; any other code shows it unless the URI is
        // KDY_SCAN_LOGIN, BOOK_BOX or REMOTE_OPEN_BOX_NO. Example: code 5348 on BOOK_BOX shows no
        // toast but still opens the login screen.
        if (!"6035".equals(responseCode) && !"6036".equals(responseCode)) {
            if (uri != HttpUri.KDY_SCAN_LOGIN && uri != HttpUri.BOOK_BOX &&
                    uri != HttpUri.REMOTE_OPEN_BOX_NO) {
                showToast(msg);
            }
        } else {
            showToast(msg);
        }

        // Independent of the toast choice; this activity is not finished, so it stays on the back
        // stack behind LoginActivity.
        if ("5348".equals(responseCode)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            Session.setLoggedIn(false);
        }
    }

    public void setLeftVisible(boolean visible) {
        if (visible) {
            leftView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the button keeps its space in the title row.
            leftView.setVisibility(View.INVISIBLE);
        }
    }

    public void showToast(String msg) {
        CustomApplication.getInstance().showToast(msg);
    }

    public abstract T createPresenter();

    @OnClick({R.id.left_view, R.id.right_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                goBack();
                break;
            case R.id.right_view:
                onRightClick();
                break;
            default:
                break;
        }
    }

    public void goBack() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature and flags must come before setContentView, because
        // requestWindowFeature throws once content has been added.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置屏幕亮度
        setWindowBrightness(this, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
        setContentView(R.layout.act_face_recognition);
        // Must follow setContentView so the ids resolve, and precede initContent, which uses the
        // bound views.
        ButterKnife.bind(this);
        //修改状态栏背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initContent();
    }

    @Override
    public void onDestroy() {
        //亮度恢复
        setWindowBrightness(this, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        // Called without a null check, so it relies on initContent having created the helper in
        // onCreate.
        faceDetector.release();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        //设置屏幕亮度
        setWindowBrightness(this, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
    }

    /**
     * Paired with onRestart: leaving the screen hands brightness back, and coming back raises it
     * to full again.
     */
    @Override
    public void onStop() {
        super.onStop();
        //亮度恢复
        setWindowBrightness(this, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);

    }

}
