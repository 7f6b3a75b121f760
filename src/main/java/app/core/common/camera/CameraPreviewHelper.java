/*
 * Opens a camera for a SurfaceView, preferring the first front-facing one, and sends the bytes of
 * each preview frame to a Listener and a FacePreviewListener, either of which may be null. The
 * surface callbacks drive it: creation opens the camera and starts the preview, a change stops and
 * restarts it, and destruction stops it but keeps the camera open. release removes the surface
 * callback and frees the camera; the camera field is the shared state that each step checks first.
 */
package app.core.common.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 摄像头预览：在 SurfaceView 上打开摄像头（优先前置），并把每一帧预览数据交给监听者
 */
public class CameraPreviewHelper implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * 预览帧回调（人脸识别基类使用）
     */
    public interface Listener {
        void processFrame(byte[] data);
    }

    /**
     * 预览帧回调（注册人脸识别使用）
     */
    public interface FacePreviewListener {
        void onPreviewFrame(byte[] data);
    }

    private final Activity activity;
    private final SurfaceView surfaceView;
    private Camera camera;
    /**
     * cameraId stays -1 and facing stays at the back-facing value until a camera has been opened.
     */
    private int cameraId = -1;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Listener listener;
    private FacePreviewListener previewListener;

    public CameraPreviewHelper(SurfaceView surfaceView, Activity activity) {
        this.surfaceView = surfaceView;
        this.activity = activity;
        surfaceView.getHolder().addCallback(this);
    }

    public Camera getCamera() {
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getFacing() {
        return facing;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Both setters write the same field, so whichever is called last receives the frames.
     */
    public void setCallback(Listener listener) {
        this.listener = listener;
    }

    public void setPreviewListener(FacePreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    private void openCamera() {
        // The early return lets surfaceChanged call startPreview again without opening a second
        // camera.
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        int chosen = -1;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                chosen = i;
                break;
            }
        }
        // With no front camera, camera 0 is used; with no cameras at all, nothing is opened.
        if (chosen < 0 && count > 0) {
            chosen = 0;
        }
        if (chosen < 0) {
            return;
        }
        try {
            camera = Camera.open(chosen);
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
            return;
        }
        // The info is read again because, when no front camera was found, the loop left info
        // holding the last camera checked rather than the chosen one.
        Camera.getCameraInfo(chosen, info);
        cameraId = chosen;
        facing = info.facing;
        camera.setDisplayOrientation(displayOrientation(info));
    }

    private int displayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        if (activity != null) {
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
                default: break;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is reversed: a sensor at 270° with the
            // display at 0° gives (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back cameras subtract the display rotation: a sensor at 90° with the display at 90°
        // gives (90 - 90 + 360) % 360 = 0.
        return (info.orientation - degrees + 360) % 360;
    }

    private void startPreview(SurfaceHolder holder) {
        openCamera();
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止预览（不再回调预览帧）
     */
    public void stop() {
        if (camera != null) {
            // The frame callback is cleared before stopping so that no further frames reach the
            // listeners.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /**
     * 释放摄像头
     */
    public void release() {
        // The surface callback is removed first so that a later surface event cannot reopen the
        // camera after release.
        surfaceView.getHolder().removeCallback(this);
        if (camera != null) {
            stop();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Stopping first lets startPreview rebind the still-open camera to the changed surface.
        if (camera != null) {
            camera.stopPreview();
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open here; only release frees it.
        stop();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (listener != null) {
            listener.processFrame(data);
        }
        if (previewListener != null) {
            previewListener.onPreviewFrame(data);
        }
    }
}
