/*
 * Extends Executor by one method, so any Executor consumer accepts it.
 */
package util;

import java.util.concurrent.Executor;

/**
 * Runs work on the main thread; post is the same as execute.
 */
public interface MainExecutor extends Executor {
    void post(Runnable task);
}
