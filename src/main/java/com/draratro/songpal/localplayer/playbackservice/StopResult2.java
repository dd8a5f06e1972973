/*
 * Empty RequestResult2 subtype; only this package can create it.
 */
package com.draratro.songpal.localplayer.playbackservice;

public class StopResult2 extends RequestResult2 {

    StopResult2() {
    }
}
