/*
 * Finds a party server on the local network by browsing DNS-SD for "_playqueue._tcp.", then drives
 * it over HTTP: it polls its state and uploads, re-adds and deletes tracks. The single shared
 * instance needs initialize() before startFindingHost() or any request, and setUserName() before
 * isReady() turns true. The resolved endpoint is kept in DiscoveryStatus, and every request reads
 * it back through getBaseUrl(). No outcome is returned: each one is reported by setting a
 * HostEvent or ResultState there. Polling runs on a Timer thread every five seconds, and the
 * pollInProgress flag keeps a new poll from starting while the previous one is still in flight.
 */
package fentebex;

import androidx.annotation.NonNull;
import api.AddTrackRequest;
import api.DeleteTrackRequest;
import api.GetTracksRequest;
import app.error.ErrorCode;
import app.error.HttpUtils;
import app.http.RequestListener;
import app.network.Endpoint;
import app.network.Task;
import app.network.TaskFactory;
import app.party2.Enablable;
import app.party3.DiscoveryStatus;
import app.player.TrackId;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Future;
import util.EmptyFuture;
import util.Logger2;
import util.TaskExecutor;

public class PartyHost {

    private static final String logTag = PartyHost.class.getSimpleName();

    /**
     * Created lazily by getInstance() and set back to null by reset(), after which getInstance()
     * builds a fresh object.
     */
    private static PartyHost instance;
    private TaskExecutor client;
    /**
     * Produces a new byte source for each addTrack() upload.
     */
    private ByteSourceFactory memberSource;
    private TaskFactory discoverer;
    private Timer discoveryTimer;
    /**
     * Only one polling timer exists at a time, because startPolling() cancels any previous one
     * before making a new one.
     */
    private Timer pollingTimer;
    /**
     * The running DNS-SD browse, cancelled once a host resolves, when discovery times out and on
     * reset().
     */
    private Task serviceBrowser;
    /**
     * Decides whether a failed request is reported as FAILED_CONNECTION or FAILED_WIFI_OFF.
     */
    private Enablable networkChecker;
    /**
     * The periodic poll request currently in flight, kept so stopPolling() can cancel it.
     */
    private GetTracksRequest pollRequest;
    /**
     * The last upload started by addTrack(), kept so cancelAddTrack() can cancel it.
     */
    private AddTrackRequest addTrackRequest;

    /**
     * Fields asked for by the light periodic poll; the full track list is fetched only when the
     * returned timestamp changes.
     */
    private final List<String> pollParams = new ArrayList<>(Arrays.asList("timestamp", "currently_playing"));
    private String userName = "";
    private String sessionId = "";
    /**
     * EmptyFuture marks that no search is running, and isFindingHost() tests for it, so
     * stopFindingHost() must put an EmptyFuture back rather than null.
     */
    private Future findingTask = new EmptyFuture();
    /**
     * Set when a poll starts and cleared when its chain finishes. A timer tick that arrives while
     * a slow request is still running is therefore skipped instead of stacking a second request.
     */
    private boolean pollInProgress = false;

    public enum ResultState {
        DEFAULT, SUCCESS, FAILED,
    }

    public enum HostEvent {
        NOT_INITIALIZED, SUCCESS_CONNECTION, SUCCESS_ADD_TRACK, SUCCESS_RE_ADD_TRACK, SUCCESS_DELETE_TRACK,
        UPDATE_CURRENT_POSITION, UPDATE_PARTY_LIST, CANCELED_CONNECTION, TRACK_OPERATING, FAILED_CONNECTION,
        FAILED_WIFI_OFF, FAILED_ADD_TRACK, FAILED_RE_ADD_TRACK, FAILED_DELETE_TRACK, FAILED_HOST_BUFFER_FULL, CLOSED_PARTY,
    }

    private PartyHost() {
    }

    /**
     * Browse callback: stores the resolved endpoint as the current host, marks discovery SUCCESS
     * and ends the search. Ending the search also cancels the 15 second timeout, so the timeout
     * cannot later overwrite SUCCESS with FAILED.
     */
    private void onHostResolved(String name, String type, Endpoint info) {
        // A failed resolve never calls back; the path is null when the host has no IPv4 address
        if (info.getPath() == null) {
            return;
        }

        DiscoveryStatus.getInstance().setCurrentInfo(info);
        DiscoveryStatus.getInstance().setDiscoveryResult(ResultState.SUCCESS);
        if(serviceBrowser != null){
            serviceBrowser.cancel();
        }
        stopFindingHost();
    }

