/*
 * A process-wide list of log strings with every method synchronized. takeAll drains the list in
 * one step, and addAll puts a batch back at the front. A drained batch that is returned therefore
 * goes ahead of logs added in the meantime, and the original order is kept.
 */
package app.storage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The action logs accepted but not yet uploaded, in the order they came.
 */
public final class ActionLogStorage {

    private static final ActionLogStorage INSTANCE = new ActionLogStorage();

    private final List<String> pending = new ArrayList<>();

    private ActionLogStorage() {
    }

    public static ActionLogStorage getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String log) {
        pending.add(log);
    }

    /** Removes and returns every pending log. */
    public synchronized List<String> takeAll() {
        // Copying and clearing happen under one lock, so a log added concurrently is neither lost
        // nor returned twice.
        List<String> logs = new ArrayList<>(pending);
        pending.clear();
        return logs;
    }

    public synchronized void addAll(List<String> logs) {
        // Index 0 inserts the batch before the current entries: if [a, b] was taken and c added
        // since, addAll([a, b]) gives [a, b, c].
        pending.addAll(0, logs);
    }

    public synchronized void clear(Context context) {
        pending.clear();
    }

    public synchronized boolean isEmpty() {
        return pending.isEmpty();
    }
}
