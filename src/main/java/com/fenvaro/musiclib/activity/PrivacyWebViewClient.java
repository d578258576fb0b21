package com.fenvaro.musiclib.activity;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the privacy screen's WebView, and shows the copy bundled in assets when the
 * policy page can't be loaded.
 */
class PrivacyWebViewClient extends WebViewClient {
    final Privacy2Activity activity;

    PrivacyWebViewClient(Privacy2Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            view.loadUrl("file:///android_asset/privacy.txt");
        }
    }
}
