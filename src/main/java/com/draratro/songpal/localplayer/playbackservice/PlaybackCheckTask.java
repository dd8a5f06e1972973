/*
 * Runnable that the service handler runs on move-to-next, so the listener's play-item check runs
 * on the handler's thread.
 */
package com.draratro.songpal.localplayer.playbackservice;

class PlaybackCheckTask implements Runnable {
    final PlaybackListener listener;

    PlaybackCheckTask(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        PlaybackListener.runDeferredCheck(listener);
    }
}
