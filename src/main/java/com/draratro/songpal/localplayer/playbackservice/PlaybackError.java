/*
 * Lists playback result codes grouped by cause, each carrying a fixed int so that results can be
 * passed around as numbers.
 */
package com.draratro.songpal.localplayer.playbackservice;

public enum PlaybackError {
    SUCCESS(0),

    // Media errors
    MEDIA_ERROR_UNSUPPORTED(1),
    MEDIA_ERROR_IO(2),
    MEDIA_ERROR_CANNOT_OPEN(3),
    MEDIA_ERROR_ALL_SKIP(4),
    MEDIA_ERROR_FILE_NOT_FOUND(5),

    // USB related errors
    USB_DAC_NOT_SUPPORTED(101),
    USB_DAC_BUSY(102),
    USB_DAC_NOT_FOUND(103),

    // Audio focus errors
    AUDIOFOCUS_REQUEST_FAILED(201),

    // AudioTrack related errors
    AUDIOTRACK_DEAD_OBJECT(202),

    // Other errors
    OTHER_ERROR(999);

    private final int code;

    PlaybackError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear search over all constants; an unknown code falls back to SUCCESS, so 103 gives
     * USB_DAC_NOT_FOUND but 7 gives SUCCESS.
     */
    public static PlaybackError fromCode(int code) {
        for (PlaybackError error : values()) {
            if (error.getCode() == code) {
                return error;
            }
        }
        return SUCCESS;
    }
}
