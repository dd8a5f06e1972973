/*
 * Routes updates to a weakly held DjControlPresenter by payload type: a ModeEvent goes to
 * onModeEvent and a ListEvent goes to onListEvent. Any other payload is only logged.
 * DjControlPresenter.start creates and registers this observer.
 */
package app.party2;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import util.Logger2;

import model.ListEvent;

import model.ModeEvent;

public class DjControlObserver implements Observer {

    private static final String TAG = DjControlObserver.class.getSimpleName();
    private final WeakReference<DjControlPresenter> owner;

    DjControlObserver(DjControlPresenter owner) {
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void update(Observable observable, Object data) {
        DjControlPresenter ref = owner.get();
        if (ref == null) {
            return;
        }
        // The log call runs after the owner check, so nothing is logged once the presenter is
        // gone.
        Logger2.log(TAG, "mDjctrlModelObserber : update : Observable" + observable + ", Object : " + data);
        if (data instanceof ModeEvent) {
            ref.onModeEvent((ModeEvent) data);
        } else if (data instanceof ListEvent) {
            ref.onListEvent((ListEvent) data);
        }
    }
}
