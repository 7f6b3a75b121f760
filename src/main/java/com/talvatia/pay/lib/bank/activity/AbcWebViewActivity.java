package com.talvatia.pay.lib.bank.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.pay.payimpl.abc.AbcPayUtil;
import com.talvatia.pay.utils.ActivityManager;
import com.talvatia.pay.utils.CheckClickUtils;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;

import bank.abc.sdk.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 农行扫码webview
 */
public class AbcWebViewActivity extends Activity {

    /**
     * Assigned in handleWebView and set to null in onDestroy after destroy; onReceivedError checks
     * it for null.
     */
    public WebView webview;
    public WebViewClient webViewClient;
    public WebChromeClient webChromeClient;
    /**
     * 防止重复跳转结果页
     **/
    public boolean isFinish = false;
    /**
     * Drops rapid repeated taps on the back button; cleared in onDestroy.
     */
    public CheckClickUtils checkClickUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with ActivityManager here and removed again in onDestroy.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.talvatia_activity_webview_abc);

        // Remote WebView debugging is enabled only on KitKat and later, where the call exists, and
        // only when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        checkClickUtils = new CheckClickUtils();
        // handleWebView must run before handleLoadUrl, because the latter posts into the webview
        // field it assigns.
        handleBack();
        handleWebView();
        handleLoadUrl();
    }

    /**
     * 返回
     */
    private void handleBack() {
        findViewById(R.id.backRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkClickUtils.isClickFast(v)) {
                    return;
                }
                // The listener may be unset; when present it gets failure "2" with the text from
                // FUPayResultUtil before the screen closes.
                if (AbcPayUtil.getPayResultListener() != null) {
                    AbcPayUtil.getPayResultListener().payFail("2", FUPayResultUtil.getErrorDes("2"));
                }
                AbcWebViewActivity.this.finish();
            }
        });
    }

    /**
     * 显示webview
     */
    private void handleWebView() {
        webview = findViewById(R.id.webview);

        webChromeClient = new WebChromeClient();
        webview.setWebChromeClient(webChromeClient);

        webViewClient = new WebViewClient() {
            // 拦截request
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();
                LogUtils.d("shouldOverrideUrlLoading: request=" + url);
                if (url.startsWith("fuioupay://")) {
                    AbcWebViewActivity.this.toResult(url);
                    return true;
                }
                // The framework WebViewClient's default passes the URL on to the String overload,
                // so TOKEN parsing still happens on newer Android versions.
                return super.shouldOverrideUrlLoading(view, request);
            }

            // 拦截url
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("shouldOverrideUrlLoading: url=" + url);
                // Returning true stops the WebView from trying to load the custom scheme itself.
                if (url.startsWith("fuioupay://")) {
                    AbcWebViewActivity.this.toResult(url);
                    return true;
                }
                // 解析token
                if (url.contains("TOKEN")) {
                    // The match is case-sensitive, and only the text between the first and a
                    // second "TOKEN=" is used; for "...?TOKEN=abc&x=1" the value is "abc&x=1".
                    String[] strings = url.split("TOKEN=");
                    // A URL that contains TOKEN with nothing after "TOKEN=" yields one element,
                    // since split drops trailing empty strings, and is loaded normally.
                    if (strings.length < 2) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    String token = strings[1];
                    LogUtils.i("token length:" + token.length());
                    // 截取token前20个字符
                    if (token.length() > 20) {
                        // A 32-character value keeps its first 20 characters; shorter values stay
                        // as they are.
                        token = token.substring(0, 20);
                    }

                    LogUtils.i("token length:" + token.length());
                    AbcWebViewActivity.this.pay(token);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.d("onPageStarted: " + url);
                // super is called inside this branch because isFinish is now true, so the check
                // below would skip it.
                if (url.startsWith("fuioupay://")) {
                    AbcWebViewActivity.this.toResult(url);
                    isFinish = true;
                    super.onPageStarted(view, url, favicon);
                }
                if (isFinish == false) {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.e("errorCode:" + errorCode + "\n" + "descriptioin:" + description + "\n" + "failingUrl:" + failingUrl);
                if (webview == null) {
                    return;
                }
                // The cast requires the webview to sit directly in a LinearLayout. With a header
                // and the webview, the first error gives [header, blank, webview]; a later error
                // removes the old blank at index 1 before inserting a new one, so blanks do not
                // stack.
                LinearLayout linearLayout = (LinearLayout) webview.getParent();
                while (linearLayout.getChildCount() > 2) {
                    linearLayout.removeViewAt(1);
                }
                View blankView = new View(webview.getContext());
                blankView.setBackgroundColor(Color.BLACK);
                linearLayout.addView(blankView, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            }

        };
        webview.setWebViewClient(webViewClient);
        // initSetting is empty here, so the WebView keeps its default WebSettings, with JavaScript
        // off unless a subclass turns it on.
        initSetting(webview.getSettings());
    }

    /**
     * WebView设置，默认不做修改
     */
    public void initSetting(WebSettings settings) {
    }

    /**
     * 加载url
     */
    private void handleLoadUrl() {
        // Both extras are required; URLEncoder.encode needs non-null data.
        String data = getIntent().getStringExtra("data");
        String url = getIntent().getStringExtra("url");
        // 加载时把参数进行urlencode操作
        try {
            // Encoding keeps the value intact as a single form field, for example '&' becomes %26
            // and '=' becomes %3D.
            data = URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String postData = "epccGwMsg=" + data;
        // After URL encoding the body is plain ASCII, so the platform charset used by getBytes
        // does not change it.
        webview.postUrl(url, postData.getBytes());
    }

    /**
     * 调起农行App传token进行支付
     */
    private void pay(String token) {
        // If the check passes, the token goes to a component in this app's own package and the
        // screen closes. If it fails, the listener gets failure "1" with a fixed message; the
        // screen closes in both cases.
        if (BaseFragment.isInstalled(this)) {
            // 包名
            String packageName = this.getPackageName();
            LogUtils.i(packageName);
            // For package "a.b" the class becomes "a.b.abcPay.AbcPayResultActivity".
            String className = packageName + ".abcPay.AbcPayResultActivity";
            BaseFragment.startComponent(this,
                    packageName,
                    className,
                    "pay",
                    token);
            finish();
        } else {
            if (AbcPayUtil.getPayResultListener() != null) {
                AbcPayUtil.getPayResultListener().payFail("1",
                        "\u6ca1\u5b89\u88c5\u519c\u884c\u638c\u94f6\uff0c\u6216\u5df2\u5b89\u88c5\u519c\u884c\u638c\u94f6\u7248\u672c\u4e0d\u652f\u6301");
            }
            finish();
        }
    }

    /**
     * 跳转回商户
     */
    private void toResult(String url) {
        // Both shouldOverrideUrlLoading and onPageStarted can reach this method for the same
        // address, so only the first call opens it.
        if (isFinish) {
            return;
        }
        isFinish = true;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        finish();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity without stepping back through web history, and then failure
        // "2" is reported.
        super.onBackPressed();
        if (AbcPayUtil.getPayResultListener() != null) {
            AbcPayUtil.getPayResultListener().payFail("2", FUPayResultUtil.getErrorDes("2"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
        checkClickUtils.clear();
        if (webview != null) {
            // Loading an empty page and clearing history before detaching the view and calling
            // destroy; webview is then set to null so onReceivedError returns early.
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8",
                    null);
            webview.clearHistory();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webview = null;
        }
    }
}
