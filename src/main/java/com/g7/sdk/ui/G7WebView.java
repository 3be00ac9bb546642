/*
 * Each getWebView call builds a new fullscreen dialog holding a JavaScript-enabled WebView.
 * loadUrl starts the page load and then shows the dialog.
 */
package com.g7.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.g7.util.ScreenUtil;

// 全屏对话框里的 WebView，用来显示 G7 的 H5 页面
public class G7WebView {
    private Dialog dialog;
    private WebView webView;

    private G7WebView(Activity activity) {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to a browser.
        webView.setWebViewClient(new WebViewClient());
        dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        // ScreenUtil.init must already have run; until then both sizes are 0.
        dialog.getWindow().setLayout(ScreenUtil.width, ScreenUtil.height);
    }

    public static G7WebView getWebView(Activity activity) {
        return new G7WebView(activity);
    }

    // keepHistory 为 false 时清掉之前页面的返回记录
    public void loadUrl(String url, boolean keepHistory) {
        webView.loadUrl(url);
        if (!keepHistory) {
            webView.clearHistory();
        }
        dialog.show();
    }
}
