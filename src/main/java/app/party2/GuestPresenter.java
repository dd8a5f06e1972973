/*
 * Drives the guest-side party playlist screen. It observes DiscoveryStatus through a
 * DialogEventObserver, starts and stops PartyHost polling with the screen lifecycle, and turns
 * host events, Wi-Fi changes, help requests and alert choices into view updates. View updates are
 * posted through the runner's runOnUiThread and then re-check view.isActive(), so work that
 * arrives after the view goes inactive is dropped. start2 and stop act as resume and pause: start2
 * registers the observer and begins polling, and stop halts polling and unregisters the observer.
 * Analytics calls record the screen shown, dialogs and track add/remove results.
 */
package app.party2;

import java.util.Observer;

import app.analytics.DialogMessage;
import app.analytics.PartyPlaylistGuestEvent;
import app.analytics.ScreenName;
import app.party3.DiscoveryStatus;
import fentebex.PartyHost;
import connection.ConnectionListener;
import util.Logger2;
import app.util.MediaCommand;

public class GuestPresenter implements WifiConnectionPresenter {
    private static final String TAG = "c4";
    private final ConnectionListener analytics;
    /**
     * Posted to the UI thread at the next start2 and then cleared, so it runs at most once.
     */
    private Runnable pendingAction;
    /**
     * Created on the first startObserving and kept, so later resume cycles register the same
     * instance again.
     */
    private Observer observer;
    private final MediaCommand runner;
    private final WifiConnectionView view;

    public GuestPresenter(WifiConnectionView view, MediaCommand taskRunner, ConnectionListener analytics) {
        this.view = view;
        this.runner = taskRunner;
        this.analytics = analytics;
    }

    private void refreshGuestView() {
        if (view.isActive()) {
            view.showConnected();
        }
    }

    /**
     * An info alert's Wi-Fi-setting and return-to-top choices both reset the PartyHost and
     * DiscoveryStatus singletons before closing the view; other options change nothing.
     */
    private void handleInfoAlert(WifiAlertOption action) {
        if (!view.isActive()) {
            return;
        }
        switch (action) {
            case ALERT_DIALOG_WIFI_SETTING:
            case ALERT_DIALOG_RETURN_TOP_SCREEN:
                PartyHost.getInstance().reset();
                DiscoveryStatus.getInstance().reset();
                view.close();
                return;
            default:
                return;
        }
    }

    /**
     * Unlike handleInfoAlert, return-to-top here closes the view without resetting host or
     * discovery state. The Wi-Fi-setting choice queues the retry state and shows progress instead.
     */
    private void handleAlertAction(WifiAlertOption action) {
        if (view.isActive()) {
            switch (action) {
                case ALERT_DIALOG_WIFI_SETTING:
                    scheduleShowErrorState();
                    view.showProgress();
                    return;
                case ALERT_DIALOG_RETURN_TOP_SCREEN:
                    view.close();
                    return;
                default:
                    return;
            }
        }
    }

    private void refreshPlaylistView() {
        if (view.isActive()) {
            view.showFailed();
        }
    }

    /**
     * Maps each host event to one view change. Events not listed, or any event arriving while the
     * view is inactive, are ignored.
     */
    private void handlePartyStatus(PartyHost.HostEvent event) {
        if (view.isActive()) {
            switch (event) {
                case FAILED_CONNECTION:
                    view.showWaiting();
                    return;
                case FAILED_WIFI_OFF:
                    this.analytics.onConfigReceived(DialogMessage.PARTYPLAYLIST_GUEST_CONFIRM_WIFI_ON);
                    // Polling is stopped before the Wi-Fi settings alert appears; start2 or an
                    // ENABLED Wi-Fi state starts it again.
                    PartyHost.getInstance().stopPolling();
                    view.showAlert(WifiAlertOption.ALERT_DIALOG_WIFI_SETTING);
                    return;
                case SUCCESS_CONNECTION:
                    view.showConnected();
                    return;
                case UPDATE_CURRENT_POSITION:
                    scheduleRefresh();
                    view.showHostSearch();
                    return;
                case UPDATE_PARTY_LIST:
                    view.hideProgress();
                    return;
                // Each of the four track-result events passes its own analytics id to onFailure,
                // the success ones included, and then hands the event itself to the view.
                case FAILED_DELETE_TRACK:
                    this.analytics.onFailure(PartyPlaylistGuestEvent.PARTYPLAYLIST_GUEST_REMOVE_FAIL);
                    view.showTrackResult(event);
                    return;
                case FAILED_RE_ADD_TRACK:
                    this.analytics.onFailure(PartyPlaylistGuestEvent.PARTYPLAYLIST_GUEST_READDED_FAIL);
                    view.showTrackResult(event);
                    return;
                case SUCCESS_DELETE_TRACK:
                    this.analytics.onFailure(PartyPlaylistGuestEvent.PARTYPLAYLIST_GUEST_REMOVE_SUCCESS);
                    view.showTrackResult(event);
                    return;
                case SUCCESS_RE_ADD_TRACK:
                    this.analytics.onFailure(PartyPlaylistGuestEvent.PARTYPLAYLIST_GUEST_READDED_SUCCESS);
                    view.showTrackResult(event);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The alert depends on isActive, but the refresh is scheduled regardless; refreshGuestView
     * checks isActive again when it runs.
     */
    private void showWifiTurnOnDialog() {
        if (view.isActive()) {
            view.showAlert(WifiAlertOption.ALERT_DIALOG_WIFI_TURN_ON);
        }
        scheduleRefresh();
    }

    private void showErrorState() {
        if (view.isActive()) {
            view.showRetry();
        }
    }

    /**
     * Only unregisters; the field keeps the instance so the next startObserving re-registers the
     * same observer.
     */
    private void stopObserving() {
        if (this.observer == null) {
            return;
        }
        DiscoveryStatus.getInstance().deleteObserver(this.observer);
    }

    /**
     * Logs at once and defers handling to the UI thread; the status is captured through the final
     * parameter.
     */
    void onStatus(final PartyHost.HostEvent status) {
        Logger2.debug(TAG, "party status:" + status);
        this.runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                handlePartyStatus(status);
            }
        });
    }

