/*
 * Background thread that sleeps first, then looks up the device's province and city and saves them
 * through PrefStore. It asks DzShortcut.fromNet for IP, province and city. If the province is
 * unusable, it accepts a province already stored for that IP, or else falls back to
 * LocationParser. A usable result goes under the unprefixed keys and, when the IP is usable, under
 * IP-prefixed keys too. It also stamps PrefStore.lastLocateTime, which PrefStore.startLocateThread
 * reads to throttle new threads.
 */
package com.dalreren.storage;

import android.content.Context;

import com.dalreren.netbean.DzShortcut;
import com.dalreren.netbean.PublicResBean;
import com.dalreren.parse.LocationParser;

import java.util.Map;

final class LocationFetchThread extends Thread {
    /**
     * Milliseconds to sleep before the lookup; PrefStore passes in the delay its caller gave.
     */
    final long expireTime;
    final Context context;

    LocationFetchThread(long expireTime, Context context) {
        super();
        this.expireTime = expireTime;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(expireTime);
        } catch (InterruptedException e) {
            // An interrupt is only logged, and the lookup still runs.
            PayLog.logException(e);
        }
        long t = System.currentTimeMillis();
        // Skip when another lookup was started within the last 10 seconds
        if (t - PrefStore.lastFetchTime > 10000) {
            try {
                PublicResBean bean = DzShortcut.fromNet(context, true);
                // A null bean gives empty strings, which isUsableValue rejects, so the fallbacks
                // below take over.
                String ip = bean == null ? "" : bean.ip;
                String province = bean == null ? "" : bean.province;
                String city = bean == null ? "" : bean.city;

                if (!PrefStore.isUsableValue(ip)) {
                    ip = "";
                }
                boolean provinceMissing = (!PrefStore.isUsableValue(province));
                if (provinceMissing) {
                    // With an empty ip this reads the unprefixed key. Any usable stored province
                    // counts as a fresh locate and ends the run without a second lookup.
                    if (PrefStore.isUsableValue(PrefStore.getProvince(context, ip))) {
                        PrefStore.lastLocateTime = System.currentTimeMillis();
                        return;
                    }
                    try {
                        Map infos = LocationParser.getLocation(context);

                        if (infos == null) {
                            return;
                        }
                        // A failure here, such as a value that is not a String, is caught below
                        // and leaves province unusable, so nothing is stored.
                        province = (String) infos.get("province");
                        city = (String) infos.get("city");
                    } catch (final Exception e) {
                        PayLog.logException(e);
                    }
                }
                if (PrefStore.isUsableValue(province)) {
                    PrefStore.lastLocateTime = System.currentTimeMillis();
                    if (PrefStore.isUsableValue(ip)) {
                        PrefStore.setProvinceCity(context, ip, province, city);
                    }
                    // The unprefixed entry is written on each success, so getLocationParams sees
                    // the latest result whatever the IP was.
                    PrefStore.setProvinceCity(context, "", province, city);
                }
            } catch (final Exception e) {
                PayLog.logException(e);
            }
            // Clearing the start time lets startLocateThread launch another thread without waiting
            // out its 10-second window.
            PrefStore.lastFetchTime = 0;
        }
    }
}
