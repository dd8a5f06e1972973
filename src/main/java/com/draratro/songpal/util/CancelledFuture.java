/*
 * An already-finished, cancelled Future that stands in where no task was submitted; it carries no
 * state.
 */
package com.draratro.songpal.util;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A future for a task that was never run: it is done, cancelled, and has no result.
 */
public final class CancelledFuture<V> implements Future<V> {

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Returns false because a task that is already done cannot be cancelled again, as the
        // Future contract requires.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return true;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public V get() {
        // Both forms of get throw at once, never block, and ignore the timeout.
        throw new CancellationException();
    }

    @Override
    public V get(long timeout, TimeUnit unit) {
        throw new CancellationException();
    }
}