    public void startObserving() {
        if (this.observer == null) {
            this.observer = new DialogEventObserver(this);
        }
        registerObserver(this.observer);
    }

    @Override
    public void start2() {
        Logger2.debug(TAG, "Presenter onResume");
        this.analytics.onStateChanged(ScreenName.PARTYPLAYLIST_GUEST_PLAYLIST);
        startObserving();
        // Copies the field to a local before posting, then clears the field so the same action is
        // never replayed twice.
        Runnable pendingAction = this.pendingAction;
        if (pendingAction != null) {
            this.runner.runOnUiThread(pendingAction);
            this.pendingAction = null;
        }
        scheduleShowErrorState();
        // Polling starts with false here, whereas an ENABLED Wi-Fi state restarts it with true.
        PartyHost.getInstance().startPolling(false);
    }

    @Override
    public void stop() {
        Logger2.debug(TAG, "Presenter onPause");
        PartyHost.getInstance().stopPolling();
        stopObserving();
    }

    /**
     * ENABLED queues the retry state and restarts polling; UNKNOWN_ERROR records the dialog and
     * posts the turn-on alert; other states are ignored.
     */
    @Override
    public void onWifiStateChanged(WifiState state) {
        switch (state) {
            case ENABLED:
                scheduleShowErrorState();
                PartyHost.getInstance().startPolling(true);
                return;
            case UNKNOWN_ERROR:
                this.analytics.onConfigReceived(DialogMessage.PARTYPLAYLIST_GUEST_ERROR_WIFI_ON);
                this.runner.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showWifiTurnOnDialog();
                    }
                });
                return;
            default:
                return;
        }
    }

    /**
     * Claims only HELP, returning true and posting showFailed; any other result returns false
     * without touching the view.
     */
    @Override
    public boolean canHandle(HelpRequestResult result) {
        if (result != HelpRequestResult.HELP) {
            return false;
        }
        this.runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refreshPlaylistView();
            }
        });
        return true;
    }

    @Override
    public void start() {
        Logger2.debug(TAG, "startPresenter");
        scheduleShowErrorState();
    }

    /**
     * Resets host and discovery only when DiscoveryStatus currently reports FAILED_CONNECTION; in
     * any other state this call does nothing.
     */
    @Override
    public void onHelp() {
        if (DiscoveryStatus.getInstance().getState() == PartyHost.HostEvent.FAILED_CONNECTION) {
            PartyHost.getInstance().reset();
            DiscoveryStatus.getInstance().reset();
        }
    }

    private void registerObserver(Observer observer2) {
        DiscoveryStatus.getInstance().addObserver(observer2);
    }

    private void scheduleRefresh() {
        this.runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refreshGuestView();
            }
        });
    }

    private void scheduleShowErrorState() {
        this.runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showErrorState();
            }
        });
    }

    /**
     * Both alert callbacks defer to the UI thread and capture the option as a final parameter.
     */
    @Override
    public void showAlert(final WifiAlertOption dialog) {
        this.runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                handleInfoAlert(dialog);
            }
        });
    }

    @Override
    public void dismissAlert(final WifiAlertOption action) {
        this.runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                handleAlertAction(action);
            }
        });
    }
}
