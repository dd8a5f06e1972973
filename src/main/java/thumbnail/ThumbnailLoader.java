/*
 * Runs per-key thumbnail lookups off the main thread and delivers each result through a
 * main-thread Handler. A load first cancels the key's earlier load and records its own Future in
 * pending. The callback fires only while that Future is still the recorded one, so cancel or a
 * newer load drops an older result.
 */
package thumbnail;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.mediadb.query.BaseQuery;
import media.ArtworkLoader;
import media.MediaRef;

/**
 * One thumbnail per key (an artist, a folder, a track) of a browse list: the artwork of the first
 * track of the query, in its order, that has one, or of the given track. It loads on a background
 * thread and answers on the main thread, with null when there is none; a cancelled key gets no
 * answer.
 */
public class ThumbnailLoader<K> {

    public interface Listener<K> {
        void onLoaded(K key, Bitmap bitmap);
    }

    /**
     * Static, so every loader instance shares one thread and loads run one at a time in submission
     * order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<K, Future<?>> pending = new HashMap<>();

    public void load(Context context, final K key, final BaseQuery<?> query, final int size, final Listener<K> listener) {
        final Context appContext = context.getApplicationContext();
        start(key, () -> {
            Bitmap bitmap = null;
            try (Cursor cursor = query.query(appContext)) {
                final int column = cursor == null ? -1 : cursor.getColumnIndex("media_id");
                // Stops at the first artwork found, at the end of the rows, or when cancel(true)
                // interrupts the thread. A null cursor or a missing media_id column gives -1 and a
                // null result.
                while (bitmap == null && column >= 0 && cursor.moveToNext() && !Thread.currentThread().isInterrupted()) {
                    bitmap = loadTrackArtwork(appContext, cursor.getLong(column), size);
                }
            }
            return bitmap;
        }, listener);
    }

    public void load(Context context, final K key, final long trackId, final int size, final Listener<K> listener) {
        final Context appContext = context.getApplicationContext();
        start(key, () -> loadTrackArtwork(appContext, trackId, size), listener);
    }

    public synchronized void cancel(K key) {
        final Future<?> future = pending.remove(key);
        if (future != null) {
            future.cancel(true);
        }
    }

    private static Bitmap loadTrackArtwork(Context context, long trackId, int size) {
        final ArtworkLoader loader = ArtworkLoader.getInstance();
        return loader.getResult(loader.loadAsync(context, MediaRef.forTrack(trackId), size, size, null));
    }

    /**
     * Called with the lock held, so the entry stored below is in place before the main-thread
     * check can take the lock.
     */
    private synchronized void start(final K key, final java.util.concurrent.Callable<Bitmap> task, final Listener<K> listener) {
        cancel(key);
        // A one-slot array lets the task refer to its own Future, which exists only after submit
        // returns.
        final Future<?>[] self = new Future<?>[1];
        self[0] = EXECUTOR.submit(() -> {
            final Bitmap bitmap;
            try {
                bitmap = task.call();
            } catch (Exception e) {
                // A failing task posts nothing, so the listener is not called, and the key's entry
                // remains until that key is cancelled or loaded again.
                return;
            }
            mainHandler.post(() -> {
                synchronized (ThumbnailLoader.this) {
                    if (pending.get(key) != self[0]) {
                        return;
                    }
                    pending.remove(key);
                }
                listener.onLoaded(key, bitmap);
            });
        });
        pending.put(key, self[0]);
    }
}
