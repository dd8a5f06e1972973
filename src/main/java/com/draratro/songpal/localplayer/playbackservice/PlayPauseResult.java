/*
 * Empty result returned by PlayPauseTask; only this package can create it.
 */
package com.draratro.songpal.localplayer.playbackservice;

public class PlayPauseResult extends RequestResult2 {

    PlayPauseResult() {
    }
}
