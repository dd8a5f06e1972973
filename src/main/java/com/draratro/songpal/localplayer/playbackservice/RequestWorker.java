/*
 * Runs queued playback requests one at a time on its own thread until the queue's take returns
 * null. The current request and busy flag are written under this object's monitor, so isBusy reads
 * them consistently from other threads.
 */
package com.draratro.songpal.localplayer.playbackservice;

class RequestWorker extends Thread {

    private static final String TAG = "Worker";

    private RequestQueue queue;
    private PlaybackRequest<?> currentRequest = null;
    private boolean busy = false;

    RequestWorker(RequestQueue queue) {
        this.queue = queue;
    }

    boolean isBusy() {
        synchronized (this) {
            return busy;
        }
    }

    @Override
    public void run() {
        while (true) {
            PlaybackRequest<?> request = queue.take();
            if (request == null) {
                break;
            }
            synchronized (this) {
                this.currentRequest = request;
                this.busy = true;
            }
            request.start();
            synchronized (this) {
                this.currentRequest = null;
                busy = false;
            }
        }
        logging.Log2.debug(TAG, "quit");
    }
}
