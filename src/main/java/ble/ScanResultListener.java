package ble;

import app.packet.DeviceId;

/**
 * Callback for each scanned device ID, with its MAC address and RSSI.
 */
public interface ScanResultListener {

    /**
     * onDevice 事件
     *
     * @param macAddress 设备MAC地址
     * @param rssi       信号强度
     * @param deviceid   扫描广播的设备ID
     */
    void onDevice(String macAddress, int rssi, DeviceId deviceid);

}
