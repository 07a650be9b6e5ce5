package com.dalreren.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalreren.common.AppIdentity;
import com.dalreren.net.NetSession2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Static preference store with one in-memory cache per value type. Cache keys are the bare key;
 * the stored preference key is the bare key plus AppIdentity.getKeySuffix(context). Once a key is
 * cached, reads never go back to SharedPreferences, so values written there by other means are not
 * seen.
 */
public class PrefStore {
    /**
     * Each map is guarded by synchronizing on itself, and every access below does so.
     */
    private static final HashMap boolCache, longCache, intCache, strCache;

    /**
     * lastFetchTime is when a lookup thread was last started, reset to 0 when that thread finishes
     * its lookup; lastLocateTime is when a usable province was last obtained.
     */
    static long lastFetchTime = 0, lastLocateTime = 0;

    static {
        boolCache = new HashMap();
        longCache = new HashMap();
        intCache = new HashMap();
        strCache = new HashMap();
    }

    public static int getTodayPayCount(final Context paramContext) {
        // A count from an earlier day reads as 0 without being cleared; addTodayPayCount
        // overwrites it.
        final String payDay = PrefStore.getString2(paramContext, "app_pay_today", "");
        final String now = PrefStore.getTodayDate();
        if (TextUtils.equals(now, payDay)) {
            return PrefStore.getInt2(paramContext, "app_pay_today_count", 0);
        }
        return 0;
    }

    public static int getDzTicket(final Context paramContext) {
        return PrefStore.getInt2(paramContext, "app_dz_ticket", 0);
    }

    /**
     * Two separators in a row: 3 successes and 1 failure give "3__1".
     */
    public static String getOrderCountSummary(final Context paramContext) {
        final StringBuilder builder = new StringBuilder();
        builder.append(PrefStore.getInt2(paramContext, "app_count_success", 0));
        builder.append("_");
        builder.append("_");
        builder.append(PrefStore.getInt2(paramContext, "app_count_fail", 0));
        return builder.toString();
    }

    public static String getUserId(final Context paramContext) {
        return PrefStore.getString2(paramContext, "userId", "");
    }

    /**
     * An empty key returns the default. With a null context and nothing cached, the default is
     * returned and nothing is cached. The first read that reaches preferences caches what it got,
     * including the default, so a later call with another default still gets the first value.
     */
    public static String getString2(final Context paramContext, final String paramString1, final String paramString2) {
        String value = paramString2;
        if (TextUtils.isEmpty(paramString1)) {
            return value;
        }
        synchronized (PrefStore.strCache) {
            if (PrefStore.strCache.containsKey(paramString1)) {
                value = (String) PrefStore.strCache.get(paramString1);
            } else if (paramContext != null) {
                value = PreferenceManager.getDefaultSharedPreferences(paramContext).getString(paramString1 + AppIdentity.getKeySuffix(paramContext), paramString2);
                PrefStore.strCache.put(paramString1, value);
            }
            return value;
        }
    }

    /**
     * Returns the province and city stored now under the unprefixed key; the lookup started here
     * may update them later. paramLong is how long that thread sleeps first, in milliseconds.
     */
    public static Map getLocationParams(final Context paramContext, final long paramLong) {
        final HashMap params = new HashMap();
        String city = PrefStore.getCity(paramContext, "");
        params.put("province", PrefStore.getProvince(paramContext, ""));
        params.put("city", city);
        PrefStore.startLocateThread(paramContext, paramLong);
        return params;
    }

    /**
     * paramBoolean1 picks the rdo counters over the monthly ones and paramBoolean2 the show
     * counter over the hide counter, matching the keys recordOrderFail writes.
     */
    public static Map getOrderFailStats(final Context paramContext, final boolean paramBoolean1, final boolean paramBoolean2) {
        final HashMap stats = new HashMap();
        if (paramBoolean1) {
            if (paramBoolean2) {
                stats.put("monthOrderFailCount", PrefStore.getInt2(paramContext, "rdo.order.fail.count.show", 0));
            } else {
                stats.put("monthOrderFailCount", PrefStore.getInt2(paramContext, "rdo.order.fail.count.hide", 0));
            }
        } else {
            if (paramBoolean2) {
                stats.put("monthOrderFailCount", PrefStore.getInt2(paramContext, "month_order_fail_show_count", 0));
            }
            else {
                stats.put("monthOrderFailCount", PrefStore.getInt2(paramContext, "month_order_fail_hide_count", 0));
            }

        }
        stats.put("loginFailCount", PrefStore.getLoginErrorCount(paramContext));
        return stats;
    }

