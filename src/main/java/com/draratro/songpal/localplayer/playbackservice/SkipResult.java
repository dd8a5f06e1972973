/*
 * Result type adding no fields or behavior to RequestResult2.
 */
package com.draratro.songpal.localplayer.playbackservice;

public class SkipResult extends RequestResult2 {
    SkipResult() {
        super();
    }
}
