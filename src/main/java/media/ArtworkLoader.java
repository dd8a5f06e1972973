/*
 * Loads cover art for a MediaRef off the main thread and hands it back on the main thread.
 * loadAsync, loadAsyncAndCache and loadOriginal queue a LoadTask on a one-thread executor. Each
 * task calls loadScaled, which checks an LRU cache of scaled bitmaps and then calls loadBitmap.
 * loadBitmap checks a one-entry LastBitmap slot before asking the media provider. The result is
 * scaled to fit the requested box and posted to the listener through a main-looper Handler, and a
 * LoadHandle lets callers cancel a request or block on its result.
 */
package media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.LruCache;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;

import java.lang.ref.Cleaner;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import util.Logger2;

public class ArtworkLoader {

    private static final String TAG = "b";
    /**
     * Created only on API 33 and above; below that no cleanup action is registered and nothing in
     * this class shuts the executor down.
     */
    private static final Cleaner CLEANER = Build.VERSION.SDK_INT >= 33 ? Cleaner.create() : null;

    private static ArtworkLoader instance;

    private final Handler mainHandler;
    /**
     * One worker thread and an unbounded queue, so load requests run one at a time in submission
     * order.
     */
    private final ThreadPoolExecutor executor;
    private final Cleaner.Cleanable cleanable;

    /**
     * Keys are [ref, width, height] and the budget is in bytes, because sizeOf returns each
     * bitmap's byte count.
     */
    private LruCache<List<Object>, Bitmap> cache;
    /**
     * Holds the most recent full-size artwork, reused across refs that resolve to the same cover
     * hash.
     */
    private LastBitmap lastBitmap = new LastBitmap();

    /**
     * Static and holding only the executor, because a Cleaner action that referenced the loader
     * would keep it reachable and could never run.
     */
    static class ExecutorShutdown implements Runnable {

        private final ThreadPoolExecutor executor;

        ExecutorShutdown(ThreadPoolExecutor executor) {
            this.executor = executor;
        }

        @Override
        public void run() {
            Logger2.debug(TAG, "CleaningAction run() ThreadPoolExecutor#shutdown()");
            this.executor.shutdown();
        }
    }

    public static class LoadHandle {

        private final LoadTask task;
        private final FutureTask<Bitmap> future;

        private LoadHandle(LoadTask task, FutureTask<Bitmap> futureTask) {
            this.task = task;
            this.future = futureTask;
        }
    }

    /**
     * Called on the main thread; the bitmap is null when no artwork was found or scaling failed.
     */
    public interface LoadListener {

        void onLoaded(MediaRef ref, Bitmap bitmap);
    }

    /**
     * Every method is synchronized, so a clear from the pressure listener cannot interleave with a
     * read or write made on the worker thread.
     */
    private static class LastBitmap {

        MediaRef item;
        String key;
        Bitmap bitmap;

        synchronized void clear() {
            this.item = null;
            this.key = null;
            this.bitmap = null;
        }

        synchronized void set(MediaRef mediaRef, String key, Bitmap bitmap) {
            this.item = mediaRef;
            this.key = key;
            this.bitmap = bitmap;
        }

        /**
         * After clear the stored item is null, so equals returns false and the lookup misses.
         */
        synchronized Bitmap getForItem(MediaRef mediaRef) {
            if (mediaRef.equals(this.item)) {
                return this.bitmap;
            }
            return null;
        }

        /**
         * Matching by provider hash lets a different ref with the same cover reuse the bitmap.
         */
        synchronized Bitmap getForKey(String key) {
            if (key.equals(this.key)) {
                return this.bitmap;
            }
            return null;
        }
    }

    private class LoadTask implements Callable<Bitmap> {

        final MediaRef item;
        final int width;
        final int height;
        final LoadListener listener;
        final boolean save;
        Context context;
        /**
         * Weak so the task does not keep the delivery alive after it runs; while it is still
         * queued, the handler holds it, so cancel can find and remove it.
         */
        WeakReference<Runnable> pendingRunnable = new WeakReference<>(null);

        LoadTask(Context context, MediaRef mediaRef, int width, int height, LoadListener listener, boolean save) {
            this.context = context;
            this.item = mediaRef;
            this.width = width;
            this.height = height;
            this.listener = listener;
            this.save = save;
        }

