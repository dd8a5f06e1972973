/*
 * Result with no data of its own, returned by PrepareTask after executeRew.
 */
package com.draratro.songpal.localplayer.playbackservice;

public class PrepareResult extends RequestResult2 {
    PrepareResult() {
        super();
    }
}
