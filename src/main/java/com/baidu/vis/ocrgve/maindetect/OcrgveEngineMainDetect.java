/*
 * Wraps a native OCR main-detection engine behind a Java object whose only state is the native
 * handle mEngineid, where -1 means no engine exists. Calls must come in order: init, or
 * initFromAssets, which copies the bundled resource folder from assets into the app cache and then
 * calls init. Then any number of processOcrgvesdk calls, then uninit, which releases the handle
 * and resets it to -1 so init can run again. Every native call is wrapped so that a thrown
 * Throwable is logged and turned into a status code or empty result instead of propagating.
 */
package com.baidu.vis.ocrgve.maindetect;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class OcrgveEngineMainDetect {

    /**
     * Status codes returned by the Java wrappers; a native call counts as successful only when it
     * returns 0, and any other value becomes NATIVE_ERR.
     */
    public static final int SUCCESS = 0;                // 处理成功
    public static final int NATIVE_ERR = 1;             // native 接口处理失败
    public static final int UNINITIALIZED = 10;         // 未初始化
    public static final int MULTIINIT = 11;             // 重复初始化
    public static final int NOT_FOUND = 12;                // 未找到资源

    /**
     * Levels for setLogger; each level from LOG_ERR on is an offset from LOG_CRITICAL, so LOG_ERR
     * is 2 and LOG_TRACE is 6.
     */
    public static final int LOG_OFF = 0;                    //   关闭 log
    public static final int LOG_CRITICAL = 1;               //   错误，通常是不可恢复的
    public static final int LOG_ERR = LOG_CRITICAL + 1;         //  错误，可恢复
    public static final int LOG_WARN = LOG_CRITICAL + 2;        // 警告
    public static final int LOG_INFO = LOG_CRITICAL + 3;        // 信息
    public static final int LOG_DEBUG = LOG_CRITICAL + 4;       // 调试
    public static final int LOG_TRACE = LOG_CRITICAL + 5;       // 跟踪

    // 支持的像素格式
    public static final int PIX_NV21 = 0x01;
    public static final int PIX_NV12 = 0x02;
    public static final int PIX_RGBA = 10;
    public static final int PIX_BGRA = 11;
    public static final int PIX_RGB = 12;
    public static final int PIX_BGR = 13;

    public final static String TAG = "ocrgveMainDetect";

    static {
        // The predictor library is loaded before the engine library, and a load failure is only
        // logged, so the class still initializes; a later native call then throws
        // UnsatisfiedLinkError, which the wrappers catch.
        try {
            System.loadLibrary("paddle_light_api_shared");
        } catch (Throwable e) {
            Log.e(TAG, "Load predictor library failed");
            e.printStackTrace();
        }
        Log.i(TAG, "Load predictor library success");

        try {
            System.loadLibrary("ocrgvemaindetect");
        } catch (Throwable e) {
            Log.e(TAG, "Load ocrgvemaindetect library failed");
            e.printStackTrace();
        }
        Log.i(TAG, "Load ocrgvemaindetect library success");
    }
    /**
     * Native engine handle. init refuses to run while it is not -1, and processOcrgvesdk and
     * uninit refuse to run while it is -1.
     */
    public long mEngineid = -1;

    private native int nativeInitEngine(long engineId, String resourcePath);

    private native long nativeCreateEngine();

    private native int nativeUninitEngine(long engineId);

    private native int nativeDestroyEngine(long engineId);

    /**
     * Static, so the handle is passed explicitly; direction is the last argument, and
     * processOcrgvesdk always passes 0.
     */
    public static native ArrayList<OcrgvesdkResponseMainDetect> nativeProcessOcrgvesdk(long engineId, byte[] data,
                                                                                       int width, int height, int pixelFormat, int direction);

    public static native int nativeInitLicense(String licensePath, String licenseVersion);

    public static native int nativeGetAlgorithmId();

    public static native int nativeSetLogger(int logLevel, String logDir, boolean enableLogHistory);

    public ArrayList temp = new ArrayList(1);

    public static int getAlgorithmId() {
        return nativeGetAlgorithmId();
    }

    /**
     * 设置 jni log 输出流
     * @param logLevel
     *      0 - 不输出
     *      1 - LOG_CRITICAL
     *      2 - LOG_ERR
     *      3 - LOG_WARN
     *      4 - LOG_INFO
     *      5 - LOG_DEBUG
     *      6 - LOG_TRACE
     * @param logDir
     *      日志文件保存的目录
     * @param enableLogHistory
     *      是否保存日志历史
     * @return
     *      SUCCESS 或 NATIVE_ERR
     */
    public static synchronized int setLogger(int logLevel, String logDir, boolean enableLogHistory) {
        // Starting at -1 makes a thrown Throwable fall through to the NATIVE_ERR branch, just like
        // a nonzero native return.
        int retCode = -1;
        try {
            retCode = nativeSetLogger(logLevel, logDir, enableLogHistory);
        } catch (Throwable e) {
            Log.e(TAG, "loadLibrary baidu_easymobile_license error");
            e.printStackTrace();
        }

        if (retCode != 0) {
            Log.e(TAG, "Set logger error");
            return NATIVE_ERR;
        }
        return SUCCESS;
    }

    /**
     * 初始化ocr主检测引擎
     *
     * @param resourcePath 资源目录
     * @return SUCCESS、MULTIINIT 或 NATIVE_ERR
     */
    public synchronized int init(String resourcePath) {
        // A second init on a live engine returns MULTIINIT and leaves the existing handle
        // untouched.
        if (mEngineid != -1) {
            Log.e(TAG, "Init failed, engine id not null, maybe already inited");
            return MULTIINIT;
        }

        try {
            mEngineid = nativeCreateEngine();
        } catch (Throwable e) {
            Log.e(TAG, "Init error");
            e.printStackTrace();
            // Resetting to -1 after a throw makes the check below report NATIVE_ERR.
            mEngineid = -1;
        }

        if (-1 == mEngineid) {
            Log.e(TAG, "Init failed, native func return null");
            return NATIVE_ERR;
        }

        int retCode = -1;
        try {
            retCode = nativeInitEngine(mEngineid, resourcePath);
        } catch (Throwable e) {
            Log.e(TAG, "Init error");
            e.printStackTrace();
        }
        // On this failure mEngineid still holds the created handle, so calling init again returns
        // MULTIINIT until uninit has run.
        if (retCode != 0) {
            Log.e(TAG, "Init engine failed");
            return NATIVE_ERR;
        }

        return SUCCESS;
    }

    /**
     * Copies one asset path into the cache directory under the same relative name and returns
     * whether a file is there afterwards. An existing file longer than 10 bytes counts as already
     * copied and is left alone. A new or shorter file is filled by streaming the asset in
     * 1024-byte chunks. The name includes a subfolder, so its parent directory must already exist,
     * which initFromAssets ensures. Any IOException returns false.
     */
    private boolean copyAssetAndWrite(Context context, String filename) {
        try {
            File cacheDir = context.getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            File outFile = new File(cacheDir, filename);
            if (!outFile.exists()) {
                boolean res = outFile.createNewFile();
                if (!res) {
                    return false;
                }
            } else {
                if (outFile.length() > 10) {
                    return true;
                }
            }

            try (InputStream is = context.getAssets().open(filename);
                 FileOutputStream fos = new FileOutputStream(outFile)) {
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
            }

            return true;

        } catch (IOException e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Deletes only the direct children; File.delete fails on a non-empty subdirectory, so nested
     * content stays.
     */
    public static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * 初始化ocr主检测引擎
     *
     * @param context 上下文，通过assets拷贝资源
     * @return NOT_FOUND 或 init 的返回值
     */
    public synchronized int initFromAssets(Context context) {
        File cacheDir = context.getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File targetFile = new File(context.getCacheDir() + "/" + "ocrgve_resource_maindetect");
        // Clearing the folder first means copyAssetAndWrite finds no existing top-level files and
        // copies each asset afresh on every call.
        deleteFilesByDirectory(targetFile);
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }

        AssetManager assetManager = context.getResources().getAssets();
        String[] assetList = null;
        try {
            assetList = assetManager.list("ocrgve_resource_maindetect");
        } catch (Exception e) {
        }
        // An exception from list leaves assetList null and is reported as NOT_FOUND; an empty list
        // instead goes on to init with an empty folder.
        if (assetList == null) {
            Log.e(TAG, "Init from assets failed, could not found file in assets");
            return NOT_FOUND;
        }
        // The copy results are not checked, so init runs with whatever files were actually
        // written.
        for (String item : assetList) {
            Log.d(TAG, "Resource : " + item);
            copyAssetAndWrite(context, "ocrgve_resource_maindetect" + "/" + item);
        }

        // The init result is returned as is, including MULTIINIT when an engine already exists; in
        // that case the folder has still been cleared and recopied.
        return init(context.getCacheDir().getAbsolutePath() +  "/" + "ocrgve_resource_maindetect");
    }

    public synchronized ArrayList<OcrgvesdkResponseMainDetect> processOcrgvesdk(byte[] data, int width, int height,
        int pixelFormat) {
        // null is returned only for an uninitialized engine; every other outcome yields a list.
        if (-1 == mEngineid) {
            Log.e(TAG, "Process ocrgvesdk failed, engine is null, please init at first");
            return null;
        }

        // If the native call throws, this empty list is returned unchanged; if it returns null, a
        // new empty list is returned below.
        ArrayList<OcrgvesdkResponseMainDetect> mainDetectret = new ArrayList<OcrgvesdkResponseMainDetect>();
        try {
            mainDetectret = nativeProcessOcrgvesdk(mEngineid, data, width, height, pixelFormat,0);
        } catch (Throwable e) {
            Log.e(TAG, "loadLibrary baidu_easymobile_license error");
            e.printStackTrace();
        }
        if(mainDetectret == null) return new ArrayList<OcrgvesdkResponseMainDetect>();
        return mainDetectret;
    }

    /**
     * 析构函数
     */
    public synchronized int uninit() {
        if (-1 == mEngineid) {
            Log.w(TAG, "Uninit engine : engine is null, havn't init, ignore this process");
            return UNINITIALIZED;
        }

        // Native uninit must succeed before destroy is attempted. If either step fails, mEngineid
        // keeps its value and NATIVE_ERR is returned, so a retry starts again with
        // nativeUninitEngine.
        int resultCode = -1;
        try {
            resultCode = nativeUninitEngine(mEngineid);
        } catch (Throwable e) {
            Log.e(TAG, "Uninit error");
            e.printStackTrace();
        }

        if (resultCode != 0) {
            Log.e(TAG, "Uninit engine failed");
            return NATIVE_ERR;
        }

        resultCode = -1;
        try {
            resultCode = nativeDestroyEngine(mEngineid);
        } catch (Throwable e) {
            Log.e(TAG, "Uninit error");
            e.printStackTrace();
        }

        if (resultCode != 0) {
            Log.e(TAG, "Uninit engine failed");
            return NATIVE_ERR;
        }

        // The handle is cleared only after both native steps succeed, which lets init create a new
        // engine.
        mEngineid = -1;
        return SUCCESS;
    }

}
