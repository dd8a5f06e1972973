/*
 * Waits delayMillis and then re-applies the current output type, but only when the output is
 * USBDAC and the USB audio mode is not PURE_DIRECT. Every path returns an empty UsbDacResult,
 * which onComplete hands to the callback if one exists.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * USBダックウェイト処理要求ワーカークラス.
 */
class UsbDacWaitRequest extends PlaybackRequest<UsbDacResult> {
    /** クラスログタグ. */
    private static final String TAG = "i1";
    /** 要求結果通知コールバック. */
    private PlaybackService.UsbStopCallback callback;
    /** 待機時間.（ミリ秒） */
    private int delayMillis;

    /**
     * コンストラクタ.
     * @param service PlaybackService サービスインスタンス
     * @param callback 要求結果通知コールバック
     * @param delayMillis 待機時間
     */
    UsbDacWaitRequest(PlaybackService service, PlaybackService.UsbStopCallback callback, int delayMillis) {
        super(service);
        this.callback = callback;
        // Passed straight to Thread.sleep, so it must not be negative.
        this.delayMillis = delayMillis;
    }

    @Override
    protected void onComplete(UsbDacResult result) {
        // 要求結果通知コールバックを起動する
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected UsbDacResult doWork() {
        logging.Log2.debug(TAG, "execute");

        // USB DACモード以外であれば何もしない
        if (service.getOutputType() != PlaybackSourceType.USBDAC) {
            return new UsbDacResult();
        }

        // ONの場合は何もしない
        if (service.getUsbAudioMode() == SoundMode.PURE_DIRECT) {
            return new UsbDacResult();
        }

        // 指定時間待機
        try {
            // Blocks the calling thread for the whole delay; an interrupt ends the wait early, and
            // the output is still re-applied.
            Thread.sleep(delayMillis);
        } catch (InterruptedException ignorable) {}

        // 再度出力を設定
        service.setOutput(service.getOutputType());

        // 結果通知
        return new UsbDacResult();
    }
}
