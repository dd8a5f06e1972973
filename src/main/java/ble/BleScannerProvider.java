/*
 * Hands out one process-wide BleScanner, created lazily on the first request through the
 * holder-class idiom and then cached. The scanner watches for the DEVICE_DATA manufacturer id
 * only.
 */
package ble;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.List;

import util.Logger2;
import scandata.ManufacturerFilter;
import scandata.ManufacturerId;

public final class BleScannerProvider {

    private static final String TAG = "f";

    private BleScanner scanner;

    private BleScannerProvider() {

    }

    public static BleScannerProvider getInstance() {
        return Holder.INSTANCE;
    }

    private BleScanner createScanner(Context context, ManufacturerId manufacturerId) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Logger2.debug(TAG, "This device is not support BLUETOOTH_LE feature.");
            return null;
        }
        List<ManufacturerFilter> filters = Collections.singletonList(new ManufacturerFilter(manufacturerId));
        return new AndroidBleScanner(context, filters);
    }

    /**
     * Synchronized so that concurrent first calls build only one scanner. Once a scanner exists,
     * the context passed by later calls is ignored; when creation returned null, each call tries
     * again.
     */
    public synchronized BleScanner getScanner(Context context) {
        if (scanner != null) {
            return scanner;
        }
        scanner = createScanner(context, ManufacturerId.DEVICE_DATA);
        return scanner;
    }


    private static class Holder {
        private static final BleScannerProvider INSTANCE = new BleScannerProvider();
    }

}
