/*
 * Holds one app-wide SharedPreferences store, reached through a lazily created shared instance,
 * and keeps the URL to open in it.
 */
package com.torvotro.medantasales.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferncesManager {
    // All Shared Preferences Keys
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    // Shared pref file name
    private static final String PREF_NAME = "com.viraat.PREF";
    public static PreferncesManager sInstance;
    private static String UrltoOpen = "UrltoOpen";
    private final SharedPreferences mPref;

    public PreferncesManager(Context context) {

        mPref = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);

    }

    public static synchronized void initializeInstance(Context context) {
        // Only the first call creates the instance; later calls ignore their Context.
        if (sInstance == null) {
            sInstance = new PreferncesManager(context);
        }
    }

    public static synchronized PreferncesManager getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new PreferncesManager(context);
        }
        return sInstance;
    }

    public boolean clear() {
        // commit writes synchronously and reports success, unlike the apply used by the setter.
        return mPref.edit().clear().commit();
    }

    public void setUrltoOpen(String url) {
        mPref.edit().putString(UrltoOpen, url).apply();
    }

    public String getUrltoOpen() {
        // Returns "" when no URL has been saved.
        return mPref.getString(UrltoOpen, "");
    }


}
