/*
 * Never blocks and never changes state. isDone is true from the start, and cancel returns false,
 * so isCancelled stays false. Both get methods return null at once, ignoring any timeout.
 */
package util;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Stands for "no task": already done, nothing to cancel, no result.
 */
public class EmptyFuture implements Future<Object> {

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Object get() {
        return null;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) {
        return null;
    }
}
