/*
 * Drives playback through a USB audio device: it finds an audio-class device, asks for permission
 * when needed, opens a connection and hands its file descriptor to the player through
 * PlaybackCallbacks. initialize and play run the same open-and-check sequence but record different
 * PendingActions and report failures differently. The open usbConnection and the playing and
 * started flags persist between calls; resetUsb and release close the connection. A screen-on
 * receiver registered in the constructor reopens the device while idle, and release unregisters
 * it.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.PowerManager;

import java.util.Iterator;
import java.util.Map;
import util.Logger2;

/**
 * USB接続のコントローラー。
 * USBオーディオのdeviceの検出、パーミッションの確認、接続の管理等
 * USBのコントローラーを担う
 *
 */
class UsbPlaybackController {

    private static final String TAG = "y4";

    /**
     * USB再生の状態遷移のコマンド
     */
    enum PendingAction { NOTHING(0x00), INIT(0x01), PLAY(0x02); private final int code;
        PendingAction(int code) {
            this.code = code;
        }}

    private Context context;
    private UsbDeviceManager usbMonitor;
    private UsbVolumeController outputHelper;

    /**
     * Records which step should resume after permission is granted; it is set only by
     * requestUsbPermission.
     */
    private PendingAction pendingAction = PendingAction.NOTHING;
    private String usbIntentAction;
    private PowerManager powerManager;
    /**
     * Non-null means the device is open and has passed checkDeviceSupport; initialize and play
     * skip discovery while it is set, so resetUsb clears it to force a fresh open.
     */
    private UsbDeviceHandle usbConnection;

    private boolean playing = false;

    /**
     * Set on the first play that finds USB volume active, so the device's volume percent is pushed
     * to the player only that once; nothing in this class clears it.
     */
    private boolean started = false;

    /**
     * 再生処理へのコールバックのインターフェイス
     */
    interface PlaybackCallbacks {

        int isOutputEnabled();
        int setVolumePercent(int percent);

        int onReset();
        void onDeviceUnavailable();
        int startOutput();
        void prepareOutput();
        int closeOutput();
        void onAlreadyPlaying();
        int getMuteState();

        int checkDeviceSupport(String path, int fd);
        void onPauseRequested();
        int notifyPaused();
        void notifyPlayingState(boolean isPlay);
        void setPendingAction(PendingAction pendingAction);
        int onRelease();

    }

    private PlaybackCallbacks callbacks;

    /**
     * A fixed request code, so PendingIntent.getBroadcast returns the same PendingIntent for every
     * permission request with this intent.
     */
    private static final int REQUEST_CODE_USB_PERMISSION = 101;

    /**
     * 画面点灯時に、再生中でなければUSB接続をやり直すレシーバ
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action == null)
                return;

            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // While playing, the reset is skipped so the active stream is not cut; false is
                // passed so that turning the screen on never triggers a permission request.
                if (!isPlaying() ) {
                    resetUsb();
                    checkDeviceCapabilities(false);
                }
            }
        }
    };

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param usbIntentAction USBへのアクセス許可のためのIntentのアクション
     * @param showUsbVolume USB側の音量調整に対応する場合はtrue。
     */
    UsbPlaybackController(Context context, String usbIntentAction,boolean showUsbVolume,
                          PlaybackCallbacks callbacks) {
        Logger2.log(TAG, "constructor");

        this.context = context;
        this.usbIntentAction = usbIntentAction;
        this.callbacks = callbacks;
        this.usbMonitor = new UsbDeviceManager(context);

        // Kept for handleScreenOff, which asks it whether the device is interactive.
        powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);

        // Without showUsbVolume, outputHelper stays null, which turns off every volume and mute
        // step below and makes isUsbActive false.
        if (showUsbVolume) {
            outputHelper = new UsbVolumeController(context,
                    volumePercent -> UsbPlaybackController.this.onUsbVolumeChanged(volumePercent));
        }

