/*
 * Process-wide holder of three thread pools, one per Priority, plus a single-thread scheduler, all
 * built once by init. The static runAsync overloads pick a pool by priority and hold a shared lock
 * while submitting. A missing instance or a rejected task comes back as false or as a
 * CancelledFuture instead of an exception. getSharedExecutor hands out the pools directly and
 * getSharedScheduledExecutor hands out the scheduler, so init must run before any of these does
 * useful work.
 */
package com.draratro.songpal.foundation;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.draratro.songpal.util.ArgsCheck;
import com.draratro.songpal.util.CancelledFuture;
import com.draratro.songpal.util.SpLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.ReentrantLock;

public final class ThreadProvider {
    private static final String TAG = ThreadProvider.class.getSimpleName();

    /**
     * Set once by init and never replaced; it is null until then, which every static entry point
     * except getSharedScheduledExecutor checks.
     */
    private static ThreadProvider sInstance;

    private static ThreadProvider getInstance() {
        return sInstance;
    }

    /**
     * Builds the instance on the first call only; a later call, whatever its size, leaves the
     * first pools in place. Synchronized so two concurrent first calls cannot both construct an
     * instance.
     */
    public static synchronized void init(@IntRange(from = 1) int backgroundPoolSize) {
        SpLog.d(TAG, "init");
        ArgsCheck.allowPositive(backgroundPoolSize);
        if (sInstance == null) {
            sInstance = new ThreadProvider(backgroundPoolSize);
        }
    }

    /**
     * Held around every submission in runAsync, so submissions from different threads are
     * serialized.
     */
    private final ReentrantLock mExecutorStateLock = new ReentrantLock();
    private final ExecutorService mBackgroundExecutor;
    private final ExecutorService mNormalExecutor;
    private final ExecutorService mPriorityExecutor;
    private final ScheduledExecutorService mSharedExecutor;

    private ThreadProvider(int backgroundPoolSize) {
        // Fixed pool of backgroundPoolSize threads for LOW work; extra tasks wait in its queue
        // instead of adding threads.
        mBackgroundExecutor = Executors.newFixedThreadPool(backgroundPoolSize, new ThreadFactory() {
            // Each factory numbers its own threads, so the first is TP-BackgroundFixed-0 and the
            // next TP-BackgroundFixed-1.
            private int counter = 0;
            @Override
            public Thread newThread(@NonNull Runnable r) {
                final Thread th = new Thread(r);
                // Priority 3 is below Thread.NORM_PRIORITY (5), so these threads run below
                // normal-priority work.
                th.setPriority(3);
                th.setName("TP-BackgroundFixed-" + counter++);
                return th;
            }
        });
        // Cached pool for NORMAL work: it reuses an idle thread when one exists and starts a new
        // thread otherwise.
        mNormalExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int counter = 0;
            @Override
            public Thread newThread(@NonNull Runnable r) {
                final Thread th = new Thread(r);
                // Use medium (default) priority here.
                th.setName("TP-NormalCached-" + counter++);
                return th;
            }
        });
        mPriorityExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int counter = 0;
            @Override
            public Thread newThread(@NonNull Runnable r) {
                final Thread th = new Thread(r);
                // Priority 7 is above the default 5, matching HIGH tasks.
                th.setPriority(7);
                th.setName("TP-PriorityCached-" + counter++);
                return th;
            }
        });
        // A single thread runs every scheduled task in due-time order, so one long task delays the
        // ones behind it.
        mSharedExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                final Thread t = new Thread(runnable);
                t.setName("TP-SharedSingle");
                return t;
            }
        });
    }

    public enum Priority { HIGH, NORMAL, LOW }

    public static boolean runAsync(@NonNull Runnable task) {
        return runAsync(Priority.NORMAL, task);
    }

    /**
     * Returns true once the task is handed to a pool; returns false if init has not run or the
     * pool rejected it. The task's own outcome is not reported here.
     */
    public static boolean runAsync(@NonNull Priority priority, @NonNull Runnable task) {
        ArgsCheck.allowNotNull(priority, task);

        final ThreadProvider tp = getInstance();
        if (tp != null) {
            try {
                tp.mExecutorStateLock.lock();
                // HIGH, NORMAL and LOW map to the priority, normal and background pools. The
                // default branch is reached only if a value is added to Priority without a
                // matching case.
                switch (priority) {
                    case HIGH:
                        tp.mPriorityExecutor.execute(task);
                        break;
                    case NORMAL:
                        tp.mNormalExecutor.execute(task);
                        break;
                    case LOW:
                        tp.mBackgroundExecutor.execute(task);
                        break;
                    default:
                        throw new UnsupportedOperationException("Not implemented");
                }
            } catch (RejectedExecutionException e) {
                // Finished
                return false;
            } finally {
                // Placed in finally so the lock is released on every path out of the try,
                // including a rejection.
                tp.mExecutorStateLock.unlock();
            }
        } else {
            return false;
        }
        return true;
    }

    public static <V> Future<V> runAsync(@NonNull Callable<V> task) {
        return runAsync(Priority.NORMAL, task);
    }

    /**
     * Same routing as the Runnable overload, but returns the pool's Future. A missing instance or
     * a rejection yields a CancelledFuture, so callers get a Future rather than null.
     */
    public static <V> Future<V> runAsync(@NonNull Priority priority, @NonNull Callable<V> task) {
        ArgsCheck.allowNotNull(priority, task);

        final ThreadProvider tp = getInstance();
        if (tp != null) {
            try {
                tp.mExecutorStateLock.lock();
                switch (priority) {
                    case HIGH:
                        return tp.mPriorityExecutor.submit(task);
                    case NORMAL:
                        return tp.mNormalExecutor.submit(task);
                    case LOW:
                        return tp.mBackgroundExecutor.submit(task);
                    default:
                        throw new UnsupportedOperationException("Not implemented");
                }
            } catch (RejectedExecutionException e) {
                // Finished
                return new CancelledFuture<>();
            } finally {
                tp.mExecutorStateLock.unlock();
            }
        } else {
            return new CancelledFuture<>();
        }
    }

    public static ExecutorService getSharedExecutor() {
        return getSharedExecutor(Priority.NORMAL);
    }

    /**
     * Returns the pool itself, so tasks sent to it bypass the lock that runAsync uses. Without
     * init, each call builds a fresh single-thread executor shared with no other caller.
     */
    public static ExecutorService getSharedExecutor(Priority priority) {
        final ThreadProvider tp = getInstance();
        if (tp != null) {
            switch (priority) {
                case HIGH:
                    return tp.mPriorityExecutor;
                case NORMAL:
                    return tp.mNormalExecutor;
                case LOW:
                    return tp.mBackgroundExecutor;
                default:
                    throw new UnsupportedOperationException("Not implemented");
            }
        } else {
            SpLog.i(TAG, "Fallback to new SingleThreadExecutor");
            return Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Reads the instance without a null check, so init must have run before this is called.
     */
    public static ScheduledExecutorService getSharedScheduledExecutor() {
        return getInstance().mSharedExecutor;
    }

}
