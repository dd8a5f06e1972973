/*
 * Wraps a native BPM analysis engine behind the PlaybackController interface. initialize creates
 * the native instance and registers jniListener; start passes a file path and container id to
 * native code. The native side then calls back through jniListener, which forwards begin, end,
 * progress, completion and error events to the PlaybackListener given to setListener. The
 * analyzing flag is set only by a successful start, so each start yields at most one completion
 * report, and stop and onError clear it. Results are read afterwards through synchronous native
 * getters.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.content.Context;

import androidx.annotation.Keep;

import com.draratro.songpal.localplayer.mediadb.provider.AudioFormats;

/**
 * Analyze BPM in audio file
 */
class MusicAnalyzer implements PlaybackController {
    static final private String TAG = MusicAnalyzer.class.getSimpleName() + "Java";

    /**
     * May be null; every forwarding callback checks it, so events that arrive before setListener
     * are dropped.
     */
    private PlaybackListener listener;
    // Used by the native layer.
    @Keep
    private long mNativeInstance;
    @Keep
    private long mNativeListener;
    private final MediaCodecInterfacePool codecHolder = new MediaCodecInterfacePool();
    /**
     * Becomes true only when nativeStart returns 0; stop, onError and the first forwarded
     * onCompletion set it back to false.
     */
    private boolean analyzing = false;

    MusicAnalyzer(final Context context) {
    }

    @Keep
    public interface JniMusicAnalyzerListener {
        void onCompletion();
        void onError(final int errcode);
        void onAnalyzeBegin();
        void onAnalyzeEnd();
        void onAnalyzeProgress(final float progress);
        MediaCodecSourceInterface requestMediaCodecInterface();
        void releaseMediaCodecInterface(final int pos);
    }

    /**
     * This instance is what initialize hands to nativeRegisterListener, so every native callback
     * lands here.
     */
    private JniMusicAnalyzerListener jniListener = new JniMusicAnalyzerListener() {
        @Override
        public void onAnalyzeBegin() {
            if (listener != null) {
                listener.onAnalyzeBegin();
            }
        }

        @Override
        public void onAnalyzeEnd() {
            if (listener != null) {
                listener.onAnalyzeEnd();
            }
        }

        @Override
        public void onAnalyzeProgress(float progress) {
            if (listener != null) {
                listener.onAnalyzeProgress(progress);
            }
        }

        @Override
        public void onCompletion() {
            logging.Log2.log(TAG, "onCompletion");

            // Forwarded only while an analysis is running, so a completion after stop or after an
            // error never reaches the listener.
            if (analyzing) {
                analyzing = false;
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        }

        // Clears the analyzing flag whatever the code, and reports the mapped error through
        // the listener's onError.
        @Override
        public void onError(int errcode) {
            logging.Log2.log(TAG, "onnError " + errcode);
            analyzing = false;
            if (listener != null) {
                listener.onError(toErrorCode(errcode));
            }
        }

        @Override
        public MediaCodecSourceInterface requestMediaCodecInterface() {
            // The native side borrows codec interfaces from this object's own pool;
            // releaseMediaCodecInterface returns them by the int it passes back.
            return codecHolder.requestMediaCodecInterface();
        }

        @Override
        public void releaseMediaCodecInterface(int pos) {
            codecHolder.releaseMediaCodecInterface(pos);
        }
    };

    native private int nativeInit();

    native private int nativeExit();

    native private int nativeRegisterListener(final JniMusicAnalyzerListener listener);

    native private int nativeUnregisterListener();

    native private int nativeStart(final String path, final int containerType);

    native private int nativeStop();

    native private int nativeGetModeBpm();

    native private int nativeGetTypicalBpm();

    native private int nativeGetMaxBpm();

    native private int nativeGetStartPosition();

    native private int nativeGetEndPosition();

    /**
     * Converts a native error code to a {@link PlaybackError}.
     *
     * @param errorCode error code numerical value
     * @return the target {@link PlaybackError}
     */
    private PlaybackError toErrorCode(final int errorCode) {
        // InvalidFormat and NotSupported both map to MEDIA_ERROR_UNSUPPORTED, and every other
        // ErrorCode falls through to OTHER_ERROR.
        PlaybackError errorCodeRet = PlaybackError.OTHER_ERROR;
        switch (ErrorCode.fromValue(errorCode)) {
            case FileNotFound:
                errorCodeRet = PlaybackError.MEDIA_ERROR_FILE_NOT_FOUND;
                break;
            case CannotOpen:
                errorCodeRet = PlaybackError.MEDIA_ERROR_CANNOT_OPEN;
                break;
            case InvalidFormat:
            case NotSupported:
                errorCodeRet = PlaybackError.MEDIA_ERROR_UNSUPPORTED;
                break;
            default:
                break;
        }

        return errorCodeRet;
    }

    /**
     * Creates the native analyzer and then registers the callbacks on it; release undoes these steps
     * in reverse order.
     */
    @Override
    public void initialize() {
        nativeInit();
        nativeRegisterListener(jniListener);
    }

    @Override
    public void release() {
        nativeUnregisterListener();
        nativeExit();
    }

    @Override
    public PlaybackError start(String path, AudioFormats.ContainerType containerType) {
        // A nonzero result is a native error code, mapped the same way as onError reports;
        // analyzing stays false, so no completion is forwarded for this call.
        final int errorCode = nativeStart(path, containerType.getId());
        if (errorCode != 0) {
            return toErrorCode(errorCode);
        }

        analyzing = true;
        return PlaybackError.SUCCESS;
    }

    @Override
    public void stop() {
        // The flag is cleared only after nativeStop returns.
        nativeStop();
        analyzing = false;
    }

    /**
     * Returns the analysis end position.
     */
    @Override
    public int getEndPosition() {
        return nativeGetEndPosition();
    }

    /**
     * Returns the mode BPM.
     */
    @Override
    public int getModeBpm() {
        return nativeGetModeBpm();
    }

    /**
     * Returns the analysis start position.
     */
    @Override
    public int getStartPosition() {
        return nativeGetStartPosition();
    }

    /**
     * Returns the typical BPM.
     */
    @Override
    public int getTypicalBpm() {
        return nativeGetTypicalBpm();
    }

    @Override
    public void setListener(PlaybackListener listener) {
        // Null is accepted and simply silences all forwarded events.
        this.listener = listener;
    }

    /**
     * Returns the maximum BPM.
     */
    @Override
    public int getMaxBpm() {
        return nativeGetMaxBpm();
    }

}
