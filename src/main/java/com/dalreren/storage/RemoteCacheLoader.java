/*
 * Background thread that downloads a page and stores its text in PrefStore under a key chosen by
 * cacheType, 17 to 20. WebViewHelper.fetchCache starts it, and loadCachedData reads the same keys
 * back. This key mapping is repeated in WebViewHelper, so any change must be made in both places.
 */
package com.dalreren.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

final class RemoteCacheLoader extends Thread {
    final int cacheType;
    final String url;
    final Context context;

    RemoteCacheLoader(int cacheType, String url, Context context) {
        this.cacheType = cacheType;
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        try {

            String cacheKey = "";
            StringBuilder builder = new StringBuilder();
            // For any other cacheType the key stays empty. The download still runs, but nothing is
            // stored.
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
            // With a null url and a known type, an empty string is stored, which clears that cache
            // entry.
            if (url != null) {
                URLConnection connection = new URL(url).openConnection();
                // Lines are joined without line breaks, and the reader uses the platform's default
                // charset.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    while (true) {
                        String line = reader.readLine();
                        if (line == null)
                            break;
                        builder.append(line);
                    }
                }
            }
            if (!TextUtils.isEmpty(cacheKey))
                PrefStore.putString(context, cacheKey, builder.toString());
            // Success is logged even when no key matched and nothing was stored.
            PayLog.logTag("tag_wz_WebViewUtils:", "writeToLocalContent success");
        } catch (Exception e) {
            // The store only happens after a full read, so on any failure the previous cached
            // value is kept.
            PayLog.logTagError("tag_wz_WebViewUtils:", e);
        }
    }
}
