package ble;

import scandata.DataListenerPayload;
import scandata.OneVariantData;
import scandata.TwoVariantData;

/**
 * BLE扫描事件监听器接口
 */
public interface MultiScanListener {

    /**
     * ADV信息数据事件
     *
     * @param macAddress 设备MAC地址
     * @param rssi       信号强度
     * @param advBytes   广播ADV信息
     * @param payload    PayloadData
     */
    void onPayload(String macAddress, int rssi, byte[] advBytes, DataListenerPayload payload);


    /**
     * 一类ADV信息数据事件
     */
    void onOneVariantData(String macAddress, int rssi, byte[] advBytes, OneVariantData oneVariantData);

    /**
     * 二类ADV信息数据事件
     */
    void onTwoVariantData(String macAddress, int rssi, byte[] advBytes, TwoVariantData twoVariantData);

}
