/*
 * Drives the host-side screen where a user names and starts a party playlist. showMessage
 * validates the name, stores it, and then either reports Wi-Fi off, prepares an existing host, or
 * creates the party on a background thread through runAsync. Creation checks free storage before
 * confirming. Errors go through reportHostError, which records a dialog analytics event and posts
 * the error to the view. Several results that arrive while the view is inactive are saved in
 * pendingAction and replayed on the UI thread by showLoading. Only the most recent of them is
 * kept.
 */
package app.party2;

import app.analytics.DialogMessage;
import app.analytics.ScreenName;
import app.analytics.UiEvent;
import app.feature.SizeThreshold;
import app.feature.TextValidator;
import fentebex.PartyError;
import connection.ConnectionListener;
import util.Logger2;
import app.util.MediaCommand;
import app.util2.StringUtils;

public class PartyHostPresenter implements PartyDialogView {
    private static final String TAG = "b3";
    private final ConnectionListener analytics;
    private final GuestPartyModel partyState;
    private final MediaCommand runner;
    private final SizeThreshold storageChecker;
    private final PartyView view;
    /**
     * Holds at most one deferred view update. Each assignment replaces the previous one, and
     * showLoading runs and clears it.
     */
    private Runnable pendingAction;

    public PartyHostPresenter(PartyView view,
                              GuestPartyModel partyState, MediaCommand taskRunner,
                              SizeThreshold storageChecker, ConnectionListener analytics) {
        this.view = view;
        this.partyState = partyState;
        this.runner = taskRunner;
        this.storageChecker = storageChecker;
        this.analytics = analytics;
    }

    /**
     * Show-playlist confirms the party, return-to-top dismisses the view, and Wi-Fi setting shows
     * the stored party name as subtitle and then clears the view.
     */
    private void handleAlertButton(AlertDialogOption buttonId) {
        if (view.isActive()) {
            switch (buttonId) {
                case ALERT_DIALOG_SHOW_PARTY_PLAYLIST:
                    scheduleConfirmParty();
                    return;
                case ALERT_DIALOG_RETURN_TOP_SCREEN:
                    view.dismiss();
                    return;
                case ALERT_DIALOG_WIFI_SETTING:
                    view.showSubtitle(partyState.getPartyName(true));
                    view.clear();
                    return;
                default:
                    return;
            }
        }
    }

    private void refreshPartyView() {
        if (view.isActive()) {
            view.showRetry();
        }
    }

    private void showFeatureIntro() {
        if (view.isActive()) {
            showPartyIntro();
        }
    }

    private void resetPartyView() {
        if (view.isActive()) {
            view.showRetry();
        }
    }

    private void stopParty() {
        if (view.isActive()) {
            view.showPartyLoading();
        }
    }

    private void showWifiPrompt() {
        if (view.isActive()) {
            view.showSubtitle(partyState.getPartyName(true));
        }
    }

    /**
     * Runs only as the deferred action from retryEnableWifi, so Wi-Fi is checked when the action
     * is replayed rather than when the timeout occurred.
     */
    private void onWifiStateChanged() {
        if (partyState.hasWifi()) {
            beginHosting();
        } else {
            showWifiError();
        }
    }

    /**
     * Replay form of deferHostError. It has no isActive check because it runs only from the saved
     * runnable.
     */
    private void showHostError(PartyError error) {
        view.refreshView();
        view.showPartyInfo(error);
    }

    /**
     * Shows the error now when the view is active; otherwise saves the same display as
     * pendingAction, overwriting any earlier pending action.
     */
    private void deferHostError(final PartyError error) {
        if (view.isActive()) {
            view.refreshView();
            view.showPartyInfo(error);
            return;
        }
        this.pendingAction = new Runnable() {

            @Override
            public void run() {
                showHostError(error);
            }
        };
    }

    private void confirmPartyReady() {
        view.refreshView();
        view.setEnabled(true);
    }

    /**
     * Same show-now-or-defer pattern as deferHostError, here refreshing and enabling the view once
     * the party is confirmed.
     */
    private void confirmPartyWhenReady() {
        if (view.isActive()) {
            view.refreshView();
            view.setEnabled(true);
            return;
        }
        this.pendingAction = new Runnable() {

            @Override
            public void run() {
                confirmPartyReady();
            }
        };
    }

