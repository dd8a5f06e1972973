/*
 * Replaces Observable's own observer list with a list of weak references, so registering does not
 * keep an observer reachable. addObserver and deleteObserver edit that list, and notifyObservers
 * walks a snapshot of it, calling update on each observer still alive and dropping entries whose
 * referent has been collected. All list access is synchronized on this object, and update calls
 * run while that lock is held.
 */
package com.draratro.songpal.dj.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class WeakObservable extends Observable
{
    private static final String TAG = WeakObservable.class.getSimpleName();
    private static final boolean TRACK = true;

    /**
     * Unlike the superclass list this one allows duplicates: adding the same observer twice keeps
     * two entries, and it is notified twice per change.
     */
    private final List<ObserverInfo> mListeners = new ArrayList<>();

    @Override
    protected void setChanged() {
        super.setChanged();
    }

    @Override
    public synchronized void notifyObservers() {
        notifyObservers(null);
    }

    @Override
    public synchronized void notifyObservers(Object data) {
        if (hasChanged()) {
            // The flag is cleared before any observer runs, so a notifyObservers call made from
            // inside update does nothing unless setChanged is called again.
            clearChanged();
            List<ObserverInfo> leaked = new ArrayList<>();

            // Iterating a copy lets an update callback add or delete observers on this same thread
            // without breaking the loop; observers added during the loop are first notified on the
            // next change.
            final ObserverInfo[] array = mListeners.toArray(new ObserverInfo[mListeners.size()]);
            for (final ObserverInfo info : array) {
                final Observer observer = info.observerRef.get();
                if (observer != null) {
                    observer.update(this, data);
                } else {
                    if (TRACK) {
                        Exception e = new Exception("Observer leak");
                        if (info.subscriberInfo != null) {
                            e.setStackTrace(info.subscriberInfo);
                        }
                    }
                    leaked.add(info);
                }
            }

            // Cleared entries are removed after the loop because the loop runs over the array
            // copy.
            mListeners.removeAll(leaked);
        }
    }

    @Override
    public synchronized void addObserver(Observer observer) {
        mListeners.add(new ObserverInfo(observer));
    }

    @Override
    public synchronized void deleteObserver(Observer observer) {
        final Iterator<ObserverInfo> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            final ObserverInfo info = iterator.next();
            final Observer obj = info.observerRef.get();
            if (obj == null) {
                if (TRACK) {
                    Exception e = new Exception("Observer leak");
                    if (info.subscriberInfo != null) {
                        e.setStackTrace(info.subscriberInfo);
                    }
                }
                iterator.remove();
            }
            // Only the first matching entry is removed; cleared entries met before it are pruned
            // on the way.
            if (obj == observer) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Pairs the weak reference with the stack captured when the observer was added, kept only when
     * TRACK is set.
     */
    private static class ObserverInfo {
        private final WeakReference<Observer> observerRef;
        private final StackTraceElement[] subscriberInfo;

        private ObserverInfo(Observer observer) {
            observerRef = new WeakReference<>(observer);
            if (TRACK) {
                subscriberInfo = Thread.currentThread().getStackTrace();
            } else {
                subscriberInfo = null;
            }
        }
    }
}
