/*
 * Presents the outcome of adding a track to a party host. addTrack posts the adding state and asks
 * the PartyHost singleton to add the track. Results are host events: start3 replays the state
 * stored in DiscoveryStatus, and onTrackAddResult handles a state passed to it. A success or
 * failure records an analytics event, then the posted view step closes the view and shows the
 * result. It also sets DiscoveryStatus to CANCELED_CONNECTION. View updates run on the main thread
 * after an isActive check.
 */
package app.party2;

import androidx.annotation.NonNull;
import app.analytics.PartyPlaylistGuestEvent;
import app.party3.DiscoveryStatus;
import fentebex.PartyHost;
import connection.ConnectionListener;
import java.util.Observer;
import util.Logger2;
import util.MainThreadExecutor;

public class TrackAddPresenterImpl implements TrackAddPresenter {

    private static final String LOG_TAG = "s0";
    private final TrackAddView view;
    private final AddTrackResultFormatter formatter;
    private final MainThreadExecutor mainThread;
    private final ConnectionListener tracker;
    private Runnable pendingAction;
    /**
     * Created once by registerTrackObserver; stop removes it from DiscoveryStatus but keeps the
     * instance, so a later start3 re-adds the same object.
     */
    private Observer trackObserver;

    public TrackAddPresenterImpl(@NonNull TrackAddView view,
                                 @NonNull AddTrackResultFormatter formatter,
                                 @NonNull MainThreadExecutor mainThread,
                                 @NonNull ConnectionListener tracker) {
        this.view = view;
        this.formatter = formatter;
        this.mainThread = mainThread;
        this.tracker = tracker;
    }

    /**
     * Posted from addTrack; skipped when the view is no longer active.
     */
    private void showAddingState() {
        if (view.isActive()) {
            view.showAddSuccess();
        }
    }

    /**
     * Sets DiscoveryStatus to CANCELED_CONNECTION after showing the success, so start3 shows it
     * only once.
     */
    private void showAddSuccess() {
        if (view.isActive()) {
            view.close();
            view.showAddingTrack();
            DiscoveryStatus.getInstance().setState(PartyHost.HostEvent.CANCELED_CONNECTION);
        }
    }

    /**
     * The host event itself is formatted into the status text, so a general failure and a full
     * host buffer can be worded differently.
     */
    private void showAddFailed(PartyHost.HostEvent state) {
        if (!view.isActive()) {
            return;
        }
        view.close();
        view.showStatus(formatter.format(state));
        DiscoveryStatus.getInstance().setState(PartyHost.HostEvent.CANCELED_CONNECTION);
    }

    /**
     * Used by start3 for a failure already stored when the screen starts; it takes the same steps
     * as showAddFailed.
     */
    private void handleAddFailure(@NonNull PartyHost.HostEvent state) {
        if (view.isActive()) {
            view.close();
            view.showStatus(formatter.format(state));
            DiscoveryStatus.getInstance().setState(PartyHost.HostEvent.CANCELED_CONNECTION);
        }
    }

    private void unregisterTrackObserver() {
        if (trackObserver == null) {
            return;
        }
        DiscoveryStatus.getInstance().deleteObserver(trackObserver);
    }

    /**
     * Only the three result events act here; TRACK_OPERATING or CANCELED_CONNECTION, for example,
     * do nothing. The analytics event is sent at once, while the view work is posted to the main
     * thread.
     */
    void onTrackAddResult(PartyHost.HostEvent state) {
        if (state == PartyHost.HostEvent.SUCCESS_ADD_TRACK) {
            tracker.onFailure(PartyPlaylistGuestEvent.PARTYPLAYLIST_GUEST_ADDED_SUCCESS);
            mainThread.post(this::showAddSuccess);
        } else if (state == PartyHost.HostEvent.FAILED_ADD_TRACK ||
                state == PartyHost.HostEvent.FAILED_HOST_BUFFER_FULL) {
            // A separate switch picks the analytics event, so a full host buffer is counted apart
            // from a general failure; both then share the same display path.
            switch (state) {
                case FAILED_ADD_TRACK:
                    tracker.onFailure(PartyPlaylistGuestEvent.PARTYPLAYLIST_GUEST_ADDED_FAIL);
                    break;

                case FAILED_HOST_BUFFER_FULL:
                    tracker.onFailure(PartyPlaylistGuestEvent.PARTYPLAYLIST_GUEST_ADDED_FAIL_HOSTISFULL);
                    break;

                default:
                    break;
            }
            mainThread.post(() -> showAddFailed(state));
        }
    }

    public void registerTrackObserver() {
        if (trackObserver == null) {
            trackObserver = new ScreenEventObserver(this);
        }
        addTrackObserver(trackObserver);
    }

    private void addTrackObserver(Observer trackObserver) {
        DiscoveryStatus.getInstance().addObserver(trackObserver);
    }

    /**
     * Registers first, posts any pending action, then replays the stored state, showing a stored
     * success or failure as if it had just arrived. Here both failure kinds record the same
     * analytics event, whereas onTrackAddResult separates them.
     */
    @Override
    public void start3() {
        registerTrackObserver();

        if (pendingAction != null) {
            mainThread.post(pendingAction);
            pendingAction = null;
        }

        PartyHost.HostEvent state = DiscoveryStatus.getInstance().getState();
        // A track still in progress has no result to show yet, so the view is left as it is.
        if (state == PartyHost.HostEvent.TRACK_OPERATING) {
            return;
        }
        if (state == PartyHost.HostEvent.SUCCESS_ADD_TRACK) {
            tracker.onFailure(PartyPlaylistGuestEvent.PARTYPLAYLIST_GUEST_ADDED_SUCCESS);
            mainThread.post(this::showAddSuccess);
        }
        if (state == PartyHost.HostEvent.FAILED_ADD_TRACK ||
                state == PartyHost.HostEvent.FAILED_HOST_BUFFER_FULL) {
            tracker.onFailure(PartyPlaylistGuestEvent.PARTYPLAYLIST_GUEST_ADDED_FAIL);
            mainThread.post(() -> handleAddFailure(state));
        }
    }

    /**
     * Only the track-adding alert has an effect: it cancels the add on PartyHost; other options
     * are ignored.
     */
    @Override
    public void showAlert(@NonNull TrackAlertOption opt) {
        switch (opt) {
            case ALERT_DIALOG_TRACK_ADDING:
                PartyHost.getInstance().cancelAddTrack();
                break;

            default:
                break;
        }
    }

    /**
     * The progress update is posted, but the add request is made at once on the calling thread.
     */
    @Override
    public void addTrack(String artist, String title, String album, String path) {
        mainThread.post(this::showAddingState);
        PartyHost.getInstance().addTrack(artist, title, album, path);
    }

    /**
     * Only removes the observer; the result stored in DiscoveryStatus stays, and the next start3
     * replays it.
     */
    @Override
    public void stop() {
        unregisterTrackObserver();
    }

    /**
     * Only logs; observer registration and result replay happen in start3.
     */
    @Override
    public void start() {
        Logger2.info(LOG_TAG, "startPresenter");
    }

    @Override
    public void dismissAlert(@NonNull TrackAlertOption opt) {

    }
}
