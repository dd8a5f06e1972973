/*
 * Callbacks for connection changes, device-link progress and protocol version errors.
 */
package com.draratro.songpal.dj.protocol;

public interface DeviceConnectionEventListener {
    void onConnected();

    void onDisConnected();

    void startDeviceLink();

    void completedDeviceLink();

    void onProtocolVersionError();
}
