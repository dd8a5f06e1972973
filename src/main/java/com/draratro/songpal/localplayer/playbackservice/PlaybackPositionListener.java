package com.draratro.songpal.localplayer.playbackservice;

/**
 * Receives position, completion, prepared and speed-change events, the last two keyed by item id.
 */
public interface PlaybackPositionListener {
    void onPositionChanged(long position);

    void onCompletion();

    void onPrepared(final long itemId);

    void onSpeedChanged(final long itemId, float speed);
}
