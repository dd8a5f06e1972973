/*
 * Binds a FeatureSource to a Listener through a ListModelObserver. start creates the observer once
 * and registers it, unregister detaches it, and stop detaches and drops it. Filtered lists arrive
 * in onDataChanged, which posts them to the executor so that onItemsChanged runs there.
 */
package app.party2;

import java.util.List;
import java.util.Observer;

import model.FeatureSource;

import util.MainExecutor;

public class ListModelBinder {
    private final Listener listener;
    private final MainExecutor executor;
    private final FeatureSource observable;
    private Observer observer;

    public ListModelBinder(Listener listener, MainExecutor executor, FeatureSource observable) {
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
            observer = new ListModelObserver(this);
        }
        register(observer);
    }

    public void unregister() {
        if (observer == null) {
            return;
        }
        observable.deleteObserver(observer);
    }

    private void register(Observer obs) {
        observable.addObserver(obs);
    }

    private void notifyListener(List<com.draratro.songpal.tandemfamily.message.cysalio.param.Contents> data) {
        listener.onItemsChanged(data);
    }

    /**
     * ListModelObserver calls this with a non-empty list. The list reference is captured by the
     * posted task, so any change made to it before the task runs is visible to the listener.
     */
    void onDataChanged(List<com.draratro.songpal.tandemfamily.message.cysalio.param.Contents> data) {
        executor.post(() -> notifyListener(data));
    }

    public interface Listener {
        void onItemsChanged(List<com.draratro.songpal.tandemfamily.message.cysalio.param.Contents> data);
    }
}
