/*
 * Relays Integer notifications to an ObserverRegistrar's postNotify and holds the registrar
 * weakly, so the registrar can be collected while still registered.
 */
package app.party2;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class CountObserver implements Observer {
    private final WeakReference<ObserverRegistrar> owner;

    CountObserver(ObserverRegistrar owner) {
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void update(Observable observable, Object data) {
        ObserverRegistrar ref = owner.get();
        if (ref == null) {
            return;
        }
        // Payloads that are not Integer, including null, produce no call.
        if (data instanceof Integer) {
            ref.postNotify((Integer) data);
        }
    }
}
