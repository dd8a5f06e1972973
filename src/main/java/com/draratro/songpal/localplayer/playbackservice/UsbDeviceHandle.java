/*
 * Wraps a USB device connection that may be null, so closing it or reading its file descriptor
 * does nothing harmful when no connection was given.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.hardware.usb.UsbDeviceConnection;

class UsbDeviceHandle {

    private UsbDeviceConnection connection;

    UsbDeviceHandle(UsbDeviceConnection connection) {
        this.connection = connection;
    }

    void close() {
        if (connection == null)
            return;
        connection.close();
    }

    int getFileDescriptor() {
        // A null connection yields descriptor 0 instead of throwing.
        if (connection == null)
            return 0;
        return connection.getFileDescriptor();
    }
}
