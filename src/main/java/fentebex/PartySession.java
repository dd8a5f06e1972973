/*
 * Starts and stops a hosted party: the player, a DNS-SD registration for "_playqueue._tcp." and an
 * HTTP server with three handlers, the last two both on port 48081. startParty() runs the player
 * start and the server start as background tasks, then blocks its caller for up to 30 seconds on a
 * latch of two counts. The player state listener supplies one count when the player reports
 * STARTED, and startServers() supplies the other. Either task can fail the latch and record the
 * broken step in startFailure, which goes to the callback. The tempo, mix and crossfade setters
 * log each change to the current PartyStats and forward it to MediaPlayer2 or PartyPlaybackState.
 */
package fentebex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.dj.feature.PartyStateEvent;
import app.feature.PphSuffix;
import app.feature.SizeThreshold;
import app.network.Task;
import app.network.RequestFactory;
import app.player.MediaPlayer2;
import connection.ConnectionListener;
import handler.PlayerStateHandler;
import handler.TempoHandler;
import handler.TrackListHandler;
import app.api.WebApi;
import app.api.WebServerController;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import util.InitLatch;
import util.Logger2;
import util.TaskRunner;

public class PartySession {
    private final static String logTag = PartySession.class.getSimpleName();

    @NonNull
    private final RequestFactory serviceRegistrar;

    @NonNull
    private final WebServerController httpServer;

    @NonNull
    private final FenteBexController partyPlayer;

    @NonNull
    private final MediaPlayer2 playerState;

    @NonNull
    private final PartyPlaybackState playbackState;

    @NonNull
    private final StorageBackend partyResources;

    /**
     * Built once in the constructor and handed to the HTTP server on every start; the list is
     * unmodifiable, so the same three handlers serve each start.
     */
    @NonNull
    private final List<WebApi> httpHandlers;

    @NonNull
    private final ConnectionListener analytics;

    /**
     * Set by startServers() and cancelled by stopParty().
     */
    private Task serviceRegistration;
    /**
     * Exists only between startParty() and stopParty(); the setters log nothing while it is null.
     */
    private PartyStats partyStats;
    /**
     * Non-null only while startParty() is waiting, so a STARTED event outside a start counts
     * nothing.
     */
    private InitLatch startLatch;

    private final MediaPlayer2.StateListener playerStateListener = new MediaPlayer2.StateListener() {
        @Override
        public void onPlayerState(MediaPlayer2.PlayerState playerState) {
            Logger2.info(logTag, "PartyState has been changed : " + playerState);
            if (playerState == MediaPlayer2.PlayerState.STARTED) {
                final InitLatch startLatch = PartySession.this.startLatch;
                if (startLatch == null) {
                    return;
                }
                startLatch.countDown();
            }
        }
    };

    public enum StartFailure{
        UNKNOWN, PARTYPLAYER, DNSSD_SERVICER, HTTP_SERVER, TIMEOUT
    }

    public interface StartCallback {
        void onSuccess();

        void onFailure(@NonNull StartFailure code);
    }

    /**
     * Written by whichever startup task fails, then read by startParty() after the wait; reset to
     * UNKNOWN at each start.
     */
    private StartFailure startFailure = StartFailure.UNKNOWN;

    public PartySession(@NonNull RequestFactory serviceRegistrar,
                        @NonNull WebServerController httpServer,
                        @NonNull FenteBexController partyPlayer,
                        @NonNull StorageBackend partyResources,
                        @NonNull MediaPlayer2 playerState,
                        @NonNull PartyPlaybackState playbackState,
                        @NonNull SizeThreshold feature,
                        @NonNull ConnectionListener analytics) {
        this.serviceRegistrar = serviceRegistrar;
        this.httpServer = httpServer;
        this.partyPlayer = partyPlayer;
        this.partyResources = partyResources;
        this.playerState = playerState;
        this.playbackState = playbackState;
        httpHandlers = Collections.unmodifiableList(Arrays.asList(
                new PlayerStateHandler(playerState, partyResources, feature),
                new TrackListHandler(playerState),
                new TempoHandler(playerState)
        ));
        this.analytics = analytics;
    }

    /**
     * When playerState.startParty() is true, this leaves the count to the state listener. Otherwise
     * the start fails as PARTYPLAYER.
     */
    private void startPartyPlayer(@NonNull InitLatch startLatch) {
        if (playerState.startParty()) {
            return;
        }

        playerState.removeStateListener(playerStateListener);
        startFailure = StartFailure.PARTYPLAYER;
        startLatch.fail(new Exception("Failed to start PartyPlayer"));
    }

