/*
 * Runs Android BLE scans with no system-level filters and does the filtering itself. Each scan
 * result's raw advertisement bytes go through ScanRecordParser once per manufacturer filter, and
 * each non-empty payload found is passed, with the device address and RSSI, to the inherited
 * dispatchManufacturerData. Starting and stopping share the one scanCallback instance, which
 * Android needs to match a stop to its start. Both do nothing when the scan permission is missing
 * or the system returns no LE scanner.
 */
package ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import scandata.ManufacturerFilter;

class AndroidBleScanner extends BleScanner {

    private static final UUID SERVICE_UUID = UUID.fromString("0000ABCD-0000-1000-8000-00805F9B34FB");

    private BluetoothAdapter bluetoothAdapter;
    private Context context;

    private final ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int eventType, ScanResult result) {
            // Results are dropped at once when no manufacturer filters are configured, since
            // nothing could match.
            if (result == null || result.getDevice() == null
                    || getManufacturerFilters().isEmpty()) {
                return;
            }

            ScanRecord scanRecord = result.getScanRecord();
            if (scanRecord == null || scanRecord.getBytes() == null) {
                return;
            }
            for (ManufacturerFilter manufacturerFilter : getManufacturerFilters()) {
                SparseArray<byte[]> manufacturerData = ScanRecordParser.parse(scanRecord.getBytes(),
                        manufacturerFilter);
                // The parsed array holds at most four entries, keyed 0 to 3 by payload kind, and
                // each one is dispatched separately.
                for (int i = 0; i < manufacturerData.size(); i++) {
                    byte[] manufacturerBytes = manufacturerData.get(manufacturerData.keyAt(i));
                    if (manufacturerBytes.length <= 0) {
                        continue;
                    }
                    BluetoothDevice device = result.getDevice();
                    if (device != null)
                        dispatchManufacturerData(device.getAddress(), result.getRssi(), manufacturerBytes);
                }
            }

        }

    };

    AndroidBleScanner(Context context, List<ManufacturerFilter> manufacturerFilters) {
        super(manufacturerFilters);
        final BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        this.context = context;
    }

    private void startScanWithMode(int scanMode) {
        if (!hasScanPermission()) {
            return;
        }

        // Android returns null here while Bluetooth is turned off, so a scan requested then is
        // skipped rather than retried.
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner == null) {
            return;
        }

        ScanSettings settings = new ScanSettings.Builder().setScanMode(scanMode).build();

        // An empty filter list lets every advertisement through; the matching happens in
        // onScanResult.
        List<ScanFilter> filters = new ArrayList<>();

        bluetoothLeScanner.startScan(filters, settings, scanCallback);
    }

    @Override
    public void stopScan() {
        if (!hasScanPermission()) {
            return;
        }

        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner == null) {
            return;
        }
        bluetoothLeScanner.stopScan(scanCallback);
    }

    @Override
    public boolean isAvailable() {
        // Returns false when the device has no Bluetooth adapter, as well as when Bluetooth is
        // switched off.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    @Override
    public void startLowLatencyScan() {
        startScanWithMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
    }

    private boolean hasScanPermission() {
        // BLUETOOTH_SCAN is a runtime permission only from API 31 on; on older releases scanning
        // is assumed to be allowed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return this.context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
        }
        else return true;
    }
}
