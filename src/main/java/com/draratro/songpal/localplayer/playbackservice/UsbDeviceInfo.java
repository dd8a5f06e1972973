/*
 * Wraps a UsbDevice that may be null; getDeviceName then returns null instead of calling it.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.hardware.usb.UsbDevice;

class UsbDeviceInfo {
    private UsbDevice device;

    UsbDeviceInfo(UsbDevice device) {
        this.device = device;
    }

    public String getDeviceName () {
        return device == null ? null : device.getDeviceName();
    }

    UsbDevice getDevice() {
        return device;
    }
}
