/*
 * Stores a single one-time "initialized" boolean in a private SharedPreferences file, reached
 * through a lazily created shared instance, so the subscriber seeds its profile once.
 */
package io.getpivot.analytics.localytics;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalyticsPrefs {

    public static LocalyticsPrefs instance;
    private SharedPreferences preferences;

    public LocalyticsPrefs(Context context) {
        preferences = context.getSharedPreferences("localytics_shared_prefs", Context.MODE_PRIVATE);
    }

    public static LocalyticsPrefs getInstance(Context context) {
        // The instance is created on the first call only; later calls return it and ignore their
        // context.
        if (instance == null) {
            instance = new LocalyticsPrefs(context);
        }

        return instance;
    }

    public boolean isInitialized() {
        return preferences.getBoolean("initialized", false);
    }

    public void markInitialized() {
        preferences.edit().putBoolean("initialized", true).apply();
    }

}
