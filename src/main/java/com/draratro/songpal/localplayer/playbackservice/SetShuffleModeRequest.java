/*
 * Changes the shuffle mode of the live play queue and saves it to preferences. It returns early if
 * the mode is unchanged or FalseFlag.isEnabled() is true.
 */
package com.draratro.songpal.localplayer.playbackservice;

import logging.Log2;

class SetShuffleModeRequest extends PlaybackRequest<ShuffleResult> {
    private PlaybackService.ShuffleCallback callback;
    private ShuffleMode shuffleMode;

    SetShuffleModeRequest(PlaybackService service, PlaybackService.ShuffleCallback callback, ShuffleMode shuffleMode) {
        super(service);
        this.callback = callback;
        this.shuffleMode = shuffleMode;
    }

    @Override
    protected void onComplete(ShuffleResult result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected ShuffleResult doWork() {
        Log2.debug("SetShuffleModeRequest", "execute");

        if (service.getShuffleMode() == shuffleMode) {
            return new ShuffleResult();
        }

        if (FalseFlag.isEnabled()) {
            return new ShuffleResult();
        }

        PlayItemList playItemList = service.getPlayQueueInstance();
        // The index is read before the change so that the index-changed message is sent only when
        // reshuffling actually moved the current position, carrying the current item's sourceId.
        int oldIndex = playItemList.getIndex();
        playItemList.setShuffleModeLive(shuffleMode);
        PlaybackPreferences.setShuffleMode(service.getApplicationContext(), shuffleMode);
        int newIndex = playItemList.getIndex();
        if (newIndex != oldIndex) {
            service.sendPlayItemListIndexChangedMessage(newIndex, playItemList.getCurrentItem().sourceId);
        }

        return new ShuffleResult();
    }
}