    /**
     * Registers the name after PphSuffix.addPphSuffix(), with the service type that PartyHost
     * browses for and the port the HTTP server then opens, so a resolved service leads to this
     * server.
     */
    private void startServers(@NonNull String partyName, @NonNull InitLatch startLatch, @NonNull PartyStats partyStats) {
        serviceRegistration = serviceRegistrar.createRequest(PphSuffix.addPphSuffix(partyName),
                "_playqueue._tcp.", 48081);
        if (serviceRegistration == null) {
            startFailure = StartFailure.DNSSD_SERVICER;
            startLatch.fail(new Exception("Failed to start DNS-SD Servicer"));
            return;
        }

        // The server starts only after the registration succeeds. Either failure fails the latch
        // and leaves it one count short.
        if (!httpServer.start(httpHandlers, 48081, partyStats)) {
            startFailure = StartFailure.HTTP_SERVER;
            startLatch.fail(new Exception("Failed to start HTTP Server"));
            return;
        }

        // This is the second of the two counts the latch needs.
        startLatch.countDown();
    }

    /**
     * Runs from stopParty() as a background task. When the party is active, it removes partyPlayer
     * as a playback listener and stops it.
     */
    private void stopPlayerIfActive() {
        if (isPartyActive()) {
            attachParty();
        }
    }

    /**
     * Logs with enable in the party-mode slot and the tempo flag from before the change, then
     * stores it. The player is rewired only once it has STARTED: true enables partyPlayer and adds
     * it as a playback listener, while false removes and stops it.
     */
    public void setTempoEnabled(boolean enable) {
        PartyStats partyStats = this.partyStats;
        if (partyStats != null) {
            partyStats.logStateChange(enable, isTempoOn(), getCrossfadeTime(), getTempoMode(), PartyStateEvent.VALUE_CHANGED);
        }
        playbackState.setTempoEnabled(enable);
        if (!isPlayerStarted()) {
            return;
        }

        if (enable) {
            detachParty();
        } else {
            attachParty();
        }
    }

    /*
     * テンポモードの設定変更 ※パーティーに依存しない設定変更
     * 引数mode:テンポモードの種類
     */
    public void setTempoMode(@NonNull MediaPlayer2.FadeMode mode, @Nullable MediaPlayer2.CompletionCallback callback) {
        PartyStats partyStats = this.partyStats;
        if (partyStats != null) {
            partyStats.logStateChange(isPartyActive(), isTempoOn(), getCrossfadeTime(), mode, PartyStateEvent.VALUE_CHANGED);
        }
        // The mode is stored first and then read back through getTempoMode(), so the player gets
        // whatever PartyPlaybackState holds.
        playbackState.setTempoMode(mode);
        playerState.setFadeModeFor(getTempoMode(), callback);
    }

    /*
     * ミックスモードの有効化
     * 引数enable: true:ミックスモード ON false:ミックスモードOFF
     */
    public void setMixMode(boolean enable, @Nullable MediaPlayer2.CompletionCallback callback) {
        PartyStats partyStats = this.partyStats;
        if (partyStats != null) {
            partyStats.logStateChange(isPartyActive(), enable, getCrossfadeTime(), getTempoMode(), PartyStateEvent.VALUE_CHANGED);
        }
        // With mix on, the player gets the stored tempo mode, for example ON_TEMPO_A. With mix off
        // it gets OFF_MIX, and the stored tempo mode stays untouched.
        playerState.setFadeModeFor(enable ? getTempoMode() : MediaPlayer2.FadeMode.OFF_MIX, callback);
    }

    /*
     * Crossfade time setting change (does not depend on the party)
     * Argument crossfadeTime: crossfade time in milliseconds
     */
    public void setCrossfadeTime(int crossfadeTime) {
        PartyStats partyStats = this.partyStats;
        if (partyStats != null) {
            partyStats.logStateChange(isPartyActive(), isTempoOn(), crossfadeTime, getTempoMode(), PartyStateEvent.VALUE_CHANGED);
        }
        // Takes milliseconds; PartyStats turns them into whole seconds when logging.
        playerState.trySetCrossfadeTime(crossfadeTime);
    }

