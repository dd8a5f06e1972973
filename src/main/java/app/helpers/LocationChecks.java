package app.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.draratro.songpal.dj.MyApplication;

public final class LocationChecks {
    public static final LocationChecks INSTANCE = new LocationChecks();

    private LocationChecks() {
    }

    /**
     * Checks whether ACCESS_FINE_LOCATION has been granted to the application.
     *
     * @param context host context
     * @return true when fine location permission is granted
     */
    public boolean hasFineLocationPermission(final Context context) {
        // Checks only the permission; whether location services are on is a separate check.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Determines whether system location services are enabled for GPS or network providers.
     *
     * @return true when either GPS or network location provider is enabled
     */
    public boolean isLocationEnabled() {
        final Object systemService = MyApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        // The instanceof test also covers a null service, which then reads as disabled.
        final LocationManager manager = systemService instanceof LocationManager
                ? (LocationManager) systemService
                : null;
        if (manager == null) {
            return false;
        }

        // Either provider is enough; the permission is not consulted here.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
