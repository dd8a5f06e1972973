package com.draratro.songpal.localplayer.playbackservice;

import com.draratro.songpal.localplayer.mediadb.provider.AudioFormats.ContainerType;

interface PlaybackController {
    /**
     * Receives analysis errors, begin, progress and end, and analysis completion.
     */
    interface PlaybackListener {
        void onError(PlaybackError error);
        void onAnalyzeBegin();
        void onAnalyzeProgress(float progress);
        void onAnalyzeEnd();
        void onCompletion();
    }

    /**
     * The start error is returned directly here as well as through onError.
     */
    PlaybackError start(String path, ContainerType containerType);

    void setListener(PlaybackListener listener);

    void initialize();
    void release();
    void stop();
    int getModeBpm();
    int getEndPosition();
    int getStartPosition();
    int getTypicalBpm();

    int getMaxBpm();
}
