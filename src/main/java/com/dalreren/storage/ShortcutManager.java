/*
 * Keeps one application-wide instance that asks the launcher to pin a shortcut to the app's launch
 * intent. The package name serves as the PrefStore key, so the request is made until the flag is
 * stored as true, unless force is given.
 */
package com.dalreren.storage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.os.Build;

/** Pins the app's launcher shortcut on the home screen, once: PrefStore's shortcut flag remembers it. */
public class ShortcutManager {
    private static ShortcutManager instance;
    final Context context;

    /**
     * Keeping only the application context stops the singleton from holding an Activity.
     */
    ShortcutManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later arguments are ignored once the instance
     * exists.
     */
    public static synchronized ShortcutManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShortcutManager(context);
        }
        return instance;
    }

    /** Asks the launcher to pin the shortcut unless it was pinned before (force: ask anyway). */
    public void readyShortcut(boolean force) {
        String key = context.getPackageName();
        // Pin requests exist only from API 26 on, so older devices return here even when force is
        // true.
        if ((!force && PrefStore.isShortcutCreated(context, key)) || Build.VERSION.SDK_INT < 26) {
            return;
        }
        android.content.pm.ShortcutManager manager = context.getSystemService(android.content.pm.ShortcutManager.class);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(key);
        if (manager == null || launch == null || !manager.isRequestPinShortcutSupported()) {
            return;
        }
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context, "launcher").setIntent(launch)
                .setShortLabel(context.getApplicationInfo().loadLabel(context.getPackageManager())).build();
        // The stored flag is requestPinShortcut's result, so when it returns false the next call
        // asks again.
        PrefStore.setCreateShortcut(context, key, manager.requestPinShortcut(shortcut, null));
    }
}
