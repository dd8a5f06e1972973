/*
 * Registers a PlaylistObserver on a ModeRepository and relays its Contents lists to the Listener.
 * start creates the observer only if none exists. unregister detaches it without discarding it,
 * and stop detaches it and then clears it so that a later start builds a new one.
 */
package app.party2;

import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;

import java.util.List;
import java.util.Observer;

import util.MainExecutor;

import device.ModeRepository;

/**
 * Connects a ModeRepository to a Listener, handing each change to the executor instead of calling
 * the listener directly.
 */
public class PlaylistBinder {
    private final Listener listener;
    private final MainExecutor executor;
    private final ModeRepository observable;
    private Observer observer;

    public PlaylistBinder(Listener listener, MainExecutor executor, ModeRepository observable) {
        this.listener = listener;
        this.executor = executor;
        this.observable = observable;
    }

    public void stop() {
        unregister();
        observer = null;
    }

    public void start() {
        if (observer == null) {
            observer = new PlaylistObserver(this);
        }
        register(observer);
    }

    /**
     * Does nothing before the first start and after stop.
     */
    public void unregister() {
        if (observer == null) {
            return;
        }
        observable.deleteObserver(observer);
    }

    private void register(Observer obs) {
        observable.addObserver(obs);
    }

    private void notifyListener(List<Contents> data) {
        listener.onListChanged(data);
    }

    /**
     * Package-private entry point used by the observer. The posted task captures the list by
     * reference, so changes made to it before the task runs reach the listener.
     */
    void onDataChanged(List<Contents> data) {
        executor.post(() -> notifyListener(data));
    }

    public interface Listener {
        void onListChanged(List<Contents> data);
    }
}
