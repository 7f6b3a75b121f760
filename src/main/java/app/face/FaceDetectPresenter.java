/*
 * Turns one camera preview frame into a saved face photo and passes the outcome to subclass hooks.
 * A view is attached through a WeakReference and released with clearView. detectFace2 converts the
 * frame, rotates it to match the camera, looks for one face and, when one is found, saves the
 * image and calls showFacePhoto with its path.
 */
package app.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.FaceDetector;
import android.text.TextUtils;

import app.mvp.MvpView2;
import app.courier.core.image.BitmapUtil;
import app.util.FileSaveUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Owns face-detection capture flow and view delegation.
 */
public abstract class FaceDetectPresenter<V extends MvpView2> {
    /**
     * Held weakly so the presenter does not keep the view alive; get() can return null after
     * collection or clearView.
     */
    public WeakReference<V> view;

    /**
     * Attaches view.
     */
    public void attachView(V view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * Clears view.
     */
    public void clearView() {
        // A second call does nothing because view is already null.
        if (view != null) {
            view.clear();
            view = null;
        }
    }

    /**
     * Handles detect face.
     */
    public void detectFace2(Context context, byte[] data, int width, int height, boolean frontCamera) {
        Bitmap bitmap = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 100, byteArrayOutputStream);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
            byteArrayOutputStream.reset();
            if (frontCamera) {
                bitmap = BitmapUtil.mirror(BitmapUtil.rotate(bitmap, 270.0f));
            } else {
                bitmap = BitmapUtil.rotate(bitmap, 90.0f);
            }
            // Detects at most one face per frame.
            FaceDetector faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
            FaceDetector.Face[] faces = new FaceDetector.Face[1];
            if (faceDetector.findFaces(bitmap, faces) > 0) {

                // The same file name is used on every call.
                String path = FileSaveUtil.saveBitmap(context.getApplicationContext(), bitmap, "face_recognition_courier.jpg");
                if (!TextUtils.isEmpty(path)) {
                    showFacePhoto(path);
                } else {
                  showError("图片保存失败！");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycled only after its saved path has been handed on, so hooks must use the file,
            // not this bitmap.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Displays face photo.
     */
    public abstract void showFacePhoto(String path);

    /**
     * Displays error.
     */
    public abstract void showError(String message);
}
