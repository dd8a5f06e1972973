/*
 * Drives the guest side of joining a party: checking Wi-Fi, finding a host, validating the guest's
 * name and handling alert choices. Public entry points record analytics and post private show or
 * handle methods to the main thread. Most of those methods check view.isVisible or view.isActive
 * before touching the view. While the view is visible, discovery results come from the
 * DiscoveryStatus singleton through an observer that showLoading registers and hideLoading
 * removes. Work that finds the view hidden is saved in pendingAction, and the next showLoading
 * posts it.
 */
package app.party2;

import androidx.annotation.NonNull;
import fentebex.PartyError;
import fentebex.PartyHost;
import app.analytics.DialogMessage;
import app.analytics.ScreenName;
import app.analytics.UiEvent;
import app.feature.TextValidator;
import app.network.Endpoint;
import app.party3.DiscoveryStatus;
import connection.ConnectionListener;
import java.util.Observer;
import util.Logger2;
import util.MainThreadExecutor;
import app.util2.StringUtils;

public class GuestPartyPresenter implements PartyDialogView {

    private static final String LOG_TAG = "j2";
    private final PartyView view;
    private final GuestPartyModel session;
    private final MainThreadExecutor mainThread;
    private final ConnectionListener tracker;
    /**
     * Set the first time this presenter shows the feature intro, so later start calls skip the
     * intro even if the session still reports it.
     */
    private boolean featureIntroShown = false;
    /**
     * Deferred step saved while the view is hidden. Each assignment overwrites the previous one,
     * so only the latest survives; showLoading posts it once and clears it.
     */
    private Runnable pendingAction;
    /**
     * Created lazily by registerWifiObserver and reused on later calls; unregisterWifiObserver
     * removes it from DiscoveryStatus but keeps the reference.
     */
    private Observer wifiObserver;


    public GuestPartyPresenter(@NonNull PartyView view,
                               @NonNull GuestPartyModel session,
                               @NonNull MainThreadExecutor mainThread,
                               @NonNull ConnectionListener tracker) {
        this.view = view;
        this.session = session;
        this.mainThread = mainThread;
        this.tracker = tracker;
    }

    /**
     * Shows the playlist view with the given text as its subtitle; every caller passes the
     * session's party name.
     */
    private void showError(String playlistName) {
        view.showPlaylistView();
        view.showSubtitle(playlistName);
    }

    private void unregisterWifiObserver() {
        if (wifiObserver == null) {
            return;
        }
        DiscoveryStatus.getInstance().deleteObserver(wifiObserver);
    }

    /**
     * The Wi-Fi failure and host-not-found paths pass false, because they show party info right
     * after; the name-validation paths pass true.
     */
    private void resetProgress(boolean showEmpty) {
        view.refreshView();
        if (showEmpty) {
            view.showEmptyState();
        }
    }

    private void closeViewIfShown() {
        if (view.isVisible()) {
            view.dismiss();
        }
    }

