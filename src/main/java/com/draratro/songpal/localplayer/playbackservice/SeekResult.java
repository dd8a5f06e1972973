/*
 * Result with no data of its own, returned by RemoteTask after executeFf.
 */
package com.draratro.songpal.localplayer.playbackservice;

public class SeekResult extends RequestResult2 {
    SeekResult() {
        super();
    }
}