    /**
     * Runs on the client executor, submitted by startFindingHost(). If the browse cannot be
     * created, discovery fails at once and the timeout timer is stopped instead of waiting 15
     * seconds.
     */
    private void discoverHost() {
        if (discoverer == null) {
            DiscoveryStatus.getInstance().setDiscoveryResult(ResultState.FAILED);
            stopFindingHost();
            return;
        }

        serviceBrowser = discoverer.createTask("_playqueue._tcp.", this::onHostResolved);
        if (serviceBrowser == null) {
            DiscoveryStatus.getInstance().setDiscoveryResult(ResultState.FAILED);
            stopFindingHost();
        }
    }

    /**
     * Builds the host URL from the stored endpoint; an empty result means no host has been
     * resolved, and every caller treats it as not connected.
     */
    private String getBaseUrl() {
        String ipv4Address = DiscoveryStatus.getInstance().getCurrentInfo().getPath();
        if (ipv4Address == null || ipv4Address.isEmpty()) {
            return "";
        }

        return HttpUtils.buildUrl(ipv4Address, DiscoveryStatus.getInstance().getCurrentInfo().getPort());
    }

    /**
     * Returns the text after the last dot, so "song.mp3" gives "mp3" and "a.b.flac" gives "flac".
     * A name without a dot gives ".tmp", and a name ending in a dot gives an empty string.
     */
    private String getFileExtension(String filePath) {
        int index = filePath.lastIndexOf(".");
        if (index != -1) {
            return filePath.substring(index + 1);
        }

        return ".tmp";
    }

    /**
     * Synchronized, so two threads calling it at once cannot create two instances.
     */
    public static synchronized PartyHost getInstance() {
        if (instance == null) {
            instance = new PartyHost();
        }

        return instance;
    }

    /**
     * Fetches the full track list after a poll sees a new timestamp; unlike the periodic poll, it
     * passes no field list.
     */
    private void requestTrackList() {
        Logger2.info(logTag, "Get Tracks");

        String baseUrl = getBaseUrl();
        TaskExecutor client = this.client;
        if (baseUrl.isEmpty() || client == null) {
            DiscoveryStatus.getInstance().setState(HostEvent.FAILED_CONNECTION);
            return;
        }

        GetTracksRequest getTracksRequest = new GetTracksRequest(baseUrl, client, new RequestListener() {
            @Override
            public void onSuccess() {
                Logger2.info(logTag, "GetTracksRequest Success !!!");
                Logger2.info(logTag, "GetTracksRequest Size : " + DiscoveryStatus.getInstance().getEntries().size() +
                        ", Timestamp : " + DiscoveryStatus.getInstance().getTimestamp() + ", " +
                        "Currently Position : " + DiscoveryStatus.getInstance().getIndex());
                // Clearing the flag here ends the poll chain started by the polling task, which
                // lets the next timer tick poll again.
                pollInProgress = false;
                DiscoveryStatus.getInstance().setState(HostEvent.UPDATE_PARTY_LIST);
            }

            @Override
            public void onFailure(ErrorCode code) {
                Logger2.info(logTag, "GetTracksRequest Failed... : " + code.name());

                if (networkChecker == null) {
                    return;
                }

                if (networkChecker.isEnabled()) {
                    DiscoveryStatus.getInstance().setState(HostEvent.FAILED_CONNECTION);
                } else {
                    DiscoveryStatus.getInstance().setState(HostEvent.FAILED_WIFI_OFF);
                }

                pollInProgress = false;
            }
        });

        Logger2.info(logTag, "getTracksRequest exec");
        getTracksRequest.execute();
    }

    /**
     * Each call draws a new random session id, so giving the same name again still starts a new
     * session; isReady() needs both values to be non-empty.
     */
    public void setUserName(@NonNull String name) {
        userName = name;
        sessionId = UUID.randomUUID().toString();
    }

