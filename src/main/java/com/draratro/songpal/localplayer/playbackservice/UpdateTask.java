/*
 * Runs the play queue's update as a PlaybackRequest and returns an empty RequestResult2.
 * Completion passes through the base class onComplete unchanged.
 */
package com.draratro.songpal.localplayer.playbackservice;

class UpdateTask extends PlaybackRequest<RequestResult2> {

    UpdateTask(PlaybackService service) {
        super(service);
    }

    @Override
    protected void onComplete(RequestResult2 result) {
        super.onComplete(result);
    }

    @Override
    protected RequestResult2 doWork() {
        logging.Log2.log("UpdateRequest", "execute");
        PlayItemList playQueue = service.getPlayQueueInstance();
        playQueue.update();
        return new RequestResult2();
    }
}
