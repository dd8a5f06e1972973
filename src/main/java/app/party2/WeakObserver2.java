/*
 * Observer that forwards the position from ClearPhaseMode updates to an ObservableBinding held
 * only through a WeakReference, so registering it does not keep the binding reachable; updates
 * after the binding is collected, or with any other payload, are ignored.
 */
package app.party2;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import app.party3.ClearPhaseMode;

public class WeakObserver2 implements Observer {
    private final WeakReference<ObservableBinding> ref;

    WeakObserver2(ObservableBinding binding) {
        this.ref = new WeakReference<>(binding);
    }

    @Override
    public void update(Observable obs, Object obj) {
        ObservableBinding binding = ref.get();
        if (binding == null) return;
        if (obj instanceof ClearPhaseMode) {
            binding.postPosition(((ClearPhaseMode) obj).getPosition());
        }
    }
}
