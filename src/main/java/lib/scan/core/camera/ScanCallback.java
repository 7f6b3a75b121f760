package lib.scan.core.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫描模块的相机管理者：打开后置相机，启动/停止预览，并把单帧预览数据交给解码线程。
 * The preview runs in landscape sensor coordinates; the display is rotated 90 degrees for the
 * portrait scan screens.
 */
public class ScanCallback {

    private static final String TAG = ScanCallback.class.getSimpleName();

    private final Context context;
    private Camera camera;
    private Point cameraResolution;
    private int previewFormat = ImageFormat.NV21;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;

    /**
     * Hands one preview frame to the waiting handler: what is the requested message, arg1/arg2 are
     * the frame width and height, obj is the frame data. The request is used up by the frame.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Point resolution = cameraResolution;
            Handler handler = previewHandler;
            if (resolution != null && handler != null) {
                handler.obtainMessage(previewMessage, resolution.x, resolution.y, data).sendToTarget();
                previewHandler = null;
            } else {
                Log.d(TAG, "Got preview callback, but no handler or resolution available");
            }
        }
    };

    public ScanCallback(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the back camera (if not open yet), attaches the preview surface and picks the preview
     * size closest to the screen.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("Camera.open() failed to return object from driver");
            }
        }
        camera.setPreviewDisplay(holder);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = findBestPreviewSize(parameters);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
        Camera.Parameters afterParameters = camera.getParameters();
        Camera.Size previewSize = afterParameters.getPreviewSize();
        if (previewSize != null) {
            cameraResolution = new Point(previewSize.width, previewSize.height);
        } else if (size != null) {
            cameraResolution = new Point(size.width, size.height);
        }
        previewFormat = afterParameters.getPreviewFormat();
    }

    /**
     * The supported size whose area is closest to the screen's (in landscape).
     */
    private Camera.Size findBestPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return parameters.getPreviewSize();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size s : sizes) {
            long diff = Math.abs((long) s.width * s.height - (long) screenLong * screenShort);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = s;
            }
        }
        return best;
    }

    public synchronized void close() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        previewing = false;
        previewHandler = null;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /**
     * Asks for one preview frame, delivered to handler as message 'message'.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Preview size in sensor (landscape) coordinates: x is the width, y the height.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    /**
     * Sets the focus areas when the camera supports them; otherwise leaves the focus as it is.
     */
    public synchronized void setFocusAreas(List<Camera.Area> areas) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(areas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(areas);
            }
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "Camera rejected focus areas", e);
        }
    }

    public synchronized boolean turnLightOn() {
        return setTorch(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized boolean turnLightOff() {
        return setTorch(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * Returns false when there is no open camera, no such flash mode or the camera refuses it.
     */
    private boolean setTorch(String flashMode) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes == null || !modes.contains(flashMode)) {
                return false;
            }
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "Camera rejected flash mode " + flashMode, e);
            return false;
        }
    }
}
