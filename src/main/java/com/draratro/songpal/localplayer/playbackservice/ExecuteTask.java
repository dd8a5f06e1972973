/*
 * Wraps an arbitrary Action as a playback request. doWork runs the action and returns an empty
 * DefaultPlaybackResult, and onComplete hands that result to the optional listener.
 */
package com.draratro.songpal.localplayer.playbackservice;

import logging.Log2;

class ExecuteTask extends PlaybackRequest<DefaultPlaybackResult> {
    private static final String TAG = "o1";

    private final ResultListener onResult;
    private final Action action;

    ExecuteTask(PlaybackService service, ResultListener onResult, Action action) {
        super(service);
        this.onResult = onResult;
        this.action = action;
    }

    interface Action {
        void run();
    }

    interface ResultListener {
        void onResult(RequestResult2 result);
    }

    @Override
    protected void onComplete(DefaultPlaybackResult result) {
        // A null listener is allowed; the result is then simply discarded.
        if (onResult != null) {
            onResult.onResult(result);
        }
    }

    @Override
    protected DefaultPlaybackResult doWork() {
        String tag = TAG;
        Log2.debug(tag, "execute");
        // Any exception thrown by the action is not caught here, so it leaves doWork before the
        // end log and before a result is built.
        this.action.run();
        Log2.debug(tag, "execute end");

        return new DefaultPlaybackResult();
    }

}
