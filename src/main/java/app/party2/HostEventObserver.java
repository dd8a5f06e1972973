/*
 * Dispatches updates to a weakly held HostPresenter by payload type. Any ErrorStatus.ErrorType
 * triggers a close, an ErrorInfo becomes a status, and a TaikoGameStatusNotify becomes info. The
 * ErrorType value itself is not passed on, and other payloads are ignored.
 */
package app.party2;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import app.command2.TaikoGameStatusNotify;

import app.error.ErrorInfo;

import app.party3.ErrorStatus;

public class HostEventObserver implements Observer {
    private final WeakReference<HostPresenter> owner;

    HostEventObserver(HostPresenter owner) {
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void update(Observable observable, Object data) {
        HostPresenter ref = owner.get();
        if (ref == null) {
            return;
        }
        if (data instanceof ErrorStatus.ErrorType) {
            ref.postClose();
        } else if (data instanceof ErrorInfo) {
            ref.postStatus((ErrorInfo) data);
        } else if (data instanceof TaikoGameStatusNotify) {
            ref.postInfo((TaikoGameStatusNotify) data);
        }
    }
}
