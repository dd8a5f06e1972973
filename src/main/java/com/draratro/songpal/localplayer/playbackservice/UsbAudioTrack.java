/*
 * Wraps a native USB audio output path for local playback. Transport calls (initialize, play,
 * pause, stop, play state and position) go to a UsbPlaybackController, while source format setup,
 * buffer size, data writes and output stop call native methods directly. Integer errors from
 * native format setup are mapped to ResultCode through NativeCodes.ErrorCode. The static instance
 * is torn down by destroy(), which pauses it if it is playing and then releases it: the native
 * listener is unregistered before the controller is released. Native code calls back through
 * JniUsbAudioTrackListener for USB control transfers, interface settings, string descriptors,
 * completion and errors.
 */
package com.draratro.songpal.localplayer.playbackservice;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;
import java.util.HashSet;

/**
 * USB出力APIのラッパークラス.
 */
public class UsbAudioTrack {

    private static final String TAG = UsbAudioTrack.class.getSimpleName();

    /**
     * Shared instance that destroy() clears under the class lock; a null instance makes destroy()
     * return early, so repeated calls do nothing.
     */
    private static UsbAudioTrack instance;

    private UsbPlaybackController player;

    /**
     * A set, so registering the same listener twice keeps one entry; each access synchronizes on
     * this set.
     */
    private HashSet<PlaybackListener> listeners = new HashSet<>();

    /**
     * ネイティブ側から呼び出されるコールバックインターフェース.
     */
    @Keep
    interface JniUsbAudioTrackListener {

        int onControlTransfer(int endpoint, int dir, int req, int value, byte[] arg4, int size);

        int onSetInterfaceAltSetting(int bInterfaceNumber, int bAlternateSetting);

        int onGetStringDescriptor(int index, byte[] arg1, int size);

        /**
         * 出力完了通知
         */
        void onCompletion();

        /**
         * エラー発生
         */
        void onError(int error);

    }


    static {
        // ビルド種別に応じてJNIライブラリを切り替える
        if ("walkman".equals("songpal")) {
            // The libraries load in the static initializer, so they are present before any native
            // method of this class can run.
            System.loadLibrary("spusb_walkman");
            System.loadLibrary("spmedia_walkman");
        } else {
            System.loadLibrary("spusb");
            System.loadLibrary("spmedia");
        }
    }

    /**
     * 生成.
     */
    public boolean initialize() {
        PlaybackLog.debug(TAG, "initialize");

        return player.initialize();
    }


    /**
     * 解放(破棄)
     */
    public static synchronized void destroy() {
        PlaybackLog.debug(TAG, "delete");

        if (instance == null) {
            return;
        }

        // Pauses a playing instance before release(), so the controller is stopped before it is
        // released.
        if (instance.isPlaying()) {
            instance.pause();
        }
        instance.release();
        // Clearing the field lets a later destroy() take the early return.
        instance = null;
    }

    /**
     * USB出力再生状態の取得.
     */
    public boolean isPlaying() {
        
        return player.isPlaying();
    }

    //--------------------------------------------------------------------------------
    // Transport

    /**
     * 停止する.
     */
    public void stop() {

        player.stop();
    }

    /**
     * 出力を停止する。
     */
    public void stopOutput() {
        PlaybackLog.debug(TAG, "stopOutput");

        nativeStopOutput();
    }


    /**
     * 再生する.
     */
    public boolean play() {
        PlaybackLog.debug(TAG, "play");

        return player.play();
    }

    /**
     * 一時停止する.
     */
    public void pause() {
        PlaybackLog.debug(TAG, "pause");

        player.pause();
    }

    //--------------------------------------------------------------------------------
    // AudioFormat

    /**
     * ソースのフォーマット情報を指定する.
     */
    public ResultCode setSourceFormat(int channels, int samplesPerSec, SampleType sampleType) {
        PlaybackLog.debug(TAG, "setSourceFormat channels=" + channels + " samplesPerSec=" + samplesPerSec +
               " sampleType=" + sampleType);

        // The enum's integer is what reaches native code, e.g. INT24LSB sends 17; the native
        // result is then mapped by toResult.
        return toResult(nativeSetSourceFormat(channels, samplesPerSec, sampleType.getValue()));
    }

