/*
 * Carries a USB device, a device id and a start callback as a queued request. doWork only logs and
 * returns a new UsbOpenResult, which onComplete passes to the callback when one was supplied.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.hardware.usb.UsbDevice;

/**
 * USBデバイス接続登録要求ワーカークラス.
 */
class UsbOpenRequest  extends PlaybackRequest<UsbOpenResult> {
    /** クラスログタグ. */
    private static final String TAG = "i";
    /** 要求結果通知コールバック. */
    private PlaybackService.UsbStartCallback callback;
    /** USB接続機器情報インスタンス. */
    private UsbDevice usbDevice;
    /** 接続デバイスID. */
    private long deviceId;

    /**
     * コンストラクタ.
     * @param service PlaybackService サービスインスタンス
     * @param callback 要求結果通知コールバック
     * @param usbDevice USB接続機器情報インスタンス
     * @param deviceId 接続デバイスID
     */
    UsbOpenRequest(PlaybackService service, PlaybackService.UsbStartCallback callback, UsbDevice usbDevice, long deviceId) {
        super(service);
        this.callback = callback;
        this.usbDevice = usbDevice;
        this.deviceId = deviceId;
    }

    @Override
    protected void onComplete(UsbOpenResult result) {
        // 要求結果通知コールバックを起動する
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected UsbOpenResult doWork() {
        logging.Log2.debug(TAG, "execute");

        // UsbOpenResult inherits isSuccess from RequestResult2, which returns true, so the
        // callback always sees success.
        return new UsbOpenResult();
    }
}
