/*
 * Runs queued scan commands one at a time on a background thread and turns their progress into an
 * overall percentage posted to MediaDbNotifier. Callers submit commands and then call startThread.
 * The thread drains the queue in FIFO order, and clears its own reference when it finds the queue
 * empty. Each command adds its getTotal() weight to the overall total, and finished commands add
 * theirs to the completed sum. The queue, the current command and both weights are changed under
 * the executor's own lock.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.os.Process;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;

class ScanExecutor implements Runnable {
    private Thread thread;
    private final ConcurrentLinkedQueue<ScanCommand<?>> commandQueue = new ConcurrentLinkedQueue<ScanCommand<?>>();
    private ScanCommand<?> currentCommand;

    /**
     * Sum of getTotal() over submitted commands, minus any removed by cancelCommands.
     */
    private int totalWeight = 0;
    private int completedWeight = 0;
    private volatile Runnable stepListener;

    private void resetProgress() {
        totalWeight = 0;
        completedWeight = 0;
    }

    /**
     * Clamps to the total and rounds down. A total of 20 with 15 completed gives 75, 30 completed
     * gives 100, and a total of 0 reports 0.
     */
    private void reportProgress(int completeWeight) {
        int progress = 0;
        if (totalWeight != 0) {
            progress = Math.min(completeWeight, totalWeight) * 100 / totalWeight;
        }
        MediaDbNotifier.getInstance().setCount(progress);
        AppLog.debug("ScanExecutor", "scan progress : " + progress + "%");
    }

    /**
     * Queued matches are removed and their weight is taken off the total. A matching running
     * command is only asked to cancel; it stays current until execute returns, so its weight is
     * still counted as completed.
     */
    void cancelCommands(Class<?> clz, String path) {
        AppLog.debug("ScanExecutor", String.format("ScanExecutor.cancel(%s, %s)", clz.getSimpleName(), path));
        synchronized (this) {
            Iterator<ScanCommand<?>> iter = commandQueue.iterator();
            while (iter.hasNext()) {
                ScanCommand<?> cmd = iter.next();
                if (cmd.matches(clz, path)) {
                    totalWeight -= cmd.getTotal();
                    iter.remove();
                }
            }
            if (currentCommand != null && currentCommand.matches(clz, path)) {
                currentCommand.cancel();
            }
        }
    }

    /**
     * Queued weights are not subtracted here. With nothing running the counters are zeroed at
     * once; otherwise they are zeroed when the thread finds the queue empty.
     */
    void cancelAll() {
        AppLog.debug("ScanExecutor", "ScanExecutor.cancelAll()");
        synchronized (this) {
            commandQueue.clear();
            if (currentCommand != null) {
                currentCommand.cancel();
            } else {
                resetProgress();
            }
        }
    }

    /**
     * An idle current command counts as no work, so callers can see the executor as finished
     * before the thread has cleared currentCommand.
     */
    boolean hasPendingWork() {
        synchronized (this) {
            if (commandQueue.isEmpty() && (currentCommand == null || currentCommand.isIdle())) {
                return false;
            }
        }
        return true;
    }

    boolean hasCommand(Class<?> clz, String path) {
        synchronized (this) {
            for (ScanCommand<?> cmd : commandQueue) {
                if (cmd.matches(clz, path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * run sets thread to null under this same lock before it exits. A call after that starts a
     * fresh thread, while a call during a run does nothing.
     */
    synchronized void startThread() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    void submit(ScanCommand<?> cmd) {
        AppLog.info("ScanExecutor", String.format("ScanExecutor.submit(%s)", cmd));
        synchronized (this) {
            commandQueue.add(cmd);
            totalWeight += cmd.getTotal();
        }
    }

    @Override
    public void run() {
        MediaDbNotifier.getInstance().setActive(true);

        reportProgress(completedWeight);

        // Read once per thread run. Every command gets the same value, and it is the base for the
        // scan time log.
        final long currentTime = MediaDbNotifier.getInstance().getLastActiveTime();

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // The running command's progress is added to the weight already completed, so the
        // percentage keeps rising across commands.
        ScanCommand.ProgressListener listener = new ScanCommand.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                reportProgress(completedWeight + progress);
            }
        };

        while (true) {
            ScanCommand<?> cmd;

            synchronized (this) {
                // Accounts for the previous command before choosing the next one. The first pass
                // skips this because currentCommand is null.
                if (currentCommand != null) {
                    currentCommand.setListener(null);
                    completedWeight += currentCommand.getTotal();
                    reportProgress(completedWeight);
                }
                // The empty check and the reset happen under the lock. A command submitted
                // concurrently is therefore either polled here or left for a new thread started by
                // startThread.
                if (commandQueue.isEmpty()) {
                    currentCommand = null;
                    thread = null;
                    resetProgress();
                    break;
                }
                currentCommand = commandQueue.poll();
                cmd = currentCommand;
            }

            AppLog.info("ScanExecutor", "execute command: " + cmd);

            cmd.setListener(listener);
            // Runs outside the lock, so submit and cancel calls are not blocked while a command
            // works.
            cmd.execute(currentTime);
            // Called after each command, including cancelled ones.
            if (stepListener != null) {
                stepListener.run();
            }
        }

        MediaDbNotifier.getInstance().setActive(false);

        AppLog.info("ScanExecutor", "scan time: " + (System.currentTimeMillis() - currentTime) + "[ms]");
    }

    void setStepListener(Runnable runnable) {
        stepListener = runnable;
    }
}
