/*
 * Connects a PlaylistObservable to a PlaylistView. start registers a PartyEventObserver, which
 * calls the package-private post methods. Each post method forwards its data to the view through
 * mainThread.execute, so the view is called only from inside those executed tasks. stop
 * unregisters and drops the observer so the next start builds a new one.
 */
package app.party2;

import java.util.List;
import java.util.Observer;

import androidx.annotation.NonNull;
import app.party3.PlaylistObservable;
import karaoke.device.ControlId;
import karaoke.device.EffectList;
import util.MainThreadExecutor;

public class PlaylistController {

    private final PlaylistView view;
    private final MainThreadExecutor mainThread;
    private final PlaylistObservable observable;
    private Observer observer;

    public PlaylistController(@NonNull PlaylistView view,
                              @NonNull MainThreadExecutor mainThread,
                              @NonNull PlaylistObservable observable) {
        this.view = view;
        this.mainThread = mainThread;
        this.observable = observable;
    }

    public void stop() {
        unregister();
        observer = null;
    }

    /**
     * Creates the observer lazily; calling start twice without stop registers the same instance
     * again.
     */
    public void start() {
        if (observer == null) {
            observer = new PartyEventObserver(this);
        }
        register(observer);
    }

    /**
     * Does nothing before the first start; it keeps the observer, so a later start re-adds the
     * same instance.
     */
    public void unregister() {
        if (observer == null) {
            return;
        }
        observable.deleteObserver(observer);
    }

    private void register(Observer observer) {
        observable.addObserver(observer);
    }

    /**
     * Callbacks the controller invokes only from tasks run by mainThread.execute, one per kind of
     * update.
     */
    public interface PlaylistView {
        void onRefresh();
        void showPlaylist(List<ControlId> controlList);
        void showItem(@NonNull ControlId item, int index);
        void showHostEvent(@NonNull EffectList effectList);
    }

    private void notifyPlaylist(List<ControlId> controlList) {
        view.showPlaylist(controlList);
    }

    private void notifyHostEvent(EffectList effectList) {
        view.showHostEvent(effectList);
    }

    private void notifyRefresh() {
        view.onRefresh();
    }

    private void notifyItem(ControlId controlId, int index) {
        view.showItem(controlId, index);
    }

    /**
     * The list is captured in the task and reaches the view when the executor runs it.
     */
    void postPlaylist(List<ControlId> playList) {
        mainThread.execute(() -> notifyPlaylist(playList));
    }

    void postHostEvent(EffectList effectList) {
        mainThread.execute(() -> notifyHostEvent(effectList));
    }

    void postRefresh() {
        mainThread.execute(this::notifyRefresh);
    }

    /**
     * Both the control and its index are captured together, so the view receives a matching pair.
     */
    void postItem(ControlId id, int index) {
        mainThread.execute(() -> notifyItem(id, index));
    }

}
