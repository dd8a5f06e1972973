/*
 * Registers a CountObserver on a CounterModel between start and stop and relays count changes to a
 * Listener. postNotify moves each change to the main thread with execute before calling the
 * listener. stop drops the observer, so the next start builds a new one; unregister alone keeps it
 * for reuse.
 */
package app.party2;

import java.util.Observer;

import androidx.annotation.NonNull;
import app.party3.CounterModel;
import util.MainThreadExecutor;

public class ObserverRegistrar {
    private final ObserverRegistrar.Listener listener;
    private final MainThreadExecutor mainThread;
    private final CounterModel observable;
    private Observer observer;

    public ObserverRegistrar(@NonNull Listener listener,
                             @NonNull MainThreadExecutor mainThread,
                             @NonNull CounterModel observable) {
        this.listener = listener;
        this.mainThread = mainThread;
        this.observable = observable;
    }

    /**
     * Removes the observer and then drops it, so the next start creates a fresh instance.
     */
    public void stop() {
        unregister();
        observer = null;
    }

    /**
     * Creates the observer lazily, so repeated start calls without stop re-add the same instance.
     */
    public void start() {
        if (observer == null) {
            observer = new CountObserver(this);
        }
        register(observer);
    }

    public void unregister() {
        if (observer == null) {
            return;
        }
        observable.deleteObserver(observer);
    }

    private void register(Observer observer) {
        observable.addObserver(observer);
    }


    public interface Listener {
        void onChanged(int current);
    }

    private void notifyListener(int current) {
        listener.onChanged(current);
    }

    /**
     * Package-private, so a notification can only be triggered from within this package; the
     * listener call runs through mainThread.execute.
     */
    void postNotify(int current) {
        mainThread.execute(() -> notifyListener(current));
    }
}
