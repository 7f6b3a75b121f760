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
import com.talvatia.pay.http.DataManager;
import com.talvatia.pay.http.OnDataListener;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.pay.payimpl.cmb.CmbPayUtil;
import com.talvatia.pay.utils.ActivityManager;
import com.talvatia.pay.utils.CheckClickUtils;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;

public class CmbWebViewActivity extends Activity {

    public WebView webview;
    public WebViewClient webViewClient;
    public WebChromeClient webChromeClient;
    public CheckClickUtils checkClickUtils;
    /**
     * Set by toResult before launching, so any later scheme URL is ignored.
     */
    public boolean isFinish = false;

    private void loadData(String data) {
        webview.loadData(data, "text/html; charset=UTF-8", null);
    }

    /**
     * Launches the URL and finishes even when startActivity throws. If shouldOverrideUrlLoading
     * already set isFinish and onPageStarted then fires for the same URL, the second call returns
     * at once.
     */
    private void toResult(String requestUrl) {
        if (isFinish) {
            return;
        }
        isFinish = true;
        try {
            Uri uri = Uri.parse(requestUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    public void initSetting(WebSettings settings) {
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true); //支持js
        settings.setBlockNetworkImage(false);//不阻止网络图片加载
        settings.setDomStorageEnabled(true);//启用DOM存储
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js自动打开窗口
        settings.setSupportZoom(true); //支持缩放
        settings.setTextZoom(100); //字体缩放百分比
        settings.setBuiltInZoomControls(true); //设置内置的缩放控件
        settings.setUseWideViewPort(true);//支持viewport
        settings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
    }

    @Override
    public void onBackPressed() {
        // Unlike the back button, the default back handling finishes the activity before the
        // failure is reported.
        super.onBackPressed();
        if (CmbPayUtil.getPayResultListener() != null) {
            CmbPayUtil.getPayResultListener().payFail("2", FUPayResultUtil.getErrorDes("2"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.talvatia_activity_webview);
        // Content debugging only in debuggable builds on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        String data = getIntent().getStringExtra("data");
        String url = getIntent().getStringExtra("url");
        checkClickUtils = new CheckClickUtils();
        // Fast taps are dropped; a real tap reports failure "2" and closes.
        findViewById(R.id.backRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkClickUtils.isClickFast(view)) {
                    return;
                }
                if (CmbPayUtil.getPayResultListener() != null) {
                    CmbPayUtil.getPayResultListener().payFail("2", FUPayResultUtil.getErrorDes("2"));
                }
                finish();
            }
        });
        webview = (WebView) findViewById(R.id.webview);
        // A plain chrome client, so JS dialogs use the WebView's default handling.
        webChromeClient = new WebChromeClient();
        webview.setWebChromeClient(webChromeClient);
        webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.d("onPageStarted: " + url);
                if (url.startsWith("fuioupay://")) {
                    toResult(url);
                    isFinish = true;
                    super.onPageStarted(view, url, favicon);
                }
                if (!isFinish) {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.e("errorCode:" + errorCode + "\ndescriptioin:" + description + "\nfailingUrl:" + failingUrl);
                if (webview == null) {
                    return;
                }
                // Keeps the first and last children of the parent, removes everything between
                // them, and puts a black filler at index 1.
                LinearLayout linearLayout = (LinearLayout) webview.getParent();
                while (linearLayout.getChildCount() > 2) {
                    linearLayout.removeViewAt(1);
                }
                //一个空白控件, 用于填充被移除视图原来的空间
                View blankView = new View(webview.getContext());
                blankView.setBackgroundColor(Color.BLACK);
                linearLayout.addView(blankView, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String requestUrl = request.getUrl().toString();
                LogUtils.d("shouldOverrideUrlLoading: request=" + requestUrl);
                if (requestUrl.startsWith("fuioupay://")) {
                    toResult(requestUrl);
                    return true; //return true阻止其往下执行
                } else {
                    return super.shouldOverrideUrlLoading(view, request); //返回false由系统处理
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("shouldOverrideUrlLoading: url=" + url);
                if (url.startsWith("fuioupay://")) {
                    toResult(url);
                    return true; //return true阻止其往下执行
                } else {
                    return super.shouldOverrideUrlLoading(view, url); //返回false由系统处理
                }
            }
        };
        webview.setWebViewClient(webViewClient);
        initSetting(webview.getSettings());

        // The webview null check covers a response that arrives after onDestroy has destroyed and
        // cleared the WebView; on success obj's text is loaded as HTML.
        DataManager.getInstance().getCmbWebUrl(url, data, new OnDataListener() {
            @Override
            public void callBack(HttpStatus httpStatus) {
                if (httpStatus.success && webview != null) {
                    loadData(httpStatus.obj.toString());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
        checkClickUtils.clear();
        if (webview != null) {
            // Blanks the page and clears history, then detaches and destroys the view and drops
            // the reference.
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // 清空历史记录。
            webview.clearHistory();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webview = null;
        }
    }
}
