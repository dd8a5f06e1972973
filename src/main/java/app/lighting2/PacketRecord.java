/*
 * A holder whose five values are set in the constructor and only read through getters.
 */
package app.lighting2;

import app.packet.DeviceId;

/**
 * One received party-light packet as the scan history keeps it: where it came from, its signal
 * strength, when it arrived, the packet and its raw scan bytes.
 */
public final class PacketRecord {

    private final String tag;
    private final int rssi;
    private final long timestamp;
    private final DeviceId deviceId;
    private final byte[] data;

    public PacketRecord(String tag, int rssi, long timestamp, DeviceId deviceId, byte[] data) {
        this.tag = tag;
        this.rssi = rssi;
        this.timestamp = timestamp;
        this.deviceId = deviceId;
        // The array is kept as passed, and getData returns that same array, so a change made on
        // either side shows through.
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public int getRssi() {
        return rssi;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    public byte[] getData() {
        return data;
    }
}
