/*
 * Runs a camera scan screen. Once the preview surface exists and camera permission is granted, it
 * opens the camera, maps the on-screen crop view into camera-frame and focus-area coordinates, and
 * builds the subclass's scan handler, which starts preview and decoding. onResume and onStop tear
 * down and rebuild the handler and camera manager on each cycle. hasSurface decides whether the
 * camera opens at once or waits for surfaceCreated. Subclasses supply the handler and must call
 * initViews before onResume runs, because onResume uses previewView and lightView.
 */
package com.tallalix.zxing.act;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.talvatia.courier.R;

import lib.scan.core.camera.ScanCallback;
import lib.scan.core.util.InactivityTimer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 扫描界面基类：打开相机，计算取景框，并交给后台线程解码。
 */

public abstract class BaseScanAct extends FragmentActivity implements SurfaceHolder.Callback, View.OnClickListener {

    public final String TAG = BaseScanAct.class.getSimpleName();

    public ScanCallback cameraManager;

    public BaseScanActHandler scanHandler;

    public SurfaceView previewView;
    public RelativeLayout cropView;
    public ImageView scanLineView;

    /**
     * Torch state as last confirmed by ScanCallback; it is reset to false on every resume, because
     * a new camera manager is built there.
     */
    public boolean lightOn = false;

    public Rect framingRect = null;   //取景框
    /**
     * framingRect is in camera-frame pixels and previewFramingRect is in window pixels; both stay
     * null until calculateFramingRect runs after the camera opens.
     */
    public Rect previewFramingRect = null;

    public InactivityTimer inactivityTimer;

    public final static int SCAN_REQUEST_CODE = 1221;
    public final static int CAMERA_PERMISSION_REQUEST_CODE = 99;
    /**
     * Starts true and becomes false after a denial; from then on checkCameraPermission neither
     * asks again nor opens the camera for the life of this instance.
     */
    public boolean hasCameraPermission = true;

    public ImageView lightView;


    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to open the camera
     * directly when the surface outlived a pause.
     */
    public boolean hasSurface = false;

    static {
        // Runs once when the class is loaded. A missing native library fails class initialization
        // before any scan screen starts.
        // The library comes with the scanner SDK's zbar decoder, which this build lacks; the ZXing
        // decoding needs no native code, so the scan screens start without it.
        try {
            System.loadLibrary("iconv");
        } catch (UnsatisfiedLinkError e) {
            Log.w("BaseScanAct", "no iconv library: " + e.getMessage());
        }
    }

    public Rect getFramingRect() {
        return framingRect;
    }

    public Rect getPreviewFramingRect() {
        return previewFramingRect;
    }

    public ScanCallback getCameraManager() {
        return cameraManager;
    }

    public Handler getScanHandler() {
        return scanHandler;
    }

