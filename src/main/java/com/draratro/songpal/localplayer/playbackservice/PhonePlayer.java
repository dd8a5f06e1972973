/*
 * Plays tracks by letting native code decode and process audio and writing the resulting PCM into
 * an Android AudioTrack. prepare sets the native maximum sample rate and sample type from
 * AudioConfig and the LDAC output state, opens the file, reads back rate, channels and format, and
 * builds the track; play, ff, rew and stopFfRew then start native output and the track. The native
 * side drives output through jniListener: it requests a direct ByteBuffer, fills it and calls
 * write with a byte count, and asks for the next item through onFetchNext. The playing flag gates
 * completion and error reports, and most setters pass effect and crossfade settings straight to
 * native code. registerListener must come before prepare, which uses the listener without a null
 * check.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class PhonePlayer implements PlaybackEngine {
    private static final String TAG = "PhonePlayerJava";
    private final AudioManager audioManager;
    /**
     * Null until prepare first builds a track. pause and reset release it but keep the reference,
     * so its state reads uninitialized and ensureTrack builds a new one.
     */
    private AudioTrack audioTrack;
    /**
     * The buffer last handed to native code by requestByteBuffer; write does nothing while this is
     * null.
     */
    private ByteBuffer outputBuffer;
    /**
     * sampleRate, channelConfig and audioFormat hold the parameters from the last prepare, so
     * ensureTrack can rebuild an identical track.
     */
    private int sampleRate;
    private int channelConfig;
    private int audioFormat;
    private PlaybackEngineListener listener;
    /**
     * Set by prepare, replaced by nextSource on onMoveToNext and reset to an empty TrackInfo by
     * reset.
     */
    private TrackInfo currentSource = new TrackInfo();
    private TrackInfo nextSource = new TrackInfo();
    private boolean playing = false;
    private int maxVolume = 0;
    private int seekOffset = 0;
    private int lastPosition = -1;
    /**
     * Last clamped gain; createAudioTrack reapplies it to each new track, so a rebuild after pause
     * keeps the level.
     */
    private float volume = 1.0f;
    private final MediaCodecInterfacePool codecHolder = new MediaCodecInterfacePool();

    @Keep
    public interface JniPhonePlayerListener {
        void onMoveToNext();
        void onCompletion();
        void onError(final int errCode);
        IPlayItemSequence onFetchNext(int position);
        ByteBuffer requestByteBuffer(final int bufSize);
        void write(final int size);
        void releaseByteBuffer();
        MediaCodecSourceInterface requestMediaCodecInterface();
        void releaseMediaCodecInterface(final int position);
        void onCrossfadePrepared(final int position);
    }

    private JniPhonePlayerListener jniListener = new JniPhonePlayerListener() {
        @Override
        public void onMoveToNext() {
            // nextSource was stored by onFetchNext; both fields now refer to the same TrackInfo
            // until the next fetch.
            currentSource = nextSource;
            if (listener != null) {
                listener.onMoveToNext();
            }
        }

        @Override
        public void onCompletion() {
            logging.Log2.log(TAG, "onCompletion mIsPlaying=" + playing);

            // Reported at most once per play, since the flag is cleared before notifying.
            if (playing) {
                playing = false;
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        }

        @Override
        public void onError(final int errCode) {

            // Errors that arrive while not playing are discarded without mapping or logging.
            if (!playing) {
                return;
            }

            playing = false;
            if (listener != null) {
                listener.onError(toErrorCode(errCode));
            }
        }

        @Override
        public IPlayItemSequence onFetchNext(final int offset) {
            logging.Log2.log(TAG, "onFetchNext");

            // Needs a registered listener. The item's info is kept as nextSource so that
            // onMoveToNext can make it the current source.
            IPlayItemSequence nextTrack = listener.onFetchNext(offset);
            nextSource = nextTrack.getInfo();
            return nextTrack;
        }

        @Override
        public ByteBuffer requestByteBuffer(final int bufSize) {
            logging.Log2.log(TAG, "requestByteBuffer");
            // A direct buffer is needed so native code can write into its memory through JNI; the
            // reference is kept for write.
            final ByteBuffer buffer = ByteBuffer.allocateDirect(bufSize);
            buffer.order(ByteOrder.BIG_ENDIAN);
            outputBuffer = buffer;
            return buffer;
        }

        @Override
        public void write(final int size) {
            if (outputBuffer == null) {
                return;
            }
            // AudioTrack.write reads from the buffer's current position and advances it, so
            // without this reset the next chunk would be read from past the previous one.
            // WRITE_BLOCKING holds the calling native thread until all size bytes are queued,
            // which paces decoding to playback.
            outputBuffer.position(0);
            audioTrack.write(outputBuffer, size, AudioTrack.WRITE_BLOCKING);
        }

        @Override
        public void releaseByteBuffer() {
            outputBuffer = null;
        }

        @Override
        public MediaCodecSourceInterface requestMediaCodecInterface() {
            return codecHolder.requestMediaCodecInterface();
        }

        @Override
        public void releaseMediaCodecInterface(int pos) {
            codecHolder.releaseMediaCodecInterface(pos);
        }

        @Override
        public void onCrossfadePrepared(final int position) {
            if (listener != null) {
                listener.onCrossfadePrepared(position);
            }
        }
    };

    PhonePlayer(final Context context) {
        logging.Log2.log(TAG, "PhonePlayer");

        // If the service is unavailable, audioManager stays null and maxVolume stays 0.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        // The native instance is created here at construction; initialize does no work and only
        // returns true.
        nativeInit(context.getAssets());

    }

    /**
     * Limit on build attempts that throw; shrinking after an uninitialized track does not use it
     * up.
     */
    static private final int CreateAudioTrackCount = 10;

    /**
     * An interrupt is swallowed and the thread's interrupt status stays cleared, so the retry loop
     * carries on.
     */
    private void sleep(final long msec) {
        try {
            Thread.sleep(msec);
        } catch (InterruptedException e) {
            // do nothing
        }
    }

    private PlaybackError createAudioTrack(final int sampleRate, final int channelConfig, final int audioFormat) {
        // The default is four times the platform minimum. With crossfade supported and LDAC output
        // it is twice the minimum, e.g. a minimum of 8192 bytes gives 16384 instead of 32768.
        final int minBufSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        final int defaultBufSize = minBufSize * 4;
        int bufSize = defaultBufSize;
        if (listener != null && listener.isCrossfadeSupported() && listener.isLdacOutput()) {
            bufSize = minBufSize * 2;
        }

        // Only failed builds count towards the retry limit.
        int count = 0;
        // From 32768 with a minimum of 8192, tracks that build but stay uninitialized step the
        // size to 24576, 16384, 8192 and then 0, which ends the loop. An exception instead waits
        // 200 ms and retries the same size.
        while ((bufSize > 0) && (count < CreateAudioTrackCount)) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            AudioFormat format = new AudioFormat.Builder()
                    .setEncoding(audioFormat)
                    .setSampleRate(sampleRate)
                    .setChannelMask(channelConfig)
                    .build();

            try {
                audioTrack = new AudioTrack.Builder()
                        .setAudioAttributes(attrs)
                        .setAudioFormat(format)
                        .setBufferSizeInBytes(bufSize)
                        .setTransferMode(AudioTrack.MODE_STREAM)
                        .setPerformanceMode(AudioTrack.PERFORMANCE_MODE_POWER_SAVING)
                        .build();
            } catch (Exception ex) {
                sleep(200);
                ++count;
                continue;
            }
            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                logging.Log2.log(TAG, "mAudioTrack: bufSize:" + bufSize + " samplingRate:" + sampleRate+
                        " channelConfig:" + channelConfig + " audioFormat:" + audioFormat
                );

                // Applies the stored gain to the new track before any audio is written.
                setVolume(volume);

                // Native code learns the size actually used, which can be smaller than the first
                // request after shrinking.
                nativeSetOutputBufferSize(bufSize);
                return PlaybackError.SUCCESS;
            }
            else {
                audioTrack = null;
                bufSize -= minBufSize;
            }
        }

        // Reached after ten thrown builds or when the size has shrunk to zero; audioTrack may be
        // null then.
        logging.Log2.log(TAG, "mAudioTrack: Status Error.");
        return PlaybackError.OTHER_ERROR;
    }

    /**
     * Same mapping as MusicAnalyzer.toErrorCode, and it also logs the input code and the result.
     */
    private PlaybackError toErrorCode(final int errCode) {
        PlaybackError ret = PlaybackError.OTHER_ERROR;
        switch (ErrorCode.fromValue(errCode)) {
            case FileNotFound:
                ret = PlaybackError.MEDIA_ERROR_FILE_NOT_FOUND;
                break;
            case CannotOpen:
                ret = PlaybackError.MEDIA_ERROR_CANNOT_OPEN;
                break;
            case InvalidFormat:
            case NotSupported:
                ret = PlaybackError.MEDIA_ERROR_UNSUPPORTED;
                break;
            default:
                break;
        }
        logging.Log2.log(TAG, "getErrorCode errorCode:" + errCode + " error:" + ret);
        return ret;
    }

    @Override
    public void registerListener(final PlaybackEngineListener callback) {
        logging.Log2.log(TAG, "registerListener");
        // The listener is assigned before native registration, so the callbacks can see it from
        // the first call.
        listener = callback;
        nativeRegisterListener(jniListener);
    }


    @Override
    public void seekTo(final int msec) {
        logging.Log2.log(TAG, "seekTo position:" +msec);
        // onSeekComplete is reported as soon as nativeSeekTo returns, whatever that call returns.
        nativeSeekTo(msec);
        if (listener != null) {
            listener.onSeekComplete();
        }
    }

    @Override
    public void unregisterListener() {
        logging.Log2.log(TAG, "unregisterListener");
        listener = null;
        nativeUnregisterListener();
    }

    @Override
    public void onPlaybackStart() {
        // do nothing
    }

    @Override
    public void stopOutput() {
        // do nothing
    }

    @Override
    public void onPrepare() {
        // do nothing
    }

    @Override
    public void onServiceStop(int volume) {
        // do nothing
    }

    @Override
    public void onCurrentHeadsetChanged(int value) {
        // do nothing
    }

    @Override
    public void rew(final int shortPushSeekTime) {
        // When native code reports fast-forward and rewind unavailable, this is a no-op. Otherwise
        // a released track is rebuilt first, and a failed rebuild has already been reported by
        // ensureTrack.
        if (!isFfRewSupported()) {
            return;
        }
        final PlaybackError error = ensureTrack();
        if (error != PlaybackError.SUCCESS) {
            return;
        }

        nativeRew();

        playing = true;
        audioTrack.play();
    }

    /**
     * Same sequence as rew; seek is handed to native code as the position to resume from.
     */
    @Override
    public void stopFfRew(final int seek) {
        if (!isFfRewSupported()) {
            return;
        }
        final PlaybackError error = ensureTrack();
        if (error != PlaybackError.SUCCESS) {
            return;
        }

        // playing is set only after the native call, and before the track starts.
        nativeStopFfRew(seek);

        playing = true;
        audioTrack.play();
    }

    @Override
    public void release() {
        logging.Log2.log(TAG, "release");
        nativeExit();
    }

    /**
     * Same sequence as rew, with the native fast-forward call.
     */
    @Override
    public void ff(final int shortPushSeekTime) {
        if (!isFfRewSupported()) {
            return;
        }
        final PlaybackError error = ensureTrack();
        if (error != PlaybackError.SUCCESS) {
            return;
        }

        nativeFf();

        playing = true;
        audioTrack.play();
    }

    /**
     * Expects audioTrack to be non-null, which play checks before calling. When the track is
     * uninitialized, it is rebuilt from the stored prepare parameters. On failure this method
     * clears playing and reports the error itself, so callers only need to return.
     */
    private PlaybackError ensureTrack() {
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            PlaybackError createError = createAudioTrack(sampleRate, channelConfig, audioFormat);
            if (createError != PlaybackError.SUCCESS) {
                logging.Log2.log(TAG, "play fail:" + createError);
                playing = false;
                if (listener != null) {
                    listener.onError(createError);
                }
                return createError;
            }
        }
        return PlaybackError.SUCCESS;
    }

    @Override
    public void setVolume(float gain) {
        // Clamps the gain to the range 0 to 1, e.g. 1.5 becomes 1.0 and -0.2 becomes 0.0. The
        // value is stored even without a track, so the next track built gets it.
        if (gain < 0.0f) {
            gain = 0.0f;
        }
        else
        if (gain > 1.0f) {
            gain = 1.0f;
        }
        if (audioTrack != null) {
            audioTrack.setVolume(gain);
        }
        volume = gain;
    }

    @Override
    public void pause() {
        logging.Log2.log(TAG, "pause");

        // Cleared before the native pause, so a completion or error raised meanwhile is not
        // forwarded.
        playing = false;
        nativePause();
        // Releasing the track here means the next play or ff goes through the rebuild in
        // ensureTrack. An IllegalStateException is only logged.
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            try {
                audioTrack.pause();
                audioTrack.flush();
                audioTrack.release();
            }
            catch (IllegalStateException ex) {
                logging.Log2.log(TAG, "AudioTrack: IllegalStateException");
            }
        }
        logging.Log2.log(TAG, "pause end");
    }

    @Override
    public void reset() {
        synchronized (this) {
            currentSource = new TrackInfo();

            // Captured before clearing, because pause and flush are attempted only if a track was
            // playing.
            boolean isPlaying = playing;
            playing = false;

            nativeReset();

            if (isPlaying) {
                audioTrack.pause();
                audioTrack.flush();
            }
            if (audioTrack != null) {
                audioTrack.release();
            }
        }
    }

    @Override
    public void play() {
        logging.Log2.log(TAG, "play");

        // No track has ever been built, meaning no prepare succeeded, and this is reported as
        // MEDIA_ERROR_UNSUPPORTED.
        if (audioTrack == null) {
            playing = false;
            if (listener != null) {
                listener.onError(PlaybackError.MEDIA_ERROR_UNSUPPORTED);
            }
            return;
        }

        PlaybackError error = ensureTrack();
        if (error != PlaybackError.SUCCESS) {
            return;
        }

        // Native playback starts before the flag is set and the track is started.
        nativePlay();

        playing = true;
        audioTrack.play();
        logging.Log2.log(TAG, "play end");
    }

    @Override
    public PlaybackError prepare(TrackInfo track) {
        logging.Log2.log(TAG, "setDataSource");
        // TextUtils.isEmpty treats null and "" alike; either returns CANNOT_OPEN before any state
        // changes.
        if (TextUtils.isEmpty(track.path)) {
            logging.Log2.log(TAG, "setDataSource path is null");
            return PlaybackError.MEDIA_ERROR_CANNOT_OPEN;
        }
        playing = false;
        currentSource = track;
        // The listener is dereferenced here without a check, so a listener must be registered
        // first.
        final boolean isLdacOut = listener.isLdacOutput();
        logging.Log2.log(TAG, "isLdacOutput=" + isLdacOut);

        final int maxSampleRate = AudioConfig.getSampleRate(isLdacOut);
        nativeSetMaxSamplingRate(maxSampleRate);
        final int channelCount = AudioConfig.getChannelCount(isLdacOut);
        // Two channels request 16-bit integer samples from native code; any other count requests
        // 32-bit float. The format native code then reports decides the track encoding.
        final SampleType sampleType = channelCount == 2 ? SampleType.Int16LSB : SampleType.Float32LSB;
        nativeSetAudioFormat(sampleType.getValue());
        final int err = nativeSetDataSource(track.path, track.containerType.getId());
        if (err != 0) {
            return toErrorCode(err);
        }

        final int samplingRate = nativeGetSamplingRate();
        final int channels = nativeGetChannels();
        final int channelConfigValue;
        // Only a count of exactly 1 gives mono; every other count uses the stereo mask.
        if (channels == 1) {
            channelConfigValue = AudioFormat.CHANNEL_OUT_MONO;
        } else {
            channelConfigValue = AudioFormat.CHANNEL_OUT_STEREO;
        }

        int audioFormatValue = nativeGetAudioFormat();
        SampleType outputSampleType = SampleType.fromValue(audioFormatValue);
        // Int16LSB selects PCM_16BIT; any other reported sample type selects PCM_FLOAT.
        final int audioFormatV = outputSampleType == SampleType.Int16LSB ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_FLOAT;
        // Stored so that ensureTrack can rebuild the track after pause or reset.
        sampleRate = samplingRate;
        channelConfig = channelConfigValue;
        audioFormat = audioFormatV;

        return createAudioTrack(samplingRate, channelConfigValue, audioFormatV);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public boolean isFfRewSupported() {
        // Any nonzero native result means supported.
        return nativeIsFfRewAvailable() != 0;
    }

    @Override
    public TrackInfo getPlayItemInfo() {
        return currentSource;
    }

    @Override
    public int getVolume() {
        // This is the device music-stream index from AudioManager, not the gain stored by
        // setVolume.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public int getCancelCode() {
        // Calling this also triggers the native immediate fade-out; its native return value is
        // what is returned.
        return nativeFadeOutImmediate();
    }

    @Override
    public void setCrossfadeTime(final int msec) {
        nativeSetCrossfadeTime(msec);
    }

    @Override
    public void setCrossfadePrepareTime(final int msec) {
        nativeSetCrossfadePrepareTime(msec);
    }

    @Override
    public void setCrossfadeMode(final DjEffectMode mode) {
        nativeSetCrossfadeMode(mode.getValue());
    }

    @Override
    public void setStartTime(final int msec) {
        nativeSetStartTime(msec);
    }

    @Override
    public void setEndTime(final int msec) {
        nativeSetEndTime(msec);
    }

    @Override
    public void setFadeOutStartTime(final int msec) {
        nativeSetFadeOutStartTime(msec);
    }

    @Override
    public void setFadeOutEndTime(final int msec) {
        nativeSetFadeOutEndTime(msec);
    }

    @Override
    public void setDsdMode(final AudioOutputMode param) {

    }

    @Override
    public void setDsdPause(final DsdZeroMode option) {

    }

    @Override
    public void setSoundEffect(final SoundEffectMode mode) {
        // DEVICE maps to 0 and every other mode maps to 1.
        nativeSetSoundEffect(mode == SoundEffectMode.DEVICE ? 0 : 1);
    }

    @Override
    public void setEqParam(final int[] param) {
        // The array is passed to native code as given.
        nativeSetEqParam(param);
    }

    @Override
    public void setDsdGain(final GainMode gain) {
        nativeSetDsdGain(gain.getValue());
    }

    @Override
    public void setDsdFilter(final FadeType filter) {
        nativeSetDsdFilter(filter.getValue());
    }

    @Override
    public void setClearPhaseMode(final RepeatMode2 mode) {
        nativeSetClearPhaseMode(mode.getValue());
    }

    @Override
    public void setSourceDirect(SwitchState2 value) {
        nativeSetSourceDirect(value.getValue());
    }

    @Override
    public void setClearPhaseCoefPath(final String path) {
        nativeSetClearPhaseCoefPath(path);
    }

    @Override
    public void setDseeHxMode(final RepeatMode3 mode) {
        nativeSetDseeHxMode(mode.getValue());
    }

    @Override
    public void setVptMode(final ReverbMode mode) {
        nativeSetVptMode(mode.getValue());
    }

    @Override
    public void setNormalizerMode(final ToggleState mode) {
        nativeSetNormalizerMode(mode.getValue());
    }

    @Override
    public void setSpeed(float speed, float pitch, int soundTouchParam) {
        // All three values are passed through unchanged.
        nativeSetSpeed(speed, pitch, soundTouchParam);
    }


    @Override
    public int getCurrentPosition() {
        return nativeGetCurrentPosition();
    }

    @Override
    public int getDuration() {
        return nativeGetDuration();
    }

    native private int nativeInit(final AssetManager assets);

    native private int nativeRegisterListener(final JniPhonePlayerListener listener);

    native private int nativeUnregisterListener();

    native private int nativeSetDataSource(final String pathName, final int type);

    native private int nativePlay();

    native private int nativePause();

    native private int nativeReset();

    native private int nativeExit();

    native private int nativeSeekTo(final int position);

    native private int nativeGetCurrentPosition();

    native private int nativeGetSamplingRate();

    native private int nativeGetChannels();

    native private int nativeGetAudioFormat();

    native private int nativeGetDuration();

    native private int nativeSetCrossfadeTime(int msec);

    native private int nativeSetCrossfadePrepareTime(int msec);

    native private int nativeSetSpeed(final float speed, final float pitch, final int soundTouchParam);

    native private int nativeFadeOutImmediate();

    native private int nativeSetStartTime(int msec);

    native private int nativeSetEndTime(int msec);

    native private int nativeSetFadeOutStartTime(int msec);

    native private int nativeSetFadeOutEndTime(int msec);

    native private int nativeSetOutputBufferSize(final int size);

    native private int nativeSetAudioFormat(final int audioFormat);

    native private int nativeSetMaxSamplingRate(final int maxSamplingRate);

    native private int nativeSetCrossfadeMode(int mode);

    native private int nativeSetEqParam(final int[] value);

    native private int nativeSetDsdGain(int dsdGain);

    native private int nativeSetDsdFilter(int dsdFilter);

    native private int nativeSetSoundEffect(int onOff);

    native private int nativeSetClearPhaseMode(int clearPhaseMode);

    native private int nativeSetSourceDirect(int sourceDirect);

    native private int nativeSetClearPhaseCoefPath(final String path);

    native private int nativeSetDseeHxMode(int dseeHxMode);

    native private int nativeSetVptMode(int vptMode);

    native private int nativeSetNormalizerMode(int normalizerMode);

    native private int nativeIsFfRewAvailable();

    native private int nativeFf();

    native private int nativeRew();

    native private int nativeStopFfRew(int position);
}