        IntentFilter ff = new IntentFilter();
        ff.addAction(Intent.ACTION_SCREEN_ON);
        this.context.registerReceiver(screenReceiver, ff);
    }

    /**
     * デバイスの有効性を確認する。パーミッションが不足している場合は申請を行う。
     * @returns パーミッションが無い場合は false、それ以外は true
     */
    private boolean checkDeviceCapabilities(boolean interruptible) {
        Logger2.log(TAG, "checkDeviceCapabilities");

        // With a connection already open, discovery and the support check are skipped and only the
        // volume helper is resynced.
        if(usbConnection == null) {
            UsbDeviceInfo dev = usbMonitor.findDevice();
            if (dev == null) {
                // No device, a failed open and a failed support check all return true; only
                // missing permission returns false, so true does not mean a device is ready.
                return true;
            } else if (!usbMonitor.hasPermission(dev)) {
                if (interruptible)
                    requestUsbPermission(dev, PendingAction.INIT);
                return false;
            }

            usbConnection = usbMonitor.openConnection(dev);
            if (usbConnection == null) {
                return true;
            }

            // The player receives the device name and the raw file descriptor; any nonzero result
            // closes the connection again through resetUsb.
            int res = callbacks.checkDeviceSupport(
                    dev.getDeviceName(),
                    usbConnection.getFileDescriptor());
            if (res != 0) {
                resetUsb();
                return true;
            }
        }

        if(outputHelper != null ) {
            outputHelper.setEnabled( callbacks.isOutputEnabled() != 0 );
            outputHelper.setMuted( callbacks.getMuteState() != 0 );
        }
        return true;

    }

    /**
     * オーディオの出力に使えるUsbDeviceを探す
     */
    static UsbDevice findUsbAudioDevice(UsbManager manager) {
        // Returns the first audio device the map iteration yields; with several attached, this
        // code does not fix which one is chosen.
        Iterator<Map.Entry<String,UsbDevice>> iterator = manager.getDeviceList().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, UsbDevice> devs = iterator.next();
            UsbDevice dev = devs.getValue();
            if (isAudioDevice(dev))
                return dev;
        }
        return null;
    }

    /**
     * オーディオクラスのUsbDeviceかどうかを返す
     * @param dev 対象のデバイス
     * @return オーディオクラスの場合は true
     */
    static boolean isAudioDevice(UsbDevice dev) {
        if(dev == null)
            return false;
        // A device whose device class is not audio may still declare audio on one of its
        // interfaces, so each interface is checked as well.
        if (dev.getDeviceClass() == UsbConstants.USB_CLASS_AUDIO) {
            return true;
        } else {
            for (int i = 0; i < dev.getInterfaceCount(); i++) {
                UsbInterface intf = dev.getInterface(i);
                int inc1 = intf.getInterfaceClass();
                Logger2.log(TAG, "ifclass=" + inc1);
                if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * USBのパーミッションを要求する。
     * @param pendingAction 後続の処理を伴う場合はPendingActionの値。無い場合はPendingAction.NOTHING。
     */
    private void requestUsbPermission(UsbDeviceInfo dev, PendingAction pendingAction) {
        Logger2.log(TAG, "requestUsbPermission");
        this.pendingAction = pendingAction;

        Intent intent = new Intent(usbIntentAction);
        // Limiting the intent to this package means the broadcast is delivered only to this app's
        // receivers.
        intent.setPackage(context.getPackageName());

        PendingIntent pending = PendingIntent.getBroadcast(
                context, REQUEST_CODE_USB_PERMISSION, intent, PendingIntentFlags.getUpdateFlags());
        // The player learns the pending action before the permission request goes out.
        callbacks.setPendingAction(pendingAction);

        usbMonitor.requestPermission(dev, pending);
    }

    /**
     * USB-DAC接続の設定をクリアする。
     */
    private void resetUsb() {
        Logger2.log(TAG, "resetUsb");
        // Both callbacks run even when no connection is open, so resetUsb can be called when
        // nothing is open.
        callbacks.onReset();
        callbacks.closeOutput();
        if(usbConnection != null) {
            usbConnection.close();
            usbConnection = null;
        }
        Logger2.log(TAG, "resetUsb exit");
    }

    int getUsbStatus() {
        if(outputHelper == null)
            return 0;

        // Reports 0 when there is no volume helper; otherwise it passes on the helper's getVolume
        // value.
        return outputHelper.getVolume();
    }

    /**
     * 再生機器を初期化する。
     */
    boolean initialize() {
        Logger2.log(TAG, "initialize");
        // Passes true, so missing permission triggers a request recorded as PendingAction.INIT and
        // returns false.
        return checkDeviceCapabilities(true);
    }

    /**
     * 再生を一時停止する
     */
    void pause() {
        Logger2.log(TAG, "pause");
        // Order: the player is paused first, then playing is cleared, the volume helper is paused
        // only when active, and finally false is reported as the playing state.
        callbacks.onPauseRequested();
        playing = false;
        callbacks.notifyPaused();

        if(isUsbActive()) {
            outputHelper.pause();
        }

        callbacks.notifyPlayingState(playing); // 再生状態を通知する
    }


    /**
     * 再生をおこなう
     *
     * @return 再生を開始した場合は true
     */
    boolean play() {
        Logger2.log(TAG, "play");

        if (isPlaying()) {
            // A play while already playing first pauses, so the start sequence below runs again
            // from a paused state.
            pause();
            callbacks.onAlreadyPlaying();
        }

        if(usbConnection == null) {
            UsbDeviceInfo dev = usbMonitor.findDevice();
            if (dev == null) {
                return false;
            } else if (!usbMonitor.hasPermission(dev)) {
                // play always requests permission when it is missing and records PLAY, so playback
                // can resume after the grant.
                requestUsbPermission(dev, PendingAction.PLAY);
                return false;
            }
            usbConnection = usbMonitor.openConnection(dev);
            if(usbConnection == null) {
                // On this path every failure calls onDeviceUnavailable, while
                // checkDeviceCapabilities returns true for the same cases without reporting them.
                callbacks.onDeviceUnavailable();
                return false;
            }
            int res = callbacks.checkDeviceSupport(
                    dev.getDeviceName(),
                    usbConnection.getFileDescriptor());
            if(res != 0) {
                callbacks.onDeviceUnavailable();
                resetUsb();
                return false;
            }
        }

        if(outputHelper != null ) {
            outputHelper.setEnabled( callbacks.isOutputEnabled() != 0 );
            outputHelper.setMuted( callbacks.getMuteState() != 0 );
        }

        if (isUsbActive()) {
            if (!started) {
                started = true;
                // Example: if the USB side is at 40 percent on the first active play, the player
                // is set to 40 before output starts; later plays leave the player volume alone.
                callbacks.setVolumePercent(outputHelper.getVolumePercent());
            }
            outputHelper.play();
        }
        callbacks.prepareOutput();
        // playing becomes true after these calls whatever prepareOutput and startOutput return.
        callbacks.startOutput();

        playing = true;
        callbacks.notifyPlayingState(true); /*再生状態を通知する*/

        return true;
    }

    /**
     * 解放処理
     */
    void release() {
        Logger2.log(TAG, "release");
        if (outputHelper != null) {
            outputHelper.release();
            // With the helper gone, isUsbActive returns false and getUsbStatus returns 0 from here
            // on.
            outputHelper = null;
        }

        callbacks.closeOutput();

        if(usbConnection != null) {

            usbConnection.close();
            usbConnection = null;
        }
        callbacks.onRelease();

        try {
            // Android throws IllegalArgumentException for a receiver that is not registered, as
            // happens when release runs a second time.
            context.unregisterReceiver(screenReceiver);
        } catch (IllegalArgumentException e) {
            // not registered or not found
        }
    }

    /**
     * 再生中かどうかを返す
     * @return 再生中の場合は true
     */
    boolean isPlaying() {
        return playing;
    }

    /**
     * 再生中の状態を設定する
     */
    void setPlaying(boolean playing) {
        this.playing = playing;
        // Only the flag and the notification change; the device and the output are not touched.
        callbacks.notifyPlayingState(playing);
    }

    void handleScreenOff() {
        // Resets only if PowerManager reports the device as non-interactive at the moment of the
        // call.
        if(!powerManager.isInteractive()) {
            // 画面が消えている場合はUSB接続をリセットする
            resetUsb();
        }
    }

    /**
     * 音量が変更された場合のUSB側からのイベントの処理
     * @param percent USB側で設定されたボリューム
     */
    private void onUsbVolumeChanged(int percent) {
        // 音量が変化したことを通知する。
        callbacks.setVolumePercent(percent);
    }

    /**
     * Pendingの状態を返す
     */
    PendingAction getPendingAction() {
        return pendingAction;
    }


    boolean isUsbActive() {
        // True only when a volume helper exists and reports itself enabled, which play and
        // checkDeviceCapabilities set from isOutputEnabled.
        return outputHelper != null && outputHelper.isEnabled();
    }

}
