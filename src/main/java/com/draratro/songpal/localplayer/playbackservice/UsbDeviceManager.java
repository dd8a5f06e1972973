/*
 * Thin layer over the system USB service. It locates a USB audio device through
 * UsbPlaybackController and wraps it as UsbDeviceInfo. It checks and requests access permission,
 * and opens a connection that it wraps in UsbDeviceHandle. The permission and open methods return
 * false, return null or do nothing when the system gave no UsbManager.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

class UsbDeviceManager {

    private UsbManager usbManager;

    /**
     * usbManagerを取得する
     *
     * @param context Context
     */
    UsbDeviceManager(Context context) {
        // getSystemService can return null when the service is unavailable, which is why the
        // methods below check usbManager.
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * 接続されたUSBデバイスを取得する
     *
     * @return 接続されたUSBデバイス
     */
    UsbDeviceInfo findDevice() {
        UsbDevice usbDevice = UsbPlaybackController.findUsbAudioDevice(usbManager);
        if (usbDevice == null) {
            return null;
        }
        return new UsbDeviceInfo(usbDevice);
    }

    /**
     * デバイスの接続パーミッションが許可されているか確認する
     *
     * @param usbDevice UsbDeviceInfo
     * @return 許可状態
     */
    boolean hasPermission(UsbDeviceInfo usbDevice) {
        if (usbManager == null) {
            return false;
        }
        // Any exception is folded into false, so a failed check reads the same as no permission.
        try {
            return usbManager.hasPermission(usbDevice.getDevice());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * usbデバイス接続を開くオブジェクトを作成する
     *
     * @param usbDevice UsbDeviceInfo
     * @return 開いたデバイス
     */
    UsbDeviceHandle openConnection(UsbDeviceInfo usbDevice) {
        if (usbManager == null) {
            return null;
        }
        // openDevice returns null when the device cannot be opened; that null is passed on and not
        // wrapped.
        UsbDeviceConnection connection = usbManager.openDevice(usbDevice.getDevice());
        if (connection == null) {
            return null;
        }
        return new UsbDeviceHandle(connection);
    }

    /**
     * パーミッションを要求する
     *
     * @param usbDevice UsbDeviceInfo
     * @param intent    アクセス許可または不許可の結果を含むPendingIntent
     */
    void requestPermission(UsbDeviceInfo usbDevice, PendingIntent intent) {
        if (usbManager == null) {
            return;
        }
        // The grant or denial arrives later through the PendingIntent; an exception here is
        // swallowed and nothing is reported to the caller.
        try {
            usbManager.requestPermission(usbDevice.getDevice(), intent);
        } catch (Exception e) {
            // do nothing.
        }
    }
}
