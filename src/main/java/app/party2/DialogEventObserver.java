/*
 * Passes PartyHost.HostEvent notifications to a weakly held GuestPresenter's onStatus. Any other
 * payload, or a presenter that has been collected, results in no call.
 */
package app.party2;

import fentebex.PartyHost;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class DialogEventObserver implements Observer {
    private final WeakReference<GuestPresenter> owner;

    DialogEventObserver(GuestPresenter owner) {
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void update(Observable observable, Object data) {
        GuestPresenter ref = owner.get();
        if (ref == null) {
            return;
        }
        if (data instanceof PartyHost.HostEvent) {
            ref.onStatus((PartyHost.HostEvent) data);
        }
    }
}
