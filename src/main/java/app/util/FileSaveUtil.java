/*
 * Stores JPEG images in an "images" folder of the app cache: external when the platform provides
 * one, internal otherwise. Images arrive as file paths or content Uris, are decoded downsampled by
 * powers of two until both sides fit MAX_IMAGE_SIZE, and are re-encoded through saveCompressed.
 * getPathFromUri resolves a Uri to a readable path, or copies its content into the folder. init
 * stores the application context that clear and compress use, and cleanUp empties the folder.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件保存工具：保存/压缩图片到应用缓存目录、存储空间检查、缓存清理
 */
public class FileSaveUtil {

    /** 图片缓存子目录名 */
    public static final String IMAGE_DIR = "images";
    /** 压缩后图片的最大边长（像素） */
    public static final int MAX_IMAGE_SIZE = 1280;
    /** 压缩质量 */
    public static final int JPEG_QUALITY = 80;

    /**
     * Set only by init; until then clear does nothing and compress returns null.
     */
    public static Context appContext;

    public static void init(Context context) {
        // The application context is kept, so this static field does not hold on to an Activity.
        appContext = context.getApplicationContext();
        getImageDir(appContext);
    }

    /**
     * 外部存储是否可用
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isStorageAvailable() {
        return isExternalStorageAvailable();
    }

    /**
     * 外部存储剩余空间是否大于 size 字节
     */
    public static boolean hasEnoughSpace(long size) {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // The comparison is strict, so exactly size bytes free returns false; any exception
            // also gives false.
            return stat.getAvailableBytes() > size;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 图片缓存目录（外部缓存不可用时用内部缓存）
     */
    public static File getImageDir(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, and then the
        // internal cache is used.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, IMAGE_DIR);
        if (!dir.exists()) {
            // The mkdirs result is not checked; if creation fails, a later FileOutputStream here
            // throws and saveBitmap returns null.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 保存图片（JPEG），返回文件路径，失败返回 null
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        // An existing file with the same name is overwritten.
        File file = new File(getImageDir(context), fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Encodes at quality 80. The path is returned after the flush, and the finally block
            // closes the stream on both the success and failure paths.
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 压缩指定路径的图片，返回压缩后文件的路径，失败返回 null
     */
    public static String compressImagePath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, allocating no pixels. An undecodable file
        // leaves them at -1, so sampleSize gives 1, the second decode returns null, and
        // saveCompressed returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return saveCompressed(context, bitmap);
    }

    public static String compressFile(Context context, String path) {
        return compressImagePath(context, path);
    }

    /**
     * 压缩 content Uri 指向的图片（分区存储），返回压缩后文件的路径，失败返回 null
     */
    public static String compressImageUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The bounds pass has consumed the stream, so it is closed here and the Uri is
            // reopened for the real decode.
            closeQuietly(in);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            return saveCompressed(context, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String compressUri(Context context, Uri uri) {
        return compressImageUri(context, uri);
    }

    /**
     * Uri 转文件路径：file Uri 直接取路径；content Uri 先查 MediaStore 的 DATA 列，查不到时复制到缓存目录
     */
    public static String getPathFromUri(Context context, Uri uri, String selection) {
        if (uri == null) {
            return null;
        }
        // A file Uri's path is returned as it is, without checking that the file exists.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Only the DATA column is requested; the caller's selection filters the rows, with no
            // selection arguments.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    // The stored path is used only if it is non-empty and readable. Otherwise, and
                    // also when the query throws or finds no row, the content is copied below.
                    if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                        return path;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // Copies the content in 8 KB chunks to a time-stamped file in the image folder, which
            // cleanUp later deletes along with the rest.
            File file = new File(getImageDir(context), "pick_" + System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 清理图片缓存目录
     */
    public static void cleanUp(Context context) {
        // listFiles returns null when the folder cannot be listed. Only direct children are
        // deleted, and delete results are ignored.
        File[] files = getImageDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static void clearCache(Context context) {
        cleanUp(context);
    }

    /** 用 init 时保存的 Context 清理图片缓存 */
    public static void clear() {
        if (appContext != null) {
            cleanUp(appContext);
        }
    }

    /** 用 init 时保存的 Context 压缩图片，未 init 时返回 null */
    public static String compress(String path) {
        return appContext == null ? null : compressImagePath(appContext, path);
    }

    /**
     * Doubles the sample until both sides fit. For 4000×3000: 4000 > 1280 gives 2, 2000 > 1280
     * gives 4, and 1000 and 750 fit, so 4 is returned. Integer division lets 2561 pass at 2, since
     * 1280 is not greater than 1280. Non-positive sizes give 1.
     */
    public static int sampleSize(int width, int height) {
        int sample = 1;
        while (width / sample > MAX_IMAGE_SIZE || height / sample > MAX_IMAGE_SIZE) {
            sample *= 2;
        }
        return sample;
    }

    public static String saveCompressed(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Each call writes a new file named by the current millisecond, and it stays in the folder
        // until cleanUp.
        return saveBitmap(context, bitmap, "img_" + System.currentTimeMillis() + ".jpg");
    }

    public static void closeQuietly(java.io.Closeable closeable) {
        // Null is accepted so finally blocks can pass a stream that was never opened; close errors
        // are swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
