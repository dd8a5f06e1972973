/*
 * Concrete RequestResult2 with no state, built by PreviousRequest as its result.
 */
package com.draratro.songpal.localplayer.playbackservice;

public class RequestResult extends RequestResult2 {

    RequestResult() {
        // NOP
    }
}
