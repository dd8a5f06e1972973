/*
 * Empty result handed to the open callback.
 */
package com.draratro.songpal.localplayer.playbackservice;

public class OpenResult extends RequestResult2 {
    OpenResult() {
    }
}
