/*
 * Shows the page from the "url" extra in a WebView with JavaScript enabled and file access
 * disabled. Links are kept inside the same WebView. Back steps through the page history before the
 * screen closes.
 */
package com.talvatia.pay.lib.quickpay.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;

public class QuickPayWebActivity extends BaseTalvatiaActivity {

    public WebView quickpayWebView;
    public String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvatia_activity_quickpay_web);
        initView();
        initData();
        // Must follow initData, because webSetting loads the url that initData reads from the
        // Intent.
        webSetting();
    }

    private void initView() {
        quickpayWebView = findViewById(R.id.quickpayWebView);
    }

    private void initData() {
        url = getIntent().getStringExtra("url");
    }

    private void webSetting() {
        WebSettings webSettings = quickpayWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);
        quickpayWebView.loadUrl(url);
        // The client is attached after loadUrl, and it handles the links followed from then on.
        quickpayWebView.setWebViewClient(new webViewClient());
    }

    public class webViewClient extends WebViewClient {
        private webViewClient() {
        }

        //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //如果不需要其他对点击链接事件的处理返回true，否则返回false
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first. Once there is no history left, the screen
        // finishes. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && quickpayWebView.canGoBack()) {
            quickpayWebView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
