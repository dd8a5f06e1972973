package com.draratro.songpal.localplayer.playbackservice;

public enum PlaybackSource {
    LOCAL(0);

    private final int value;

    PlaybackSource(int v) {
        value = v;
    }

    /**
     * Get the playback source from value
     */
    public static PlaybackSource fromValue(final int v) {
        // Linear scan. Any unmatched value, including negatives, gives LOCAL, never null.
        for (PlaybackSource i : values()) {
            if (i.getValue() == v) {
                return i;
            }
        }

        // not found: return default value
        return LOCAL;
    }

    /**
     * Get the value of PlaybackSource
     */
    public int getValue() {
        return value;
    }
}
