package app.player;

import fentebex.PartyStats;

import java.io.File;

public interface MediaPlayer2 {
    // 播放状态
    public enum PlayState {
        /**
         * fromCode matches on these numbers, so each must stay unique within the enum.
         */
        PAUSED(0),
        PLAYING(1),
        OTHER_STATE(999);
        private final int code;   // id

        PlayState(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }
        /**
         * Any unknown code maps to OTHER_STATE, so 999 and, say, 7 give the same result.
         */
        public static PlayState fromCode(int code) {
            // values() returns a fresh array copy on each call, so every lookup allocates before
            // its linear scan.
            PlayState[] states = PlayState.values();
            for (PlayState state : states) {
                if (state.getCode() == code) {
                    return state;
                }
            }
            return PlayState.OTHER_STATE;
        }
    }

    public enum ToggleState {
        OFF(0),
        ON(1);

        private final int code;

        ToggleState(int code){
            this.code = code;
        }

        public int getCode(){
            return code;
        }

        /**
         * An unknown code falls back to OFF, so 0 and 5 both return OFF.
         */
        public static ToggleState fromCode(int code){
            for(ToggleState state : ToggleState.values()){
                if(state.getCode() == code){
                    return state;
                }
            }
            return ToggleState.OFF;
        }

    }

    public enum FadeMode {
        OFF(0),
        ON_VF(1),
        ON_FF(2),
        ON_TEMPO_A(3),
        ON_TEMPO_B(4),
        OFF_MIX(5);

        private final int code;
        FadeMode(int code){
            this.code = code;
        }

        public int getCode(){
            return code;
        }

        /**
         * Unknown codes fall back to OFF: 9 returns OFF, while 5 returns OFF_MIX.
         */
        public static FadeMode fromCode(int code){
            for(FadeMode mode : FadeMode.values()) {
                if (mode.getCode() == code) {
                    return mode;
                }
            }
            return FadeMode.OFF;
        }
    }

    // 播放器状态
    public enum PlayerState{
        /**
         * No numeric codes here, unlike the other enums, so there is no fromCode.
         */
        IDLE,
        PREPARING,
        STARTED;
    }

    // 回调错误
    public enum ErrorCode {
        /**
         * Codes jump from 5 to 201; anything between, like 100, maps to OTHER_ERROR through
         * fromCode.
         */
        SUCCESS(0),
        MEDIA_ERROR_UNSUPPORTED(1),
        MEDIA_ERROR_IO(2),
        MEDIA_ERROR_CANNOT_OPEN(3),
        MEDIA_ERROR_ALL_SKIP(4),
        MEDIA_ERROR_FILE_NOT_FOUND(5),
        AUDIOFOCUS_REQUEST_FAILED(201),
        OTHER_ERROR(999);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public static ErrorCode fromCode(int code) {
            ErrorCode[] states = ErrorCode.values();
            for (ErrorCode state : states) {
                if (state.getCode() == code) {
                    return state;
                }
            }
            return ErrorCode.OTHER_ERROR;
        }

        public int getCode() {
            return code;
        }
    }

    public interface CompletionCallback {
        // 播放完成时调用
        void onComplete();
    }

    public interface StartCallback{
        // Called when the queue changes
        void onStart();
    }

    public interface StateListener {
        // 播放状态改变时调用
        void onPlayerState(PlayerState state);
    }

    public interface PlaybackListener {
        // 播放列表播放状态改变时调用
        void onStateChanged(PlayState state);

        // 播放进度变化时调用
        void onProgress(int position);

        // 歌曲转场时调用
        void onTransition(TransitionSettings settings);

        // 播放内部错误时调用
        void onError(ErrorCode code);
    }

    // Starts the party: resets the queue and starts the playback services
    boolean startParty();

    // 添加状态监听
    void addStateListener(MediaPlayer2.StateListener listener);

    // 移除状态监听
    void removeStateListener(MediaPlayer2.StateListener listener);

    // Adds the track to the party queue
    boolean addTrack(TrackId trackId);

    /**
     * Positions are int while getLastUpdateTime returns long.
     */
    int getCurrentPosition();

    int getCrossfadeTime();

    void setSessionInfo(String sessionID, String deviceID);

    // 获取当前轨道
    TrackInfo getCurrentTrack();

    // Position of the currently playing track in the queue
    int getCurrentIndex();

    // 检查是否为当前播放轨道
    boolean isCurrentTrack(TrackId trackId);

    FadeMode getFadeMode();

    // 获取轨道
    TrackInfo getTrack(int index);

    // Number of tracks in the party queue
    int getTrackCount();

    // Time (elapsedRealtime) of the last queue change
    long getLastUpdateTime();

    ErrorCode trySetCrossfadeTime(int msec);

    // Stops the party: releases its services and clears the queue
    boolean stopParty();

    void next();

    // 停止播放
    void stop();

    // Pauses while playing, else resumes playback
    void togglePause();

    // Sets the crossfade length
    void setCrossfadeTime(int msec);

    void addQueueListener(StartCallback callbacks);

    // Adds a guest's uploaded file to the party queue
    boolean addGuestFile(File file, String userId, String userName, TrackMetadata metadata);

    // 获取当前状态
    PlayerState getPlayerState();

    // Sets the stats callback that queue operations are reported to
    void setStatsCallback(PartyStats callback);

    // 添加播放监听
    void addPlaybackListener(PlaybackListener listener);

    // 移除播放监听
    void removePlaybackListener(PlaybackListener listener);

    // Plays the queue from the given track
    void playTrack(TrackId trackId);

    boolean deleteTrack(TrackId trackId);

    // 移动轨道
    boolean moveTrack(TrackId fromTrackId, TrackId toTrackId);

    // Removes a queue listener
    void removeQueueListener(StartCallback listener);

    PlayState getPlayState();

    /**
     * Takes a CompletionCallback, not the StartCallback used by the queue listeners.
     */
    void setFadeModeFor(FadeMode fade, CompletionCallback callback);

}