    /**
     * Posted from onAlertOptionSelected; the visibility check drops the choice if the view went
     * away before the post ran.
     */
    private void handleAlertDialog(@NonNull AlertDialogOption opt) {
        if (!view.isVisible()) {
            return;
        }
        switch (opt) {
            case ALERT_DIALOG_WIFI_SETTING:
                showError(session.getPartyName(false));
                view.clear();
                break;

            case ALERT_DIALOG_RETURN_TOP_SCREEN:
                view.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Posted by dismissAll after the host search is stopped; it does nothing if the view is
     * already hidden.
     */
    private void finishAfterReset() {
        if (view.isVisible()) {
            resetProgress(true);
            view.dismiss();
        }
    }

    private void showTurnOnWifi() {
        if (view.isVisible()) {
            view.showRetry();
        }
    }

    private void showPartyName() {
        if (view.isVisible()) {
            view.showTitle(session.getPlaylistName(false));
        }
    }


    private void showWifiRetry() {
        if (view.isVisible()) {
            view.showRetry();
        }
    }

    private void showNoHost() {
        if (view.isVisible()) {
            view.hidePartyLoading();
        }
    }

    private void showPlaylist2() {
        if (view.isVisible()) {
            view.showPartyLoading();
        }
    }

    private void showWifiOffError() {
        if (view.isVisible()) {
            view.showPartyInfo(PartyError.GUEST_WIFI_SETTING_OFF);
        }
    }

    /**
     * Same steps as the visible branch of handleWifiTurnOnFailed, without a visibility check,
     * because it runs only as the pendingAction posted by showLoading.
     */
    private void onWifiTurnOnFailed() {
        tracker.trackDialog(DialogMessage.PARTYPLAYLIST_GUEST_ERROR_WIFI_ON);
        resetProgress(false);
        view.showPartyInfo(PartyError.GUEST_FAILED_WIFI_TURN_ON);
    }

    /**
     * When the view is hidden, the failure is saved as pendingAction, so the dialog is tracked and
     * shown on the next showLoading instead of being lost.
     */
    private void handleWifiTurnOnFailed() {
        if (view.isVisible()) {
            tracker.trackDialog(DialogMessage.PARTYPLAYLIST_GUEST_ERROR_WIFI_ON);
            resetProgress(false);
            view.showPartyInfo(PartyError.GUEST_FAILED_WIFI_TURN_ON);
        } else {
            pendingAction = this::onWifiTurnOnFailed;
        }
    }

    private void showModelError() {
        if (view.isVisible()) {
            showError(session.getPartyName(false));
        }
    }

    /**
     * Deferred form of onWifiTimeout's visible branch; it reads hasWifi again when it finally
     * runs, so a Wi-Fi change made while hidden is picked up.
     */
    private void onWifiEnabledCheck() {
        if (session.hasWifi()) {
            connectWifi();
        } else {
            scheduleWifiTurnOn();
        }
    }

    private void showHostSearch() {
        if (view.isVisible()) {
            showError(session.getPartyName(false));
            PartyHost.getInstance().startFindingHost();
        }
    }

    private void showBlankNameError() {
        if (view.isVisible()) {
            resetProgress(true);
            view.showPartyInfo(PartyError.GUEST_PARTY_TEXT_BLANK);
        }
    }

    private void showNonAsciiNameError() {
        if (view.isVisible()) {
            resetProgress(true);
            view.showPartyInfo(PartyError.GUEST_PARTY_TEXT_NON_ASCII);
        }
    }

    private void showNameTooLongError() {
        if (view.isVisible()) {
            resetProgress(true);
            view.showPartyInfo(PartyError.GUEST_PARTY_TEXT_OVER_LENGTH);
        }
    }

    /**
     * Deferred version of acceptName, run from pendingAction without a visibility check.
     */
    private void onNameAccepted() {
        resetProgress(true);
        view.setEnabled(false);
    }

    /**
     * Refreshes the view and disables it once the name is stored; when hidden, the same steps run
     * later through pendingAction.
     */
    private void acceptName() {
        if (view.isVisible()) {
            resetProgress(true);
            view.setEnabled(false);
        } else {
            pendingAction = this::onNameAccepted;
        }
    }


    /**
     * Sets the flag before drawing, so a later start moves on to the Wi-Fi check instead of
     * repeating the intro.
     */
    private void showFeatureIntro() {
        if (view.isActive()) {
            featureIntroShown = true;
            view.showPlaylistView();
            view.showTitle(session.getPlaylistName(false));
        }
    }

    private void confirmWifiOn() {
        if (view.isActive()) {
            tracker.trackDialog(DialogMessage.PARTYPLAYLIST_GUEST_CONFIRM_WIFI_ON);
            view.showPlaylistView();
            view.showPartyInfo(PartyError.GUEST_WIFI_SETTING_OFF);
        }
    }

    /**
     * Shows the playlist view with the party name, then starts host discovery on the PartyHost
     * singleton.
     */
    private void findHost() {
        if (view.isActive()) {
            Logger2.info(LOG_TAG, "start finding Host.");

            showError(session.getPartyName(false));
            PartyHost.getInstance().startFindingHost();
        }
    }


    private void refreshPartyList() {
        if (view.isVisible()) {
            view.showTip(session.getHostList(false));
        }
    }

    /**
     * Acts only on SUCCESS and FAILED; every other state is ignored. The endpoint is read first
     * because its URL is the fallback host name.
     */
    private void onHostSearchResult(PartyHost.ResultState state) {
        if (!view.isVisible()) {
            return;
        }
        Endpoint endpoint = DiscoveryStatus.getInstance().getCurrentInfo();
        if (state == PartyHost.ResultState.SUCCESS) {
            resetProgress(true);
            view.showMessage(session.getHostNameOrDefault(false, endpoint.getUrl()));
            view.showError(session.getHostAddress(false));
            view.showHint(session.getGuestName(false));
            String list = session.getHostList(false);
            // An empty host list shows the loading state; a non-empty list is drawn by a
            // separately posted refreshPartyList, which checks visibility again.
            if (list.isEmpty()) {
                view.showPartyLoading();
            } else {
                mainThread.post(this::refreshPartyList);
            }
        } else if (state == PartyHost.ResultState.FAILED) {
            // Resets PartyHost before the host-not-found dialog is tracked and shown.
            PartyHost.getInstance().reset();
            tracker.trackDialog(DialogMessage.PARTYPLAYLIST_GUEST_ERROR_NO_PARTY);
            resetProgress(false);
            view.showPartyInfo(PartyError.GUEST_PARTY_HOST_NOT_FOUND);
        }
    }


    /**
     * The view update is posted, but discovery starts at once on the calling thread.
     */
    private void connectWifi() {
        mainThread.post(this::showModelError);
        PartyHost.getInstance().startFindingHost();
    }

    /**
     * hasWifi is read again to choose between searching for the host and reporting the turn-on
     * failure; when the view is hidden, the whole check is deferred.
     */
    private void onWifiTimeout() {
        if (view.isVisible()) {
            if (session.hasWifi()) {
                connectWifi();
            } else {
                scheduleWifiTurnOn();
            }
        } else {
            pendingAction = this::onWifiEnabledCheck;
        }
    }

    /**
     * DEFAULT results are dropped here; any other state is posted to onHostSearchResult.
     */
    void handleWifiState(@NonNull PartyHost.ResultState state) {
        if (state == PartyHost.ResultState.DEFAULT) {
            return;
        }
        mainThread.post(() -> onHostSearchResult(state));
    }

    /**
     * Registers the observer first, then replays the current discovery result, so a result that
     * arrived while unregistered is still handled. A saved pendingAction is then posted once and
     * cleared.
     */
    @Override
    public void showLoading() {
        registerWifiObserver();
        PartyHost.ResultState state = DiscoveryStatus.getInstance().getDiscoveryResult();
        handleWifiState(state);
        if (pendingAction != null) {
            mainThread.post(pendingAction);
            pendingAction = null;
        }
    }

    /**
     * Stops listening to DiscoveryStatus and posts showWifiRetry, which shows the retry prompt
     * only if the view is still visible.
     */
    @Override
    public void hideLoading() {
        unregisterWifiObserver();
        mainThread.post(this::showWifiRetry);
    }

    /**
     * ENABLED starts the host search, UNKNOWN_ERROR reports a failure to turn Wi-Fi on, and
     * ENABLING_TIMEOUT checks Wi-Fi again.
     */
    @Override
    public void showItems(@NonNull WifiState state) {
        switch (state) {
            case ENABLED:
                connectWifi();
                break;

            case UNKNOWN_ERROR:
                scheduleWifiTurnOn();
                break;

            case ENABLING_TIMEOUT:
                onWifiTimeout();
                break;

            default:
                break;
        }
    }

    /**
     * Acts only while a host search is running: it stops the search and posts a reset and dismiss;
     * otherwise nothing happens.
     */
    @Override
    public void dismissAll() {
        if (PartyHost.getInstance().isFindingHost()) {
            PartyHost.getInstance().stopFindingHost();
            mainThread.post(this::finishAfterReset);
        }
    }

    /**
     * Checks in order: an existing SUCCESS result, Wi-Fi off, the device being the host, and
     * otherwise a new host search. The first match wins, so a found host shows loading even if
     * Wi-Fi is now off.
     */
    @Override
    public void showPlaylist() {
        PartyHost.ResultState state = DiscoveryStatus.getInstance().getDiscoveryResult();
        if (state == PartyHost.ResultState.SUCCESS) {
            mainThread.post(this::showPlaylist2);
        } else if (!session.hasWifi()) {
            tracker.trackDialog(DialogMessage.PARTYPLAYLIST_GUEST_CONFIRM_WIFI_ON);
            mainThread.post(this::showWifiOffError);
        } else if (session.isHost()) {
            mainThread.post(this::showNoHost);
        } else {
            scheduleHostSearch();
        }
    }

    /**
     * Validates the name in order (blank, non-ASCII, then longer than 16 characters) and posts the
     * first matching error. For example, a 17-character ASCII name gets the over-length error,
     * while a 16-character one is stored. Only a valid name updates the session and PartyHost's
     * user name before acceptName is posted.
     */
    @Override
    public void showMessage(String guestName) {
        tracker.trackUiEvent(UiEvent.PARTYPLAYLIST_GUEST_INPUT_NAME_START);
        if (StringUtils.isBlank(guestName)) {
            mainThread.post(this::showBlankNameError);
        } else if (TextValidator.containsNonAscii(guestName)) {
            mainThread.post(this::showNonAsciiNameError);
        } else {
            int MAX_NAME_LENGTH = 16;
            if (guestName.length() > MAX_NAME_LENGTH) {
                mainThread.post(this::showNameTooLongError);
            } else {
                session.setWifiFlags(false, true);
                session.setPartyName(false, guestName);
                PartyHost.getInstance().setUserName(guestName);
                mainThread.post(this::acceptName);
            }
        }
    }

    /**
     * Picks one first screen: the feature intro if the session asks for it and this presenter has
     * not yet shown it, else the Wi-Fi confirmation when Wi-Fi is off, else a host search.
     */
    @Override
    public void start() {
        Logger2.info(LOG_TAG, "startPresenter");

        if (!featureIntroShown && session.isFeatureIntroShown(false)) {
            tracker.trackDialog(DialogMessage.PARTYPLAYLIST_GUEST_FEATURE_INTRO);
            mainThread.post(this::showFeatureIntro);
        } else if (!session.hasWifi()) {
            mainThread.post(this::confirmWifiOn);
        } else {
            mainThread.post(this::findHost);
        }
    }

    /**
     * Every key posts showTurnOnWifi first. Only HELP is consumed: it tracks the intro dialog and
     * posts showPartyName; any other key returns false.
     */
    @Override
    public boolean handleKey(@NonNull KeyResult key) {
        mainThread.post(this::showTurnOnWifi);
        switch (key) {
            case HELP:
                tracker.trackDialog(DialogMessage.PARTYPLAYLIST_GUEST_FEATURE_INTRO);
                mainThread.post(this::showPartyName);
                return true;

            default:
                return false;
        }
    }

    /**
     * Creates the AlertEventObserver once and reuses it, so unregisterWifiObserver removes the
     * same instance that was added.
     */
    public void registerWifiObserver() {
        if (wifiObserver == null) {
            wifiObserver = new AlertEventObserver(this);
        }
        addWifiObserver(wifiObserver);
    }

    private void scheduleHostSearch() {
        mainThread.post(this::showHostSearch);
    }

    private void addWifiObserver(Observer wifiObserver) {
        DiscoveryStatus.getInstance().addObserver(wifiObserver);
    }

    private void scheduleWifiTurnOn() {
        mainThread.post(this::handleWifiTurnOnFailed);
    }

    /**
     * The option is not read: any alert request just closes the view if it is visible.
     */
    @Override
    public void showAlert(@NonNull AlertDialogOption opt) {
        mainThread.post(this::closeViewIfShown);
    }

    /**
     * The chosen option is captured in the lambda and handled on the main thread.
     */
    @Override
    public void onAlertOptionSelected(@NonNull AlertDialogOption opt) {
        mainThread.post(() -> handleAlertDialog(opt));
    }

    /**
     * Only records the name-input screen view for analytics.
     */
    @Override
    public void refresh() {
        tracker.trackScreen(ScreenName.PARTYPLAYLIST_GUEST_INPUT_NAME);
    }
}
