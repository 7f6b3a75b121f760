/*
 * Shows an agreement page from a URL in a WebView. When the caller asks for confirmation, it
 * reveals a confirm button only once the page has been scrolled to within 10 pixels of its bottom.
 * start and startWithConfirm put the URL, title and confirm flag into the Intent, and initContent
 * binds the views, builds the WebView and reads those extras. Confirming the service agreement or
 * the privacy page stores a read flag in preferences, then opens the other page with confirmation
 * if its flag is still unset, so the two pages chain until both are read. onDestroy tears the
 * WebView down and clears the field.
 */
package com.talvatia.courier.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.talvatia.courier.R;

import app.config.AppConfig;
import app.util.PreferenceUtils;
import app.util.PreferenceUtils;

public class AgreementWebViewActivity extends BaseActivity {
    public TextView titleView, confirmView, tipsView;
    public RelativeLayout topLayout;
    public static final String EXTRA_WEB_TITLE = "webTitle";
    public static final String EXTRA_WEB_URL = "webUrl";
    public static final String EXTRA_WEB_CONFIRM = "webConfirm";

    public String webUrl = "";
    public String webTitle;

    public WebView webView;
    public WebViewClient webClient;
    public WebChromeClient chromeClient;
    public ImageView closeImageView;
    /**
     * Set from EXTRA_WEB_CONFIRM in initData; while it is false, both the scroll listener and the
     * confirm click do nothing.
     */
    public boolean confirmRequired;

    @Override
    public void initContent() {
        bindViews();
        // initWebView binds webView, titleView and topLayout, which initData uses, so it must run
        // first. Only its scroll listener is gated on API 23, as View.setOnScrollChangeListener
        // exists only from M.
        initWebView();
        initData();
    }

    private void bindViews() {
        closeImageView = findViewById(R.id.closeImageView);
        confirmView = findViewById(R.id.userConfirmTv);
        tipsView = findViewById(R.id.userTipsTv);
        closeImageView.setOnClickListener(v -> finish());
        // Only the two pages compared below are linked, by exact string match on webUrl; any other
        // URL just closes the screen. Example: confirming the agreement while IS_READ_YS is false
        // sets IS_READ_XY, opens the privacy page with confirmation, then finishes this screen.
        // Confirming the privacy page there sets IS_READ_YS, finds IS_READ_XY already true, and
        // only finishes.
        confirmView.setOnClickListener(v -> {
            if (confirmRequired) {
                String serviceAgreementUrl = AppConfig.serverUrl + "agreement.html";
                if (serviceAgreementUrl.equals(webUrl)) {
                    boolean isReadYs = PreferenceUtils.getBoolean(AgreementWebViewActivity.this, "IS_READ_YS", false);
                    PreferenceUtils.putBoolean(AgreementWebViewActivity.this, "IS_READ_XY", true);
                    if (!isReadYs)
                        startWithConfirm(AgreementWebViewActivity.this, "https://cdn.courier.example/sys/ds/o2oh5/protocol/kdyPrivacy.html", "星云快递员隐私政策", true);
                } else if ("https://cdn.courier.example/sys/ds/o2oh5/protocol/kdyPrivacy.html".equals(webUrl)) {
                    PreferenceUtils.putBoolean(AgreementWebViewActivity.this, "IS_READ_YS", true);
                    boolean isReadXY = PreferenceUtils.getBoolean(AgreementWebViewActivity.this, "IS_READ_XY", false);
                    if (!isReadXY)
                        startWithConfirm(AgreementWebViewActivity.this, serviceAgreementUrl, "易达快递存取服务协议", true);
                }
                finish();
            }
        });
    }

    private void initData() {
        webUrl = getIntent().getStringExtra(EXTRA_WEB_URL);
        webTitle = getIntent().getStringExtra(EXTRA_WEB_TITLE);
        // The assignment inside the condition stores the flag for the scroll and click handlers
        // while also choosing between the read-to-bottom hint and hiding the hint.
        if ((confirmRequired = getIntent().getBooleanExtra(EXTRA_WEB_CONFIRM, false))) {
            tipsView.setText("请仔细阅读" + webTitle + "至底部并确认");
        } else {
            tipsView.setVisibility(View.GONE);
        }
        webView.loadUrl(webUrl);
        if (!TextUtils.isEmpty(webTitle)) {
            titleView.setText(webTitle);
            setTitle(webTitle);
        }
        // topLayout is hidden after its title was set, so the visible title is the one passed to
        // setTitle, together with the left button from setLeftVisible.
        topLayout.setVisibility(View.GONE);
        setLeftVisible(true);
    }

