package com.talvatia.pay.lib.bank.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.model.AllQueryRes;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.talvatia.pay.lib.quickpay.manager.PayQueryManager;
import com.talvatia.pay.pay.payimpl.boc.BocPayUtil;
import com.talvatia.pay.sdk.FUPayManager;
import com.talvatia.pay.utils.ActivityManager;
import com.talvatia.pay.utils.CheckClickUtils;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BocWebViewActivity extends BaseTalvatiaActivity {

    public static final String TAG = BocWebViewActivity.class.getSimpleName();

    /**
     * Prefix of URLs that are not loaded in the page but handed by toResult to whatever app
     * handles them.
     */
    public static final String FILLTER_URL_SCHEME = "bocpay://";

    /**
     * Prefix that ends the flow: as a navigation it goes to toFyResult, and inside a JS prompt
     * message it triggers handleBocBack.
     */
    public static final String FILLTER_URL_TALVATIA_SCHEME = "fuioupay://";

    public WebView webview;
    public WebViewClient webViewClient;
    public WebChromeClient webChromeClient;
    public CheckClickUtils checkClickUtils;
    /**
     * Once true, toResult ignores later calls, and onPageStarted stops calling super for ordinary
     * URLs.
     */
    public boolean isFinish = false; //是否已跳转其它银行APP或H5页面
    /**
     * Set only after toResult's startActivity returns without throwing; onResume reads it to query
     * the result when the user comes back.
     */
    public boolean isGoBocApp = false; //是否已跳转boc APP

    /**
     * Fast repeated taps are dropped by CheckClickUtils, so one tap starts at most one result
     * query.
     */
    private void handleBack() {
        findViewById(R.id.backRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG, "handleBack()");
                if (checkClickUtils.isClickFast(v)) {
                    return;
                }
                handleBocBack();
            }
        });
    }

    /**
     * Asks FUPayResultUtil for one network result query and acts on the outcome. On success the
     * callback gets (true, "8000"). On failure, if a pay model exists and the result view is
     * enabled, PayResultActivity is opened. Otherwise the callback gets (false, "3") and the
     * activity finishes. onResume, onBackPressed, the back button and the JS prompt all route
     * here.
     */
    private void handleBocBack() {
        FUPayResultUtil.queryOnceNetResult(BocWebViewActivity.this, new PayQueryManager.OnPayQueryListener() {
            @Override
            public void onQueryResult(final boolean isSuc, String code, String msg, final AllQueryRes allQueryRes) {
                if (isSuc) {
                    if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                        FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(true, "支付成功", "8000");
                        // Clearing the callback after use means a later query, for example from
                        // another onResume, cannot report to it a second time.
                        FUPayManager.getInstance().setFUPayCallBack(null);
                    }
                    finish();
                    ActivityManager.getInstance().finishFUActivity();
                } else {
                    if (FUPayManager.getInstance().getPayModel() != null && FUPayManager.getInstance().isShowFUResultView()) {
                        // Posted through runOnUiThread so the activity launch and finish run on
                        // the main thread, whichever thread delivers the query result.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                // Forwards the query outcome unchanged; isSuc is always false on
                                // this branch.
                                intent.setClass(BocWebViewActivity.this, PayResultActivity.class)
                                        .putExtra("isSuccess", isSuc)
                                        .putExtra("msg", msg)
                                        .putExtra("code", code)
                                        .putExtra("allQueryRes", allQueryRes);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        if (FUPayManager.getInstance().getFUPayCallBack() != null) {
                            FUPayManager.getInstance().getFUPayCallBack().payResultCallBack(false, "请查询支付结果", "3");
                            FUPayManager.getInstance().setFUPayCallBack(null);
                        }
                        finish();
                        ActivityManager.getInstance().finishFUActivity();
                    }
                }
            }

            @Override
            public void progress(int progress) {

            }
        });
    }

    /**
     * The body is form-encoded as one field. For example, data "a=b&c" is sent as
     * "epccGwMsg=a%3Db%26c". After encoding the body is plain ASCII, so the default charset used
     * by getBytes does not change its bytes. If the encoding throws, the raw data is sent instead.
     */
    private void handleLoadUrl() {
        String data = getIntent().getStringExtra("data");
        String url = getIntent().getStringExtra("url");
        try {
            data = URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        webview.postUrl(url, ("epccGwMsg=" + data).getBytes());
    }

    /**
     * The chrome client logs console output and answers every JS dialog itself, so the page never
     * waits on a visible dialog. The view client catches the two schemes both as load overrides
     * and at page start.
     */
    private void handleWebView() {
        webview = (WebView) findViewById(R.id.webview);
        webChromeClient = new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                LogUtils.d("onConsoleMessage-sourceID：" + message + " -- From line "
                        + lineNumber + " of "
                        + sourceID);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                String messageText = "" + message;
                LogUtils.d("onJsAlert-url：" + url);
                LogUtils.d("onJsAlert-message：" + messageText);
                // Confirming and returning true closes the alert without showing any UI.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                String messageText = "" + message;
                LogUtils.d("onJsConfirm-url：" + url);
                LogUtils.d("onJsConfirm-message：" + messageText);
                // Page scripts always receive true from confirm() here, as if the user accepted.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                String messageText = "" + message;
                LogUtils.d("onJsPrompt-url：" + url);
                LogUtils.d("onJsPrompt-message：" + messageText);
                LogUtils.d("onJsPrompt-defaultValue：" + defaultValue);
                // Matches the scheme anywhere in the prompt text, not just as a prefix.
                if (messageText.contains(FILLTER_URL_TALVATIA_SCHEME)) {
                    isFinish = true;
                    handleBocBack();
                }
                result.confirm();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                LogUtils.d("onConsoleMessage-cm：" + cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
                // Returning true tells the WebView the message is handled, so it does not log it
                // again.
                return true;
            }
        };
        webview.setWebChromeClient(webChromeClient);
        webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.d("onPageStarted: " + url);
                if (url.startsWith(FILLTER_URL_SCHEME)) {
                    toResult(url);
                    isFinish = true;
                    super.onPageStarted(view, url, favicon);
                } else if (url.startsWith(FILLTER_URL_TALVATIA_SCHEME)) {
                    toFyResult(url);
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
                // Removes index 1 until only the first and last children of the webview's parent
                // remain, then inserts a black filler at index 1. For example, children [A,
                // webview, B] lose the webview and become [A, blank, B].
                LinearLayout linearLayout = (LinearLayout) webview.getParent();
                while (linearLayout.getChildCount() > 2) {
                    linearLayout.removeViewAt(1);
                }
                //一个空白控件, 用于填充被移除视图原来的空间
                View blankView = new View(webview.getContext());
                blankView.setBackgroundColor(Color.BLACK);
                linearLayout.addView(blankView, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                LogUtils.d("onReceivedHttpError: view=" + view + "\nrequest=" + request + "\nerrorResponse=" + errorResponse);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String requestUrl = request.getUrl().toString();
                LogUtils.d("shouldOverrideUrlLoading: request=" + requestUrl);
                if (requestUrl.startsWith(FILLTER_URL_SCHEME)) {
                    toResult(requestUrl);
                    return true; //return true阻止其往下执行
                } else if (requestUrl.startsWith(FILLTER_URL_TALVATIA_SCHEME)) {
                    toFyResult(requestUrl);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, request); //返回false由系统处理
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("shouldOverrideUrlLoading: url=" + url);
                if (url.startsWith(FILLTER_URL_SCHEME)) {
                    toResult(url);
                    return true; //return true阻止其往下执行
                } else if (url.startsWith(FILLTER_URL_TALVATIA_SCHEME)) {
                    toFyResult(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url); //返回false由系统处理
                }
            }
        };
        webview.setWebViewClient(webViewClient);
        initSetting(webview.getSettings());
        // Assumes a pay model is already set. When isBankH5PayEnable is false the page still loads
        // but stays hidden while keeping its layout space.
        webview.setVisibility(FUPayManager.getInstance().getPayModel().isBankH5PayEnable ? View.VISIBLE : View.INVISIBLE);
    }

    private void loadData(String data) {
        webview.loadData(data, "text/html; charset=UTF-8", null);
    }

    /**
     * Reports failure "3" with its description from FUPayResultUtil and closes; the URL argument
     * is not read.
     */
    private void toFyResult(String requestUrl) {
        if (BocPayUtil.getPayResultListener() != null) {
            BocPayUtil.getPayResultListener().payFail("3", FUPayResultUtil.getErrorDes("3"));
        }
        finish();
    }

    /**
     * If no app handles the URI, startActivity throws, the exception is logged and isGoBocApp
     * stays false.
     */
    private void toResult(String requestUrl) {
        if (isFinish) {
            return;
        }
        try {
            Uri uri = Uri.parse(requestUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            isGoBocApp = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initSetting(WebSettings settings) {
        settings.setJavaScriptEnabled(true); //支持js
        settings.setDatabaseEnabled(true);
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
        super.onBackPressed();
        LogUtils.e(TAG, "onBackPressed()");
        handleBocBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.talvatia_activity_webview_boc);
        // Content debugging is turned on only for debuggable builds and only from API 19, where
        // the method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        checkClickUtils = new CheckClickUtils();
        handleBack();
        handleWebView();
        handleLoadUrl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
        checkClickUtils.clear();
        if (webview != null) {
            // Loads a blank page and clears history before detaching the view from its parent and
            // destroying it; the field is then nulled so late callbacks see no webview.
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // 清空历史记录。
            webview.clearHistory();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webview = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("isGoBocApp: " + isGoBocApp);
        // Every resume after an external launch runs a new result query.
        if (isGoBocApp) {
            handleBocBack();
        }
    }
}
