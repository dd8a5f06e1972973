/*
 * Callback contract for decoded advertisements, with one method each for a generic payload,
 * one-variant data and two-variant data, all given the sender's MAC address and RSSI.
 */
package ble;

import scandata.DataListenerPayload;
import scandata.OneVariantData;
import scandata.TwoVariantData;

/**
 * BLE扫描事件监听器接口
 */
public interface BatchScanListener {

    void onPayload(String macAddress, int rssi, DataListenerPayload payloadData);

    void onOneVariantData(String macAddress, int rssi, OneVariantData oneVariantData);

    void onTwoVariantData(String macAddress, int rssi, TwoVariantData twoVariantData);

}
