/*
 * Wraps Android Intent creation behind two fluent builders and a settings shortcut. IntentBuilder
 * targets an explicit Activity class, collects extras through chained putExtra calls, and then
 * starts that Activity, optionally for a result. WebViewBuilder stores a title and a URL as extras
 * plus a numeric type. Its builder() call then picks the destination: type 0 opens WebViewActivity
 * inside the app, and types 1 and 2 hand the URL to whichever Activity resolves ACTION_VIEW. Each
 * builder keeps the Context it was made with and uses it for the final start.
 */
package com.talvatia.courier.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.activity.WebViewActivity;
import com.talvatia.courier.model.WebModel;

import java.io.Serializable;

public class IntentUtil {
    /**
     * 构建
     */
    public static class IntentBuilder {
        /**
         * Created in the constructor with the target class already set, so every putExtra call
         * writes into the same Intent that startActivity later sends.
         */
        public Intent intent;

        public IntentBuilder putExtra(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        public IntentBuilder putExtra(String key, boolean value) {
            intent.putExtra(key, value);
            return this;
        }

        public IntentBuilder putExtra(String key, Serializable value) {
            // A null Serializable is skipped, so the key is simply absent and the receiver reads
            // its default instead of an explicit null extra.
            if (value == null) {
                return this;
            }
            intent.putExtra(key, value);
            return this;
        }

        public IntentBuilder putExtra(String key, int value) {
            intent.putExtra(key, value);
            return this;
        }

        public Context c;

        public void startActivity() {
            c.startActivity(intent);
        }

        /**
         * Only an Activity can deliver a result. From any other Context this falls back to a plain
         * start, so requestCode is dropped and no onActivityResult call follows.
         */
        public void startActivity(int requestCode) {
            if (c instanceof Activity) {
                ((Activity) c).startActivityForResult(intent, requestCode);
            } else {
                startActivity();
            }
        }

        private IntentBuilder(Context context, Class<?> clazz) {
            this.c = context;
            intent = new Intent(context, clazz);
        }
    }

    /**
     * 获取构建者
     *
     * @param context 上下文
     * @param clazz   Activity类
     */
    public static IntentBuilder builder(Context context, Class<?> clazz) {
        return new IntentBuilder(context, clazz);
    }

    /**
     * 跳转到手机权限设置页
     */
    public static void gotoAppSetting(Context context) {

        // API 30 is Android 11. Below it, the app's own details page is opened through a package
        // URI. From 30 on, the system all-files-access screen is opened instead, with no package
        // data and no NEW_TASK flag.
        if (Build.VERSION.SDK_INT < 30) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            context.startActivity(intent);
        }

    }


    /**
     * WebView构建者
     */
    public static class WebViewBuilder {
        public Intent intent;

        /**
         * 设置网页类型
         *
         * @param type 网页类型:0WebView类型1浏览器类型
         */
        public WebViewBuilder type(String type) {
            // Integer.parseInt throws NumberFormatException for null or non-numeric text, so the
            // string must hold digits such as "1".
            this.type = Integer.parseInt(type);
            return this;
        }

        /**
         * 设置网页标题
         *
         * @param title 标题
         */
        public WebViewBuilder title(String title) {
            intent.putExtra("_title", title);
            return this;
        }

        /**
         * 设置要访问的URL
         *
         * @param url 访问的URL
         */
        public WebViewBuilder url(String url) {
            intent.putExtra("_url", url);
            return this;
        }


        /**
         * A null model leaves the builder unchanged. Otherwise linkType sets the type, and
         * linkUrl, trimmed of surrounding whitespace, becomes the _url extra, so linkUrl must not
         * be null.
         */
        public WebViewBuilder webModel(WebModel model) {
            if (model != null) {
                type(model.linkType);
                url(model.linkUrl.trim());
            }
            return this;
        }

        public Context c;

        /**
         * 网页类型：0 WebView类型 1浏览器
         */
        public int type;

        /**
         * Starts nothing when the Context is null or the type is outside 0 to 2. Types 1 and 2
         * take the same steps, except that type 1 also prints the stack trace when the start
         * fails.
         */
        public void builder() {
            if (c != null) {
                switch (type) {
                    case 0: // WebView类型
                        // The Intent has no component until this point; setClass points it at
                        // WebViewActivity, which receives the _title and _url extras.
                        intent.setClass(c, WebViewActivity.class);
                        c.startActivity(intent);
                        break;

                    case 1:
                        intent.setAction(Intent.ACTION_VIEW); // 浏览网页的Action(动作)
                        // Reads back the URL stored by url() or webModel(). Uri.parse throws on
                        // null, so one of them must run before builder() for this type.
                        Uri uri = Uri.parse(intent.getStringExtra("_url"));
                        intent.setData(uri); // 设置浏览的地址
                        // resolveActivity returns null when no installed Activity matches this
                        // VIEW intent and URI, which leads to the toast branch. The catch handles
                        // a start that still fails after a match was found.
                        if (c.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            try {
                                c.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                CustomApplication.getInstance().showToast("未找到浏览器或链接错误");
                            }
                        } else {
                            CustomApplication.getInstance().showToast("未找到浏览器或链接错误");

                        }
                        break;
                    case 2:

                        intent.setAction(Intent.ACTION_VIEW); // 浏览网页的Action(动作)
                        Uri uri2 = Uri.parse(intent.getStringExtra("_url"));
                        intent.setData(uri2); // 设置浏览的地址
                        if (c.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            try {
                                c.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                CustomApplication.getInstance().showToast("未找到浏览器或链接错误");
                            }
                        } else {
                            CustomApplication.getInstance().showToast("未找到浏览器或链接错误");

                        }
                        break;
                }
            }
        }

        private WebViewBuilder(Context context) {
            this.c = context;
            this.intent = new Intent();
        }
    }

    /**
     * WebView构建者
     *
     * @param context 上下文
     */
    public static WebViewBuilder webView(Context context) {
        return new WebViewBuilder(context);
    }
}
