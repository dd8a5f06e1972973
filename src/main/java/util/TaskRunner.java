/*
 * One static cached pool shared by all callers. Tasks may run in parallel and in any order, and
 * execute returns no Future to track them.
 */
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one-off work off the calling thread (party start and stop steps, reachability checks).
 */
public final class TaskRunner {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private TaskRunner() {
    }

    public static void runAsync(Runnable task) {
        EXECUTOR.execute(task);
    }
}
