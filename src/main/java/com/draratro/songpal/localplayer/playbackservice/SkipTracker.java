/*
 * Decides when every item across one or more play lists has been skipped. It counts distinct media
 * ids against a running total of list sizes. The constructor seeds the total from the first list,
 * and addListSize grows it until a list matching the original queue is seen. isSkipAllItems
 * compares the two counts.
 */
package com.draratro.songpal.localplayer.playbackservice;

import logging.Log2;

import java.util.HashSet;

class SkipTracker {
    private final static String TAG = "k1";

    /**
     * A set, so adding the same id twice counts once.
     */
    private HashSet<Long> mediaIds = new HashSet<>();
    private int listSize;
    private boolean skipAll;
    private PlaybackState2 listener;
    private TrackQuery queue;

    SkipTracker(PlayItemList itemList, PlaybackState2 listener) {
        Log2.debug(TAG, "constructor listSize=" + itemList.getCount());
        this.queue = itemList.getPlayList();
        skipAll = false;
        listSize = itemList.getCount();
        this.listener = listener;
    }

    void addItem(long mediaId) {
        Log2.debug(TAG, "addItem " + mediaId);
        mediaIds.add(mediaId);
    }

    void addListSize(PlayItemList itemList) {
        if (skipAll) {
            return;
        }
        // A list matching the original queue sets skipAll, after which no later list adds to
        // listSize.
        if ( queue.matches(itemList.getPlayList()) ) {
            skipAll = true;
            return;
        }
        Log2.debug(TAG, "addListSize " + itemList.getCount());
        listSize += itemList.getCount();
    }

    boolean isSkipAllItems() {
        Log2.debug(TAG, "isSkipAllItems mediaIds=" + mediaIds.size() + " listSize=" + listSize);
        // For example, a first list of 3 plus another of 2 gives listSize 5. After ids 7, 7 and 8
        // the set holds 2, so the result is false.
        return mediaIds.size() >= listSize;
    }

    PlaybackState2 getListener() {
        return listener;
    }
}
