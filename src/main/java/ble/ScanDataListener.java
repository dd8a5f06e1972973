package ble;

import app.packet.DeviceId;

/**
 * Callback for each device ID parsed from scanned advertisement data.
 */
public interface ScanDataListener {

    /**
     * deviceData事件
     *
     * @param macAddress 设备MAC地址
     * @param rssi       信号强度
     * @param deviceid   扫描广播的设备ID
     */
    void onDeviceData(String macAddress, int rssi, byte[] advBytes, DeviceId deviceid);

}
