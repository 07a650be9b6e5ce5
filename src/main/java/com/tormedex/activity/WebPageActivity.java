/*
 * Builds a full-screen WebView for a URL made from the stored base and the "path" extra, and lets
 * WebViewHelper configure it. If loadCachedData reports that it showed a cached copy, the network
 * load is skipped. fetchCache runs in either case.
 */
package com.tormedex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalreren.storage.PrefStore;
import com.dalreren.storage.WebViewHelper;

/**
 * The web page of a shelf tile (extras "type": WebViewHelper's cache type, "path": the page on the
 * server). Shows the cached copy when there is one, else loads the page, then refreshes the cache.
 */
public class WebPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "type" extra falls back to 17.
        final int cacheType = getIntent().getIntExtra("type", 17);
        final String url = "http://" + PrefStore.getUrlBase(this) + getIntent().getStringExtra("path");
        WebView webView = new WebView(this);
        setContentView(webView);
        WebViewHelper.configureWebView(this, webView);
        webView.setWebViewClient(new WebViewClient() {
            // For other cache types, returning null lets the WebView fetch each request itself.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String requestUrl) {
                // The helper serves only the features (17) page, so only that page is intercepted.
                return cacheType == 17 ? WebViewHelper.loadCachedResponse(WebPageActivity.this, view, requestUrl, url, cacheType) : null;
            }
        });
        if (!WebViewHelper.loadCachedData(this, cacheType, url, webView)) {
            webView.loadUrl(url);
        }
        WebViewHelper.fetchCache(this, cacheType, url);
    }
}
