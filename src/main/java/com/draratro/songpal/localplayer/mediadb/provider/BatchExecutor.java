/*
 * Queues each batch on a single worker thread, so batches are applied in the order given. Their
 * futures are kept so awaitPending can wait for all of them. shutdown lets queued batches finish
 * but accepts no more.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentProviderOperation;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Applies a scan's batches of provider operations one after another on a thread of its own, so the
 * scan goes on listing files meanwhile.
 */
class BatchExecutor {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<Future<?>> pending = new ArrayList<>();

    /**
     * Takes a copy of the operations; false when they could not be queued.
     */
    boolean applyBatch2(Context context, List<ContentProviderOperation> operations) {
        // The operations are copied because the caller may reuse or clear its list after this
        // returns, while the batch runs later.
        final ArrayList<ContentProviderOperation> batch = new ArrayList<>(operations);
        try {
            // A failed batch is logged and posted to MediaDbNotifier inside the task, so its
            // future still completes normally.
            pending.add(executor.submit(() -> {
                try {
                    context.getContentResolver().applyBatch(MediaDbProvider.AUTHORITY, batch);
                } catch (Exception e) {
                    AppLog.error("BatchExecutor", "applyBatch failed", e);
                    MediaDbNotifier.getInstance().postError(e);
                }
            }));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    void awaitPending() {
        for (Future<?> future : pending) {
            // Waits in submission order. Exceptions are swallowed because failures were already
            // reported inside each task.
            try {
                future.get();
            } catch (Exception ignored) {
            }
        }
        pending.clear();
    }

    void shutdown() {
        executor.shutdown();
    }
}
