/*
 * Fills static fields with device, screen and app-version data and converts dp and sp sizes to
 * pixels. One initScreenInfo call with an Activity fills every field: it reads the default
 * display's metrics and then calls initAppInfo for the model and version fields. Until then the
 * screen fields hold -1, the strings are null and versionCode is 0.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.talvatia.courier.R;

/**
 * 手机相关信息
 */
public class DeviceUtil {

    public static String versionName;
    public static String deviceModel;
    public static int versionCode;
    //屏幕像素尺寸
    public static int screenHeight = -1, screenWidth = -1;
    //屏幕密度
    public static int densityDpi = -1;
    //屏幕横向、纵向每英寸像素
    public static float xdpi = -1, ydpi = -1;

    /**
     * 将dp值转换为px
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 with the sign of dp, so the cast rounds half away from zero: 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so 28, and -10dp gives -28.
        return (int) (dp * density + (dp >= 0 ? 1 : -1) * 0.5f);
    }

    public static int getItemBackground(int position, Context context) {
        // Alternates row backgrounds: even positions such as 0 and 2 get item1_bg_img, odd ones
        // get item_bg_img. A negative odd position gives -1 here and so takes the odd branch.
        if (position % 2 == 0) {
            return R.drawable.item1_bg_img;
        } else {
            return R.drawable.item_bg_img;
        }
    }

    public static void initScreenInfo(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        densityDpi = dm.densityDpi;
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;
        // Runs after the screen fields are set, so the log line below comes after every static
        // field has been filled.
        initAppInfo(context);
        Logger.info("手机分辨率", "分辨率：" + screenWidth + "X" + screenHeight + "    屏幕密度：" + densityDpi + "    宽高密度：" + xdpi + "X"
                + ydpi);
    }

    public static void initAppInfo(Context context) {
        // The brand and model are joined with one space, as in "brand model".
        deviceModel = Build.BRAND + " " + Build.MODEL;
        // 版本信息
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, versionName and versionCode keep whatever they held
            // before.
            e.printStackTrace();
        }
    }


    // 提供几个常用的单位转换方法
    /**
     * 根据手机的分辨率从 dp 的单位转换 成px
     */
    public static int dipToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + (dp >= 0 ? 1 : -1) * 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Adds 0.5 with no sign check, so a positive result rounds half up: 14sp at scaledDensity
        // 3.0 gives 42.5, so 42.
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * 检测是否分区存储模式
     *
     * @return true 分区存储，此时无法直接访问外部存储，需要使用MediaStore的ContentProvider访问外部存储数据
     * false  可以直接使用实际文件路径访问外部存储
     */
    public static boolean isScopedStorage() {
        // True only on Android 10 (API 29) or later while the app is not running in legacy
        // external-storage mode.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }

}