    /**
     * Asks the host to add a track again by its media id only, without the byte source and
     * metadata that addTrack() sends.
     */
    public void reAddTrack(TrackId mediaId) {
        if (mediaId == null) {
            Logger2.info(logTag, "start ReAdd Track : mediaId = null");
            DiscoveryStatus.getInstance().setState(HostEvent.FAILED_RE_ADD_TRACK);
            return;
        }

        Logger2.info(logTag, "start ReAdd Track : mediaId = " + mediaId.getValue());

        String baseUrl = getBaseUrl();
        TaskExecutor client = this.client;
        if (baseUrl.isEmpty() || client == null) {
            DiscoveryStatus.getInstance().setState(HostEvent.FAILED_RE_ADD_TRACK);
            return;
        }

        new AddTrackRequest(baseUrl, client, mediaId.getValue(), new RequestListener() {
            @Override
            public void onSuccess() {
                DiscoveryStatus.getInstance().setState(HostEvent.SUCCESS_RE_ADD_TRACK);
                // stopPolling() cancels any poll in flight and clears the flag, so the immediate
                // poll from startPolling(false) is not skipped and the list refreshes right away.
                stopPolling();
                startPolling(false);
            }

            @Override
            public void onFailure(ErrorCode code) {
                if (code == ErrorCode.CANCELED) {
                    DiscoveryStatus.getInstance().setState(HostEvent.CANCELED_CONNECTION);
                } else {
                    DiscoveryStatus.getInstance().setState(HostEvent.FAILED_RE_ADD_TRACK);
                }
            }
        }).execute();
    }

    /**
     * Stops polling and the search, then forgets the user, the session and the dependencies and
     * drops the shared instance. Afterwards isReady() is false, and requests on this object fail
     * until initialize() and setUserName() run again.
     */
    public void reset() {
        stopPolling();
        stopFindingHost();

        pollInProgress = false;

        userName = "";
        sessionId = "";

        if(client != null){
            client = null;
        }

        if(memberSource != null){
            memberSource = null;
        }

        if(serviceBrowser != null){
            serviceBrowser.cancel();
            serviceBrowser = null;
        }

        if(discoverer != null){
            discoverer = null;
        }

        if(instance != null){
            instance = null;
        }
    }

    /**
     * Does nothing until initialize() has set the discoverer and the client. The browse starts on
     * the client executor, while a Timer gives it 15000 ms before the timeout task marks discovery
     * FAILED.
     */
    public void startFindingHost() {
        Logger2.info(logTag, "startFindingHost");

        if (discoverer == null || client == null) {
            return;
        }

        findingTask = client.submit(this::discoverHost);

        discoveryTimer = new Timer();
        discoveryTimer.schedule(createDiscoveryTimeoutTask(), 15000L);
    }

    /**
     * With isInitialPolling true, the first poll comes after 5000 ms and then every 5000 ms (5 s,
     * 10 s, 15 s...). With false it polls at once (0 s, 5 s, 10 s...). Each tick runs on the
     * Timer's own thread.
     */
    public void startPolling(boolean isInitialPolling) {
        Logger2.info(logTag, "startPolling");

        // Cancelling the old timer first keeps two polling schedules from running side by side.
        if (pollingTimer != null) {
            pollingTimer.cancel();
            pollingTimer = null;
        }

        pollingTimer = new Timer();
        int initialDelay = isInitialPolling ? 5000 : 0;
        pollingTimer.scheduleAtFixedRate(createPollingTask(), initialDelay, 5000L);
    }

    /**
     * Cancels the timeout timer and interrupts the search task. It does not cancel serviceBrowser;
     * onHostResolved() and reset() do that themselves.
     */
    public void stopFindingHost() {
        Logger2.info(logTag, "stopFindingHost");

        if (discoveryTimer != null) {
            discoveryTimer.cancel();
            discoveryTimer = null;
        }

        findingTask.cancel(true);
        findingTask = new EmptyFuture();
    }

    public void stopPolling() {
        Logger2.info(logTag, "stopPolling");

        if (pollRequest != null) {
            pollRequest.cancel();
            pollRequest = null;
        }

        if (pollingTimer != null) {
            pollingTimer.cancel();
            pollingTimer = null;
        }

        // Clearing the flag lets the next startPolling() poll even if the cancelled request never
        // reports back.
        pollInProgress = false;
    }

