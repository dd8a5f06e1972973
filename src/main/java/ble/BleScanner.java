/*
 * Holds the manufacturer filters a subclass scans with, and two listener lists. Subclasses run the
 * platform scan and call dispatchManufacturerData for each result. The data listeners get the raw
 * bytes with the parsed packet; the result listeners get only the parsed packet.
 */
package ble;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.packet.DeviceId;
import scandata.ManufacturerFilter;

/**
 * A BLE scanner for the speakers' manufacturer data: it hands each party-light packet it finds to
 * its listeners.
 */
public abstract class BleScanner {

    private final List<ManufacturerFilter> manufacturerFilters;
    /**
     * Copy-on-write lists let a listener add or remove itself during a dispatch, because each loop
     * walks a snapshot of its list.
     */
    private final List<ScanDataListener> dataListeners = new CopyOnWriteArrayList<>();
    private final List<ScanResultListener> resultListeners = new CopyOnWriteArrayList<>();

    protected BleScanner(List<ManufacturerFilter> manufacturerFilters) {
        this.manufacturerFilters = manufacturerFilters;
    }

    protected List<ManufacturerFilter> getManufacturerFilters() {
        return manufacturerFilters;
    }

    public abstract void startLowLatencyScan();

    public abstract void stopScan();

    public abstract boolean isAvailable();

    public void addScanDataListener(ScanDataListener listener) {
        dataListeners.add(listener);
    }

    public void addScanResultListener(ScanResultListener listener) {
        resultListeners.add(listener);
    }

    public void removeScanResultListener(ScanResultListener listener) {
        resultListeners.remove(listener);
    }

    public void clearListeners() {
        dataListeners.clear();
        resultListeners.clear();
    }

    /** Data other than a party-light packet is ignored. */
    protected void dispatchManufacturerData(String macAddress, int rssi, byte[] data) {
        // Validity is checked before parsing, so parse never sees rejected bytes, and a rejected
        // packet reaches no listener.
        if (!DeviceId.isValid(data)) {
            return;
        }
        DeviceId packet = DeviceId.parse(data);
        // One parsed packet is shared by every listener, and all data listeners run before any
        // result listener.
        for (ScanDataListener listener : dataListeners) {
            listener.onDeviceData(macAddress, rssi, data, packet);
        }
        for (ScanResultListener listener : resultListeners) {
            listener.onDevice(macAddress, rssi, packet);
        }
    }
}
