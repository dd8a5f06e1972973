/*
 * Pairs each playback quality with a numeric code and resolves codes back to constants.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum PlaybackQuality {
    UNKNOWN(-1),
    HIGH(1000),
    ADAPTIVE(1003);

    private final int code;

    private PlaybackQuality(int code) {
        this.code = code;
    }

    /**
     * 数値コードから品質情報を取得する。
     */
    public static PlaybackQuality fromCode(int code) {
        // Linear search over all constants: code 1000 yields HIGH, while an unmatched code such as
        // 5 falls through to ADAPTIVE, not UNKNOWN.
        for (PlaybackQuality quality : PlaybackQuality.values()) {
            if (quality.getCode() == code) {
                return quality;
            }
        }
        // 一切見つからない時はADAPTIVEを返す。
        return ADAPTIVE;
    }

    public int getCode() {
        return code;
    }
}
