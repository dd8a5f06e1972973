/*
 * A single method: submit a Runnable and get back a Future for it.
 */
package app.media;

import java.util.concurrent.Future;

/**
 * Background executor the party guest's HTTP requests run on; the returned Future cancels the task.
 */
public interface MediaCommand {
    Future<?> submit(Runnable task);
}
