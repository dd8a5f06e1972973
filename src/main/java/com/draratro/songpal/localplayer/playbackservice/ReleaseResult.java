/*
 * Empty result returned by ReleaseTask2; only this package can create it.
 */
package com.draratro.songpal.localplayer.playbackservice;

public class ReleaseResult extends RequestResult2 {

    ReleaseResult() {
    }
}