        @Override
        public Bitmap call() {
            Bitmap bitmap = ArtworkLoader.this.loadScaled(this.context, this.item, this.width, this.height, this.save);
            // An interrupt from cancel(true) suppresses delivery. With a null listener nothing is
            // posted, and the bitmap is reachable only through the future.
            if (!Thread.currentThread().isInterrupted() && this.listener != null) {
                Runnable deliver = new Runnable() {
                    public void run() {
                        LoadTask.this.listener.onLoaded(LoadTask.this.item, bitmap);
                    }
                };
                this.pendingRunnable = new WeakReference<>(deliver);
                ArtworkLoader.this.mainHandler.post(deliver);
            }
            // Drops the Context once loading ends, so a finished task kept by a LoadHandle does
            // not keep it alive.
            this.context = null;
            return bitmap;
        }

        Runnable getPendingRunnable() {
            return this.pendingRunnable.get();
        }
    }

    private static class PriorityThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(final Runnable runnable) {
            return new Thread(new Runnable() {

                public void run() {
                    // 10 is Android's background priority, which keeps decoding below UI work.
                    Process.setThreadPriority(10);
                    runnable.run();
                }
            });
        }
    }

    private ArtworkLoader() {
        this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new PriorityThreadFactory());
        this.mainHandler = new Handler(Looper.getMainLooper());
        if (Build.VERSION.SDK_INT < 33 || CLEANER == null) {
            this.cleanable = null;
        } else {
            this.cleanable = CLEANER.register(this, new ExecutorShutdown(this.executor));
        }
        // 4194304 bytes is 4 MiB; a 300x300 ARGB_8888 bitmap counts 360000 bytes, so about eleven
        // fit.
        this.cache = createCache(4194304);
        ClearPhaseMode.addListener(new ClearPhaseMode.PressureListener() {
            @Override
            public void onChanged(boolean enabled) {
                // Both caches are emptied only when the mode switches off; switching it on leaves
                // them intact.
                if (!enabled) {
                    ArtworkLoader.this.lastBitmap.clear();
                    ArtworkLoader.this.cache.evictAll();
                }
            }
        });
    }

    private void cacheBitmap(MediaRef mediaRef, int width, int height, Bitmap bitmap) {
        cache.put(cacheKey(mediaRef, width, height), bitmap);
    }

    private List<Object> cacheKey(MediaRef mediaRef, int width, int height) {
        // E.g. an album ref at 300x300 gives [ref, 300, 300]; the ref is compared by equals, so
        // refs whose hash codes coincide keep their own entries.
        return Arrays.asList(mediaRef, width, height);
    }

    /**
     * Fetches unscaled artwork. Only when both sides are known and at most 1280 is the provider
     * asked for its small variant: 300x300 is small, while 1920x1080 or -1x-1 is not.
     */
    private Bitmap loadBitmap(Context context, MediaRef mediaRef, int width, int height) {
        boolean small;
        if ((width == -1 || height == -1) || (width > 1280 || height > 1280)) {
            small = false;
        } else {
            small = true;
        }
        // A ref matching the remembered full-size bitmap skips the provider, even on a small
        // request; loadScaled then scales it down.
        Bitmap bitmap = this.lastBitmap.getForItem(mediaRef);
        if (bitmap != null) {
            return bitmap;
        }
        MediaDbProviderUtil.MediaContract.CoverArtUris.CoverArtInfo info =
                MediaDbProviderUtil.getTrackCoverArtInfo(context, mediaRef.getMediaId(context), small);
        if (info == null) {
            return null;
        }
        // The same cover hash under another ref rebinds the slot to this ref, so the next lookup
        // hits by item.
        Bitmap bitmap2 = this.lastBitmap.getForKey(info.getHash());
        if (bitmap2 != null) {
            this.lastBitmap.set(mediaRef, info.getHash(), bitmap2);
            return bitmap2;
        }
        Bitmap bitmap3 = info.loadBitmap();
        // Small bitmaps are never remembered, so a later full-size request cannot receive a small
        // image from the slot.
        if (bitmap3 == null || small) {
            return bitmap3;
        }
        this.lastBitmap.set(mediaRef, info.getHash(), bitmap3);
        return bitmap3;
    }

    /**
     * The method lock and the class lock are the same monitor, so only one instance is ever built.
     */
    public static synchronized ArtworkLoader getInstance() {
        ArtworkLoader loader;
        synchronized (ArtworkLoader.class) {
            if (instance == null) {
                instance = new ArtworkLoader();
            }
            loader = instance;
        }
        return loader;
    }

    private Bitmap getCachedBitmap(MediaRef mediaRef, int width, int height) {
        return cache.get(cacheKey(mediaRef, width, height));
    }

    public void cancel(LoadHandle handle) {
        // Drops the future from the queue if it has not started.
        this.executor.remove(handle.future);
        // Interrupts a running load, so call skips delivery if it has not yet reached its
        // interrupt check.
        handle.future.cancel(true);
        // A result already posted but not yet run is removed here, so the listener is not called.
        final Runnable pendingRunnable = handle.task.getPendingRunnable();
        if (pendingRunnable != null) {
            this.mainHandler.removeCallbacks(pendingRunnable);
        }
    }

    Bitmap loadScaled(Context context, MediaRef mediaRef, int width, int height, boolean save) {
        int unsized;
        // Keys with -1 are looked up but never stored, because only the scaled branch writes to
        // the cache.
        Bitmap cachedBitmap = getCachedBitmap(mediaRef, width, height);
        if (cachedBitmap != null) {
            return cachedBitmap;
        }
        if (width == -1 || height == -1) {
            unsized = 1;
        } else {
            unsized = 0;
        }
        Bitmap loadBitmap = loadBitmap(context, mediaRef, width, height);
        if (!(unsized != 0 || loadBitmap == null)) {
            try {
                // Uniform scale that fits the box and keeps the aspect ratio: a 1000x500 source in
                // a 300x300 box gives min(0.3, 0.6) = 0.3, so the result is 300x150.
                float min = Math.min(((float) width) / ((float) loadBitmap.getWidth()), ((float) height) / ((float) loadBitmap.getHeight()));
                Matrix matrix = new Matrix();
                matrix.postScale(min, min);
                cachedBitmap = Bitmap.createBitmap(loadBitmap, 0, 0, loadBitmap.getWidth(), loadBitmap.getHeight(), matrix, true);
                // Only requests from loadAsyncAndCache store the result.
                if (cachedBitmap != null && save) {
                    cacheBitmap(mediaRef, width, height, cachedBitmap);
                }
                return cachedBitmap;
            } catch (Exception e) {
                return null;
            }
        } else {
            cachedBitmap = loadBitmap;
        }
        return cachedBitmap;
    }

    public LoadHandle loadAsync(Context context, MediaRef mediaRef, int width, int height, LoadListener listener) {
        LoadTask task = new LoadTask(context, mediaRef, width, height, listener, false);
        FutureTask future2 = new FutureTask(task);
        this.executor.execute(future2);
        return new LoadHandle(task, future2);
    }

    /**
     * Like loadAsync, but the scaled bitmap is stored for later requests with an equal ref and the
     * same size.
     */
    public LoadHandle loadAsyncAndCache(Context context, MediaRef mediaRef, int width, int height, LoadListener listener) {
        LoadTask task = new LoadTask(context, mediaRef, width, height, listener, true);
        FutureTask future2 = new FutureTask(task);
        this.executor.execute(future2);
        return new LoadHandle(task, future2);
    }

    private LruCache<List<Object>, Bitmap> createCache(int maxSize) {
        return new LruCache<List<Object>, Bitmap>(maxSize) {

            @Override
            protected int sizeOf(List<Object> key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * Blocks the caller until the task ends; cancellation, interruption and a thrown exception all
     * return null.
     */
    public Bitmap getResult(LoadHandle handle) {
        try {
            return handle.future.get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * With -1 for both sides, the artwork comes back at its stored size and is never cached.
     */
    public LoadHandle loadOriginal(Context context, MediaRef mediaRef, LoadListener listener) {
        return loadAsync(context, mediaRef, -1, -1, listener);
    }
}
