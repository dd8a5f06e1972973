/*
 * Resets the player and, if it was playing, resumes at the same position, then sends the player
 * status and reports through the callback on the service handler. onStartListener runs after the
 * reset on both paths; the playing path also saves the position, prepares the track again and sets
 * an end time from getFfRewBaseline before play.
 */
package com.draratro.songpal.localplayer.playbackservice;

class SeekRequest extends PlaybackRequest<ServiceResult> {

    private PlaybackService.SettingCallback callback;
    private PlaybackService.ActionCallback onStartListener;

    SeekRequest(PlaybackService service, PlaybackService.SettingCallback callback, PlaybackService.ActionCallback onStartListener) {
        super(service);
        this.callback = callback;
        this.onStartListener = onStartListener;
    }

    @Override
    protected ServiceResult doWork() {
        PlaybackEngine player = service.getPlayerInstance();
        if (player.isPlaying()) {
            int currentPosition = player.getCurrentPosition();
            player.pause();
            player.reset();
            service.setPosition(currentPosition);
            if (onStartListener != null) {
                onStartListener.execute();
            }
            service.prepareCurrentTrack();
            // With a start offset of 5000 and a saved position of 12000 the player seeks to 17000,
            // while the service position stays 12000.
            player.seekTo(service.getStartOffset() + currentPosition);
            player.setEndTime(service.getFfRewBaseline(currentPosition));
            player.play();
        } else {
            player.reset();
            if (onStartListener != null) {
                onStartListener.execute();
            }
        }
        service.sendPlayStateChanged(service.getPlayerStatus());
        return new ServiceResult();
    }

    @Override
    protected void onComplete(ServiceResult result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
