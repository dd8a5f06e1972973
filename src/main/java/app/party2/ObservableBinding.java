/*
 * Connects a PositionObservable to a PositionListener through a lazily created WeakObserver2. bind
 * registers the observer. unbind removes it and drops the reference, so the next bind creates a
 * new one. detachObserver removes it but keeps it for reuse. Positions passed to postPosition
 * reach the listener through the runner's post.
 */
package app.party2;

import java.util.Observer;

import app.party3.PositionObservable;
import app.util.MediaCommand;

public class ObservableBinding {
    private final PositionListener listener;

    private final PositionObservable observable;
    private Observer observer;
    private final MediaCommand taskRunner;

    public interface PositionListener {
        void onPositionChanged(int i);
    }

    public ObservableBinding(PositionListener listener, MediaCommand taskRunner,
                             PositionObservable observable) {
        this.listener = listener;
        this.taskRunner = taskRunner;
        this.observable = observable;
    }

    public void unbind() {
        detachObserver();
        observer = null;
    }

    public void bind() {
        if (observer == null) {
            observer = new WeakObserver2(this);
        }
        attachObserver(observer);
    }

    /**
     * Does nothing before the first bind or after unbind, because the observer is then null.
     */
    public void detachObserver() {
        if (observer == null) {
            return;
        }
        observable.deleteObserver(observer);
    }

    private void attachObserver(Observer observer) {
        observable.addObserver(observer);
    }

    private void dispatchPosition(int position) {
        listener.onPositionChanged(position);
    }

    void postPosition(int position) {
        this.taskRunner.post(() -> dispatchPosition(position));
    }
}
