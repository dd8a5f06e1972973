/*
 * Pairs an integer index with a TrackQuery item; both fields stay mutable.
 */
package com.draratro.songpal.localplayer.playbackservice;

class QueueEntry {
    int index;
    TrackQuery item;

    QueueEntry(int index, TrackQuery item) {
        this.index = index;
        this.item = item;
    }
}
