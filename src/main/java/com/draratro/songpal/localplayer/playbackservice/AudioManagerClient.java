/*
 * Connects to a separate audio manager service over a Binder interface and wraps its calls for the
 * player. bind starts the connection. Once onServiceConnected stores the IAudioManager proxy, the
 * other wrappers can reach the service; until then each one returns a fallback value or does
 * nothing. Two stub objects are handed to the service so it can call back into this process, and
 * each forwards to whichever listener field is set at that moment. RemoteException is caught in
 * every wrapper, so a failed remote call shows up only as -1, 0 or a skipped call.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import audiomanager.IAudioEventListener;
import audiomanager.IAudioManager;
import audiomanager.IAudioTrackCallback;
import audiotrack.AudioTrackConfig;
import com.draratro.songpal.localplayer.mediadb.provider.AudioFormats.AudioCodec;
import log.Logger;

/**
 * IzmAudioManagerを利用するためのClientクラス
 * ・IzmAudioManagerへ接続/切断を行う。
 * ・IzmAudioManagerで管理される状態の取得を行う。
 */
class AudioManagerClient {
    private static final String TAG = "x1";

    /**
     * Set only by onServiceConnected, and cleared on disconnect, unbind or a failed bind; every
     * wrapper tests it for null before any remote call.
     */
    private IAudioManager audioManager;
    private AudioTrackCallback audioTrackCallback;
    private HeadsetListener eventListener;
    private ConnectionListener connectionListener;
    /**
     * True only after a bindService call was accepted and before unbind runs; unbind checks it so
     * unbindService is called only for a connection the system accepted.
     */
    private boolean bindRequested;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.log(TAG, "onServiceConnected");
            // The binder may belong to another process, so asInterface wraps it in a proxy whose
            // calls can throw RemoteException.
            audioManager = IAudioManager.Stub.asInterface(service);
            // Runs on every connection, so if the system connects again after
            // onServiceDisconnected, the same listener is called again.
            if (connectionListener != null) {
                connectionListener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.log(TAG, "onServiceDisconnected");
            // Only the proxy is dropped; connectionListener is not told, so callers see the loss
            // only through isBound or the fallback return values.
            audioManager = null;
        }
    };

    /**
     * Handed to the service by registerAudioTrackCallback; its methods run when the service calls
     * in, on a Binder thread rather than the thread that registered it, and each call is ignored
     * while audioTrackCallback is null.
     */
    private IAudioTrackCallback audioTrackCallbackStub = new IAudioTrackCallback.Stub() {
        @Override
        public void onDropRequired() {
            Logger.log(TAG, "notifyDropRequired");
            if (audioTrackCallback != null) {
                audioTrackCallback.onDropRequired();
            }
        }

        @Override
        public void onDropComplete() {
            Logger.log(TAG, "notifyDropComplete");
            if (audioTrackCallback != null) {
                audioTrackCallback.onDropComplete();
            }
        }
    };

    // Headphone have detached / attached
    private final IAudioEventListener eventListenerStub = new IAudioEventListener.Stub() {
        // Passes the service's int through unchanged to HeadsetListener; the other three events
        // are accepted and do nothing.
        @Override
        public void  onCurrentHeadsetChanged(int headset) {
            Logger.log(TAG, "onCurrentHeadsetChanged");
            if (eventListener != null) {
                eventListener.onHeadsetChanged(headset);
            }
        }

        @Override
        public void onAudioEventA() {
        }

        @Override
        public void onAudioEventB(){
        }

        @Override
        public void onAudioEventC(boolean enabled) {
        }
    };

    //-------- Public methods
    /**
     * Returns true if Manager is bound
     */
    boolean isBound() {
        // Becomes true only after onServiceConnected, not when bind returns, so a true result from
        // bind alone does not make the wrappers usable.
        return (audioManager != null);
    }

    /**
     * IzmAudioManagerへのバインドを行う。
     *
     * @param context   コンテキスト
     * @param listener　接続完了イベントのリスナ
     * @return  接続を試みている場合は true。
     */
    boolean bind(Context context, ConnectionListener listener) {
        Logger.log(TAG, "bind");

        // A null context returns before the listener is stored, so any earlier listener stays in
        // place.
        if (context == null) {
            return false;
        }

        connectionListener = listener;

        // The intent carries both the interface name as its action and an explicit component, so
        // the bind targets that one service.
        Intent intent = new Intent(IAudioManager.class.getName());
        intent.setComponent(new ComponentName("com.draratro.walkman.izmaudiomanager",
                "com.draratro.walkman.izmaudiomanager.IzmAudioManager"));

        // BIND_AUTO_CREATE starts the service if it is not running; a true result only means the
        // request was accepted, and the proxy arrives later in onServiceConnected.
        boolean ret = context.bindService(
                intent,
                serviceConnection,
                Context.BIND_AUTO_CREATE);
        if (!ret) {
            // not bindable
            audioManager = null;
        }

        // Recorded so that unbind releases only a connection the system actually accepted.
        bindRequested = ret;
        return ret;
    }

    /**
     * Unbind
     */
    void unbind(Context context) {
        Logger.log(TAG, "unbind");
        // unbindService is called whenever a bind was started. The connection listener is cleared in
        // every case.
        if (bindRequested) {
            // Android throws IllegalArgumentException when unbinding a connection it does not
            // hold, which the bindRequested check avoids.
            context.unbindService(serviceConnection);
            bindRequested = false;
        }
        // Cleared here because unbindService does not trigger onServiceDisconnected, so the proxy
        // would otherwise stay set.
        audioManager = null;

        connectionListener = null;
    }

    /**
     * 接続中の出力デバイスの種別を取得する
     * @return   取得できない場合は -1
     */
    int getCurrentHeadset() {
        if (audioManager == null) {
            return -1;
        }

        // -1 is returned both when not connected and when the remote call fails, so callers cannot
        // tell the two apart.
        int result = -1;
        try {
            result =  audioManager.getCurrentHeadset();
            Logger.log(TAG, "getCurrentHeadset " + result);
        } catch (RemoteException e) {
        }
        return result;
    }

    /**
     * AudioTrackの状態を取得する。
     *
     * @return     取得できない場合は 0
     */
    int getAudioTrackStatus() {
        if (audioManager == null) {
            return 0;
        }

        try {
            // 0 covers not connected, a failed remote call and a status of 0 reported by the
            // service itself.
            return audioManager.getAudioTrackStatus();
        } catch (RemoteException ex) {
            return 0;
        }
    }

    /**
     * 素材(AudioTrack)のイベントのコールバックを設定する。
     *
     * @param callback      コールバックのインターフェイス
     */
    void setAudioTrackCallback(AudioTrackCallback callback) {
        Logger.log(TAG, "setAudioTrackCallback");
        // The field is always stored, but the stub is registered only if already connected;
        // onServiceConnected registers nothing, so the service calls back only if this runs after
        // onConnected.
        audioTrackCallback = callback;
        if (callback != null) {
            registerAudioTrackCallback();
        } else {
            unregisterAudioTrackCallback();
        }
    }

    /**
     * 出力する素材(AudioTrack)に関する追加情報を設定する。
     * MQA_FLACの場合はMQAの情報も設定する。
     *
     * @param codec             素材のコーデック
     * @param isVbr             可変ビットレートかどうか
     * @param bitrate           ビットレート
     * @param samplesPerSec     サンプリング周波数
     * @param validBits         PCM 1サンプルあたりのビット数
     * @param mqaDecoded        MQAデコード済みかどうか
     * @param mqaAuthored       MQA Authoredかどうか
     * @param mqaMaxOutputRate  MQAの最大出力レート
     */
    void setAudioTrackExtraInfo(
            AudioCodec codec, boolean isVbr, int bitrate, int samplesPerSec, int validBits,
            boolean mqaDecoded, boolean mqaAuthored, int mqaMaxOutputRate) {
        Logger.log(TAG, "setAudioTrackExtraInfo codec=" + codec + " isVbr=" + isVbr + " bitrate=" + bitrate +
                " samplesPerSec=" + samplesPerSec + " validBits=" + validBits +
                " mqaDecodec=" + mqaDecoded + " mqaAuthored=" + mqaAuthored + " mqaMaxOutputRate=" + mqaMaxOutputRate);

        if (audioManager == null) {
            return;
        }

        // Example: FLAC and MQA_FLAC both map to 4 and a VBR track gives mode 2, so only the MQA
        // branch below tells the two FLAC kinds apart.
        int audioFormatCode = toCodecType(codec);
        int bitrateMode = toBitrateMode(isVbr);
        AudioTrackConfig ddcConfig = null;
        // Only MQA_FLAC uses the longer constructor carrying the three MQA values; for other
        // codecs those arguments are dropped.
        if (codec == AudioCodec.MQA_FLAC) {
            // bitrate is divided by 1000 with integer division: 320000 becomes 320, and anything
            // below 1000 becomes 0.
            ddcConfig = new AudioTrackConfig(
                    audioFormatCode, bitrateMode, bitrate / 1000, samplesPerSec, validBits,
                    mqaDecoded, mqaAuthored, mqaMaxOutputRate);
        } else {
            ddcConfig = new AudioTrackConfig(
                    audioFormatCode, bitrateMode, bitrate / 1000, samplesPerSec, validBits);
        }
        try {
            // The service receives the config in the form encode() produces; on RemoteException
            // the update is dropped without notice.
            audioManager.setTrackConfig(ddcConfig.encode());
        } catch (RemoteException e) {
        }
    }

    /**
     * MQAデコードの出力情報を設定する。
     * @param mqaDecodeOutputInfo MQAデコードの出力情報
     */
    void setAudioTrackMqaDecodeOutputInfo(long mqaDecodeOutputInfo) {
        Logger.log(TAG, "setAudioTrackMqaDecodeOutputInfo");
        if (audioManager == null) {
            return ;
        }

        try {
            audioManager.setMqaDecodeOutputInfo(mqaDecodeOutputInfo);
        } catch (RemoteException e) {
        }
    }

    /**
     * 素材(AudioTrack)のStop時の処理を設定する。
     *
     * @param mode stop時の処理。以下が設定可能：<br />
     *             DROP(0)    <br />
     *             DRAIN(1)
     */
    void setAudioTrackStopMode(StopMode mode) {
        if (audioManager == null) {
            return ;
        }
        // DROP sends 0 and DRAIN sends 1 to setStopMode.
        boolean drain = false;
        switch (mode) {
            case DROP:
                drain = false;
                break;
            case DRAIN:
                drain =  true;
                break;
        }

        try {
            Logger.log(TAG, "setAudioTrackStopMode " + mode);
            audioManager.setStopMode(drain ? 1 : 0);
            Logger.log(TAG, "setAudioTrackStopMode end");
        } catch (RemoteException e) {
        }
    }

    /**
     * 接続状態の変更イベントへのリスナを設定する
     * @param listener      コールバックのリスナ
     */
    void setEventListener(HeadsetListener listener) {
        Logger.log(TAG, "setEventListener");
        // Same rule as setAudioTrackCallback: the field is always updated, but the stub is
        // registered or unregistered only while connected.
        eventListener = listener;
        if (listener != null) {
            registerEventListener();
        } else {
            unregisterEventListener();
        }
    }

    // -------- Private methods

    private void unregisterEventListener() {
        // The four register helpers share this shape: they skip the call when disconnected and
        // ignore RemoteException, so none of them reports whether the service accepted the stub.
        if (audioManager == null) {
            return ;
        }
        try {
            Logger.log(TAG, "unregisterEventListener begin");
            audioManager.unregisterEventListener(eventListenerStub);
            Logger.log(TAG, "unregisterEventListener end");
        } catch (RemoteException e) {
        }
    }

    private void registerEventListener() {
        if (audioManager == null) {
            return ;
        }
        try {
            Logger.log(TAG, "registerEventListener begin");
            audioManager.registerEventListener(eventListenerStub);
            Logger.log(TAG, "registerEventListener end");
        } catch (RemoteException e) {
        }
    }

    private void unregisterAudioTrackCallback() {
        if (audioManager == null) {
            return ;
        }
        try {
            Logger.log(TAG, "unregisterAudioTrackCallback begin");
            audioManager.unregisterTrackCallback(audioTrackCallbackStub);
            Logger.log(TAG, "unregisterAudioTrackCallback end");
        } catch (RemoteException e) {
        }
    }

    private void registerAudioTrackCallback() {
        if (audioManager == null) {
            return ;
        }
        try {
            Logger.log(TAG, "registerAudioTrackCallback begin");
            audioManager.registerTrackCallback(audioTrackCallbackStub);
            Logger.log(TAG, "registerAudioTrackCallback end");
        } catch (RemoteException e) {
        }
    }

    /**
     * Maps the codec enum to the service's int code; FLAC and MQA_FLAC share 4, AACLC and HEAAC
     * share 6, and any codec without a case, such as UNKNOWN, gives 0.
     */
    private static int toCodecType(AudioCodec codec) {
        switch (codec) {
            case PCM:
                return 1;
            case DSD:
                return 2;
            case MP3:
                return 3;
            case FLAC:
            case MQA_FLAC:
                return 4;
            case ALAC:
                return 5;
            case AACLC:
            case HEAAC:
                return 6;
            case WMA:
                return 10;
            case APE:
                return 11;
        }
        return 0;
    }

    /**
     * VBR is sent as 2 and constant bitrate as 1; 0 is never produced.
     */
    private static int toBitrateMode(boolean isVbr) {
        return isVbr ? 2 : 1;
    }

    /**
     * 接続状態変更イベントのリスナのインターフェイス
     */
    interface HeadsetListener {
        public void onHeadsetChanged(int deviceType);
    }

    /**
     * 素材(AudioTrack)の状態変更のイベントのリスナのインターフェイス
     */
    interface AudioTrackCallback {
        public void onDropRequired();
        public void onDropComplete();
    }

    /**
     * 接続完了イベントのリスナのインターフェイス
     */
    interface ConnectionListener {
        public void onConnected();

    }

    /**
     * 素材(AudioTrack)のStop時の処理のモード
     */
    enum StopMode {
        DROP, DRAIN
    }

    /**
     * 素材(AudioTrack)のバッファ処理のモード
     */
    enum BufferMode {
        NONE, SHALLOW,
    }

    /**
     * 出力先の設定
     */
    enum OutputMode {
        NORMAL, DONT_OUTPUT
    }
}
