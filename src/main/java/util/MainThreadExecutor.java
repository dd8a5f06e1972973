/*
 * Both methods post to a Handler on the main looper, so a task given from the main thread still
 * waits its turn in the queue.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import app.util.MediaCommand;

/**
 * Posts work to the main looper, so it runs later on the main thread and never inline.
 */
public final class MainThreadExecutor implements MediaCommand {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable task) {
        handler.post(task);
    }

    @Override
    public void post(Runnable task) {
        handler.post(task);
    }
}
