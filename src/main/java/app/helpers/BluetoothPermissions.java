package app.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public final class BluetoothPermissions {
    public static final BluetoothPermissions INSTANCE = new BluetoothPermissions();

    private BluetoothPermissions() {
    }

    /**
     * Checks whether the {@code BLUETOOTH_CONNECT} permission is granted
     * on devices running Android 12 and later.
     *
     * @param context host context
     * @return true when the permission is granted or not required on this API level
     */
    public boolean hasBluetoothConnectPermission(final Context context) {
        // BLUETOOTH_CONNECT exists only from API 31 (S); below that it is treated as granted, so
        // callers need no version check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT);
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