    /**
     * Uploads a local file with its metadata, session id and user name. TRACK_OPERATING is set
     * first, so listeners see the operation begin even when the checks below fail at once and set
     * FAILED_ADD_TRACK.
     */
    public void addTrack(@NonNull String title, @NonNull String artist, @NonNull String duration, @NonNull String filePath) {
        Logger2.info(logTag, "start Add Track : " + filePath);

        DiscoveryStatus.getInstance().setState(HostEvent.TRACK_OPERATING);

        String baseUrl = getBaseUrl();
        File file = new File(filePath);

        ByteSourceFactory byteSources = memberSource;
        TaskExecutor client = this.client;
        if (baseUrl.isEmpty() || byteSources == null || client == null) {
            DiscoveryStatus.getInstance().setState(HostEvent.FAILED_ADD_TRACK);
            return;
        }

        Logger2.info(logTag, "Add Track base url : " + baseUrl + ", file check : " + file.isFile() + ", "
                + "file name : " + file.getName());
        // The extension comes from getFileExtension(); for example, "/music/song.mp3" sends "mp3".
        addTrackRequest = new AddTrackRequest(baseUrl, client, byteSources.create(), filePath, title, artist, duration,
                getFileExtension(file.getName()), sessionId, userName, new RequestListener() {
            @Override
            public void onSuccess() {
                Logger2.info(logTag, "AddTrackRequest Success !!!");
                DiscoveryStatus.getInstance().setState(HostEvent.SUCCESS_ADD_TRACK);
            }

            @Override
            public void onFailure(ErrorCode code) {
                Logger2.info(logTag, "AddTrackRequest Failed... : " + code.name());
                HostEvent resultMessage;
                // CANCELED maps to CANCELED_CONNECTION and INSUFFICIENT_STORAGE maps to
                // FAILED_HOST_BUFFER_FULL; any other code becomes FAILED_ADD_TRACK.
                switch (code) {
                    case CANCELED:
                        resultMessage = HostEvent.CANCELED_CONNECTION;
                        break;
                    case INSUFFICIENT_STORAGE:
                        resultMessage = HostEvent.FAILED_HOST_BUFFER_FULL;
                        break;
                    default:
                        resultMessage = HostEvent.FAILED_ADD_TRACK;
                        break;
                }
                DiscoveryStatus.getInstance().setState(resultMessage);
            }
        });

        addTrackRequest.execute();
    }

    /**
     * Does nothing if addTrack() has never built a request.
     */
    public void cancelAddTrack(){
        Logger2.info(logTag, "cancel AddTrack: ");
        if(addTrackRequest == null){
            return;
        }
        addTrackRequest.cancel();
    }

    /**
     * Deletes a track by its id. On success, like reAddTrack(), it restarts polling with no delay
     * so the change shows at once.
     */
    public void deleteTrack(TrackId memberId) {
        if (memberId == null) {
            Logger2.info(logTag, "start delete Track : memberId = null");
            DiscoveryStatus.getInstance().setState(HostEvent.FAILED_DELETE_TRACK);
            return;
        }

        Logger2.info(logTag, "start delete Track : memberId = " + memberId.getValue());

        String baseUrl = getBaseUrl();
        TaskExecutor client = this.client;
        if (baseUrl.isEmpty() || client == null) {
            DiscoveryStatus.getInstance().setState(HostEvent.FAILED_DELETE_TRACK);
            return;
        }

        new DeleteTrackRequest(baseUrl, client, memberId.getValue(), new RequestListener() {
            @Override
            public void onSuccess() {
                DiscoveryStatus.getInstance().setState(HostEvent.SUCCESS_DELETE_TRACK);
                stopPolling();
                startPolling(false);
            }

            @Override
            public void onFailure(ErrorCode code) {
                if (code == ErrorCode.CANCELED) {
                    DiscoveryStatus.getInstance().setState(HostEvent.CANCELED_CONNECTION);
                } else {
                    DiscoveryStatus.getInstance().setState(HostEvent.FAILED_DELETE_TRACK);
                }
            }
        }).execute();
    }

    /**
     * Must run before startFindingHost() and any request. The request methods and the polling task
     * check these fields and report a failure while the client is null.
     */
    public void initialize(@NonNull TaskExecutor client, @NonNull ByteSourceFactory byteSources,
                           @NonNull TaskFactory discoverer, @NonNull Enablable networkChecker) {
        this.client = client;
        memberSource = byteSources;
        this.discoverer = discoverer;
        this.networkChecker = networkChecker;
    }

