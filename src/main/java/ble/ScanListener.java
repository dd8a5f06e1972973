package ble;

import scandata.ThreeVariantData;

/**
 * BLE扫描事件监听器接口
 */
public interface ScanListener {

    /**
     * 扫描事件回调
     *
     * @param macAddress   设备MAC地址
     * @param rssi         信号强度
     * @param scanResponse 扫描到的ThreeVariantData
     */
    void onScan(String macAddress, int rssi, ThreeVariantData scanResponse);

}
