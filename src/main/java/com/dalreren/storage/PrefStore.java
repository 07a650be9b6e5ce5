/*
 * Keeps app settings and counters in the default SharedPreferences, with one static in-memory map
 * per value type in front. Most accessors go through the typed get/put pairs. These key the cache
 * by the plain key but persist under the key plus AppIdentity's suffix for the given context.
 * Reads fill the cache on the first miss and are served from it after that. Writes update the
 * cache first and persist only when a context is given. Location values are read here, while
 * startLocateThread and LocationFetchThread share lastFetchTime and lastLocateTime to throttle
 * background lookups.
 */
package com.dalreren.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalreren.common.AppIdentity;
import com.dalreren.net.NetSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PrefStore {
    /**
     * Keyed by the unsuffixed key. Entries are added on a first read or on any write, and nothing
     * here removes them, so a value changed in SharedPreferences by other means is not seen once
     * it is cached.
     */
    private static final HashMap boolCache, longCache, intCache, strCache;

    /**
     * Epoch milliseconds. lastFetchTime marks when a background lookup was started, and
     * LocationFetchThread resets it to 0 at the end of its main path. lastLocateTime marks when a
     * usable province was last obtained.
     */
    static long lastFetchTime = 0, lastLocateTime = 0;

    static {
        boolCache = new HashMap();
        longCache = new HashMap();
        intCache = new HashMap();
        strCache = new HashMap();
    }

    /**
     * The stored count is valid only for the date stored with it. If app_pay_today is not today's
     * yyyy-MM-dd date, 0 is returned and the old count is left for addTodayPayCount to overwrite.
     */
    public static int getTodayPayCount(final Context context) {
        final String payDay = PrefStore.getString(context, "app_pay_today", "");
        final String now = PrefStore.getTodayDate();
        if (TextUtils.equals(now, payDay)) {
            return PrefStore.getInt(context, "app_pay_today_count", 0);
        }
        return 0;
    }

    public static int getDzTicket(final Context context) {
        return PrefStore.getInt(context, "app_dz_ticket", 0);
    }

    public static String getOrderCountSummary(final Context context) {
        final StringBuilder builder = new StringBuilder();
        builder.append(PrefStore.getInt(context, "app_count_success", 0));
        builder.append("_");
        builder.append("_");
        builder.append(PrefStore.getInt(context, "app_count_fail", 0));
        return builder.toString();
    }

    public static String getUserId(final Context context) {
        return PrefStore.getString(context, "userId", "");
    }

    /**
     * Returns defValue for an empty key. On a cache miss with a context, the value stored under
     * key plus the context's suffix, or defValue, is read and cached. A default returned once
     * therefore keeps being returned for that key, even if a later call passes a different
     * defValue. With a null context and no cache entry, defValue is returned and nothing is
     * cached.
     */
    public static String getString(final Context context, final String key, final String defValue) {
        String value = defValue;
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        synchronized (PrefStore.strCache) {
            if (PrefStore.strCache.containsKey(key)) {
                value = (String) PrefStore.strCache.get(key);
            } else if (context != null) {
                value = PreferenceManager.getDefaultSharedPreferences(context).getString(key + AppIdentity.getKeySuffix(context), defValue);
                PrefStore.strCache.put(key, value);
            }
            return value;
        }
    }

    /**
     * Returns the province and city stored now under the unprefixed key; the lookup started here
     * may update them later. delay is how long that thread sleeps first, in milliseconds.
     */
    public static Map getLocationParams(final Context context, final long delay) {
        final HashMap params = new HashMap();
        String city = PrefStore.getCity(context, "");
        params.put("province", PrefStore.getProvince(context, ""));
        params.put("city", city);
        // The lookup may not start at all: startLocateThread returns early within 10 seconds of
        // the last start or 30 seconds of the last successful locate.
        PrefStore.startLocateThread(context, delay);
        return params;
    }

    /**
     * rdo picks the rdo counters over the monthly ones and show picks the show
     * counter over the hide counter, matching the keys recordOrderFail writes.
     */
    public static Map getOrderFailStats(final Context context, final boolean rdo, final boolean show) {
        final HashMap stats = new HashMap();
        if (rdo) {
            if (show) {
                stats.put("monthOrderFailCount", PrefStore.getInt(context, "rdo.order.fail.count.show", 0));
            } else {
                stats.put("monthOrderFailCount", PrefStore.getInt(context, "rdo.order.fail.count.hide", 0));
            }
        } else {
            if (show) {
                stats.put("monthOrderFailCount", PrefStore.getInt(context, "month_order_fail_show_count", 0));
            }
            else {
                stats.put("monthOrderFailCount", PrefStore.getInt(context, "month_order_fail_hide_count", 0));
            }

        }
        // The login failure count is included whatever rdo and show are.
        stats.put("loginFailCount", PrefStore.getLoginErrorCount(context));
        return stats;
    }

    public static void setCmLotsRate(final Context context, final int rate) {
        PrefStore.putInt(context, "params_cm_lots_rate", rate);
    }

    /**
     * state must not be null, because it is unboxed for putInt.
     */
    public static void setMonthOrderState(final Context context, final Integer state) {
        PrefStore.putInt(context, "month_order_state", state);
    }

    /**
     * time must not be null, because it is unboxed for putLong.
     */
    public static void setDzForceDialogTime(final Context context, final Long time) {
        PrefStore.putLong(context, "dz_force_dialog_time", time);
    }

    public static void setUserId(final Context context, final String userId) {
        PrefStore.putString(context, "userId", userId);
    }
    /**
     * The cache is updated even when context is null, so later getInt calls in this process see
     * the value although nothing was persisted. Persisting goes through commitEditor.
     */
    public static void putInt(final Context context, final String key, final int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (PrefStore.intCache) {
            PrefStore.intCache.put(key, value);
        }
        if (context != null) {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt(key + AppIdentity.getKeySuffix(context), value);
            PrefStore.commitEditor(editor);
        }
    }

    /**
     * Same write order as putInt: the cache first, then SharedPreferences only when a context is
     * given.
     */
    public static void putLong(final Context context, final String key, final long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (PrefStore.longCache) {
            PrefStore.longCache.put(key, value);
        }
        if (context != null) {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putLong(key + AppIdentity.getKeySuffix(context), value);
            PrefStore.commitEditor(editor);
        }
    }

    /**
     * suffix is prepended to each key. An IP string gives a per-address entry, and an empty suffix
     * gives the default entry that getLocationParams reads.
     */
    public static void setProvinceCity(final Context context, final String suffix, final String province, final String city) {
        PrefStore.putString(context, suffix + "sp.sdk.client.province.info", province);
        PrefStore.putString(context, suffix + "sp.sdk.client.city.info", city);
    }

    public static void setUserLoggedIn(final Context context, final boolean loggedIn) {
        PrefStore.putBoolean(context, "user.login.flag", loggedIn);
    }

    /**
     * For rdo orders a state of "2" counts as a hidden failure, and any other state, empty or null
     * included, counts as a shown one. Monthly orders use "3" for hidden. Example: rdo, success
     * false, state "2" and a hide count of 4 stores 5.
     */
    public static void recordOrderFail(final Context context, final boolean rdo, final String orderState, final boolean success) {
        // rdo orders and monthly orders keep separate failure counters
        if (rdo) {
            // success clears both counters of this kind.
            if (success) {
                PrefStore.putInt(context, "rdo.order.fail.count.hide", 0);
                PrefStore.putInt(context, "rdo.order.fail.count.show", 0);

            }
            else if ((!TextUtils.isEmpty(orderState)) && (TextUtils.equals(orderState, "2"))) {
                PrefStore.putInt(context, "rdo.order.fail.count.hide", (1 + PrefStore.getInt(context, "rdo.order.fail.count.hide", 0)));
            }
            else {
                PrefStore.putInt(context, "rdo.order.fail.count.show", (1 + PrefStore.getInt(context, "rdo.order.fail.count.show", 0)));
            }

        } else {
            if (success) {
                PrefStore.putInt(context, "month_order_fail_hide_count", 0);
                PrefStore.putInt(context, "month_order_fail_show_count", 0);
            }
            else if ((!TextUtils.isEmpty(orderState)) && (TextUtils.equals(orderState, "3")))
            {
                PrefStore.putInt(context, "month_order_fail_hide_count", (1 + PrefStore.getInt(context, "month_order_fail_hide_count", 0)));
            }
            else {
                PrefStore.putInt(context, "month_order_fail_show_count", (1 + PrefStore.getInt(context, "month_order_fail_show_count", 0)));
            }
        }
    }

    /**
     * From API level 9 (Gingerbread), apply updates memory at once and writes to disk in the
     * background. Older devices use commit, which blocks, and its boolean result is dropped here.
     */
    private static void commitEditor(SharedPreferences.Editor editor) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
            editor.apply();
        }else{
            editor.commit();
        }
    }
    /**
     * True once 30 seconds have passed since lastLocateTime, the same window startLocateThread
     * uses. While lastLocateTime is still 0 it is true.
     */
    public static boolean isLocateExpired() {
        return System.currentTimeMillis() - lastLocateTime >= 30000;
    }

    /**
     * Same caching rules as getString.
     */
    public static boolean getBoolean(final Context context, final String key, final boolean defValue) {
        boolean value = defValue;
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        synchronized (PrefStore.boolCache) {
            if (PrefStore.boolCache.containsKey(key)) {
                value = ((Boolean) PrefStore.boolCache.get(key)).booleanValue();
            } else if (context != null) {
                value = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key + AppIdentity.getKeySuffix(context), defValue);
                PrefStore.boolCache.put(key, Boolean.valueOf(value));
            }
            return value;
        }
    }

    /**
     * Package-level entry to isValidValue, used by LocationFetchThread.
     */
    static boolean isUsableValue(final String value) {
        return isValidValue(value);
    }

    /**
     * Same caching rules as getString. The cached object is the Integer boxed by putInt or by this
     * method.
     */
    public static int getInt(final Context context, final String key, final int defValue) {
        int value = defValue;
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        synchronized (PrefStore.intCache) {
            if (PrefStore.intCache.containsKey(key)) {
                value = ((Integer) PrefStore.intCache.get(key)).intValue();
            } else if (context != null) {
                value = PreferenceManager.getDefaultSharedPreferences(context).getInt(key + AppIdentity.getKeySuffix(context), defValue);
                PrefStore.intCache.put(key, Integer.valueOf(value));
            }
            return value;
        }
    }

    /**
     * Same caching rules as getString, for long values boxed as Long.
     */
    public static long getLong(final Context context, final String key, final long defValue) {
        long value = defValue;
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        synchronized (PrefStore.longCache) {
            if (PrefStore.longCache.containsKey(key)) {
                value = ((Long) PrefStore.longCache.get(key)).longValue();
            } else if (context != null) {
                value = PreferenceManager.getDefaultSharedPreferences(context).getLong(key + AppIdentity.getKeySuffix(context), defValue);
                PrefStore.longCache.put(key, Long.valueOf(value));
            }
            return value;
        }
    }

    public static Boolean getMemIsControl(final Context context, final boolean defValue) {
        return Boolean.valueOf(PrefStore.getBoolean(context, "dz_setting_mem_is_control", defValue));
    }

    public static String getReqRechargeSupport(final Context context) {
        return PrefStore.getString(context, "reqRechargeSupport", "");
    }

    public static void setRunStatus(final Context context, final int status) {
        PayLog.debug("setRunStatus=" + status);
        PrefStore.putInt(context, "app_run_status_v2", status);
    }

    /**
     * Synchronized on the class, so concurrent callers cannot both pass the checks and start two
     * threads. lastFetchTime is set before the thread starts, so calls in the next 10 seconds
     * return early. Example: a locate that succeeded 20 seconds ago blocks a new start for 10 more
     * seconds.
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
        NetSession.init(context);
        new LocationFetchThread(expireTime, context).start();
    }

    public static void setReqRechargeSupport(final Context context, final String support) {
        PrefStore.putString(context, "reqRechargeSupport", support);
    }

    /**
     * A null value is stored as an empty string, which isValidValue treats as unusable.
     */
    public static void putString(final Context context, final String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if ((value == null)){
            value = "";
        }
        synchronized (PrefStore.strCache) {
            PrefStore.strCache.put(key, value);
        }
        if (context != null) {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(key + AppIdentity.getKeySuffix(context), value);
            PrefStore.commitEditor(editor);
        }
    }

    /**
     * Same write order as putInt: the cache first, then SharedPreferences only when a context is
     * given.
     */
    public static void putBoolean(final Context context, final String key, final boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (PrefStore.boolCache) {
            PrefStore.boolCache.put(key, Boolean.valueOf(value));
        }
        if (context != null) {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean(key + AppIdentity.getKeySuffix(context), value);
            PrefStore.commitEditor(editor);
        }
    }

    /**
     * Rejects null, empty and the string "-1". Every other string passes, including whitespace.
     */
    private static boolean isValidValue(final String value) {
        return (!TextUtils.isEmpty(value)) && (!"-1".equals(value));
    }

    /**
     * Formats the current time in the device's default time zone. A new formatter is made on each
     * call, so no SimpleDateFormat instance is shared between threads.
     */
    private static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").
                format(new Date());
    }

    public static String getReqChannelFee(final Context context) {
        return PrefStore.getString(context, "reqChannelFee", "");
    }

    /**
     * On a new day the count restarts at the given count and the date is stored; on the same day it adds.
     * Example: count 2 today, add 3 gives 5; first call the next day with 3 gives 3.
     */
    public static void addTodayPayCount(final Context context, final int count) {
        final String pay = PrefStore.getString(context, "app_pay_today", "");
        final String now = PrefStore.getTodayDate();
        if (!TextUtils.equals(now, pay)) {
            PrefStore.putInt(context, "app_pay_today_count", count);
            PrefStore.putString(context, "app_pay_today", now);
        } else {
            PrefStore.putInt(context, "app_pay_today_count", count + PrefStore.getInt(context, "app_pay_today_count", 0));
        }
    }

    public static void setReqChannelFee(final Context context, final String fee) {
        PrefStore.putString(context, "reqChannelFee", fee);
    }

    /**
     * Each book id gets its own key by appending bookId to the prefix. A null bookId appends the
     * text null, which getBookPrice builds the same way.
     */
    public static void setBookPrice(final Context context, final String bookId, final int price) {
        PayLog.logLevel("setBookPrice=" + price, Log.VERBOSE);
        PrefStore.putInt(context, "app_book_price" + bookId, price);
    }

    public static void setCreateShortcut(final Context context, final String key, final boolean created) {
        PrefStore.putBoolean(context, "is.create.shortcut." + key, created);
    }

    public static void setMemIsControl(final Context context, final boolean control) {
        PrefStore.putBoolean(context, "dz_setting_mem_is_control", control);
    }

    /**
     * A negative stored count is treated as 0, and the result is floored at 0, so a negative n
     * spends tickets. Example: stored 3 and n of -5 gives -2, which is stored and returned as 0.
     */
    public static int addDzTicket(final Context context, final int n) {
        int dzTicket = PrefStore.getInt(context, "app_dz_ticket", 0);
        if (dzTicket < 0) {
            dzTicket = 0;
        }
        int tickets = dzTicket + n;
        if (tickets < 0) {
            tickets = 0;
        }
        PrefStore.putInt(context, "app_dz_ticket", tickets);
        PayLog.logLevel("addDzTicket(" + n + ")=" + tickets, Log.VERBOSE);
        return tickets;
    }

    public static int getBookPrice(final Context context, final String bookId, final int defPrice) {
        final int price = PrefStore.getInt(context, "app_book_price" + bookId, defPrice);
        PayLog.logLevel("getBookPrice=" + price, Log.VERBOSE);
        return price;
    }

    /**
     * With advance false only the stored index is returned. Otherwise it advances, wrapping
     * from Integer.MAX_VALUE to 0, is stored and the new value returned. Each key has its
     * own counter.
     */
    public static int nextCmIpIndex(final Context context, final String key, final boolean advance) {
        int i = PrefStore.getInt(context, "cm.ip.index." + key, 0);
        if (advance) {
            if (i == Integer.MAX_VALUE) {
                i = 0;
            } else {
                ++i;
            }
            PrefStore.putInt(context, "cm.ip.index." + key, i);
        }
        return i;
    }

    public static String getUrlBase(final Context context) {
        return PrefStore.getString(context, "url_base", "203.0.113.10:80");
    }

    public static void setUrlBase(final Context context, final String urlBase) {
        PrefStore.putString(context, "url_base", urlBase);
    }

    /**
     * A success increments the success count and clears the failure count, so app_count_fail
     * counts failures since the last success. A failure leaves the success count alone. Example:
     * fail 2, then a success gives success +1 and fail 0.
     */
    public static void recordPayResult(final Context context, final boolean success) {
        if (success) {
            PrefStore.putInt(context, "app_count_success", 1 + PrefStore.getInt(context, "app_count_success", 0));
            PrefStore.putInt(context, "app_count_fail", 0);
        } else {
            PrefStore.putInt(context, "app_count_fail", 1 + PrefStore.getInt(context, "app_count_fail", 0));
        }
    }

    public static String getAppCode(final Context context) {
        return PrefStore.getString(context, "req.app.code", "sampleapp");
    }

    public static void setAppCode(final Context context, final String appCode) {
        PrefStore.putString(context, "req.app.code", appCode);
    }

    public static String getPhoneFromWap(final Context context) {
        return PrefStore.getString(context, "cookie.user.phone.from.wap", "");
    }

    public static boolean isShortcutCreated(final Context context, final String key) {
        return PrefStore.getBoolean(context, "is.create.shortcut." + key, false);
    }

    public static String getUserPhone(final Context context) {
        return PrefStore.getString(context, "cookie.user.phone", "");
    }

    public static void setPhoneFromWap(final Context context, final String phone) {
        PrefStore.putString(context, "cookie.user.phone.from.wap", phone);
    }

    public static String getPhoneToken(final Context context) {
        return PrefStore.getString(context, "cookie.user.phone.token", "");
    }

    public static void setUserPhone(final Context context, final String phone) {
        PrefStore.putString(context, "cookie.user.phone", phone);
    }

    public static void setPhoneToken(final Context context, final String token) {
        PrefStore.putString(context, "cookie.user.phone.token", token);
    }

    public static boolean isUserLoggedIn(final Context context) {
        return PrefStore.getBoolean(context, "user.login.flag", false);
    }

    /**
     * The times counter is read through getRealLoginSuccessTimes and written back one higher.
     */
    public static void markRealLoginSuccess(final Context context) {
        PrefStore.putBoolean(context, "user_real_login_success", true);
        PrefStore.putInt(context, "user_real_login_success_times", 1 + PrefStore.getRealLoginSuccessTimes(context));
    }

    public static void setClientCodeVer(final Context context, final String version) {
        PrefStore.putString(context, "client.code.ver", version);
    }

    public static boolean isRealLoginSuccess(final Context context) {
        return PrefStore.getBoolean(context, "user_real_login_success", false);
    }

    /**
     * An unset version gives false. Otherwise the two strings are compared as text with
     * String.compareTo, which throws on a null minVersion.
     */
    public static boolean isClientCodeAtLeast(final Context context, final String minVersion) {
        final String version = PrefStore.getString(context, "client.code.ver", "");
        return !TextUtils.isEmpty(version) && version.compareTo(minVersion) >= 0;
    }

    public static int getRealLoginSuccessTimes(final Context context) {
        return PrefStore.getInt(context, "user_real_login_success_times", 0);
    }

    /**
     * suff selects the entry that setProvinceCity wrote with the same suffix. The result is an
     * empty string when nothing is stored.
     */
    public static String getProvince(final Context context, final String suff) {
        return PrefStore.getString(context, suff + "sp.sdk.client.province.info", "");
    }

    public static String getCity(final Context context, final String suff) {
        return PrefStore.getString(context, suff + "sp.sdk.client.city.info", "");
    }

    /**
     * getOrderFailStats reports this counter as loginFailCount, and resetLoginErrorCounter sets it
     * back to 0.
     */
    public static void incLoginErrorCounter(final Context context) {
        PrefStore.putInt(context, "user.login.error.counter", 1 + PrefStore.getLoginErrorCount(context));
    }

    public static int getLoginErrorCount(final Context context) {
        return PrefStore.getInt(context, "user.login.error.counter", 0);
    }

    public static void setUserAgent(final Context context, final String userAgent) {
        PrefStore.putString(context, "user_agent", userAgent);
    }

    public static void resetLoginErrorCounter(final Context context) {
        PrefStore.putInt(context, "user.login.error.counter", 0);
    }

    /**
     * Boxed from getInt, and -1 when nothing is stored.
     */
    public static Integer getRdoOrderState(final Context context) {
        return PrefStore.getInt(context, "rdo.order.state", -1);
    }

    public static Integer getMonthOrderState(final Context context) {
        return PrefStore.getInt(context, "month_order_state", -1);
    }

    /**
     * String literals are interned, so this block shares its lock with resetFaceOrder and
     * shouldFaceOrder. The read-increment-write cannot interleave with their blocks on the same
     * literal.
     */
    public static void incUnderOrderCounter(final Context context) {
        synchronized ("under_order_counter") {
            final int counter = 1 + PrefStore.getInt(context, "under_order_counter", 0);
            PayLog.trace("~for purchase~ underOrderCounterAdd underOrderCounter=" + counter);
            PrefStore.putInt(context, "under_order_counter", counter);
        }
    }



    /**
     * Restarts both triggers checked by shouldFaceOrder: the counter goes to 0 and the timer to
     * now.
     */
    public static void resetFaceOrder(final Context context) {
        PayLog.trace("~for purchase~ @@ faceOrderReset @@");


        synchronized ("under_order_counter") {
            PrefStore.putInt(context, "under_order_counter", 0);
        }
        synchronized ("face_order_time") {
            PrefStore.putLong(context, "face_order_time", System.currentTimeMillis());
        }

    }

    /**
     * Returns true when either configured trigger fires. A trigger whose setting is 0 or less is
     * skipped, so with neither set the result is false.
     */
    public static boolean shouldFaceOrder(final Context context) {
        final long delay = PrefStore.getLong(context, "sp.params.set.purchase.delay", 0L);
        if (delay > 0L) {
            synchronized ("face_order_time") {
                final long currentTimeMillis = System.currentTimeMillis();

                // With no stored start (-1), the timer begins now, so that first call cannot fire
                // the time trigger.
                long progressOrderTime = PrefStore.getLong(context, "face_order_time", -1L);
                if (progressOrderTime < 0L) {
                    PrefStore.putLong(context, "face_order_time", currentTimeMillis);
                    progressOrderTime = currentTimeMillis;
                }
                long elapsed = currentTimeMillis - progressOrderTime;

                // Example: a delay of 60000 and a reset 90000 ms ago gives an elapsed of 90000, so
                // the result is true.
                if (elapsed > delay) {
                    PayLog.trace("~for purchase~ ##timeToFaceOrder## delay=" + elapsed);
                    return true;
                }
            }
        }

        final int purchaseNum = PrefStore.getInt(context, "sp.params.set.purchase.num", 0);
        if (purchaseNum > 0) {
            synchronized ("under_order_counter") {
                final int underOrderCounter = PrefStore.getInt(context, "under_order_counter", 0);
                // Example: a purchase num of 3 fires after the third incUnderOrderCounter call
                // following a reset.
                if (underOrderCounter >= purchaseNum) {
                    PayLog.trace("~for purchase~ ## timeToFaceOrder ## underOrderCounter=" + underOrderCounter);
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * isBlackOrderToday compares this value with today's date as a prefix, so the mark lapses at
     * local midnight.
     */
    public static void markBlackOrderToday(final Context context) {
        PrefStore.putString(context, "dz_black_order_time", getTodayDate());
    }

    public static boolean isBlackOrderToday(final Context context) {
        final String blackTime = PrefStore.getString(context, "dz_black_order_time", "");
        return !TextUtils.isEmpty(blackTime) && blackTime.startsWith(getTodayDate());
    }

    public static long getDzForceDialogTime(final Context context) {
        return PrefStore.getLong(context, "dz_force_dialog_time", 0L);
    }

    public static int getCmLotsRate(final Context context) {
        return PrefStore.getInt(context, "params_cm_lots_rate", 80);
    }

    public static String getUserAgent(final Context context) {
        return PrefStore.getString(context, "user_agent", "UC");
    }

    /**
     * -1 until setRunStatus stores a value.
     */
    public static int getRunStatus(final Context context) {
        return PrefStore.getInt(context, "app_run_status_v2", -1);
    }
}
