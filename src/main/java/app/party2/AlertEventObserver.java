/*
 * Forwards PartyHost.ResultState notifications to a GuestPartyPresenter's handleWifiState. It
 * holds the presenter only through a weak reference, so being registered does not keep the
 * presenter reachable.
 */
package app.party2;

import fentebex.PartyHost;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class AlertEventObserver implements Observer {
    private final WeakReference<GuestPartyPresenter> owner;

    AlertEventObserver(GuestPartyPresenter owner) {
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void update(Observable observable, Object data) {
        GuestPartyPresenter ref = owner.get();
        // Once the presenter has been collected, every update is dropped without effect.
        if (ref == null) {
            return;
        }
        // Any other payload, including null, is ignored.
        if (data instanceof PartyHost.ResultState) {
            ref.handleWifiState((PartyHost.ResultState) data);
        }
    }
}