    private void retryWifiPrompt() {
        if (view.isActive()) {
            view.showSubtitle(partyState.getPartyName(true));
        }
    }

    private void prepareParty() {
        view.refreshView();
        view.hidePartyLoading();
    }

    /**
     * Same show-now-or-defer pattern, used when the device is already a host: refresh and hide
     * party loading.
     */
    private void deferPrepareParty() {
        if (view.isActive()) {
            view.refreshView();
            view.hidePartyLoading();
            return;
        }
        this.pendingAction = new Runnable() {

            @Override
            public void run() {
                prepareParty();
            }
        };
    }

    /**
     * Gated on isReady rather than isActive. It shows the host name (defaulting to ""), the
     * address and the guest name, then either the feature intro or the host list as a tip.
     */
    private void restorePartyState() {
        if (view.isReady()) {
            view.showMessage(partyState.getHostNameOrDefault(true, ""));
            view.showError(partyState.getHostAddress(true));
            view.showHint(partyState.getGuestName(true));
            if (partyState.isFeatureIntroShown(true)) {
                showPartyIntro();
            } else {
                view.showTip(partyState.getHostList(true));
            }
        }
    }

    /**
     * Posts the subtitle update to the UI thread and starts creation in the background right away,
     * passing partyState.getHostList(true) as the party name.
     */
    private void beginHosting() {
        this.runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showWifiPrompt();
            }
        });
        createPartyAsync(partyState.getHostList(true));
    }

    /**
     * After a Wi-Fi enabling timeout, acts on the current Wi-Fi state at once if the view is
     * active; otherwise defers that check until showLoading.
     */
    private void retryEnableWifi() {
        if (view.isActive()) {
            if (partyState.hasWifi()) {
                beginHosting();
            } else {
                showWifiError();
            }
        } else {
            this.pendingAction = new Runnable() {

                @Override
                public void run() {
                    onWifiStateChanged();
                }
            };
        }
    }

    /**
     * Only five error kinds map to a dialog analytics event; the name-text errors and any others
     * are only logged. Every error then reaches deferHostError on the UI thread.
     */
    private void reportHostError(final PartyError error) {
        Logger2.debug(TAG, "Error occurred [ " + error + " ]");
        switch (error) {
            case HOST_WIFI_SETTING_OFF:
                this.analytics.onConfigReceived(DialogMessage.PARTYPLAYLIST_HOST_CONFIRM_WIFI_ON);
                break;
            case HOST_FAILED_WIFI_TURN_ON:
                this.analytics.onConfigReceived(DialogMessage.PARTYPLAYLIST_HOST_ERROR_WIFI_ON);
                break;
            case HOST_PARTY_INSUFFICIENT_STORAGE:
                this.analytics.onConfigReceived(DialogMessage.PARTYPLAYLIST_HOST_WARN_BUFFER);
                break;
            case HOST_PARTY_INITIALIZE_FAILED:
                this.analytics.onConfigReceived(DialogMessage.PARTYPLAYLIST_HOST_ERROR_GENERAL_ERROR);
                break;
            case HOST_PARTY_INITIALIZE_FAILED_CAUSED_BY_DNSSD:
                this.analytics.onConfigReceived(DialogMessage.PARTYPLAYLIST_HOST_ERROR_DNSSD_SERVER);
                break;
            default:
                break;
        }
        this.runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                deferHostError(error);
            }
        });
    }

    private void showPartyIntro() {
        this.analytics.onConfigReceived(DialogMessage.PARTYPLAYLIST_HOST_FEATURE_INTRO);
        this.view.showTitle(this.partyState.getPlaylistName(true));
    }

    /**
     * Replays the saved action on the UI thread and clears it; when nothing is pending the call
     * has no effect.
     */
    @Override
    public void showLoading() {
        Runnable pendingAction = this.pendingAction;
        if (pendingAction != null) {
            this.runner.runOnUiThread(pendingAction);
            this.pendingAction = null;
        }
    }

    /**
     * ENABLED begins hosting, UNKNOWN_ERROR reports a failed Wi-Fi turn-on, and ENABLING_TIMEOUT
     * retries against the current state; other states are ignored.
     */
    @Override
    public void showItems(WifiState state) {
        switch (state) {
            case ENABLED:
                beginHosting();
                return;
            case UNKNOWN_ERROR:
                showWifiError();
                return;
            case ENABLING_TIMEOUT:
                retryEnableWifi();
                return;
            default:
                return;
        }
    }

    @Override
    public void showMessage(String partyName) {
        Logger2.debug(TAG, "startParty [ " + partyName + " ]");
        this.analytics.onUpdate(UiEvent.PARTYPLAYLIST_HOST_INPUT_NAME_START);
        this.runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                retryWifiPrompt();
            }
        });
        // The checks run in order and the first failure wins: blank, then the non-ASCII check,
        // then length. For example, "My Party Playlist" has 17 characters and fails the length
        // check, while any 16-character ASCII name passes.
        if (StringUtils.isBlank(partyName)) {
            reportHostError(PartyError.HOST_PARTY_TEXT_BLANK);
        } else if (TextValidator.containsNonAscii(partyName)) {
            reportHostError(PartyError.HOST_PARTY_TEXT_NON_ASCII);
        } else if (partyName.length() > 16) {
            reportHostError(PartyError.HOST_PARTY_TEXT_OVER_LENGTH);
        } else {
            // The name is stored before Wi-Fi is checked, so it is kept even when
            // HOST_WIFI_SETTING_OFF is reported.
            this.partyState.setPartyName(true, partyName);
            if (!this.partyState.hasWifi()) {
                reportHostError(PartyError.HOST_WIFI_SETTING_OFF);
            } else if (this.partyState.isHost()) {
                this.runner.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        deferPrepareParty();
                    }
                });
            } else {
                createPartyAsync(partyName);
            }
        }
    }

    @Override
    public void start() {
        Logger2.debug(TAG, "startPresenter");
        this.runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                restorePartyState();
            }
        });
    }

    /**
     * Posts refreshPartyView for every key. For HELP it also posts the feature intro and returns
     * true; every other key returns false.
     */
    @Override
    public boolean handleKey(KeyResult key) {
        this.runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refreshPartyView();
            }
        });
        switch (key) {
            case HELP:
                this.runner.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showFeatureIntro();
                    }
                });
                return true;
            default:
                return false;
        }
    }

    /**
     * Creation runs off the UI thread. Its callbacks return view work to the UI thread through
     * scheduleConfirmParty or reportHostError.
     */
    private void createPartyAsync(final String partyName) {
        this.runner.runAsync(new Runnable() {

            @Override
            public void run() {
                createParty(partyName);
            }
        });
    }

    private void createParty(String partyName) {
        this.partyState.requestHostInfo(partyName, new GuestPartyModel.Callback() {

            @Override
            public void onSuccess() {
                // The Wi-Fi flags are set before the storage check, so they stay set even when
                // storage is too low to host.
                partyState.setWifiFlags(true, true);
                // Hosting needs at least 500 MB of free storage.
                if (storageChecker.accept(524288000L)) {
                    scheduleConfirmParty();
                } else {
                    reportHostError(PartyError.HOST_PARTY_INSUFFICIENT_STORAGE);
                }
            }

            @Override
            public void onFailure(PartyError reason) {
                reportHostError(reason);
            }
        });
    }

    private void showWifiError() {
        reportHostError(PartyError.HOST_FAILED_WIFI_TURN_ON);
    }

    private void scheduleConfirmParty() {
        this.runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                confirmPartyWhenReady();
            }
        });
    }

    @Override
    public void hideLoading() {
        this.runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                resetPartyView();
            }
        });
    }

    @Override
    public void dismissAll() {
    }

    @Override
    public void showPlaylist() {
        this.runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                stopParty();
            }
        });
    }

    @Override
    public void showAlert(AlertDialogOption dialog) {
    }

    @Override
    public void onAlertOptionSelected(final AlertDialogOption buttonId) {
        this.runner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                handleAlertButton(buttonId);
            }
        });
    }

    /**
     * Only records the name-input screen for analytics.
     */
    @Override
    public void refresh() {
        analytics.onStateChanged(ScreenName.PARTYPLAYLIST_HOST_INPUT_NAME);
    }
}