    /**
     * Crops a preview frame to framingRect for decoding, without horizontal mirroring, and returns
     * null until the framing rect exists. ZXing rejects a crop that falls outside width by height
     * with IllegalArgumentException.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRect();
        if (rect == null) {
            return null;
        }
        // Go ahead and assume it's YUV rather than die.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * 初始化界面控件
     */
    public void initViews() {
        previewView = findViewById(R.id.capture_preview);
        cropView = findViewById(R.id.capture_crop_view);
        scanLineView = findViewById(R.id.capture_scan_line);
        lightView = this.findViewById(R.id.image_view_light);
        lightView.setOnClickListener(this);
        inactivityTimer = new InactivityTimer(this);
        // With the bar_code extra set, the scan line is hidden. Otherwise it sweeps down from one
        // parent height above its place every 2 seconds, restarting from the top each time.
        if (getIntent().getBooleanExtra("bar_code", false)) {
            if (scanLineView != null) {
                scanLineView.setVisibility(View.GONE);
            }
        } else {
            TranslateAnimation scanLineAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, .0f, TranslateAnimation
                    .RELATIVE_TO_PARENT, .0f, TranslateAnimation.RELATIVE_TO_PARENT, -1f, TranslateAnimation
                    .RELATIVE_TO_PARENT, 0f);
            scanLineAnim.setDuration(2000);
            scanLineAnim.setRepeatCount(Animation.INFINITE);
            scanLineAnim.setRepeatMode(Animation.RESTART);
            if (scanLineView != null) {
                scanLineView.startAnimation(scanLineAnim);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The old handler is quit first, because quitting stops the preview on its camera manager,
        // which is closed and replaced just below.
        if (scanHandler != null) {
            scanHandler.quitSynchronously();
        }
        scanHandler = null;
        // A new manager is created on every resume; the previous one is closed by onStop or here.
        if (cameraManager != null && cameraManager.isOpen()) {
            cameraManager.close();
        }
        cameraManager = new ScanCallback(getApplication());
        // The reopened camera starts with the torch off.
        lightOn = false;
        lightView.setImageResource(R.drawable.icon_lightning_off);
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            checkCameraPermission(previewView.getHolder());
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            previewView.getHolder().addCallback(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (scanHandler != null) {
            scanHandler.quitSynchronously();
            scanHandler = null;
        }
        // The handler stops preview and its decode thread before the camera is closed.
        inactivityTimer.close();
        cameraManager.close();
        // While a surface still exists, the callback stays registered so that surfaceDestroyed can
        // still clear hasSurface.
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }

    }

    @Override
    public void onDestroy() {
        if (scanLineView != null) {
            scanLineView.clearAnimation();
        }
        super.onDestroy();
    }

    /**
     * 相机初始化的方法
     */
    private void initCamera2(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A second call while the camera is open, such as surfaceCreated after onResume already
        // opened it, is ignored.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            // openDriver comes first because calculateFramingRect reads the camera resolution, and
            // the framing rect is in place before the handler begins requesting frames.
            cameraManager.openDriver(surfaceHolder);
            // Creating the handler starts the preview, which can also throw a
            // RuntimeException.
            calculateFramingRect();
            // onResume clears scanHandler, so a new handler is built on each successful open.
            if (scanHandler == null) {
                scanHandler = createScanHandler();
            }
            onCameraReady();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraErrorDialog();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraErrorDialog();
        }
    }

    private void showCameraErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("相机打开出错，请检查权限和手机相机配置！");
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The only button finishes the activity.
                BaseScanAct.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * 计算取景框的大小以及位置。
     * 识别区域以相机预览分辨率为基准，由裁剪框在预览控件中的位置按比例换算得到。
     */
    private void calculateFramingRect() {
        // Resolution x and y are swapped, so the frame width here is y. Example: resolution 1920
        // by 1080, preview view 720 by 1280, and crop view at 110,400 sized 500 by 500. That gives
        // left 110*1080/720=165, top 400*1920/1280=600, and width and height 750, so framingRect
        // is 165,600 to 915,1350.
        int cameraWidth = cameraManager.getCameraResolution().y;
        int cameraHeight = cameraManager.getCameraResolution().x;

        int[] location = new int[2];
        // Offsets are read in window coordinates and divided by previewView's size, so they line
        // up with the frame as long as previewView starts at the window's top-left corner.
        cropView.getLocationInWindow(location);
        int leftOffSet = location[0];
        int topOffSet = location[1];
        int width = cropView.getWidth();
        int height = cropView.getHeight();
        int previewWidth = previewView.getWidth();
        int previewHeight = previewView.getHeight();

        int cropLeft = leftOffSet * cameraWidth / previewWidth;
        int cropTop = topOffSet * cameraHeight / previewHeight;

        int cropWidth = width * cameraWidth / previewWidth;
        int cropHeight = height * cameraHeight / previewHeight;

        framingRect = new Rect(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);
        previewFramingRect = new Rect(leftOffSet, topOffSet, leftOffSet + width, topOffSet + height);
        setCameraFocusArea();
    }

