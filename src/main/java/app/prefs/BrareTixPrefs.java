/*
 * Persists the index of the last selected tab in a private shared-preferences file, whose handle
 * is opened on first use and then reused from a static field; a tab that was never saved reads
 * back as 0.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.draratro.songpal.dj.MyApplication;

public class BrareTixPrefs {
    private static final String KEY_LAST_SELECTED_TAB = "last_selected_tab";
    private static final String DJ_PARTY_QUEUE_PREFERENCE = "dj_party_queue_preference";
    private static SharedPreferences prefs;

    public BrareTixPrefs() {
    }

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = MyApplication.getAppContext().getSharedPreferences(DJ_PARTY_QUEUE_PREFERENCE, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static int getLastSelectedTab() {
        return getPrefs().getInt(KEY_LAST_SELECTED_TAB, 0);
    }

    public static void setLastSelectedTab(int lastSelectedTab) {
        getPrefs().edit().putInt(KEY_LAST_SELECTED_TAB, lastSelectedTab).apply();
    }
}
