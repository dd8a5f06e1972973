/*
 * Bridges a native playback engine to PlaybackEngine. Java calls go straight to native methods,
 * and native callbacks arrive through nativeListener, which updates currentTrack/nextTrack and
 * forwards to the registered listener. The class keeps its own playState, which the native side
 * never sets. For some headset types, seek, pause and FF/REW first call pauseWithBufferDrop: it
 * stops output immediately, rewinds the native position by the buffered time, and leaves it to the
 * caller to restart the saved state. A static AudioManagerClient supplies headset and buffer
 * status and calls reinitialize. Callbacks reach nativeListener only after registerListener, and
 * release unbinds and shuts the native side down.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.content.Context;
import android.media.AudioTrack;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.draratro.songpal.localplayer.mediadb.provider.AudioFormats;

import java.util.concurrent.atomic.AtomicBoolean;

import logging.Log2;

class WmPlayer implements PlaybackEngine {

    private Context context;
    /**
     * Replaced by prepare on success, by reset with an empty TrackInfo, and by onMoveToNext with
     * nextTrack.
     */
    private TrackInfo currentTrack = new TrackInfo();
    /**
     * Set by onFetchNext and promoted to currentTrack by onMoveToNext.
     */
    private TrackInfo nextTrack = new TrackInfo();
    private PlaybackEngine.PlaybackEngineListener listener;

    /**
     * isPlaying treats every state except PAUSED as playing, so FF and REW count as playing.
     */
    private PlaybackState2 playState = PlaybackState2.PAUSED;

    /**
     * Saved by suspend and replayed by resumeFrom; pause sets it to PAUSED, so a later resumeFrom
     * only seeks.
     */
    private PlaybackState2 resumeState = playState;

    /**
     * Atomic because it is read in onCompletion, which the native side calls. While it is set,
     * completions are discarded.
     */
    private final AtomicBoolean ignoreEos = new AtomicBoolean(false);

    /**
     * A silent track that exists only for headset type 2, between play/FF/REW and pause.
     */
    private AudioTrack audioTrack;

    private HeadsetUsageTracker headsetManager = new HeadsetUsageTracker();

    /**
     * Static, so every instance shares one controller binding and its headset and audio-track
     * state.
     */
    private static AudioManagerClient sharedController = new AudioManagerClient();

    /**
     * Updated by reinitialize and onCurrentHeadsetChanged; shouldPauseForSeek, stopFfRew and
     * startAudioTrackIfNeeded branch on it.
     */
    private int headsetType;

    @Keep
    private long mNativeInstance;

    /**
     * Implemented by nativeListener and handed to native code in registerListener; these methods
     * are the native-to-Java callbacks.
     */
    @Keep
    public interface JniWmPlayerListener {
        void onError(int errorCode);           //エラー
        void onCompletion();                   //再生完了(次トラックなし)
        IPlayItemSequence onFetchNext(int id); //トラック切り替わり(次トラックを要求)
        void onMoveToNext();                   //トラック切り替わり
        void onMqaOutputAudioParam(int streamSampleRate, int streamBitDepth, int dacSampleRate,
            int dacBitDepth, int streamMode);  //MQAデコード情報が変更された
        void onMqaOutputInfoChanged(long param);  //MQAデコード情報が変更された
        void onSetAudioTrackExtraInfo();       //AudioTrackExtraInfo設定
    }

    private final JniWmPlayerListener nativeListener = new JniWmPlayerListener() {

        // Sets PAUSED before notifying, so isPlaying is already false inside the listener's
        // onError.
        @Override
        public void onError(int errorCode) {
            Log2.info("WmPlayerJava", "onError " + errorCode);

            playState = PlaybackState2.PAUSED;
            if (listener != null) {
                listener.onError(toErrorCode(errorCode));
            }
        }

        // Notifies only on a transition out of a non-paused state, so a second completion while
        // already PAUSED is not reported.
        @Override
        public void onCompletion() {
            Log2.info("WmPlayerJava", "onCompletion mPlayState=" + playState);

            if (ignoreEos.get() ) {
                Log2.info("WmPlayerJava", "onCompletion: mIgnoreEos return");
                return;
            }

            if (playState != PlaybackState2.PAUSED) {
                playState = PlaybackState2.PAUSED;
                notifyCompletion();
            }
        }

        // Asks the listener for the next sequence and records its info as nextTrack. Returns null
        // to native when either the sequence or its info is null.
        @Override
        public IPlayItemSequence onFetchNext(int id) {
            IPlayItemSequence items = listener.onFetchNext(id);

            if (items == null) {
                return null;
            }

            nextTrack = items.getInfo();

            if (nextTrack == null) {
                return null;
            }

            Log2.info("WmPlayerJava",
                    "onFetchNext last=" + items.getLast() + " id=" + nextTrack.id + " mediaId="
                            + nextTrack.albumId);

            return items;
        }

        // Promotes nextTrack first, so getPlayItemInfo already returns the new track when
        // listener.onMoveToNext runs.
        @Override
        public void onMoveToNext() {
            Log2.info("WmPlayerJava", "onMoveToNext");
            currentTrack = nextTrack;

            if (listener == null) {
                return;
            }

            listener.onMoveToNext();
        }

        // Reports the current track's codec data with the stream and DAC sample rates from native;
        // the renderer flag is true only when streamMode is 2.
        @Override
        public void onMqaOutputAudioParam(int streamSampleRate, int streamBitDepth,
                                          int dacSampleRate, int dacBitDepth,
                                          int streamMode) {
            Log2.debug("WmPlayerJava", "onMqaOutputAudioParam");
            boolean mqa_authorized = true;
            boolean mqa_renderer = streamMode == 2;

            sharedController.setAudioTrackExtraInfo(currentTrack.codec,
                    currentTrack.vbr, currentTrack.bitrate,
                    streamSampleRate, dacSampleRate, mqa_authorized, mqa_renderer,
                    1);
        }

        @Override
        public void onMqaOutputInfoChanged(long param) {
            Log2.debug("WmPlayerJava", "onMqaOutputInfoChanged");
            sharedController.setAudioTrackMqaDecodeOutputInfo(param);
        }

        @Override
        public void onSetAudioTrackExtraInfo() {
            // Reports the track's own sampling rate and bit depth with both MQA flags false.
            Log2.debug("WmPlayerJava", "onSetAudioTrackExtraInfo");
            // After reset() currentTrack is an empty TrackInfo, so nothing is reported until a
            // track is loaded.
            if (TextUtils.isEmpty(currentTrack.path)) {
                return;
            }

            sharedController.setAudioTrackExtraInfo(currentTrack.codec,
                    currentTrack.vbr, currentTrack.bitrate,
                    currentTrack.samplingRate, currentTrack.bitsPerSample,
                    false, false, 0);
        }
    };

    /**
     * bind is given reinitialize, which calls into native code, so nativeInit runs first.
     */
    WmPlayer(Context context) {
        Log2.debug("WmPlayerJava", "WmPlayer");

        this.context = context.getApplicationContext();

        nativeInit();

        sharedController.bind(this.context, this::reinitialize);
    }

    /**
     * InvalidFormat and NotSupported both become MEDIA_ERROR_UNSUPPORTED, and any unmapped code,
     * Cancel included, becomes OTHER_ERROR. For example, FileNotFound maps to
     * MEDIA_ERROR_FILE_NOT_FOUND.
     */
    private PlaybackError toErrorCode(int errorCode) {
        PlaybackError res = PlaybackError.OTHER_ERROR;

        switch (ErrorCode.fromValue(errorCode)) {
            case FileNotFound:
                res = PlaybackError.MEDIA_ERROR_FILE_NOT_FOUND;
                break;

            case CannotOpen:
                res = PlaybackError.MEDIA_ERROR_CANNOT_OPEN;
                break;

            case InvalidFormat:
            case NotSupported:
                res = PlaybackError.MEDIA_ERROR_UNSUPPORTED;
                break;

            case AudioTrackDeadObject:
                res = PlaybackError.AUDIOTRACK_DEAD_OBJECT;
                break;

            default:
                break;
        }

        Log2.debug("WmPlayerJava",
                "getErrorCode errorCode:" + errorCode  + " error:" + res);

        return res;
    }

    /**
     * Each call also re-registers nativeListener with the native side.
     */
    @Override
    public void registerListener(PlaybackEngine.PlaybackEngineListener listener) {
        Log2.debug("WmPlayerJava", "registerListener");
        this.listener = listener;
        nativeRegisterListener(nativeListener);
    }

    @Override
    public void unregisterListener() {
        Log2.debug("WmPlayerJava", "unregisterListener");
        this.listener = null;
        nativeUnregisterListener();
    }

    /**
     * Nulling context makes any later reinitialize callback return early.
     */
    @Override
    public void release() {
        Log2.debug("WmPlayerJava", "release");
        sharedController.unbind(context);
        context = null;
        nativeExit();
    }

    @Override
    public int getCancelCode() {
        return ErrorCode.Cancel.getValue();
    }

    @Override
    public void setSourceDirect(SwitchState2 state) {}

    /**
     * Any nonzero native result means supported. ff, rew and stopFfRew do nothing when this is
     * false.
     */
    @Override
    public boolean isFfRewSupported() {
        return nativeIsFfRewAvailable() != 0 ? true : false;
    }

    @Override
    public TrackInfo getPlayItemInfo() {
        return currentTrack;
    }

    @Override
    public void setDsdMode(AudioOutputMode param) {}

    @Override
    public void setCrossfadePrepareTime(int delay) {}

    @Override
    public void setVolume(float volume) {}

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void setEqParam(int[] bands) {}

    @Override
    public void setSoundEffect(SoundEffectMode setting) {}

    @Override
    public void setClearPhaseMode(RepeatMode2 setting) {}

    @Override
    public void setVptMode(ReverbMode setting) {}

    @Override
    public void setDsdPause(DsdZeroMode setting) {}

    @Override
    public void setDseeHxMode(RepeatMode3 setting) {}

    @Override
    public void setNormalizerMode(ToggleState setting) {}

    @Override
    public void setCrossfadeMode(DjEffectMode setting) {}

    @Override
    public void onServiceStop(int balance) {}

    @Override
    public void setDsdFilter(FadeType filter) {
        nativeSetDsdFilter(filter.getValue());
    }

    @Override
    public void setDsdGain(GainMode gain) {
        nativeSetDsdGain(gain.getValue());
    }

    @Override
    public void setStartTime(int startTime) {
        nativeSetStartTime(startTime);
    }

    @Override
    public void setEndTime(int endTime) {
        nativeSetEndTime(endTime);
    }

    /**
     * When a buffer drop applies, the rewound position is replaced by a seek to vol before
     * fast-forward starts. The silent track starts only for headset type 2.
     */
    @Override
    public void ff(int vol) {
        Log2.info("WmPlayerJava", "ff");
        if (isFfRewSupported()) {
            if (shouldPauseForSeek()) {
                pauseWithBufferDrop();
                nativeSeekTo(vol);
            }
            nativeFf();
            playState = PlaybackState2.FF;
            headsetManager.start();
            startAudioTrackIfNeeded();
        }
    }

    /**
     * Mirrors ff: an optional drop and seek to vol, then native rewind, state REW, and the headset
     * tracker started.
     */
    @Override
    public void rew(int vol) {
        Log2.info("WmPlayerJava", "rew");

        if (isFfRewSupported()) {
            if (shouldPauseForSeek()) {
                pauseWithBufferDrop();
                nativeSeekTo(vol);
            }
            nativeRew();
            playState = PlaybackState2.REW;
            headsetManager.start();
            startAudioTrackIfNeeded();
        }
    }

    /**
     * On the drop path it restarts playback only if it was in FF or REW. Otherwise, for headset
     * type 2 while rewinding, completions are suppressed during nativeStopFfRew. playState ends as
     * PLAYING on both paths.
     */
    @Override
    public void stopFfRew(int vol) {
        Log2.info("WmPlayerJava", "stopFfRew");

        if (isFfRewSupported()) {
            if (shouldPauseForSeek()) {
                PlaybackState2 currentState = playState;
                pauseWithBufferDrop();
                nativeStopFfRew(vol);
                if (currentState == PlaybackState2.FF || currentState == PlaybackState2.REW) {
                    play();
                }
            } else {

                if (headsetType == 2
                        && playState == PlaybackState2.REW) {
                    ignoreEos.set(true);
                }
                nativeStopFfRew(vol);
                ignoreEos.set(false);
            }
            playState = PlaybackState2.PLAYING;
        }
    }

    @Override
    public boolean isPlaying() {
        return playState == PlaybackState2.PAUSED ? false : true;
    }

    /**
     * The buffer drop leaves playState unchanged, so resumeState holds the state to restore. The
     * method then waits for the native stream to close.
     */
    public void suspend() {
        resumeState = playState;

        pauseWithBufferDrop();
        nativeWaitStreamClosing();
    }

    /**
     * Seeks first and then restarts the saved state; a saved PAUSED restarts nothing.
     */
    public void resumeFrom(int position) {
        nativeSeekTo(position);
        resumeAfterSeek(resumeState);
    }

    /**
     * Drops buffered audio when shouldPauseForSeek allows it, otherwise uses the normal native
     * pause. Either way, the headset tracker and silent track are stopped.
     */
    @Override
    public void pause() {
        if (shouldPauseForSeek()) {
            pauseWithBufferDrop();
        } else {
            nativePause();
        }
        playState = PlaybackState2.PAUSED;
        resumeState = playState;
        headsetManager.stop(context);
        stopAudioTrack();
    }

    @Override
    public void reset() {
        Log2.info("WmPlayerJava", "reset");
        // Clears track info and state together with the native reset while holding this instance's
        // lock.
        synchronized (this) {
            currentTrack = new TrackInfo();
            playState = PlaybackState2.PAUSED;
            nativeReset();
        }
    }

    @Override
    public void play() {
        Log2.info("WmPlayerJava", "play");
        nativePlay();
        playState = PlaybackState2.PLAYING;
        headsetManager.start();
        startAudioTrackIfNeeded();
    }

    @Override
    public boolean initialize() {
        return true;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onPlaybackStart() {
    }

    @Override
    public void setCrossfadeTime(int msec) {
    }

    /**
     * Truncates the track's stored duration to int; the native duration is not consulted.
     */
    @Override
    public int getDuration() {
        if (currentTrack == null) {
            return 0;
        }

        return (int) currentTrack.duration;
    }

    @Override
    public int getCurrentPosition() {
        return nativeGetCurrentPosition();
    }

    @Override
    public int getVolume() {
        return 0;
    }

    /**
     * An empty path fails before any state changes. On a native error, currentTrack keeps the
     * previous track info, because it is replaced only on success. The controller's current
     * headset is pushed to native before the data source is set.
     */
    @Override
    public PlaybackError prepare(TrackInfo info) {
        Log2.info("WmPlayerJava", "setDataSource id=" + info.id + " mediaId=" + info
                .albumId);

        if (TextUtils.isEmpty(info.path)) {
            Log2.debug("WmPlayerJava", "setDataSource path is null");
            return PlaybackError.MEDIA_ERROR_CANNOT_OPEN;
        }

        playState = PlaybackState2.PAUSED;

        nativeSetCurrentHeadset(sharedController.getCurrentHeadset());

        int result = nativeSetDataSource(info.path, info.containerType.getId());
        if (result != 0) {
            return toErrorCode(result);
        }
        currentTrack = info;
        return PlaybackError.SUCCESS;
    }

    @Override
    public void setClearPhaseCoefPath(String soundField) {}

    @Override
    public void setFadeOutStartTime(int type) {}

    @Override
    public void setSpeed(float gain, float realBandGain, int preset) {}

    @Override
    public void setFadeOutEndTime(int roomSize) {}

    /**
     * The listener is told the seek finished on both paths, right after the native calls return.
     */
    @Override
    public void seekTo(int position) {
        Log2.info("WmPlayerJava", "seekTo position:" + position);
        if (shouldPauseForSeek()) {
            PlaybackState2 currentState = playState;
            pauseWithBufferDrop();
            nativeSeekTo(position);
            resumeAfterSeek(currentState);
        } else {
            nativeSeekTo(position);
        }

        if (listener != null) {
            listener.onSeekComplete();
        }
    }

    /**
     * False when not playing. For headset type 1 it is false with DSD and true otherwise; types 0
     * and -1 give true, and any other type (2 included) gives false.
     */
    private boolean shouldPauseForSeek() {
        if (!isPlaying()) {
            return false;
        }

        if (headsetType == 1
                && currentTrack.codec == AudioFormats.AudioCodec.DSD) {
            return false;
        }

        return headsetType == 0
                || headsetType == 1
                || headsetType == -1;
    }

    /**
     * Called by the shared controller. It is a no-op after release; otherwise it waits for the
     * native stream to close, then refreshes headsetType and the tracker.
     */
    private void reinitialize() {
        if (context == null) {
            return;
        }

        nativeWaitStreamClosing();

        headsetType = sharedController.getCurrentHeadset();

        headsetManager.setHeadset(headsetType);
    }

    private void notifyCompletion() {
        headsetManager.stop(context);

        if (listener != null) {
            listener.onCompletion();
        }
    }

    /**
     * Does not change playState; callers restore playback themselves. Completions are ignored from
     * the immediate pause until the corrective seek is done.
     */
    private void pauseWithBufferDrop() {
        Log2.info("WmPlayerJava", "pauseWithBufferDrop");

        ignoreEos.set(true);

        PlaybackState2 currentState = playState;
        sharedController.setAudioTrackStopMode(AudioManagerClient.StopMode.DROP);
        nativePauseImmediate();

        int bufferInMs = sharedController.getAudioTrackStatus();
        int nativePosition = nativeGetCurrentPosition();

        int newPosition = 0;

        // step back by the dropped buffer; FF/REW advance ten times as fast
        switch (currentState) {
            // With a 200 ms buffer at 10000 ms: PLAYING seeks to 9800, FF to 8000, and REW to
            // 12000.
            case FF:
                newPosition = nativePosition - (bufferInMs * 10);
                break;
            case REW:
                newPosition = nativePosition + (bufferInMs * 10);
                break;
            default:
                newPosition = nativePosition - bufferInMs;
                break;
        }

        // Only negatives are corrected; FF at 1000 ms with a 200 ms buffer gives -1000, which
        // becomes 0.
        newPosition = clampPosition(newPosition);

        Log2.info("WmPlayerJava", "pauseWithBufferDrop: mPlayState=" + playState                + " nativePosition=" + nativePosition               + " time=" + bufferInMs               + " duration=" + nativeGetDuration()               + " newPosition=" + newPosition);

        nativeSeekTo(newPosition);

        ignoreEos.set(false);

        Log2.info("WmPlayerJava", "pauseWithBufferDrop end");
    }

    private int clampPosition(int position) {
        if (position < 0) {
            return 0;
        }
        return position;
    }

    /**
     * The parameter shadows the field, so this switch reads the caller's saved state and leaves
     * the field unchanged; PAUSED has no case.
     */
    private void resumeAfterSeek(PlaybackState2 playState) {
        switch (playState) {
            case PLAYING:
                nativePlay();
                break;
            case FF:
                nativeFf();
                break;
            case REW:
                nativeRew();
                break;
        }
    }

    @Override
    public void stopOutput() {
        headsetManager.stop(context);
    }

    /**
     * headsetType is always stored. The tracker is stopped and restarted (when playing) only for a
     * change to 2 or between 0 and 1. For example, 1 to -1 just updates the tracker, while 0 to 1
     * restarts it.
     */
    @Override
    public void onCurrentHeadsetChanged(int type) {
        Log2.debug("WmPlayerJava", "onCurrentHeadsetChanged " + type);

        headsetType = type;

        int oldHeadset = headsetManager.getHeadset();

        if (type == oldHeadset) {
            return;
        }
        if (type == 2
                || (oldHeadset == 0
                && type == 1)
                || (oldHeadset == 1
                && type == 0)) {

            headsetManager.stop(context);
            headsetManager.setHeadset(type);

            if (isPlaying()) {
                headsetManager.start();
            }
        } else {
            headsetManager.setHeadset(type);
        }
    }

    /**
     * Releases any previous silent track before creating a new one, so repeated play or FF calls
     * keep at most one.
     */
    private void startAudioTrackIfNeeded() {
        if (headsetType != 2) {
            return;
        }

        Log2.debug("WmPlayerJava", "startAudioTrack");

        MediaSessionController.releaseTrack(audioTrack);
        audioTrack = MediaSessionController.createSilentTrack();
    }

    private void stopAudioTrack() {
        if (audioTrack != null) {
            Log2.debug("WmPlayerJava", "stopAudioTrack");
            MediaSessionController.releaseTrack(audioTrack);
            audioTrack = null;
        }
    }

    /**
     * Callers use the result of only nativeIsFfRewAvailable, nativeGetCurrentPosition,
     * nativeGetDuration and nativeSetDataSource; the other calls' results are not read.
     */
    private native int nativeRegisterListener(JniWmPlayerListener listener);
    private native int nativeUnregisterListener();
    private native int nativeExit();
    private native int nativeFf();
    private native int nativeRew();
    private native int nativePauseImmediate();
    private native int nativePause();
    private native int nativeSeekTo(int time);
    private native int nativePlay();
    private native int nativeGetCurrentPosition();
    private native int nativeInit();
    private native int nativeReset();
    private native int nativeStopFfRew(int time);
    private native int nativeWaitStreamClosing();
    private native int nativeIsFfRewAvailable();
    private native int nativeSetCurrentHeadset(int headsetType);
    private native int nativeGetDuration();
    private native int nativeSetStartTime(int startTime);
    private native int nativeSetEndTime(int endTime);
    private native int nativeSetDsdGain(int gainMode);
    private native int nativeSetDsdFilter(int dsdFilter);
    private native int nativeSetDataSource(String url, int containerType);
}
