/*
 * Java side of a native silence detector for a track. The constructor creates the native instance
 * and registers a JNI listener, which also serves MediaCodec interfaces from a pool on request.
 * start() runs asynchronously and forwards each result, with the stored position, to the
 * registered callback. startSync() instead blocks the calling thread on a SynchronousQueue until
 * the listener hands off the result, which is then read through the getters. release() unregisters
 * the listener and shuts down the native side.
 */
package com.draratro.songpal.localplayer.playbackservice;

import androidx.annotation.Keep;

import com.draratro.songpal.localplayer.mediadb.provider.AudioFormats;

import java.util.concurrent.SynchronousQueue;

import logging.Log2;

class SilenceDetector {
    private static final String TAG = SilenceDetector.class.getSimpleName() + "Java";
    private final MediaCodecInterfacePool codecProvider = new MediaCodecInterfacePool();
    private SynchronousQueue<Object> syncQueue;
    private SilenceResultCallback resultListener;
    /**
     * Set from each onResult; startSync presets both to -1, so a failed start or interrupted wait
     * leaves -1 unless a result has already arrived.
     */
    private int secondResult;
    private int firstResult;
    /**
     * Not passed to native code; it is only echoed back to the async callback.
     */
    private long position;

    @Keep
    private long mNativeInstance;
    @Keep
    private long mNativeListener;

    SilenceDetector() {
        this.nativeInit();
        // jniListener is a field initializer, so it is already assigned when the constructor body
        // runs, even though it is declared below.
        this.nativeRegisterListener(this.jniListener);
    }
    private JniSilenceDetectorListener jniListener = new JniSilenceDetectorListener() {
        @Override
        public void onResult(int first, int second) {
            Log2.debug(SilenceDetector.TAG, "onResult " + first + " " + second);
            SilenceDetector.this.firstResult = first;
            SilenceDetector.this.secondResult = second;

            // A non-null queue means a startSync call is waiting, so the result goes only to that
            // thread and not to the callback.
            if (SilenceDetector.this.syncQueue != null) {
                try {
                    // put blocks until the waiting thread takes, and an interrupt is swallowed.
                    SilenceDetector.this.syncQueue.put(this);
                } catch (InterruptedException ignored) {
                }
            } else if (SilenceDetector.this.resultListener != null) {
                SilenceDetector.this.resultListener.onSilenceResult(SilenceDetector.this.position,
                        first, second);
            }
        }

        @Override
        public void onCompletion() {
            Log2.debug(SilenceDetector.TAG, "onCompletion");
        }

        @Override
        public void onError(int error) {
            Log2.debug(SilenceDetector.TAG, "onError " + error);
        }

        @Override
        public MediaCodecSourceInterface requestMediaCodecInterface() {
            return SilenceDetector.this.codecProvider.requestMediaCodecInterface();
        }

        @Override
        public void releaseMediaCodecInterface(int id) {
            SilenceDetector.this.codecProvider.releaseMediaCodecInterface(id);
        }
    };


    void setResultListener(SilenceResultCallback listener) {
        Log2.debug(TAG, "registerListener");
        this.resultListener = listener;
    }

    void release() {
        Log2.debug(TAG, "release");
        this.nativeUnregisterListener();
        this.nativeExit();
    }

    void start(String trackId, AudioFormats.ContainerType containerType, long position) {
        Log2.debug(TAG, "start");
        this.position = position;

        int result = this.nativeStart(trackId, containerType.getId());

        // A failed start is only logged; the callback will simply never fire.
        if (result != ErrorCode.OK.getValue()) {
            Log2.debug(TAG, "start: result=" + result);
        }
    }

    void startSync(String trackId, AudioFormats.ContainerType containerType, long position) {
        Log2.debug(TAG, "startSync");
        this.position = position;
        this.firstResult = -1;
        this.secondResult = -1;
        this.syncQueue = new SynchronousQueue<>();
        final int result = this.nativeStart(trackId, containerType.getId());

        if (result != ErrorCode.OK.getValue()) {
            Log2.debug(TAG, "startSync: result=" + result);
            // Cleared on failure so a later onResult does not block in put with no thread taking.
            this.syncQueue = null;
            return;
        }

        try {
            // Blocks until onResult hands off; an interrupt ends the wait early with whatever
            // results are stored.
            this.syncQueue.take();
        } catch (InterruptedException ignored) {
        }

        // Cleared before stopping, so any later result takes the callback path instead of
        // blocking.
        this.syncQueue = null;
        this.stop();
    }

    void stop() {
        Log2.debug(TAG, "stop");
        this.nativeStop();
    }

    void clearResultListener() {
        Log2.debug(TAG, "unregisterListener");
        this.resultListener = null;
    }

    private native int nativeInit();

    private native int nativeExit();

    private native int nativeRegisterListener(JniSilenceDetectorListener listener);

    private native int nativeUnregisterListener();

    private native int nativeStart(String trackId, int containerTypeId);

    private native int nativeStop();

    int getSecondResult() {
        return this.secondResult;
    }

    int getFirstResult() {
        return this.firstResult;
    }

    @Keep
    public interface JniSilenceDetectorListener {
        MediaCodecSourceInterface requestMediaCodecInterface();

        void releaseMediaCodecInterface(int id);

        void onResult(int first, int second);

        void onCompletion();

        void onError(int error);
    }

    public interface SilenceResultCallback {
        void onSilenceResult(long position, int first, int second);
    }
}
