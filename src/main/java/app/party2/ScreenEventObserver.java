/*
 * Forwards PartyHost.HostEvent notifications to a weakly held TrackAddPresenterImpl's
 * onTrackAddResult. Other payloads, or a presenter that has been collected, produce no call.
 */
package app.party2;

import fentebex.PartyHost;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class ScreenEventObserver implements Observer {
    private final WeakReference<TrackAddPresenterImpl> owner;

    ScreenEventObserver(TrackAddPresenterImpl owner) {
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void update(Observable observable, Object data) {
        TrackAddPresenterImpl ref = owner.get();
        if (ref == null) {
            return;
        }
        if (data instanceof PartyHost.HostEvent) {
            ref.onTrackAddResult((PartyHost.HostEvent) data);
        }
    }
}
