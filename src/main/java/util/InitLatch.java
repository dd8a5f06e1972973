/*
 * Pairs a CountDownLatch with a recorded failure.
 */
package util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A countdown latch that one failing step also releases at once; the failure is kept for the
 * waiter, who checks isFailed before trusting await's result.
 */
public class InitLatch {

    private final CountDownLatch latch;
    private volatile Exception error;
    private volatile boolean failed;

    public InitLatch(int count) {
        latch = new CountDownLatch(count);
    }

    public void countDown() {
        latch.countDown();
    }

    public void fail(Exception e) {
        // The error is written before the volatile flag, so a waiter that sees isFailed as true
        // also sees the error.
        error = e;
        failed = true;
        // Counts down to zero so that await returns true at once; later countDown calls have no
        // further effect.
        while (latch.getCount() > 0) {
            latch.countDown();
        }
    }

    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        return latch.await(timeout, unit);
    }

    public boolean isFailed() {
        return failed;
    }

    public Exception getError() {
        return error;
    }
}
