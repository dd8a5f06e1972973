/*
 * Backs submit with a cached thread pool: idle threads are reused, new ones are created when all
 * are busy, and the returned Future allows cancelling or waiting.
 */
package util;

import app.media.MediaCommand;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The party guest's background executor: host discovery and the HTTP requests run on its threads.
 */
public class TaskExecutor implements MediaCommand {

    private final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
