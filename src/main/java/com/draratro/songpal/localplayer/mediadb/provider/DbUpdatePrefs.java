/*
 * Keeps two values in app-private SharedPreferences: a flag saying whether the media database
 * needs an update, and a count of update attempts. Marking an update as required resets the count
 * to zero, and each attempt adds one.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;
import android.content.SharedPreferences;

public class DbUpdatePrefs {

    private static final String PREFS_NAME = "com.draratro.songpal.localplayer.mediadb.provider.h0";

    static void incrementDbUpdateTryCount(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key counts as 0, so the first call stores 1.
        int count = prefs.getInt("key_db_update_try_count", 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_db_update_try_count", count);
        editor.apply();
    }

    static void setDbUpdateRequired(Context context, boolean required) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_required_db_update", required);
        // Setting the flag to false leaves the attempt count unchanged.
        if (required) {
            editor.putInt("key_db_update_try_count", 0);
        }
        editor.apply();
    }

}
