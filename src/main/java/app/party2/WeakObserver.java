/*
 * Forwards change notifications to a PlaylistBinder held only through a WeakReference, so this
 * observer does not keep the binder alive. Once the binder is collected, updates are ignored. Only
 * CommonNotifyMotionActiveType payloads are passed on, as their types; other data is dropped.
 */
package app.party2;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import app.command2.CommonNotifyMotionActiveType;

public class WeakObserver implements Observer {
    private final WeakReference<PlaylistBinder> ownerRef;

    WeakObserver(PlaylistBinder owner) {
        ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void update(Observable observable, Object eventData) {
        PlaylistBinder owner = ownerRef.get();
        if (owner == null) {
            return;
        }
        if (eventData instanceof CommonNotifyMotionActiveType) {
            owner.onDataChanged(((CommonNotifyMotionActiveType) eventData).getTypes());
        }
    }
}
