/*
 * Forwards listener registration, scan start and stop, and listener clearing to a BleScanner, and
 * logs the start and stop calls. Each method does nothing when the controller was built with a
 * null scanner, which is what BleScannerProvider.getScanner returns on devices without Bluetooth
 * LE.
 */
package ble;

import util.Logger2;

/**
 * 逻辑层通过BLE扫描器BleScanner暴露的接口进行ble相关逻辑操作
 */
public final class BleScanController {

    private static final String TAG = "d";

    /**
     * May be null; each method checks it first and returns quietly.
     */
    private final BleScanner scanner;

    public BleScanController(BleScanner scanner) {
        this.scanner = scanner;
    }

    /**
     * 增加一个ScanDataListener用于监听设备信息
     *
     * @param scanDataListener 新增的ScanDataListener
     */
    public void addScanDataListener(ScanDataListener scanDataListener) {
        if (scanner == null) {
            return;
        }
        scanner.addScanDataListener(scanDataListener);
    }

    /**
     * 增加一个ScanResultListener用于监听设备信息
     *
     * @param scanDataListener 新增的ScanResultListener
     */
    public void addScanResultListener(ScanResultListener scanDataListener) {
        if (scanner == null) {
            return;
        }
        scanner.addScanResultListener(scanDataListener);
    }

    /**
     * 开始进行低延迟BLE扫描
     */
    public void startLowLatencyScan() {
        if (scanner == null) {
            return;
        }

        Logger2.debug(TAG, "start BLE low latency scan");
        scanner.startLowLatencyScan();
    }

    /**
     * 结束BLE扫描
     */
    public void stopScan() {
        if (scanner == null) {
            return;
        }

        Logger2.debug(TAG, "stop BLE scan");
        scanner.stopScan();
    }

    /**
     * Drops all listeners held by the scanner; unlike start and stop, this call logs nothing.
     */
    public void clearListeners() {
        if (scanner == null) {
            return;
        }

        scanner.clearListeners();
    }

    /**
     * 移除一个ScanResultListener
     *
     * @param scanResultListener 要移除的ScanResultListener
     */
    public void removeScanResultListener(ScanResultListener scanResultListener) {
        if (scanner == null) {
            return;
        }
        scanner.removeScanResultListener(scanResultListener);
    }

}
