/*
 * Test helper that polls a condition while advancing Robolectric's main looper, failing after 10 s
 * of real time.
 */
package util;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Waiting in tests for what the program does on its threads and main looper. */
public final class Await {
    private Await() {
    }

    /**
     * Runs the main looper, its clock moving with the wall clock, until the condition holds, for at
     * most 10 s.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not looper time, so the loop gives up after 10 real
        // seconds however far the looper clock has moved.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Moving the looper clock 10 ms runs delayed posts that have come due, such as timers
            // in the code under test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The pause lets the program's own threads progress, keeping the looper clock roughly
            // in step with the wall clock.
            Thread.sleep(10);
        }
    }
}
