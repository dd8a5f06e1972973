/*
 * Request that passes its three stored arguments to executeRunToError when it runs, then returns
 * an empty result.
 */
package com.draratro.songpal.localplayer.playbackservice;

class StartPlaybackTask extends PlaybackRequest<RequestResult2> {
    private PlaybackError item;
    private boolean shuffle;
    private TrackInfo sourceList;

    StartPlaybackTask(PlaybackService service, PlaybackError cursor, boolean shuffle, TrackInfo list) {
        super(service);
        this.item = cursor;
        this.shuffle = shuffle;
        this.sourceList = list;
    }

    @Override
    protected void onComplete(RequestResult2 result) {
        super.onComplete(result);
    }

    @Override
    protected RequestResult2 doWork() {
        // Arguments are forwarded in constructor order: item, shuffle flag, then sourceList.
        service.executeRunToError(item, shuffle, sourceList);
        return new RequestResult2();
    }
}