    public static void setCmLotsRate(final Context paramContext, final int paramInt) {
        PrefStore.putInt2(paramContext, "params_cm_lots_rate", paramInt);
    }

    public static void setMonthOrderState(final Context paramContext, final Integer paramInteger) {
        PrefStore.putInt2(paramContext, "month_order_state", paramInteger);
    }

    public static void setDzForceDialogTime(final Context paramContext, final Long paramLong) {
        PrefStore.putLong2(paramContext, "dz_force_dialog_time", paramLong);
    }

    public static void setUserId(final Context paramContext, final String paramString) {
        PrefStore.putString2(paramContext, "userId", paramString);
    }
    /**
     * The cache is updated even with a null context, so the value is visible for this process but
     * not persisted by this call.
     */
    public static void putInt2(final Context paramContext, final String paramString, final int paramInt) {
        if (TextUtils.isEmpty(paramString)) {
            return;
        }
        synchronized (PrefStore.intCache) {
            PrefStore.intCache.put(paramString, paramInt);
        }
        if (paramContext != null) {
            final SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(paramContext).edit();
            localEditor.putInt(paramString + AppIdentity.getKeySuffix(paramContext), paramInt);
            PrefStore.commitEditor(localEditor);
        }
    }

    public static void putLong2(final Context paramContext, final String paramString, final long paramLong) {
        if (TextUtils.isEmpty(paramString)) {
            return;
        }
        synchronized (PrefStore.longCache) {
            PrefStore.longCache.put(paramString, paramLong);
        }
        if (paramContext != null) {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(paramContext).edit();
            editor.putLong(paramString + AppIdentity.getKeySuffix(paramContext), paramLong);
            PrefStore.commitEditor(editor);
        }
    }

    public static void setProvinceCity(final Context paramContext, final String suffix, final String province, final String city) {
        PrefStore.putString2(paramContext, suffix + "sp.sdk.client.province.info", province);
        PrefStore.putString2(paramContext, suffix + "sp.sdk.client.city.info", city);
    }

    public static void setUserLoggedIn(final Context paramContext, final boolean paramBoolean) {
        PrefStore.putBoolean2(paramContext, "user.login.flag", paramBoolean);
    }

    public static void recordOrderFail(final Context paramContext, final boolean paramBoolean1, final String paramString, final boolean paramBoolean2) {
        // rdo orders and monthly orders keep separate failure counters
        if (paramBoolean1) {
            // paramBoolean2 clears both counters of this kind.
            if (paramBoolean2) {
                PrefStore.putInt2(paramContext, "rdo.order.fail.count.hide", 0);
                PrefStore.putInt2(paramContext, "rdo.order.fail.count.show", 0);

            }
            else if ((!TextUtils.isEmpty(paramString)) && (TextUtils.equals(paramString, "2"))) {
                // Status "2" counts as hidden; any other status, including null or empty, counts
                // as shown.
                PrefStore.putInt2(paramContext, "rdo.order.fail.count.hide", (1 + PrefStore.getInt2(paramContext, "rdo.order.fail.count.hide", 0)));
            }
            else {
                PrefStore.putInt2(paramContext, "rdo.order.fail.count.show", (1 + PrefStore.getInt2(paramContext, "rdo.order.fail.count.show", 0)));
            }

        } else {
            if (paramBoolean2) {
                PrefStore.putInt2(paramContext, "month_order_fail_hide_count", 0);
                PrefStore.putInt2(paramContext, "month_order_fail_show_count", 0);
            }
            else if ((!TextUtils.isEmpty(paramString)) && (TextUtils.equals(paramString, "3")))
            {
                // For monthly orders the hidden status is "3".
                PrefStore.putInt2(paramContext, "month_order_fail_hide_count", (1 + PrefStore.getInt2(paramContext, "month_order_fail_hide_count", 0)));
            }
            else {
                PrefStore.putInt2(paramContext, "month_order_fail_show_count", (1 + PrefStore.getInt2(paramContext, "month_order_fail_show_count", 0)));
            }
        }
    }

