/*
 * Relays updates from an Observable to a PlaylistController according to the payload's type.
 * Playlist updates, control state changes, effect lists and ranking messages each go to the
 * matching post method, which hands the work to the main thread. The controller is held weakly, so
 * an observer left registered does not keep it alive. Updates that arrive after the controller is
 * collected are ignored.
 */
package app.party2;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import app.party3.ControlState;
import app.party3.PlaylistUpdate;
import app.party3.StateUpdate;
import karaoke.device.EffectList;
import karaoke.device.RankingMessage;

public class PartyEventObserver implements Observer {

    private final WeakReference<PlaylistController> presenterRef;

    PartyEventObserver(PlaylistController presenter) {
        presenterRef = new WeakReference<>(presenter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update(Observable o, Object arg) {
        PlaylistController presenter = presenterRef.get();
        if (presenter == null) {
            return;
        }

        // Checks run in order and the first matching type wins; payloads of any other type are
        // ignored.
        if (arg instanceof PlaylistUpdate) {
            PlaylistUpdate update = (PlaylistUpdate) arg;
            presenter.postPlaylist(update.getPlaylist());
        } else if (arg instanceof ControlState) {
            ControlState state = (ControlState) arg;
            presenter.postItem(state.getControl(), state.getIndex());
        } else if (arg instanceof StateUpdate) {
            StateUpdate update = (StateUpdate) arg;
        } else if (arg instanceof EffectList) {
            presenter.postHostEvent((EffectList) arg);
        } else if (arg instanceof RankingMessage) {
            // A ranking message passes no data on; it only asks the view to refresh.
            presenter.postRefresh();
        }
    }
}
