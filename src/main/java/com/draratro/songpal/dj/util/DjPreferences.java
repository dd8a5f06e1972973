/*
 * Stores and reads one integer version in a private shared-preferences file, opened lazily from
 * the application context.
 */
package com.draratro.songpal.dj.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.draratro.songpal.dj.MyApplication;

/**
 * Preferences main for the application
 */
public class DjPreferences {

    /**
     * Returned by getLastNewVersion until a version has been stored.
     */
    public static int APP_VERSION_DEFAULT = -1;
    private static final String DJ_PREFERENCES = "dj_prefs";

    private static SharedPreferences sPreferences;

    private static final String KEY_CYSALIO_VERSION = "cysalio_version";

    public static void updateLastNewVersion(int version) {
        // apply() updates memory at once and writes to disk in the background.
        getPreferences().edit().putInt(KEY_CYSALIO_VERSION, version).apply();
    }

    public static int getLastNewVersion() {
        return getPreferences().getInt(KEY_CYSALIO_VERSION, APP_VERSION_DEFAULT);
    }

    private static SharedPreferences getPreferences() {
        // The file is opened on first use, not at class load.
        if (sPreferences == null) {
            sPreferences = MyApplication.getAppContext().getSharedPreferences(DJ_PREFERENCES,
                    Context.MODE_PRIVATE);
        }
        return sPreferences;
    }

}
