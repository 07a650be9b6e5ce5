/*
 * Checks the pages the shelf's tiles open. A tap starts WebPageActivity, and page() builds that
 * activity from the intent and returns the WebView that is the first child of its content view.
 * The first visit to the store loads it over http with the H5WebCache database path and saves it
 * to PrefStore. Building the same intent again shows the saved copy through loadDataWithBaseURL,
 * and its client intercepts only the store's own URL. The advert page gets none of this cache.
 */
package shelf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalreren.storage.PrefStore;
import com.dalreren.storage.WebViewHelper;
import com.kxs.R;
import com.tormedex.activity.MainActivity;
import com.tormedex.activity.WebPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShelfWebTest extends ShelfBase {

    @Test
    public void tilesOpenTheirPagesThroughTheCache() throws Exception {
        // Both are cleared before the activity starts, so the first visit must load the store over
        // http.
        WebViewHelper.clearCache(app, 17);
        WebViewHelper.clearCache(app, 18);
        MainActivity activity = start(false);
        String store = "http://" + base + "/web/store";

        // entries: advert, add
        cell(activity, 0, 1).findViewById(R.id.ivBookImg_click).performClick();
        // getNextStartedActivity only hands back the intent. page() then builds and sets up the
        // activity itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebView page = page(intent);
        assertEquals(store, shadowOf(page).getLastLoadedUrl());
        assertEquals(app.getFilesDir().getAbsolutePath() + "/H5WebCache", page.getSettings().getDatabasePath());
        // Spring River is one of the names on the store page, so the test waits until the saved
        // copy contains it.
        waitFor(() -> PrefStore.getString(app, "h5_bs_features.cache", "").contains("Spring River"));

        // the next visit shows the cached page and serves it to the page's own request only
        WebView again = page(intent);
        ShadowWebView.LoadDataWithBaseURL cached = shadowOf(again).getLastLoadDataWithBaseURL();
        assertEquals(store, cached.baseUrl);
        assertTrue(cached.data.contains("Book store"));
        WebViewClient client = shadowOf(again).getWebViewClient();
        // Only the exact store URL gets a cached response. Other requests of the page, such as
        // store + "/other", get null.
        assertNotNull(client.shouldInterceptRequest(again, store));
        assertNull(client.shouldInterceptRequest(again, store + "/other"));

        // the advert page is not served the store's cached page
        cell(activity, 0, 0).findViewById(R.id.ivBookImg_click).performClick();
        WebView advert = page(shadowOf(activity).getNextStartedActivity());
        String advertUrl = "http://" + base + "/web/advert";
        assertEquals(advertUrl, shadowOf(advert).getLastLoadedUrl());
        assertNull(shadowOf(advert).getWebViewClient().shouldInterceptRequest(advert, advertUrl));
    }

    static WebView page(Intent intent) {
        // setup() takes the activity through create, start and resume before its views are read.
        // The cast assumes the first child of the content view is a WebView and throws
        // ClassCastException otherwise.
        return (WebView) ((ViewGroup) Robolectric.buildActivity(WebPageActivity.class, intent).setup().get().findViewById(android.R.id.content)).getChildAt(0);
    }
}
