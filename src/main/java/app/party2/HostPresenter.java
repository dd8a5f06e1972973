/*
 * Registers a HostEventObserver on an ErrorStatus and re-posts its close, info and status events
 * to the Listener through the MainExecutor. start creates the observer once and registers it.
 * unregister detaches the observer while keeping it, and stop detaches and discards it.
 */
package app.party2;

import java.util.Observer;

import util.MainExecutor;

import app.command2.TaikoGameStatusNotify;

import app.error.ErrorInfo;

import app.party3.ErrorStatus;

public class HostPresenter {
    private final Listener listener;
    private final MainExecutor executor;
    private final ErrorStatus observable;
    private Observer observer;

    public HostPresenter(Listener listener, MainExecutor executor, ErrorStatus observable) {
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
            observer = new HostEventObserver(this);
        }
        register(observer);
    }

    /**
     * Does nothing when no observer exists, for example before the first start or after stop.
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

    private void notifyClose() {
        listener.onClose();
    }

    private void notifyInfo(TaikoGameStatusNotify data) {
        listener.onInfo(data);
    }

    private void notifyStatus(ErrorInfo data) {
        listener.onStatus(data);
    }

    /**
     * The three post methods are package-private entry points for HostEventObserver. Each one
     * defers the listener call to the executor instead of invoking it on the notifying thread.
     */
    void postClose() {
        executor.post(() -> notifyClose());
    }

    void postInfo(TaikoGameStatusNotify data) {
        executor.post(() -> notifyInfo(data));
    }

    void postStatus(ErrorInfo data) {
        executor.post(() -> notifyStatus(data));
    }

    public interface Listener {
        void onClose();

        void onInfo(TaikoGameStatusNotify data);

        void onStatus(ErrorInfo data);
    }
}