    private void initWebView() {
        // 实例化WebView对象
        webView = this.findViewById(R.id.webView);
        titleView = this.findViewById(R.id.titleTextV);
        topLayout = this.findViewById(R.id.topRl);
        chromeClient = new WebChromeClient();
        webView.setWebChromeClient(chromeClient);
        webClient = new WebViewClient() {
            @Override
            public void onPageStarted(final WebView webView, String url, Bitmap favicon) {
                Log.d("dev", "onPageStarted: " + url);
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                Log.d("dev", "errorCode:" + errorCode + "\ndescriptioin:" + description + "\nfailingUrl:" + failingUrl);
                // The field is null after onDestroy, so a late callback changes no layout.
                if (AgreementWebViewActivity.this.webView == null) {
                    return;
                }
                try {
                    LinearLayout parent = (LinearLayout) AgreementWebViewActivity.this.webView.getParent();
                    while (parent.getChildCount() > 2) {
                        parent.removeViewAt(1);
                    }
                    View empty = new View(AgreementWebViewActivity.this.webView.getContext());
                    empty.setBackgroundColor(Color.parseColor("#000000"));
                    parent.addView(empty, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.d("dev", "shouldOverrideUrlLoading: url=" + url);
                return super.shouldOverrideUrlLoading(webView, url);
            }
        };
        webView.setWebViewClient(webClient);
        //滑动到底部检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // contentHeight is in CSS pixels, so it is multiplied by the scale to compare with
                // on-screen pixels. Example: content 2000 at scale 1.5 gives 3000; a 1200-pixel
                // view scrolled to 1795 leaves 5, which is under 10, so the bottom counts as
                // reached.
                double d_h = webView.getContentHeight() * webView.getScale() - (webView.getHeight() + scrollY);
                Log.d("dev", "onScrollChange: scrollY=" + scrollY + ",oldScrollY:" + oldScrollY);
                if (d_h < 10) {
                    // Once shown, the button is not hidden again by scrolling back up.
                    if (confirmRequired) {
                        tipsView.setVisibility(View.INVISIBLE);
                        confirmView.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        }
        // 配置webview webview的基本信息就在WebSettings中。
        WebSettings settings = webView.getSettings();
        //配置
        configureSettings(settings);
    }

    /**
     * Renders an HTML string instead of a URL; the null check covers calls after onDestroy has
     * cleared webView.
     */
    private void loadHtml(String html) {
        if (webView != null)
            webView.loadData(html, "text/html; charset=UTF-8", null);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_webview_mchnt_net_agreement,0);
        // Remote debugging of WebView content is switched on only for debuggable builds, and only
        // where the API exists (KitKat and later).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Leaves out EXTRA_WEB_CONFIRM, so initData reads false and no confirmation is asked; a null
     * context starts nothing.
     */
    public static void start(Context context, String url, String title) {
        if (context == null) return;
        Intent i = new Intent(context, AgreementWebViewActivity.class);
        i.putExtra(EXTRA_WEB_URL, url);
        i.putExtra(EXTRA_WEB_TITLE, title);
        context.startActivity(i);
    }

    public static void startWithConfirm(Context context, String url, String title, boolean needConfirm) {
        if (context == null) return;
        Intent i = new Intent(context, AgreementWebViewActivity.class);
        i.putExtra(EXTRA_WEB_URL, url);
        i.putExtra(EXTRA_WEB_TITLE, title);
        i.putExtra(EXTRA_WEB_CONFIRM, needConfirm);
        context.startActivity(i);
    }

    //配置WebSettings
    public void configureSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Loading an empty document and clearing history before detaching and destroying the
        // WebView stops the old page. Nulling the field makes loadHtml and the error handler skip
        // their work.
        super.onDestroy();
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
