package com.draratro.songpal.localplayer.playbackservice;

/**
 * Result of a stop request; adds no fields of its own.
 */
public class StopResult extends RequestResult2 {
    StopResult() {
        super();
    }
}
