package com.dalreren.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalreren.common.AppIdentity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PrefStoreTest {
    final Context context = RuntimeEnvironment.getApplication();
    String server;

    @Before
    public void pointAtStandIn() throws Exception {
        server = StandInServer.start();
        PrefStore.setUrlBase(context, server);
    }

    @After
    public void restore() {
        StandInServer.setIpLookupDown(false);
        PrefStore.setUrlBase(context, server);
    }

    /**
     * Clears the stored location, starts a lookup, and waits until its thread has finished. The
     * thread looks up only when more than 10 s have passed since it was started, so while it sleeps
     * its start stamp is set back 11 s.
     */
    Map locate() throws Exception {
        PrefStore.setProvinceCity(context, "", "", "");
        PrefStore.setProvinceCity(context, "127.0.0.1", "", "");
        // Both stamps zeroed, so no recent-lookup check blocks the lookup this call starts.
        PrefStore.lastFetchTime = PrefStore.lastLocateTime = 0;
        // Returns what is stored at call time, which is still empty; the lookup runs on its own
        // thread.
        Map now = PrefStore.getLocationParams(context, 300);
        PrefStore.lastFetchTime -= 11000;
        // The finished thread resets lastFetchTime to 0, which ends the wait.
        for (long end = System.currentTimeMillis() + 10000; PrefStore.lastFetchTime != 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(0, PrefStore.lastFetchTime);
        return now;
    }

    static int requests(String path) {
        int n = 0;
        synchronized (StandInServer.received) {
            for (Map<String, String> r : StandInServer.received) if (path.equals(r.get("path"))) n++;
        }
        return n;
    }

    @Test
    public void getLocationParams_storesTheNetworkLocationUnderTheIpAndPlainKey() throws Exception {
        Map now = locate();
        assertEquals("", now.get("province"));
        // The network result is stored under the IP and, for the city, under the plain key as
        // well.
        assertEquals("Zhejiang", PrefStore.getProvince(context, "127.0.0.1"));
        assertEquals("Hangzhou", PrefStore.getCity(context, "127.0.0.1"));
        assertEquals("Hangzhou", PrefStore.getCity(context, ""));

        // What is stored now comes back, and a usable province from the last 30 s starts no lookup.
        int lookups = requests("/location/ip");
        // Comes straight from storage; the 200 ms sleep gives a lookup time to show up, and none
        // is expected.
        Map later = PrefStore.getLocationParams(context, 0);
        assertEquals("Zhejiang", later.get("province"));
        assertEquals("Hangzhou", later.get("city"));
        Thread.sleep(200);
        assertEquals(lookups, requests("/location/ip"));
    }

    @Test
    public void withoutNetworkProvince_theFallbackIsStored_andWhenBothFailNothing() throws Exception {
        // With the IP lookup failing, the fallback is asked exactly once and its result is stored
        // only under the plain key.
        StandInServer.setIpLookupDown(true);
        int fallbacks = requests("/location/area");
        locate();
        assertEquals(fallbacks + 1, requests("/location/area"));
        assertEquals("Zhejiang", PrefStore.getProvince(context, ""));
        assertEquals("Hangzhou", PrefStore.getCity(context, ""));
        assertEquals("", PrefStore.getProvince(context, "127.0.0.1"));

        // Both sources are unreachable under "/gone", so the plain key stays empty.
        PrefStore.setUrlBase(context, server + "/gone");
        locate();
        assertEquals("", PrefStore.getProvince(context, ""));
        assertEquals("", PrefStore.getCity(context, ""));
    }

    @Test
    public void todayPayCount_restartsOnANewDay() {
        // The stored day is in the past, so the stored 9 reads as 0, and the two adds give 3 + 2 =
        // 5.
        PrefStore.putString(context, "app_pay_today", "2000-01-01");
        PrefStore.putInt(context, "app_pay_today_count", 9);
        assertEquals(0, PrefStore.getTodayPayCount(context));
        PrefStore.addTodayPayCount(context, 3);
        PrefStore.addTodayPayCount(context, 2);
        assertEquals(5, PrefStore.getTodayPayCount(context));
    }

    /**
     * Reads only the monthOrderFailCount entry of the stats for the given pair of flags.
     */
    static Object failCount(Context context, boolean rdo, boolean show) {
        return PrefStore.getOrderFailStats(context, rdo, show).get("monthOrderFailCount");
    }

    @Test
    public void orderFailCounters_perKindAndTheirReset() {
        // After these six records the four counts read 1, 2, 1 and 0; the seventh record zeroes
        // both counts for the true kind and leaves the false kind's 1.
        PrefStore.recordOrderFail(context, true, null, true);
        PrefStore.recordOrderFail(context, false, null, true);
        PrefStore.recordOrderFail(context, true, "2", false);
        PrefStore.recordOrderFail(context, true, "3", false);
        PrefStore.recordOrderFail(context, true, null, false);
        PrefStore.recordOrderFail(context, false, "3", false);
        assertEquals(1, failCount(context, true, false));
        assertEquals(2, failCount(context, true, true));
        assertEquals(1, failCount(context, false, false));
        assertEquals(0, failCount(context, false, true));

        PrefStore.recordOrderFail(context, true, "2", true);
        assertEquals(0, failCount(context, true, false));
        assertEquals(0, failCount(context, true, true));
        assertEquals(1, failCount(context, false, false));
    }

    @Test
    public void shouldFaceOrder_byDelayAndByCount() {
        // Delay 0 and limit 2: after a reset, one increment is too few and the second trips the
        // check.
        PrefStore.putLong(context, "sp.params.set.purchase.delay", 0L);
        PrefStore.putInt(context, "sp.params.set.purchase.num", 2);
        PrefStore.resetFaceOrder(context);
        PrefStore.incUnderOrderCounter(context);
        assertFalse(PrefStore.shouldFaceOrder(context));
        PrefStore.incUnderOrderCounter(context);
        assertTrue(PrefStore.shouldFaceOrder(context));

        // Limit 0 and delay 60 s with a stamp 70 s old trips it by time; resetting then clears it.
        PrefStore.putInt(context, "sp.params.set.purchase.num", 0);
        PrefStore.putLong(context, "sp.params.set.purchase.delay", 60000L);
        PrefStore.putLong(context, "face_order_time", System.currentTimeMillis() - 70000);
        assertTrue(PrefStore.shouldFaceOrder(context));
        PrefStore.resetFaceOrder(context);
        assertFalse(PrefStore.shouldFaceOrder(context));
        PrefStore.putLong(context, "face_order_time", -1L); // no stamp yet: the timer starts now
        assertFalse(PrefStore.shouldFaceOrder(context));
        assertTrue(PrefStore.getLong(context, "face_order_time", -1L) > 0);
    }

    @Test
    public void dzTicket_neverBelowZero() {
        // The stored -4 is read as 0 before adding, so +3 gives 3, and 3 - 8 is floored at 0.
        PrefStore.putInt(context, "app_dz_ticket", -4);
        assertEquals(3, PrefStore.addDzTicket(context, 3));
        assertEquals(0, PrefStore.addDzTicket(context, -8));
        assertEquals(0, PrefStore.getDzTicket(context));
    }

    @Test
    public void cmIpIndex_wrapsPerKey() {
        // An index at Integer.MAX_VALUE wraps to 0; true advances and returns the new index, false
        // returns the current one unchanged, so key a reads 0, 0, 1 while key b stays 4.
        PrefStore.putInt(context, "cm.ip.index.a", Integer.MAX_VALUE);
        PrefStore.putInt(context, "cm.ip.index.b", 4);
        assertEquals(0, PrefStore.nextCmIpIndex(context, "a", true));
        assertEquals(0, PrefStore.nextCmIpIndex(context, "a", false));
        assertEquals(1, PrefStore.nextCmIpIndex(context, "a", true));
        assertEquals(4, PrefStore.nextCmIpIndex(context, "b", false));
    }

    @Test
    public void clientCodeVersion_comparedAsText() {
        // An empty stored version never counts as at least anything, not even "".
        PrefStore.setClientCodeVer(context, "");
        assertFalse(PrefStore.isClientCodeAtLeast(context, ""));
        PrefStore.setClientCodeVer(context, "1.9");
        // Compared as text, "1.9" is after "1.10" because '9' sorts after '1', so it counts as at
        // least "1.10" but not "2.0".
        assertTrue(PrefStore.isClientCodeAtLeast(context, "1.10"));
        assertTrue(PrefStore.isClientCodeAtLeast(context, "1.9"));
        assertFalse(PrefStore.isClientCodeAtLeast(context, "2.0"));
    }

    @Test
    public void cacheComesBeforePreferences() {
        // A fresh key per run keeps cached values from other tests out; preferences store the key
        // with the suffix from AppIdentity appended.
        String key = "test.cache." + System.nanoTime(), suffix = AppIdentity.getKeySuffix(context);
        // Without a context the default comes back and nothing is cached, so the next read can
        // still cache "first".
        assertEquals("d1", PrefStore.getString(null, key, "d1")); // no context: default, not cached
        assertEquals("first", PrefStore.getString(context, key, "first"));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key + suffix, "other").commit();
        // The cached "first" wins over both the value written straight to preferences and the new
        // default.
        assertEquals("first", PrefStore.getString(context, key, "second"));

        // Writes reach SharedPreferences under the suffixed key.
        PrefStore.putInt(context, key, 5);
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(context).getInt(key + suffix, 0));
    }
}
