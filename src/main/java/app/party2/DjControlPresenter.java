/*
 * Subscribes to a DjControlSource through a DjControlObserver and turns mode and list events into
 * Listener calls posted on the MainExecutor. start creates the observer once and registers it.
 * unregister detaches the observer but keeps it, and stop also discards it so that the next start
 * builds a new one. List events are combined with the current SessionState selection to build EQ
 * columns before they are posted.
 */
package app.party2;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import util.MainExecutor;

import model.DjControlSource;

import model.ListEvent;

import model.ModeEvent;

import app.state.SessionState;

import eq.EqColumn;

import eq.EqValue;

import djcontrol.EqSetting;

public class DjControlPresenter {
    private final Listener listener;
    private final MainExecutor executor;
    private final DjControlSource observable;
    private Observer observer;

    public DjControlPresenter(Listener listener, MainExecutor executor, DjControlSource observable) {
        this.listener = listener;
        this.executor = executor;
        this.observable = observable;
    }

    public void stop() {
        unregister();
        observer = null;
    }

    /**
     * Reads the index on the notifying thread and posts only the int, so the listener call runs on
     * the executor.
     */
    void onModeEvent(ModeEvent data) {
        int index = data.getIndex();
        executor.post(() -> notifyIndex(index));
    }

    void onListEvent(ListEvent data) {
        List<EqValue> bands = data.getItems();
        List<EqColumn> columns = new ArrayList<>();
        EqSetting selection = SessionState.getInstance().getSelection();
        // With no selection, nothing is posted and the listener keeps whatever list it had before.
        if (selection == null) {
            return;
        }
        // The selection type sets how many bands are converted, so bands must hold at least that
        // many items or List.get throws. For type 3 and value 5, band values 10, 20 and 30 give
        // the columns (5,10), (5,20) and (5,30).
        int size = selection.getType();
        int id = selection.getValue();
        // One column per band, each tagged with the selection id
        for (int i = 0; i < size; i++) {
            EqValue band = bands.get(i);
            int value = band.getValue();
            columns.add(new EqColumn(id, value));
        }
        executor.post(() -> notifyList(bands, columns));
    }

    /**
     * Reuses an existing observer, so a start after unregister registers the same instance again.
     */
    public void start() {
        if (observer == null) {
            observer = new DjControlObserver(this);
        }
        register(observer);
    }

    /**
     * Returns without touching the source when no observer exists, that is, before the first start
     * or after stop.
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

    private void notifyIndex(int index) {
        listener.onIndexChanged(index);
    }

    private void notifyList(List<EqValue> bands, List<EqColumn> columns) {
        listener.onListUpdated(bands, columns);
    }

    public interface Listener {
        void onIndexChanged(int index);

        void onListUpdated(List<EqValue> bands, List<EqColumn> columns);
    }
}
