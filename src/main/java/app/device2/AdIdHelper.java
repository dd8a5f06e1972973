package app.device2;

import com.draratro.songpal.dj.MyApplication;
import logging3.Logger3;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdIdHelper {
    private static String TAG = "d";

    /**
     * Returns null when adInfo is null or limits ad tracking; otherwise returns its id.
     */
    public static String getAdId(AdvertisingIdClient.Info adInfo) {
        // The advertising ID is only handed out if the user has not opted out of ad tracking.
        if (!isAdIdAllowed(adInfo)) {
            return null;
        }
        return adInfo.getId();
    }

    /**
     * Returns null if the lookup throws IOException or finds no Play services, so callers must handle null. Other
     * exceptions propagate.
     */
    public static AdvertisingIdClient.Info fetchAdId() {
        AdvertisingIdClient.Info info = null;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(MyApplication.getAppContext());
            Logger3.debug(TAG, "get AdId succeeded " + info.toString());

        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            Logger3.error(TAG, "get AdId failed");
        }
        return info;
    }

    /**
     * Null info counts as not allowed.
     */
    public static boolean isAdIdAllowed(AdvertisingIdClient.Info adInfo) {
        if (adInfo == null) {
            return false;
        }
        boolean isOptOutEnabled = adInfo.isLimitAdTrackingEnabled();
        Logger3.debug(TAG, "isOptOuted = " + isOptOutEnabled);
        return !isOptOutEnabled;
    }
}
