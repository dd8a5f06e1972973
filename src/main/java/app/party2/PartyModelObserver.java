/*
 * Sends PartyStatusManager.StatusBatch updates to PartyPresenter.dispatchUpdate and lists of
 * PartyStatusChangeNotify.Attribute to onPeopleChanged. It holds the presenter weakly.
 */
package app.party2;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import util.Logger2;

import app.command2.PartyStatusChangeNotify;

import app.party3.PartyStatusManager;

public class PartyModelObserver implements Observer {

    private static final String TAG = PartyModelObserver.class.getSimpleName();
    private final WeakReference<PartyPresenter> owner;

    PartyModelObserver(PartyPresenter owner) {
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Logs before the owner check, so updates are still logged after the presenter has been
        // collected.
        Logger2.log(TAG, "PartyModelObserver : update :  Object : " + data);
        PartyPresenter ref = owner.get();
        if (ref == null) {
            return;
        }
        if (data instanceof PartyStatusManager.StatusBatch) {
            ref.dispatchUpdate((PartyStatusManager.StatusBatch) data);
        } else if (data instanceof List<?>) {
            final List<?> list = (List<?>) data;
            // Only the first element is type-checked. An empty list is dropped, and a list whose
            // first item is an Attribute is passed on whole through an unchecked cast.
            if (!list.isEmpty() && list.get(0) instanceof PartyStatusChangeNotify.Attribute) {
                ref.onPeopleChanged((List<PartyStatusChangeNotify.Attribute>) list);
            }
        }
    }
}
