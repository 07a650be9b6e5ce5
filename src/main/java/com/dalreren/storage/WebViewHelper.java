/*
 * Helpers that set up a WebView and serve H5 pages from cached HTML kept in PrefStore. fetchCache
 * fills a cache entry in the background, clearCache blanks it, loadCachedData loads it into a
 * WebView, and loadCachedResponse answers an intercepted request with it. cacheType values 17 to
 * 20 map to the same four keys as in RemoteCacheLoader.
 */
package com.dalreren.storage;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;

public class WebViewHelper {

    public static void configureWebView(Context context, WebView webView) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        // When online, the WebView uses its normal cache rules. When offline, it prefers cached
        // copies, even stale ones.
        settings.setCacheMode(SystemUtils.isNetworkConnected(context) ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setUseWideViewPort(true);

        settings.setDomStorageEnabled(true);
        // The limit is 1024 × 1024 × 50 = 52,428,800 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 50);

        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(false);

        // The database and the app cache share one folder under the app's internal files
        // directory.
        String path = context.getFilesDir().getAbsolutePath() + "/H5WebCache";
        settings.setDatabasePath(path);
        settings.setAppCachePath(path);
        settings.setAppCacheEnabled(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLoadsImagesAutomatically(true);
    }

    public static void clearCache(Context context, int cacheType) {
        String cacheKey = null;
        // Unknown types leave cacheKey null, so nothing is written.
        switch (cacheType) {
            case 17:
                cacheKey = "h5_bs_features.cache";
                break;
            case 18:
                cacheKey = "h5_bs_classify.cache";
                break;
            case 19:
                cacheKey = "h5_bs_ranking.cache";
                break;
            case 20:
                cacheKey = "h5_bs_search.cache";
                break;
        }
        if (!TextUtils.isEmpty(cacheKey))
            PrefStore.putString(context, cacheKey, "");
    }

    // Serves the cached features page when the requested url equals pageUrl.
    public static WebResourceResponse loadCachedResponse(Context context, WebView webView, String url, String pageUrl, int cacheType) {
        try {
            // A null return lets the WebView load the request normally. This happens for other
            // URLs, an empty cache, or an exception.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && (!TextUtils.isEmpty(url)) && (TextUtils.equals(url, pageUrl))) {
                PayLog.logTag("tag_wz_WebViewUtils:", "shouldInterceptRequest");
                String content = PrefStore.getString(context, "h5_bs_features.cache", "");
                if (!TextUtils.isEmpty(content))
                    return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(content.getBytes()));
            }
        } catch (Exception e) {
            PayLog.logTagError("tag_wz_WebViewUtils:", e);
        }
        return null;
    }

    /**
     * Returns true only when cacheType is known and both baseUrl and the cached content are not
     * empty. baseUrl lets relative links in the cached HTML resolve.
     */
    public static boolean loadCachedData(Context context, int cacheType, String baseUrl, WebView webView) {
        String cacheKey;
        boolean loaded;

        try {

            switch (cacheType) {
                case 17:
                    cacheKey = "h5_bs_features.cache";
                    break;
                case 18:
                    cacheKey = "h5_bs_classify.cache";
                    break;
                case 19:
                    cacheKey = "h5_bs_ranking.cache";
                    break;
                case 20:
                    cacheKey = "h5_bs_search.cache";
                    break;
                default:
                    cacheKey = null;
                    break;
            }
            if (TextUtils.isEmpty(cacheKey)){
                loaded=false;
            }else{
                String  content = PrefStore.getString(context, cacheKey, "");
                if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(content)){
                    PayLog.logTag("tag_wz_WebViewUtils:", "loadDataWithBaseURL--fail");
                    loaded = false;
                }else{
                    webView.loadDataWithBaseURL(baseUrl, content, "text/html", "utf-8", null);
                    PayLog.logTag("tag_wz_WebViewUtils:", "loadDataWithBaseURL--success");
                    loaded = true;
                }
            }
        } catch (Exception e) {

            // Any failure while reading the cache or loading the WebView makes the method return
            // false.
            try {
                PayLog.logTagError("tag_wz_WebViewUtils:", e);
                loaded = false;
            } catch (Exception e2) {
                loaded = false;
            }

        }
        return loaded;


    }

    /**
     * Returns at once. Each call starts a new loader thread, and the stored content is only
     * available after that thread finishes.
     */
    public static synchronized void fetchCache(Context context, int cacheType, String url) {
        new RemoteCacheLoader(cacheType, url, context).start();
    }

    public static void logJavascriptJson(Context context, WebView webView, String json) {
        PayLog.logTag("tag_wz_WebViewUtils:", "defaultJavascriptInterface--json:" + json);
    }
}
