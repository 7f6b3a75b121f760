/*
 * Rotates or mirrors a bitmap through a Matrix, returning a new filtered bitmap and leaving the
 * source unchanged. A null input gives null back.
 */
package app.courier.core.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片旋转、镜像
 */
public class BitmapUtil {

    /**
     * 按角度顺时针旋转图片
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        // Whole turns such as 0, 360 or -720 return the same bitmap without copying it.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 左右镜像图片
     */
    public static Bitmap mirror(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Scaling x by -1 flips the image left to right.
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