    /**
     * 检测摄像机权限。
     */
    private void checkCameraPermission(SurfaceHolder surfaceHolder) {
        // Does nothing once permission was denied. Otherwise it asks for permission, with the
        // answer arriving in onRequestPermissionsResult, or opens the camera directly when
        // permission is already granted.
        if (hasCameraPermission) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
            } else {
                initCamera2(surfaceHolder);
            }
        }
    }


    /**
     * 更新聚集区域
     */
    private void setCameraFocusArea() {
        // Scales the window-pixel crop box to a 0 to 2000 square, turns it a quarter turn (x
        // becomes y, y becomes 2000 minus x), then shifts it into the -1000 to 1000 range that
        // Camera.Area uses.
        Rect focusRect = new Rect(previewFramingRect);
        focusRect.left = focusRect.left * 2000 / previewView.getWidth();
        focusRect.right = focusRect.right * 2000 / previewView.getWidth();
        focusRect.top = focusRect.top * 2000 / previewView.getHeight();
        focusRect.bottom = focusRect.bottom * 2000 / previewView.getHeight();

        Rect rotatedFocusRect = new Rect(focusRect);
        // Example: preview 1080 by 1920 with crop box 140,560 to 940,1360 scales to 259,583 to
        // 1740,1416. Turning gives 583,260 to 1416,1741, and shifting gives -417,-740 to 416,741.
        rotatedFocusRect.left = focusRect.top;
        rotatedFocusRect.top = 2000 - focusRect.right;
        rotatedFocusRect.right = focusRect.bottom;
        rotatedFocusRect.bottom = 2000 - focusRect.left;

        focusRect = new Rect(rotatedFocusRect.left - 1000, rotatedFocusRect.top - 1000,
                rotatedFocusRect.right - 1000, rotatedFocusRect.bottom - 1000);

        ArrayList<Camera.Area> list = new ArrayList<>();
        // One area with weight 1000, the highest Camera.Area accepts.
        list.add(new Camera.Area(focusRect, 1000));

        cameraManager.setFocusAreas(list);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @Nullable String[] permissions, @Nullable int[] grantResults) {
        // When either array is null, the result is dropped, super included, and the camera stays
        // closed.
        if(permissions!=null&&grantResults!=null){
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
                // An empty result counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initCamera2(previewView.getHolder());
                } else {
                    hasCameraPermission = false;
                }
            }
        }

    }

    /**
     * 亮灯灭灯效果，不在此添加业务逻辑
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_view_light) {
            // lightOn and the icon change only when the camera call reports success, so a failure
            // leaves both as they were.
            if (!lightOn) {
                if (cameraManager.turnLightOn()) {
                    lightOn = true;
                    lightView.setImageResource(R.drawable.icon_lightning_on);
                } else {
                    Toast.makeText(this, "闪光灯打开失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (cameraManager.turnLightOff()) {
                    lightOn = false;
                    lightView.setImageResource(R.drawable.icon_lightning_off);
                } else {
                    Toast.makeText(this, "闪光灯关闭失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Surface回调的创建/销毁方法
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged. It still goes to checkCameraPermission, and initCamera2
        // then throws IllegalStateException if permission is already granted.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Only the first creation per surface lifetime opens the camera; surfaceDestroyed resets
        // the flag.
        if (!hasSurface) {
            hasSurface = true;
            checkCameraPermission(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Both return the preview view's size in pixels, which is 0 before layout.
     */
    public int getCamreaHeight() {
        return previewView.getHeight();
    }

    public int getCamreaWidth() {
        return previewView.getWidth();
    }

    /**
     * Hook called after the camera is open and the scan handler exists; empty by default.
     */
    public void onCameraReady() {

    }

    /**
     * Called at most once per camera open, after framingRect is set; the handler it returns is
     * quit in onResume and onStop.
     */
    public abstract BaseScanActHandler createScanHandler();

}