    /**
     * Synchronized, so stopParty() waits while a start is blocking here. Each start makes a new
     * session id that serves as both the player's session id and the PartyStats party id.
     */
    public synchronized void startParty(@NonNull String partyName, @NonNull StartCallback callback) {
        final String sessionId = UUID.randomUUID().toString();
        final PartyStats partyStats = new PartyStats(analytics, sessionId);
        this.partyStats = partyStats;

        startFailure = StartFailure.UNKNOWN;
        final InitLatch startLatch = new InitLatch(2);
        this.startLatch = startLatch; // this instance field will be accessed in playerStateListener.

        playerState.addStateListener(playerStateListener);
        playerState.setSessionInfo(sessionId, partyName);
        // Each start resets the crossfade to 4000 ms, which is later logged as 4 seconds.
        playerState.setCrossfadeTime(4000);
        playerState.setStatsCallback(partyStats);

        // Both tasks run side by side on the shared latch, and either one may fail it.
        TaskRunner.runAsync(() -> startPartyPlayer(startLatch));
        TaskRunner.runAsync(() -> startServers(partyName, startLatch, partyStats));

        boolean completed = false;
        try {
            // An interrupt leaves completed false, so unless a task failed, the start is reported
            // as TIMEOUT.
            completed = startLatch.await(30000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger2.warning(logTag, "Interrupted while CountDownLatch await ! Failed to initialize");
        }

        // Checked before the timeout, so a recorded failure is reported with its own cause.
        if (startLatch.isFailed()) {
            Logger2.info(logTag, "* Failed to initialize : " + startLatch.getError());
            // Dropping the latch stops later STARTED events from counting into it.
            this.startLatch = null;
            callback.onFailure(startFailure);
            return;
        }

        if (!completed) {
            Logger2.warning(logTag, "* Timeout occurred before initialization was completed.");
            this.startLatch = null;
            callback.onFailure(StartFailure.TIMEOUT);
            return;
        }

        // When party mode is already on, partyPlayer is enabled and attached as a playback
        // listener right after the start.
        if (isPartyActive()) {
            detachParty();
        }

        this.startLatch = null;

        partyStats.logStateChange(isPartyActive(), isTempoOn(), getCrossfadeTime(), getTempoMode(), PartyStateEvent.PARTY_START);
        callback.onSuccess();
    }

    /**
     * Logs PARTY_FINISH before tearing anything down, so the logged values are those of the
     * running party. Dropping partyStats at the end makes later setters log nothing.
     */
    public synchronized void stopParty() {
        PartyStats partyStats = this.partyStats;
        if (partyStats != null) {
            partyStats.logStateChange(isPartyActive(), isTempoOn(), getCrossfadeTime(), getTempoMode(), PartyStateEvent.PARTY_FINISH);
        }
        TaskRunner.runAsync(this::stopPlayerIfActive);
        httpServer.stop();
        if (serviceRegistration != null) {
            serviceRegistration.cancel();
            serviceRegistration = null;
        }
        playerState.stopParty();
        playerState.removeStateListener(playerStateListener);
        partyResources.reset();
        this.partyStats = null;
    }

    private boolean isPlayerStarted() {
        return playerState.getPlayerState() == MediaPlayer2.PlayerState.STARTED;
    }

    public boolean isPartyActive() {
        return playbackState.isPartyActive();
    }

    @NonNull
    public MediaPlayer2.FadeMode getTempoMode() {
        return playbackState.getTempoMode();
    }

    /**
     * True only for ON_TEMPO_A and ON_TEMPO_B; any other fade mode, such as OFF_MIX, counts as
     * off.
     */
    public boolean isTempoOn() {
        return playerState.getFadeMode() == MediaPlayer2.FadeMode.ON_TEMPO_A|| playerState.getFadeMode() == MediaPlayer2.FadeMode.ON_TEMPO_B;
    }

    public int getCrossfadeTime() {
        return playerState.getCrossfadeTime();
    }

    /**
     * Enables partyPlayer and registers it for playback events; attachParty() below undoes both.
     */
    private void detachParty() {
        if (partyPlayer == null) {
            return;
        }

        partyPlayer.enable();
        playerState.addPlaybackListener(partyPlayer);
    }

    private void attachParty() {
        if (partyPlayer == null) {
            return;
        }

        playerState.removePlaybackListener(this.partyPlayer);
        partyPlayer.stop();
    }
}
