package com.talvatia.courier;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/**
 * Device parts under the face screen that Robolectric leaves as empty natives: the YUV-to-JPEG encoder
 * (YuvImage.compressToJpeg, done here in Java for NV21) and the on-device face detector (FaceDetector,
 * here: one face in any frame that is not blank). The camera itself is Robolectric's ShadowCamera.
 */
public class FaceShadows {

    @Implements(YuvImage.class)
    public static class NV21ToJpeg {
        @RealObject
        YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            byte[] yuv = real.getYuvData();
            int width = real.getWidth();
            int height = real.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            for (int y = rect.top; y < rect.bottom; y++) {
                for (int x = rect.left; x < rect.right; x++) {
                    int luma = yuv[y * width + x] & 0xff;
                    int uv = width * height + (y / 2) * width + (x & ~1);
                    int v = (yuv[uv] & 0xff) - 128;
                    int u = (yuv[uv + 1] & 0xff) - 128;
                    bitmap.setPixel(x - rect.left, y - rect.top, Color.rgb(clamp(luma + 1.402 * v),
                            clamp(luma - 0.344 * u - 0.714 * v), clamp(luma + 1.772 * u)));
                }
            }
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        static int clamp(double value) {
            return (int) Math.max(0, Math.min(255, value));
        }
    }

    @Implements(FaceDetector.class)
    public static class AnyFace {
        @Implementation
        protected void __constructor__(int width, int height, int maxFaces) {
        }

        /** One face when the picture is not one flat shade. */
        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            int first = bitmap.getPixel(0, 0);
            for (int y = 0; y < bitmap.getHeight(); y += 4) {
                for (int x = 0; x < bitmap.getWidth(); x += 4) {
                    if (Math.abs(Color.red(bitmap.getPixel(x, y)) - Color.red(first)) > 48) return 1;
                }
            }
            return 0;
        }
    }
}
