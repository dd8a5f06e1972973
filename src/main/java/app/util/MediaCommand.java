/*
 * Adds two defaults to util.MainExecutor. runOnUiThread forwards to post and runAsync to
 * TaskRunner, so an implementer supplies only the executor's own methods.
 */
package app.util;

import util.TaskRunner;

/**
 * The main-thread executor (util.MainThreadExecutor) under the name the party presenters take it by.
 */
public interface MediaCommand extends util.MainExecutor {
    default void runOnUiThread(Runnable task) {
        post(task);
    }

    /** Runs the task on a background thread. */
    default void runAsync(Runnable task) {
        TaskRunner.runAsync(task);
    }
}