    /**
     * apply() exists from API 9 and writes to disk asynchronously; older platforms only have the
     * blocking commit().
     */
    private static void commitEditor(SharedPreferences.Editor editor) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
            editor.apply();
        }else{
            editor.commit();
        }
    }
    /**
     * True once 30 seconds have passed since the last usable province, and at startup since
     * lastLocateTime starts at 0.
     */
    public static boolean isLocateExpired() {
        return System.currentTimeMillis() - lastLocateTime >= 30000;
    }

    /**
     * Same caching rules as getString2.
     */
    public static boolean getBoolean2(final Context paramContext, final String paramString, final boolean paramBoolean) {
        boolean value = paramBoolean;
        if (TextUtils.isEmpty(paramString)) {
            return value;
        }
        synchronized (PrefStore.boolCache) {
            if (PrefStore.boolCache.containsKey(paramString)) {
                value = ((Boolean) PrefStore.boolCache.get(paramString)).booleanValue();
            } else if (paramContext != null) {
                value = PreferenceManager.getDefaultSharedPreferences(paramContext).getBoolean(paramString + AppIdentity.getKeySuffix(paramContext), paramBoolean);
                PrefStore.boolCache.put(paramString, Boolean.valueOf(value));
            }
            return value;
        }
    }

    /**
     * Package-level access to isValidValue for LocationFetchThread.
     */
    static boolean isUsableValue(final String paramString) {
        return isValidValue(paramString);
    }

    public static int getInt2(final Context paramContext, final String paramString, final int paramInt) {
        int value = paramInt;
        if (TextUtils.isEmpty(paramString)) {
            return value;
        }
        synchronized (PrefStore.intCache) {
            if (PrefStore.intCache.containsKey(paramString)) {
                value = ((Integer) PrefStore.intCache.get(paramString)).intValue();
            } else if (paramContext != null) {
                value = PreferenceManager.getDefaultSharedPreferences(paramContext).getInt(paramString + AppIdentity.getKeySuffix(paramContext), paramInt);
                PrefStore.intCache.put(paramString, Integer.valueOf(value));
            }
            return value;
        }
    }

    public static long getLong2(final Context paramContext, final String paramString, final long paramLong) {
        long value = paramLong;
        if (TextUtils.isEmpty(paramString)) {
            return value;
        }
        synchronized (PrefStore.longCache) {
            if (PrefStore.longCache.containsKey(paramString)) {
                value = ((Long) PrefStore.longCache.get(paramString)).longValue();
            } else if (paramContext != null) {
                value = PreferenceManager.getDefaultSharedPreferences(paramContext).getLong(paramString + AppIdentity.getKeySuffix(paramContext), paramLong);
                PrefStore.longCache.put(paramString, Long.valueOf(value));
            }
            return value;
        }
    }

    public static Boolean getMemIsControl(final Context paramContext, final boolean paramBoolean) {
        return Boolean.valueOf(PrefStore.getBoolean2(paramContext, "dz_setting_mem_is_control", paramBoolean));
    }

    public static String getReqRechargeSupport(final Context paramContext) {
        return PrefStore.getString2(paramContext, "reqRechargeSupport", "");
    }

    public static void setRunStatus(final Context paramContext, final int paramInt) {
        PayLog2.debug("setRunStatus=" + paramInt);
        PrefStore.putInt2(paramContext, "app_run_status_v2", paramInt);
    }

    /**
     * Static synchronized so concurrent callers cannot both pass the checks and start two threads.
     * Skips when a thread started in the last 10 seconds or a usable province arrived in the last
     * 30. lastFetchTime is stamped before the thread starts so the next caller sees it.
     */
    private static synchronized void startLocateThread(final Context context, final long expireTime) {
        long now = System.currentTimeMillis();
        if (now - lastFetchTime < 10000) {
            return;
        }
        if (now - lastLocateTime < 30000) {
            return;
        }
        lastFetchTime = now;
        NetSession2.prepare(context);
        new LocationFetchThread(expireTime, context).start();
    }

    public static void setReqRechargeSupport(final Context paramContext, final String paramString) {
        PrefStore.putString2(paramContext, "reqRechargeSupport", paramString);
    }

    /**
     * Null becomes "", so a write never caches null.
     */
    public static void putString2(final Context paramContext, final String paramString1, String paramString2) {
        if (TextUtils.isEmpty(paramString1)) {
            return;
        }
        if ((paramString2 == null)){
            paramString2 = "";
        }
        synchronized (PrefStore.strCache) {
            PrefStore.strCache.put(paramString1, paramString2);
        }
        if (paramContext != null) {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(paramContext).edit();
            editor.putString(paramString1 + AppIdentity.getKeySuffix(paramContext), paramString2);
            PrefStore.commitEditor(editor);
        }
    }

    public static void putBoolean2(final Context paramContext, final String paramString, final boolean paramBoolean) {
        if (TextUtils.isEmpty(paramString)) {
            return;
        }
        synchronized (PrefStore.boolCache) {
            PrefStore.boolCache.put(paramString, Boolean.valueOf(paramBoolean));
        }
        if (paramContext != null) {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(paramContext).edit();
            editor.putBoolean(paramString + AppIdentity.getKeySuffix(paramContext), paramBoolean);
            PrefStore.commitEditor(editor);
        }
    }

    /**
     * Null, empty or "-1" counts as unusable.
     */
    private static boolean isValidValue(final String paramString) {
        return (!TextUtils.isEmpty(paramString)) && (!"-1".equals(paramString));
    }

    /**
     * Formatted in the default time zone; callers compare by equality or prefix, so the day rolls
     * over at local midnight.
     */
    private static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").
                format(new Date());
    }

    public static String getReqChannelFee(final Context paramContext) {
        return PrefStore.getString2(paramContext, "reqChannelFee", "");
    }

    /**
     * On a new day the count restarts at paramInt and the date is stored; on the same day it adds.
     * Example: count 2 today, add 3 gives 5; first call the next day with 3 gives 3.
     */
    public static void addTodayPayCount(final Context paramContext, final int paramInt) {
        final String pay = PrefStore.getString2(paramContext, "app_pay_today", "");
        final String now = PrefStore.getTodayDate();
        if (!TextUtils.equals(now, pay)) {
            PrefStore.putInt2(paramContext, "app_pay_today_count", paramInt);
            PrefStore.putString2(paramContext, "app_pay_today", now);
        } else {
            PrefStore.putInt2(paramContext, "app_pay_today_count", paramInt + PrefStore.getInt2(paramContext, "app_pay_today_count", 0));
        }
    }

    public static void setReqChannelFee(final Context paramContext, final String paramString) {
        PrefStore.putString2(paramContext, "reqChannelFee", paramString);
    }

    public static void setBookPrice(final Context paramContext, final String paramString, final int paramInt) {
        PayLog2.logLevel("setBookPrice=" + paramInt, Log.VERBOSE);
        PrefStore.putInt2(paramContext, "app_book_price" + paramString, paramInt);
    }

    public static void setCreateShortcut(final Context paramContext, final String key, final boolean created) {
        PrefStore.putBoolean2(paramContext, "is.create.shortcut." + key, created);
    }

    public static void setMemIsControl(final Context paramContext, final boolean paramBoolean) {
        PrefStore.putBoolean2(paramContext, "dz_setting_mem_is_control", paramBoolean);
    }

    /**
     * A negative stored value is treated as 0 and the result never goes below 0. Example: 5
     * tickets and n = -8 store and return 0.
     */
    public static int addDzTicket2(final Context paramContext, final int n) {
        int dzTicket = PrefStore.getInt2(paramContext, "app_dz_ticket", 0);
        if (dzTicket < 0) {
            dzTicket = 0;
        }
        int var = dzTicket + n;
        if (var < 0) {
            var = 0;
        }
        PrefStore.putInt2(paramContext, "app_dz_ticket", var);
        PayLog2.logLevel("addDzTicket(" + n + ")=" + var, Log.VERBOSE);
        return var;
    }

    public static int getBookPrice(final Context paramContext, final String paramString, final int paramInt) {
        final int price = PrefStore.getInt2(paramContext, "app_book_price" + paramString, paramInt);
        PayLog2.logLevel("getBookPrice=" + price, Log.VERBOSE);
        return price;
    }

    /**
     * With paramBoolean false only the stored index is returned. Otherwise it advances, wrapping
     * from Integer.MAX_VALUE to 0, is stored and the new value returned. Each paramString has its
     * own counter.
     */
    public static int nextCmIpIndex(final Context paramContext, final String paramString, final boolean paramBoolean) {
        int i = PrefStore.getInt2(paramContext, "cm.ip.index." + paramString, 0);
        if (paramBoolean) {
            if (i == Integer.MAX_VALUE) {
                i = 0;
            } else {
                ++i;
            }
            PrefStore.putInt2(paramContext, "cm.ip.index." + paramString, i);
        }
        return i;
    }

    public static String getUrlBase(final Context paramContext) {
        return PrefStore.getString2(paramContext, "url_base", "203.0.113.10:80");
    }

    public static void setUrlBase(final Context paramContext, final String paramString) {
        PrefStore.putString2(paramContext, "url_base", paramString);
    }

    /**
     * A success clears the failure count, so app_count_fail holds failures since the last success.
     */
    public static void recordPayResult(final Context paramContext, final boolean success) {
        if (success) {
            PrefStore.putInt2(paramContext, "app_count_success", 1 + PrefStore.getInt2(paramContext, "app_count_success", 0));
            PrefStore.putInt2(paramContext, "app_count_fail", 0);
        } else {
            PrefStore.putInt2(paramContext, "app_count_fail", 1 + PrefStore.getInt2(paramContext, "app_count_fail", 0));
        }
    }

    public static String getAppCode(final Context paramContext) {
        return PrefStore.getString2(paramContext, "req.app.code", "sampleapp");
    }

    public static void setAppCode(final Context paramContext, final String paramString) {
        PrefStore.putString2(paramContext, "req.app.code", paramString);
    }

    public static String getPhoneFromWap(final Context paramContext) {
        return PrefStore.getString2(paramContext, "cookie.user.phone.from.wap", "");
    }

    public static boolean isShortcutCreated(final Context paramContext, final String key) {
        return PrefStore.getBoolean2(paramContext, "is.create.shortcut." + key, false);
    }

    public static String getUserPhone(final Context paramContext) {
        return PrefStore.getString2(paramContext, "cookie.user.phone", "");
    }

    public static void setPhoneFromWap(final Context paramContext, final String paramString) {
        PrefStore.putString2(paramContext, "cookie.user.phone.from.wap", paramString);
    }

    public static String getPhoneToken(final Context paramContext) {
        return PrefStore.getString2(paramContext, "cookie.user.phone.token", "");
    }

    public static void setUserPhone(final Context paramContext, final String paramString) {
        PrefStore.putString2(paramContext, "cookie.user.phone", paramString);
    }

    public static void setPhoneToken(final Context paramContext, final String paramString) {
        PrefStore.putString2(paramContext, "cookie.user.phone.token", paramString);
    }

    public static boolean isUserLoggedIn(final Context paramContext) {
        return PrefStore.getBoolean2(paramContext, "user.login.flag", false);
    }

    public static void markRealLoginSuccess(final Context paramContext) {
        PrefStore.putBoolean2(paramContext, "user_real_login_success", true);
        PrefStore.putInt2(paramContext, "user_real_login_success_times", 1 + PrefStore.getRealLoginSuccessTimes(paramContext));
    }

    public static void setClientCodeVer(final Context paramContext, final String paramString) {
        PrefStore.putString2(paramContext, "client.code.ver", paramString);
    }

    public static boolean isRealLoginSuccess(final Context paramContext) {
        return PrefStore.getBoolean2(paramContext, "user_real_login_success", false);
    }

    /**
     * Plain String comparison, not numeric: "1.10" sorts before "1.9". An unset version always
     * gives false.
     */
    public static boolean isClientCodeAtLeast(final Context paramContext, final String paramString) {
        final String version = PrefStore.getString2(paramContext, "client.code.ver", "");
        return !TextUtils.isEmpty(version) && version.compareTo(paramString) >= 0;
    }

    public static int getRealLoginSuccessTimes(final Context paramContext) {
        return PrefStore.getInt2(paramContext, "user_real_login_success_times", 0);
    }

    /**
     * suff is the prefix setProvinceCity writes with: an IP, or "" for the general entry.
     */
    public static String getProvince(final Context paramContext, final String suff) {
        return PrefStore.getString2(paramContext, suff + "sp.sdk.client.province.info", "");
    }

    public static String getCity(final Context paramContext, final String suff) {
        return PrefStore.getString2(paramContext, suff + "sp.sdk.client.city.info", "");
    }

    public static void incLoginErrorCounter(final Context paramContext) {
        PrefStore.putInt2(paramContext, "user.login.error.counter", 1 + PrefStore.getLoginErrorCount(paramContext));
    }

    public static int getLoginErrorCount(final Context paramContext) {
        return PrefStore.getInt2(paramContext, "user.login.error.counter", 0);
    }

    public static void setUserAgent(final Context paramContext, final String paramString) {
        PrefStore.putString2(paramContext, "user_agent", paramString);
    }

    public static void resetLoginErrorCounter(final Context paramContext) {
        PrefStore.putInt2(paramContext, "user.login.error.counter", 0);
    }

    /**
     * -1 when nothing is stored.
     */
    public static Integer getRdoOrderState(final Context paramContext) {
        return PrefStore.getInt2(paramContext, "rdo.order.state", -1);
    }

    public static Integer getMonthOrderState(final Context paramContext) {
        return PrefStore.getInt2(paramContext, "month_order_state", -1);
    }

    /**
     * String literals are interned, so every block in this class locking on "under_order_counter"
     * shares one monitor and this read-increment-write cannot interleave with them.
     */
    public static void incUnderOrderCounter(final Context paramContext) {
        synchronized ("under_order_counter") {
            final int counter = 1 + PrefStore.getInt2(paramContext, "under_order_counter", 0);
            PayLog2.trace("~for purchase~ underOrderCounterAdd underOrderCounter=" + counter);
            PrefStore.putInt2(paramContext, "under_order_counter", counter);
        }
    }



    /**
     * Restarts both triggers checked by shouldFaceOrder: the counter goes to 0 and the delay timer
     * starts now.
     */
    public static void resetFaceOrder(final Context paramContext) {
        PayLog2.trace("~for purchase~ @@ faceOrderReset @@");


        synchronized ("under_order_counter") {
            PrefStore.putInt2(paramContext, "under_order_counter", 0);
        }
        synchronized ("face_order_time") {
            PrefStore.putLong2(paramContext, "face_order_time", System.currentTimeMillis());
        }

    }

    /**
     * True when the delay setting is positive and more than that many milliseconds have passed
     * since face_order_time, or when the purchase setting is positive and the counter has reached
     * it. Both settings 0 always give false. Example: delay 60000 and stamp 70000 ms ago gives
     * true.
     */
    public static boolean shouldFaceOrder(final Context paramContext) {
        boolean timeToOrder = true;

        final long delay = PrefStore.getLong2(paramContext, "sp.params.set.purchase.delay", 0L);
        if (delay > 0L) {
            synchronized ("face_order_time") {
                final long currentTimeMillis = System.currentTimeMillis();

                long progressOrderTime = PrefStore.getLong2(paramContext, "face_order_time", -1L);
                // With no stamp yet the timer starts now, so the delay condition cannot pass on
                // this call.
                if (progressOrderTime < 0L) {
                    PrefStore.putLong2(paramContext, "face_order_time", currentTimeMillis);
                    progressOrderTime = currentTimeMillis;
                }
                long elapsed = currentTimeMillis - progressOrderTime;

                if (elapsed > delay) {
                    PayLog2.trace("~for purchase~ ##timeToFaceOrder## delay=" + elapsed);
                    return timeToOrder;
                }
            }
        }

        final int purchaseNum = PrefStore.getInt2(paramContext, "sp.params.set.purchase.num", 0);
        if (purchaseNum > 0) {
            synchronized ("under_order_counter") {
                final int underOrderCounter = PrefStore.getInt2(paramContext, "under_order_counter", 0);
                if (underOrderCounter >= purchaseNum) {
                    PayLog2.trace("~for purchase~ ## timeToFaceOrder ## underOrderCounter=" + underOrderCounter);
                    return timeToOrder;
                }
            }
        }

        return false;
    }


    public static void markBlackOrderToday(final Context paramContext) {
        PrefStore.putString2(paramContext, "dz_black_order_time", getTodayDate());
    }

    /**
     * Matches only today's date, so the mark lapses the next local day.
     */
    public static boolean isBlackOrderToday(final Context paramContext) {
        final String blackTime = PrefStore.getString2(paramContext, "dz_black_order_time", "");
        return !TextUtils.isEmpty(blackTime) && blackTime.startsWith(getTodayDate());
    }

    public static long getDzForceDialogTime(final Context paramContext) {
        return PrefStore.getLong2(paramContext, "dz_force_dialog_time", 0L);
    }

    public static int getCmLotsRate(final Context paramContext) {
        return PrefStore.getInt2(paramContext, "params_cm_lots_rate", 80);
    }

    public static String getUserAgent(final Context paramContext) {
        return PrefStore.getString2(paramContext, "user_agent", "UC");
    }

    public static int getRunStatus(final Context paramContext) {
        return PrefStore.getInt2(paramContext, "app_run_status_v2", -1);
    }
}
