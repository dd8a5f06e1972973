package com.draratro.songpal.localplayer.playbackservice;

/**
 * Receives the music analyzer's events: a track's analysis completed, the end of the track list,
 * and a track's analysis start and progress, the track keyed by item id.
 */
public interface PlaybackPositionListener {
    void onAnalyzeCompleted(long itemId);

    void onEndOfTrackList();

    void onAnalyzeStart(final long itemId);

    void onAnalyzeProgress(final long itemId, float progress);
}