    /**
     * ネイティブAPIがメモリ確保したソースバッファサイズを取得する.
     */
    public int getSourceBufferSize() {
        PlaybackLog.debug(TAG, "getSourceBufferSize");

        return nativeGetSourceBufferSize();
    }

    /**
     * ソースバッファにデータ書き込み.
     */
    public int write(ByteBuffer buffer, int writesize, long channel) {
        // Data is written only while the controller reports playing; otherwise this returns 0
        // without calling native code. The channel argument is passed as nativeWrite's pts
        // parameter.
        if (player.isPlaying()) {
            return nativeWrite(buffer, writesize, channel);
        }
        return 0;
    }

    /**
     * 再生位置取得.
     */
    public int getPlaybackPosition() {
        return player.getPlaybackPosition();
    }

    /**
     * リスナー登録.
     */
    public void registerListener(PlaybackListener listener) {
        PlaybackLog.debug(TAG, "registerListener");

        // HashSet is not thread safe, so add and remove lock the set itself.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * リスナー登録解除.
     */
    public void unregisterListener(PlaybackListener listener) {
        PlaybackLog.debug(TAG, "unregisterListener");

        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    //--------------------------------------------------------------------------------
    // Listener

    /**
     * リスナーをJNIライブラリ側から解除.
     */
    private native int nativeUnregisterListener();

    /**
     * 解放.
     */
    private void release() {
        PlaybackLog.debug(TAG, "release");

        // Unregisters the native listener first, then releases the controller; nulling it after
        // release makes a second release skip that step.
        nativeUnregisterListener();

        if (player != null) {
            player.release();
            player = null;
        }
    }

    //--------------------------------------------------------------------------------
    // AudioFormat

    /**
     * ソースのフォーマット情報を指定する. ネイティブバージョン
     */
    private native int nativeSetSourceFormat(int channels, int samplesPerSec, int sampleType);

    /**
     * ソースバッファ書き込み.
     */
    private native int nativeWrite(Object buffer, int numByte, long pts);

    /**
     * ソースバッファサイズ取得.
     */
    private native int nativeGetSourceBufferSize();

    /**
     * 出力停止.
     */
    private native int nativeStopOutput();


    private ResultCode toResult(int err) {

        // Several native codes collapse into one result: InvalidFormat and NotSupported both give
        // MEDIA_ERROR_UNSUPPORTED, and UsbDacNotFound and NoOutputDevice both give
        // USB_DAC_NOT_FOUND. Any code not listed gives OTHER_ERROR.
        switch (NativeCodes.ErrorCode.fromInteger(err)) {

            case OK:
                return ResultCode.SUCCESS;

            case InvalidFormat:
            case NotSupported:
                return ResultCode.MEDIA_ERROR_UNSUPPORTED;

            case CannotOpen:
                return ResultCode.MEDIA_ERROR_CANNOT_OPEN;

            case UsbDacNotFound:
            case NoOutputDevice:
                return ResultCode.USB_DAC_NOT_FOUND;

            case UsbDacNotSupported:
                return ResultCode.USB_DAC_NOT_SUPPORTED;
            default:
                return ResultCode.OTHER_ERROR;
        }
    }

    public enum SampleType {

        /**
         * Each constant carries the integer handed to nativeSetSourceFormat; UNKNOWN carries -1.
         */
        INT16LSB(16),
        INT24LSB(17),
        INT32LSB(18),
        FLOAT32LSB(19),
        UINT8(101),
        DSDIFF(102),
        UNKNOWN(-1);

        private final int value;

        SampleType(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    public interface PlaybackListener {

    }

    public enum ResultCode {
        /**
         * Codes group as 0 for success, 1 to 3 for media errors, 101 to 103 for USB DAC errors and
         * 999 for any other error. toResult never produces MEDIA_ERROR_IO or USB_DAC_BUSY.
         */
        SUCCESS(0),
        MEDIA_ERROR_UNSUPPORTED(1),
        MEDIA_ERROR_IO(2),
        MEDIA_ERROR_CANNOT_OPEN(3),
        USB_DAC_NOT_SUPPORTED(101),
        USB_DAC_BUSY(102),
        USB_DAC_NOT_FOUND(103),
        OTHER_ERROR(999);

        private final int code;

        ResultCode(int val) {
            code = val;
        }


    }
}
