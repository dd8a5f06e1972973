/*
 * Chooses concrete engine and repository implementations. Engines are picked by source type;
 * repositories come from a single implementation.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.content.Context;

class PlayerFactory {
    static PlaybackEngine createPlayer(Context context, PlaybackSourceType sourceType) {
        // A null sourceType throws NullPointerException, because switching on a null enum does.
        switch (sourceType) {
            case STANDARD:
                return new MediaPlayerPlaybackEngine(context);

            case WALKMAN:
                return new WmPlayer(context);

            case LOCAL:
                return new PhonePlayer(context);

            case USBDAC:
                return new UsbPlayer(context);

            case DACMODE:
                return new DacModePlayer(context);

            // Any other source type gets the same PhonePlayer as LOCAL.
            default:
                return new PhonePlayer(context);
        }
    }

    /**
     * The source is ignored; every value, listed or not, produces a MediaDbNavigator.
     */
    static MusicRepository createController(Context context, PlaybackSource source) {
        switch (source) {
            default:
                return new MediaDbNavigator(context);
        }
    }
}
