/*
 * Contract between the playback service and an output engine. The service calls prepare with a
 * TrackInfo, then play, pause, seekTo and the position queries, and finally reset or release. The
 * engine reports seek completion, track completion, errors and status back through the registered
 * PlaybackEngineListener. Most members are tuning setters for crossfade, DSD output, effects and
 * speed, which an engine may ignore, as MediaPlayerPlaybackEngine does.
 */
package com.draratro.songpal.localplayer.playbackservice;

/**
 * 再生エンジンを扱います。
 */
interface PlaybackEngine {

    /**
     * Callbacks from the engine to the service. Besides events, some members are queries the
     * engine makes, such as isLdacOutput, isCrossfadeSupported, and onFetchNext, which returns the
     * next item sequence.
     */
    interface PlaybackEngineListener {
        void onSeekComplete();

        void onCompletion();

        boolean isCrossfadeSupported();

        boolean isLdacOutput();

        void onError(PlaybackError what);

        void onCrossfadePrepared(int phase);

        void onMoveToNext();

        void onPlayerStatusChanged(PlayerStatus status);

        void onMediaKey(UsbPlaybackController.PendingAction key);

        void onDsdZeroCompletion();

        IPlayItemSequence onFetchNext(int mode);
    }

    void registerListener(PlaybackEngineListener listener);
    void unregisterListener();

    /**
     * Opens the output; false when it cannot be used.
     */
    boolean initialize();
    void seekTo(int position);
    void onPlaybackStart();
    void stopOutput();
    void onPrepare();
    void onServiceStop(int state);
    void onCurrentHeadsetChanged(int headset);
    void ff(int shortPushSeekTime);
    void rew(int shortPushSeekTime);
    void stopFfRew(int position);
    void setVolume(float gain);

    void play();
    void pause();
    void reset();
    void release();

    /**
     * Returns SUCCESS when the track is ready to play, otherwise the PlaybackError that explains
     * why it is not.
     */
    PlaybackError prepare(TrackInfo source);
    TrackInfo getPlayItemInfo();
    boolean isPlaying();
    boolean isBusy();
    boolean isFfRewSupported();
    int getVolume();
    int getCurrentPosition();
    int getDuration();

    /**
     * Fades out at once and lets the engine move on to the next track itself; ErrorCode.OK's value
     * when it does.
     */
    int getCancelCode();

    /**
     * Engines may ignore these tuning setters.
     */
    void setCrossfadeTime(int msec);
    void setCrossfadePrepareTime(int msec);
    void setCrossfadeMode(DjEffectMode mode);
    void setStartTime(int msec);
    void setEndTime(int msec);
    void setFadeOutStartTime(int msec);
    void setFadeOutEndTime(int msec);
    void setSpeed(float speed, float pitch, int soundTouchParam);
    void setDsdMode(AudioOutputMode mode);
    void setDsdPause(DsdZeroMode mode);
    void setDsdGain(GainMode gain);
    void setDsdFilter(FadeType filter);
    void setSoundEffect(SoundEffectMode mode);
    void setEqParam(int[] param);
    void setClearPhaseMode(RepeatMode2 mode);
    void setClearPhaseCoefPath(String path);
    void setSourceDirect(SwitchState2 value);
    void setDseeHxMode(RepeatMode3 mode);
    void setVptMode(ReverbMode mode);
    void setNormalizerMode(ToggleState mode);
}