    /**
     * Fires 15000 ms after startFindingHost() unless stopFindingHost() cancels it first. It marks
     * discovery FAILED, stops the browse and disposes of its own timer.
     */
    private TimerTask createDiscoveryTimeoutTask() {
        return new TimerTask() {
            @Override
            public void run() {
                Logger2.info(logTag, "stopDiscoveryHostTimerTask : host wad undiscovered");
                DiscoveryStatus.getInstance().setDiscoveryResult(ResultState.FAILED);

                if (serviceBrowser != null) {
                    serviceBrowser.cancel();
                }

                if (discoveryTimer != null) {
                    discoveryTimer.cancel();
                    discoveryTimer = null;
                }
            }
        };
    }

    /**
     * Each tick fetches only the timestamp and the currently playing index, then compares them
     * with the values saved just before the request to decide what changed.
     */
    private TimerTask createPollingTask() {
        return new TimerTask() {
            @Override
            public void run() {
                String baseUrl = getBaseUrl();
                TaskExecutor client = PartyHost.this.client;
                if (baseUrl.isEmpty() || client == null) {
                    DiscoveryStatus.getInstance().setState(HostEvent.NOT_INITIALIZED);
                    return;
                }

                if (pollInProgress) {
                    Logger2.info(logTag, "startPolling : Already requesting, skip polling !!!");
                    return;
                }

                pollInProgress = true;
                // Example: a saved timestamp of 100 and a new one of 120 triggers the full list
                // fetch. Equal timestamps with the index moving from 2 to 3 give
                // UPDATE_CURRENT_POSITION, and both values equal give SUCCESS_CONNECTION.
                final long preTimestamp = DiscoveryStatus.getInstance().getTimestamp();
                final long prePosition = DiscoveryStatus.getInstance().getIndex();
                pollRequest = new GetTracksRequest(baseUrl, client, pollParams, new RequestListener() {
                    @Override
                    public void onSuccess() {
                        final long listTimeStamp = DiscoveryStatus.getInstance().getTimestamp();
                        final int currentlyPlaying = DiscoveryStatus.getInstance().getIndex();

                        Logger2.info(logTag, "polling onSucceeded: preTimeStamp:" + preTimestamp + ", "
                                + "listTimeStamp:" + listTimeStamp);

                        if (preTimestamp != DiscoveryStatus.getInstance().getTimestamp()) {
                            DiscoveryStatus.getInstance().setState(HostEvent.SUCCESS_CONNECTION);
                            // the track list request clears pollInProgress when it finishes
                            requestTrackList();
                            return;
                        } else if (prePosition != currentlyPlaying) {
                            DiscoveryStatus.getInstance().setState(HostEvent.UPDATE_CURRENT_POSITION);
                        } else {
                            DiscoveryStatus.getInstance().setState(HostEvent.SUCCESS_CONNECTION);
                            Logger2.info(logTag, "polling onSucceeded: timestamp and current position are same " +
                                    "value , skip getTrack !!!");
                        }

                        pollInProgress = false;
                    }

                    @Override
                    public void onFailure(ErrorCode code) {
                        Logger2.info(logTag, "startPolling onFailed: error code:" + code);
                        // Cleared before any early return, so a failed poll does not block later
                        // ticks.
                        pollInProgress = false;
                        // A cancelled poll is reported as CANCELED_CONNECTION without checking the
                        // network.
                        if (code == ErrorCode.CANCELED) {
                            DiscoveryStatus.getInstance().setState(HostEvent.CANCELED_CONNECTION);
                            return;
                        }

                        if (networkChecker == null) {
                            return;
                        }
                        if (networkChecker.isEnabled()) {
                            DiscoveryStatus.getInstance().setState(HostEvent.FAILED_CONNECTION);
                        } else {
                            DiscoveryStatus.getInstance().setState(HostEvent.FAILED_WIFI_OFF);
                        }
                    }
                });

                pollRequest.execute();
                Logger2.info(logTag, "pollingRequest : exec !!!");
            }
        };
    }

    /**
     * True while findingTask holds the search submitted by startFindingHost(); stopFindingHost()
     * ends it by putting EmptyFuture back.
     */
    public boolean isFindingHost() {
        return !(findingTask instanceof EmptyFuture);
    }

    /**
     * True once both setUserName() and initialize() have run, and false again after reset().
     */
    public boolean isReady() {
        return !userName.isEmpty() && !sessionId.isEmpty() && discoverer != null;
    }

    public String getSessionId() {
        return sessionId;
    }
}
