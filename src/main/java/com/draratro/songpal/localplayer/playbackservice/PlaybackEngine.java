package com.draratro.songpal.localplayer.playbackservice;

/**
 * 再生エンジンを扱います。
 */
interface PlaybackEngine {

    /**
     * Callbacks from an engine to its owner. The MediaPlayer engine fires only onSeekComplete,
     * onCompletion and onError.
     */
    interface PlaybackEngineListener {
        void onSeekComplete();

        void onCompletion();

        boolean canCrossfade();

        boolean hasNextTrack();

        void onError(PlaybackError what);

        void onCrossfadePrepared(int phase);

        void onMoveToNext();

        void onPlayerStatusChanged(PlayerStatus status);

        void onMediaKey(UsbPlaybackController.MediaKey key);

        void onDsdZeroCompletion();

        IPlayItemSequence onFetchNext(int mode);
    }

    void setListener(PlaybackEngineListener listener);

    void seekTo(int position);
    /**
     * After this, engine events are no longer delivered to any listener.
     */
    void clearListener();
    boolean isSeekable();
    /**
     * Engines may ignore these tuning setters; the MediaPlayer engine ignores all of them except
     * setDuckingVolume.
     */
    void setCrossfadeTime(int value);
    void setFadeDuration(int value);
    void setCurrentBpm(int value);
    void setNextBpm(int value);
    void setToggleState(ToggleState value);
    void setFadeType(FadeType value);
    void setFade(float arg1, float arg2, int arg3);
    void setDuckingVolume(float value);
    void setTempoMode(int value);
    void setRepeatMode(RepeatMode2 value);
    void setCrossfadeMode(int value);

    void setSwitchState(SwitchState2 value);
    void setDsdZeroMode(DsdZeroMode value);
    void setAudioOutputMode(AudioOutputMode value);
    void setEqualizerBands(int[] value);
    void setDjEffectMode(DjEffectMode value);
    void setSoundEffectMode(SoundEffectMode mode);
    void setGainMode(GainMode value);
    void setBitDepth(int value);

    void prepareCrossfade();

    void play();
    void pause();
    void reset();
    void clearSession();
    void release();

    int getCurrentPosition();
    int getDuration();

    boolean isPlaying();
    boolean isFadeEnabled();

    PlaybackError setDataSource(TrackInfo source);
    void clearCrossfade();

    TrackInfo getSource();

    void setVolumeLevel(int value);
    int getVolume();

    void setBassLevel(int value);
    void setSpatialLevel(int value);
    void setRepeatFlag(RepeatMode3 value);
    void setReverbMode(ReverbMode value);
    void setTag(String value);
    void setPrepareTime(int value);

    boolean isEnabled();

    /**
     * Code for a cancelled operation; the MediaPlayer engine returns ErrorCode.Cancel's value.
     */
    int getCancelCode();

}
