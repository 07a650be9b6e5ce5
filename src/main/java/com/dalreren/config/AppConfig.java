/*
 * Loads dz_config.properties from the app's assets once per instance and answers lookups from it.
 * A missing or unreadable asset is only logged, which leaves every lookup null.
 */
package com.dalreren.config;

import android.content.Context;

import com.dalreren.storage.PayLog;

import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

/** The SDK's settings, read from the asset dz_config.properties, and the id of this run. */
public class AppConfig {
    /**
     * Static, so it is made once per class load and every instance in the process reports the same
     * id.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();
    private final Properties values = new Properties();

    public AppConfig(Context context) {
        try {
            InputStream in = context.getAssets().open("dz_config.properties");
            values.load(in);
            in.close();
        } catch (Exception e) {
            PayLog.logException(e);
        }
    }

    public String getSessionId() {
        return SESSION_ID;
    }

    /** The setting's value, or null when the file has none. */
    public String getValue(String key) {
        return values.getProperty(key);
    }
}
