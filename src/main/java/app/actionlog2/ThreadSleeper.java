/*
 * Sleeper that blocks the calling thread for 5000 ms and lets any interrupt propagate.
 */
package app.actionlog2;

public final class ThreadSleeper implements Sleeper
{
    @Override
    public void sleep() throws InterruptedException {
        Thread.sleep(5000L);
    }
}
