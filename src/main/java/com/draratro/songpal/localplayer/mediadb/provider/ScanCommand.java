/*
 * Runs one cancellable, weighted step of a media scan. execute records the run's start time and
 * runs call unless cancel came first, and the command counts as running only while call is under
 * way. The subclass reports progress through setProgress, which scales it to the command's weight
 * before passing it to the single listener, so listeners add up weights rather than percents. A
 * failure is logged and posted to MediaDbNotifier instead of being thrown to the caller.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import java.util.concurrent.Callable;

/**
 * One step of a media scan run by ScanExecutor. Its weight is its share of the overall progress;
 * a command reports its own progress in percent through setProgress. The tag names what it works
 * on (a mount point), so queued commands can be found and cancelled by class and path.
 */
abstract class ScanCommand<T> implements Callable<T> {

    interface ProgressListener {
        void onProgress(int progress);
    }

    private final String tag;
    private final int total;
    /**
     * listener, cancelled and running are volatile so that a cancel, an idle check or a new
     * listener on another thread is seen by the thread in execute without locking.
     */
    private volatile ProgressListener listener;
    private volatile boolean cancelled;
    private volatile boolean running;

    /**
     * The time the scan run started, given to execute; stored as the scan date of what is found.
     */
    protected long timestamp;

    ScanCommand(int total) {
        this(null, total);
    }

    ScanCommand(String tag, int total) {
        this.tag = tag;
        this.total = total;
    }

    int getTotal() {
        return total;
    }

    /**
     * A null path matches every command of the class.
     */
    boolean matches(Class<?> clz, String path) {
        // A command built without a tag matches only a null path, because path.equals(null) is
        // false.
        return clz.isInstance(this) && (path == null || path.equals(tag));
    }

    void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }

    boolean isIdle() {
        return !running;
    }

    void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * percent of this command done; reported as a share of its weight.
     */
    protected void setProgress(int percent) {
        ProgressListener l = listener;
        if (l != null) {
            // Multiplying before dividing keeps small weights from rounding to zero. With total 30
            // and percent 50 the listener gets 15; with total 3 and percent 50 it gets 150 / 100 =
            // 1.
            l.onProgress(percent * total / 100);
        }
    }

    void execute(long timestamp) {
        // The timestamp is stored before the cancel check, so a cancelled command still holds the
        // run's time.
        this.timestamp = timestamp;
        // A command cancelled before its turn never runs call and never reports itself busy.
        if (cancelled) {
            return;
        }
        running = true;
        try {
            call();
        } catch (Exception e) {
            AppLog.error("ScanCommand", "command failed: " + this, e);
            MediaDbNotifier.getInstance().postError(e);
        } finally {
            // Cleared in finally so isIdle is true again after both success and failure.
            running = false;
        }
    }
}
