/*
 * A singleton holds the scan state of the media database, an active flag and a count, and passes
 * changes to registered listeners on the main thread. The setters update state under the instance
 * lock and post a dispatch task to a main-looper Handler. Each dispatch copies its listener list
 * under the lock and calls the listeners outside it. All state listeners share one list; count and
 * content-changed calls reach only entries that also implement CountListener or
 * ContentChangedListener. A content change marked with markContentChanged is held back until the
 * next switch to inactive. Errors travel through a separate listener list, posted through
 * postError.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class MediaDbNotifier {
    /**
     * This interface does not extend StateListener, so an object gets content-changed calls only
     * if it implements both interfaces and is registered through addStateListener.
     */
    public interface ContentChangedListener {
        void onContentChanged();
    }
    public interface CountListener extends StateListener {
        void onCountChanged(int count);
    }
    public interface StateListener {
        void onStateChanged(boolean isActive);
    }
    public interface ErrorListener {
        void onError(Exception e);
    }
    private static final MediaDbNotifier INSTANCE = new MediaDbNotifier();

    public static MediaDbNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * Every dispatch runs on the main thread, whichever thread calls the setters or postError.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<StateListener> stateListeners = new ArrayList<StateListener>();
    private final List<ErrorListener> errorListeners = new ArrayList<ErrorListener>();
    private boolean active = false;
    private int count = 0;
    private boolean contentChangedPending = false;

    // Time at which the notifier last became active.
    private final AtomicLong lastActiveTime = new AtomicLong(0);

    private MediaDbNotifier() {

    }

    private void dispatchError(final Exception e) {
            notifyErrorListeners(e);
    }

    /**
     * Reads active when the posted task runs rather than when it was posted, so listeners get the
     * value current at that moment.
     */
    private void dispatchActiveChange() {
        notifyStateListeners(active);
    }

    /**
     * Count changes are dropped while inactive. Count is also read when the task runs.
     */
    private void dispatchCount() {
        if (active) {
            notifyCountListeners(count);
        }
    }


    /**
     * A second registration of the same listener is ignored.
     */
    public synchronized void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public synchronized void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public synchronized void removeErrorListener(ErrorListener listener) {
        errorListeners.remove(listener);
    }

    public synchronized void addErrorListener(ErrorListener listener) {
        if (!errorListeners.contains(listener)) {
            errorListeners.add(listener);
        }
    }

    synchronized void markContentChanged() {
        contentChangedPending = true;
    }

    /**
     * Posts only on a real change: calling setCount(5) twice in a row posts once.
     */
    void setCount(int newCount) {
        synchronized (this) {
            if (newCount == count) {
                return;
            }

            count = newCount;
            handler.post(this::dispatchCount);
        }
    }

    void setActive(boolean newValue) {
        synchronized (this) {
            if (newValue == active) {
                return;
            }

            active = newValue;
            if (active) {
                // Set only on a switch to true, so while inactive it keeps the time of the last
                // activation.
                lastActiveTime.set(System.currentTimeMillis());
            }
            handler.post(this::dispatchActiveChange);
        }
    }

    private void notifyCountListeners(int count) {
        final StateListener[] listeners;
        // Listeners are called on a copy made under the lock, so a listener may add or remove
        // listeners during its own call.
        synchronized (this) {
            final int size = stateListeners.size();
            listeners = new StateListener[size];
            stateListeners.toArray(listeners);
        }

        for (StateListener l : listeners) {
            if (!(l instanceof CountListener)) {
                continue;
            }
            ((CountListener)l).onCountChanged(count);
        }
    }

    private void notifyStateListeners(boolean active) {
        final StateListener[] listeners;
        final boolean notifyContentChanged;
        synchronized (this) {
            final int size = stateListeners.size();
            listeners = new StateListener[size];
            stateListeners.toArray(listeners);
            // A pending content change is taken and cleared only on a switch to inactive. On
            // activation it stays pending until the next deactivation. Content listeners run
            // before any onStateChanged call.
            if (!active) {
                notifyContentChanged = contentChangedPending;
                contentChangedPending = false;
            }
            else {
                notifyContentChanged = false;
            }
        }

        if (notifyContentChanged) {
            for (StateListener l : listeners) {
                if (!(l instanceof ContentChangedListener)) {
                    continue;
                }
                ((ContentChangedListener)l).onContentChanged();
            }
        }
        for (StateListener l : listeners) {
            l.onStateChanged(active);
        }
    }

    long getLastActiveTime() {
        return lastActiveTime.get();
    }

    public boolean isActive() {
        return active;
    }

    private void notifyErrorListeners(Exception e) {
        final ErrorListener[] listeners;
        synchronized (this) {
            final int size = errorListeners.size();
            listeners = new ErrorListener[size];
            errorListeners.toArray(listeners);
        }

        for (ErrorListener l : listeners) {
            l.onError(e);
        }
    }

    /**
     * May be called from any thread; error listeners run later on the main thread.
     */
    void postError(final Exception e) {
        handler.post(() -> dispatchError(e));
    }
}
