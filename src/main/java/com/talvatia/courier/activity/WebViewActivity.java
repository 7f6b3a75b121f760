/*
 * Reads a url and an optional title from the starting intent, sets up one WebView with JavaScript
 * and DOM storage on, and loads the page. The title bar's back action and the hardware back key
 * both step back through the page history while there is any. The WebView is stopped and destroyed
 * when the screen goes away.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvatia.courier.R;

/**
 * Shows a web page: the extra "_url" is loaded, the extra "_title" is the title bar text.
 * Back goes back in the page history first, then closes the screen.
 */
public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "_url";
    public static final String EXTRA_TITLE = "_title";

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
    }

    @Override
    public void initContent() {
        setLeftVisible(true);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode makes a page laid out for a desktop width fit the
        // screen width when it opens.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // The caller's title wins; the page's own title fills in only when none was given.
                if (TextUtils.isEmpty(WebViewActivity.this.title) && !TextUtils.isEmpty(pageTitle)) {
                    setTitle(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no address the toast shows and the WebView stays blank.
        if (TextUtils.isEmpty(url)) {
            showToast("页面地址为空");
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackClick() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the key here stops the activity from closing while the page can still go back.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            // Cleared so the back handlers, which check for null, no longer touch a destroyed
            // WebView.
            webView = null;
        }
        super.onDestroy();
    }
}
