package app.device2;

import com.draratro.songpal.dj.MyApplication;
import logging3.Logger3;
import s0.a_2;

import java.io.IOException;

public class AdIdHelper {
    private static String TAG = "d";

    /**
     * Returns null when adInfo is null or its b() is true; otherwise returns a().
     */
    public static String getAdId(a_2.a_3 adInfo) {
        // The advertising ID is only handed out if the user has not opted out of ad tracking.
        if (!isAdIdAllowed(adInfo)) {
            return null;
        }
        return adInfo.a();
    }

    /**
     * Returns null if the lookup throws IOException or v0.g_2, so callers must handle null. Other
     * exceptions propagate.
     */
    public static a_2.a_3 fetchAdId() {
        a_2.a_3 info = null;
        try {
            info = a_2.a(MyApplication.getAppContext());
            Logger3.debug(TAG, "get AdId succeeded " + info.toString());

        } catch (IOException | v0.g_2 e) {
            Logger3.error(TAG, "get AdId failed");
        }
        return info;
    }

    /**
     * Null info counts as not allowed.
     */
    public static boolean isAdIdAllowed(a_2.a_3 adInfo) {
        if (adInfo == null) {
            return false;
        }
        boolean isOptOutEnabled = adInfo.b();
        Logger3.debug(TAG, "isOptOuted = " + isOptOutEnabled);
        return !isOptOutEnabled;
    }
}
