/*
 * Dispatches updates from an Observable to an EventRelay according to the payload's type.
 * Operation results, command results and the two language types each call requestReload first and
 * then a type-specific request; a bare List goes straight to dispatch. The relay is held through a
 * WeakReference, so updates after it has been collected are dropped.
 */
package app.party2;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.command2.CommandLanguageResponse;
import app.command2.LvcNotifyCommandLanguage;
import voice.CommandResult;
import voice.OperationResult;

public class PlaylistEventObserver implements Observer {

    private final WeakReference<EventRelay> presenterRef;

    PlaylistEventObserver(EventRelay presenter) {
        presenterRef = new WeakReference<>(presenter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update(Observable o, Object arg) {
        EventRelay presenter = presenterRef.get();
        if (presenter == null) {
            return;
        }
        if (arg instanceof OperationResult) {
            OperationResult ret = (OperationResult) arg;
            presenter.requestReload();
            presenter.requestState(ret);
        } else if (arg instanceof List) {
            presenter.dispatch((List) arg);
        } else if (arg instanceof CommandResult) {
            CommandResult ret = (CommandResult) arg;
            presenter.requestReload();
            presenter.requestPlayback(ret);
        } else if (arg instanceof CommandLanguageResponse) {
            CommandLanguageResponse ret = (CommandLanguageResponse) arg;
            presenter.requestReload();
            presenter.requestArtist(ret.getLanguage());
        } else if (arg instanceof LvcNotifyCommandLanguage) {
            presenter.requestReload();
            presenter.requestRefresh();
        }
    }
}
