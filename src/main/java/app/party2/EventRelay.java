/*
 * Forwards party playlist events to a Listener by posting each notification through the
 * MediaCommand executor instead of calling the listener directly. register lazily creates one
 * PlaylistEventObserver bound to this relay and adds it to the PartyObservable. unregister removes
 * it but keeps it for reuse, while close removes it and drops the reference so the next register
 * builds a new one. List updates are routed by the type of their first element.
 */
package app.party2;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import app.util.MediaCommand;

import app.party3.PartyObservable;

import voice.CommandCategory;
import voice.CommandDescription;
import voice.CommandResult;
import voice.OperationResult;

import model.LvcLanguage;

/**
 * This class delivers events from different threads to the listener through the executor.
 */
public class EventRelay {

    public interface Listener {
        void onArtistChanged(LvcLanguage item);

        void onAlbumsChanged(List<CommandCategory> items);

        void onTracksChanged(List<CommandDescription> items);

        void onStateChanged(OperationResult item);

        void onPlaybackChanged(CommandResult item);

        void onRefresh();

        void reload();
    }

    private final Listener listener;

    private Observer observer;

    /**
     * Calls listener.reload before onAlbumsChanged, so both run in that order within one executor
     * task.
     */
    private void deliverAlbums(List list) {
        listener.reload();
        listener.onAlbumsChanged((ArrayList) list);
    }

    private void deliverTracks(List list) {
        listener.reload();
        listener.onTracksChanged((ArrayList) list);
    }

    private final MediaCommand executor;
    private final PartyObservable observable;

    public EventRelay(
            Listener listener,
            MediaCommand executor,
            PartyObservable observable) {
        this.listener = listener;
        this.executor = executor;
        this.observable = observable;
    }

    public void close() {
        unregister();
        observer = null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void dispatch(List<?> items) {
        // An empty list is dropped because there is no element to check. Only the first element
        // decides the route, and lists of any other type are dropped too.
        if (items.isEmpty()) return;
        if (items.get(0) instanceof CommandCategory) {
            executor.execute(() -> deliverAlbums(items));
        } else if (items.get(0) instanceof CommandDescription) {
            executor.execute(() -> deliverTracks(items));
        }
    }

    public void register() {
        // The observer is created once and reused across unregister and register, and each call
        // still passes it to addObserver.
        if (observer == null) {
            observer = new PlaylistEventObserver(this);
        }
        attach(observer);
    }

    public void unregister() {
        // Does nothing before the first register or after close.
        if (observer == null) return;
        observable.deleteObserver(observer);
    }

    private void attach(Observer observer) {
        observable.addObserver(observer);
    }

    private void reload() {
        listener.reload();
    }

    private void refresh() {
        listener.onRefresh();
    }

    private void notifyPlayback(CommandResult item) {
        listener.onPlaybackChanged(item);
    }

    private void notifyState(OperationResult item) {
        listener.onStateChanged(item);
    }

    private void notifyArtist(LvcLanguage item) {
        listener.onArtistChanged(item);
    }

    /**
     * Each request method posts a task to the executor, so the listener runs on whatever thread
     * that executor uses, not on the caller's.
     */
    void requestReload() {
        executor.execute(this::reload);
    }

    void requestRefresh() {
        executor.execute(this::refresh);
    }

    void requestPlayback(CommandResult command) {
        executor.execute(() -> this.notifyPlayback(command));
    }

    void requestState(OperationResult command) {
        executor.execute(() -> this.notifyState(command));
    }

    void requestArtist(LvcLanguage item) {
        executor.execute(() -> this.notifyArtist(item));
    }

}
