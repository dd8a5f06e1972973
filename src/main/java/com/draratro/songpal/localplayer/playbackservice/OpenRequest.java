/*
 * Opens a TrackQuery into the play queue off the caller's path and reports back through
 * OpenCallback on completion. A failed open or an empty queue stops early, before anything is
 * saved.
 */
package com.draratro.songpal.localplayer.playbackservice;

import logging.Log2;

class OpenRequest extends PlaybackRequest<OpenResult> {
    private PlaybackService.OpenCallback callback;
    private TrackQuery entry;

    OpenRequest(PlaybackService service, PlaybackService.OpenCallback callback, final TrackQuery entry) {
        super(service);
        this.callback = callback;
        this.entry = entry;
    }

    @Override
    protected void onCancelled(OpenResult result) {

    }

    @Override
    protected void onComplete(OpenResult result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected OpenResult doWork() {
        Log2.debug("OpenRequest", "execute");


        PlayItemList playItemList = service.getPlayQueueInstance();
        if (!playItemList.open(entry)) {
            Log2.debug("OpenRequest", "execute failed to open");
            return new OpenResult();
        }

        if (playItemList.getCount() <= 0) {
            Log2.debug("OpenRequest", "execute error size");
            return new OpenResult();
        }

        // Saving happens only after the queue opened with items. It stores the query, then the
        // current index and item id at position 0, then resets the service position to -1.
        PlaybackPreferences.savePlayItemQuery(service.getApplicationContext(), entry);
        service.savePlaybackState(playItemList.getIndex(), playItemList.getCurrentItem().id, 0);
        service.setPosition(-1);
        Log2.debug("OpenRequest", "execute end");

        return new OpenResult();
    }
}
