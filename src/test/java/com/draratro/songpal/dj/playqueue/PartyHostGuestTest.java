/*
 * Runs the party host and a guest inside one Robolectric process and checks that they connect,
 * that a guest's upload reaches the host's player, and that discovery copes with overlapping
 * resolves and with a failed start. startHostAndFindIt sets up both sides in a fixed order. It
 * binds the playback and analyzer services through the shadow application, then starts
 * BrareTixHostService and waits for its onStarted callback. Only after that does it initialize the
 * PartyHost singleton as a guest and stand in for the network by calling ShadowNsdManager's
 * discovery and resolve listeners by hand. All tests share that singleton, so tearDown resets it,
 * and it destroys the host service when one was started.
 */
package com.draratro.songpal.dj.playqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static util.Await.await;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.NoConnectionActivity;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.fragment.TrackOperationDialogFragment;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract;
import com.draratro.songpal.localplayer.mediadb.provider.ShadowSpMetaParser;
import com.draratro.songpal.localplayer.playbackservice.AnalyzerService;
import com.draratro.songpal.localplayer.playbackservice.PlaybackService;
import com.draratro.songpal.localplayer.playbackservice.PlaybackState2;
import com.draratro.songpal.localplayer.playbackservice.ShadowPhonePlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetAddress;

import about.BrareTixTabsFragment;
import about.MyLibraryFragment;

import app.braretix.FileByteSourceFactory;
import app.discovery.NsdDiscoverer;
import app.party3.DiscoveryStatus;
import app.player.MediaPlayer2;
import app.player.TrackInfo;
import fentebex.PartyHost;
import fentebex.PartySession;
import util.TaskExecutor;
import util.WavFile;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.draratro.songpal.localplayer", "app.util"},
        shadows = {ShadowPhonePlayer.class, ShadowSpMetaParser.class})
public class PartyHostGuestTest {

    // The Robolectric application; shadowOf(app) on it routes service binds and grants permissions
    // for the whole test.
    private final Application app = RuntimeEnvironment.getApplication();
    // Set only by startHostAndFindIt, so it stays null in the two discovery-only tests and
    // tearDown skips onDestroy for them.
    private BrareTixHostService host;


    @After
    public void tearDown() {
        // The null check matters because the discovery-only tests never build a host service.
        if (host != null) {
            host.onDestroy();
        }
        // PartyHost.getInstance returns one object shared by every test, so without this reset a
        // test would start with the previous test's guest state.
        PartyHost.getInstance().reset();
    }

    /** The host starts its party; the guest finds it on the network. */
    private PlaybackService startHostAndFindIt() throws Exception {
        // The system's service manager: binding the playback service reaches this instance.
        PlaybackService playback = Robolectric.buildService(PlaybackService.class).create().get();
        // Registers the binder so that a bindService for this intent delivers this exact instance,
        // which the first test later inspects for play state and position.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PlaybackService.class),
                new ComponentName(app, PlaybackService.class), playback.onBind(new Intent()));
        AnalyzerService analyzer = Robolectric.buildService(AnalyzerService.class).create().get();
        // The analyzer service gets the same treatment, so that binding it also reaches a built
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AnalyzerService.class),
                new ComponentName(app, AnalyzerService.class), analyzer.onBind(new Intent()));

        host = Robolectric.buildService(BrareTixHostService.class).create().get();
        // The hostname extra is "Party", which is the URL the guest reports at the end even though
        // the advertised service name is "Party_pph".
        host.onBind(new Intent().putExtra("hostname", "Party"));
        // A one-element array, because the anonymous callback below cannot assign to a local
        // variable, but it can write into an array held in a final local.
        boolean[] started = new boolean[1];
        host.setCallback(new BrareTixHostService.HostCallback() {
            @Override
            public void onFailed(PartySession.StartFailure failure) {
                // Turns a start failure into a test failure that carries the failure's text,
                // instead of leaving started false.
                throw new AssertionError(failure.toString());
            }

            @Override
            public void onStarted() {
                started[0] = true;
            }
        });
        // Polls until onStarted has set the flag; hosting is asserted only after that.
        await(() -> started[0]);
        assertTrue(host.isHosting());

        PartyHost guest = PartyHost.getInstance();
        // The guest discovers through NsdDiscoverer, so each service found goes through its own
        // Resolver before reaching PartyHost.
        guest.initialize(new TaskExecutor(), new FileByteSourceFactory(), new NsdDiscoverer(app), () -> true);
        // This name comes back as the label of the track the guest uploads in the first test.
        guest.setUserName("Guest");
        guest.startFindingHost();
        // The network: the guest's browse finds what the host registered, resolved to this machine.
        ShadowNsdManager nsd = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
        // Discovery is registered asynchronously, and getDiscoveryListeners returns null until
        // discoverServices has run for this type, hence the wait.
        await(() -> nsd.getDiscoveryListeners("_playqueue._tcp.") != null);
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("Party_pph");
        found.setServiceType("_playqueue._tcp.");
        // Calling onServiceFound makes NsdDiscoverer call resolveService with a new Resolver,
        // which the shadow records under this info object.
        nsd.getDiscoveryListeners("_playqueue._tcp.").get(0).onServiceFound(found);
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName("Party_pph");
        resolved.setServiceType("_playqueue._tcp.");
        resolved.setHost(InetAddress.getByName("127.0.0.1"));
        resolved.setPort(48081);
        // getResolveListeners(found) returns the Resolver registered at 244, and answering it
        // delivers the resolved info to the guest's callback.
        nsd.getResolveListeners(found).get(0).onServiceResolved(resolved);
        // This is checked without waiting, so the test expects the resolve callback to have set
        // the discovery result before returning.
        assertEquals(PartyHost.ResultState.SUCCESS, DiscoveryStatus.getInstance().getDiscoveryResult());
        assertEquals("Party", DiscoveryStatus.getInstance().getCurrentInfo().getUrl());

        // The host's data partition has room for the upload.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        // The same PlaybackService instance that bindService delivers is returned, so callers can
        // check what the host actually plays.
        return playback;
    }

    @Test
    public void guestAddsATrackOverHttpAndTheHostPlaysIt() throws Exception {
        PlaybackService playback = startHostAndFindIt();
        PartyHost guest = PartyHost.getInstance();
        // Writes a WAV of WavFile.RATE zero-valued samples into the cache directory and hands its
        // path to the guest to upload with the track's tags.
        guest.addTrack("Song", "Singer", "Record", WavFile.write(new File(app.getCacheDir(), "guest.wav"), new short[WavFile.RATE]).getPath());
        // SUCCESS_ADD_TRACK is the guest's state once the upload has been answered.
        await(() -> DiscoveryStatus.getInstance().getState() == PartyHost.HostEvent.SUCCESS_ADD_TRACK);

        MediaPlayer2 player = ((MyApplication) app).getPlaybackManager();
        await(() -> player.getTrackCount() == 1);
        TrackInfo track = player.getTrack(0);
        assertEquals("Song", track.getTitle());
        assertEquals("Singer", track.getArtist());
        // The label is the guest's user name set at 236, not any tag from the file.
        assertEquals("Guest", track.getLabel());

        // The host's player starts the queued track: the service's engine plays the uploaded file.
        player.playTrack(track.getTrackId());
        // Both conditions are required: PLAYING alone would pass before the engine had advanced
        // through any of the uploaded file.
        await(() -> playback.getPlayerStatus() == PlaybackState2.PLAYING && playback.getCurrentPosition() > 0);
        assertEquals(MediaPlayer2.PlayState.PLAYING, player.getPlayState());
        assertEquals("Song", playback.getCurrentInfo().title);
        // The played path must be an existing file on the host's side, which shows that the upload
        // was stored and not only queued by name.
        assertTrue(new File(playback.getCurrentInfo().path).isFile());
    }

    @Test
    public void aTrackAddedWhileTheGuestsScreenIsAwayShowsAddedOnItsReturn() throws Exception {
        startHostAndFindIt();
        ContentValues song = new ContentValues();
        song.put("title", "Song");
        song.put("artist", "Singer");
        song.put("album", "Record");
        song.put("_data", WavFile.write(new File(app.getCacheDir(), "song.wav"), new short[WavFile.RATE]).getPath());
        song.put("duration", 1000);
        // Inserts one row into the app's media provider, which the guest's library lists at 305;
        // its file is a real WAV in the cache.
        app.getContentResolver().insert(MediaContract.MediaFileUris.getMediaUri(false), song);
        // Granted before the activity is set up at 295, so the library screens start with read
        // access already in place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);

        // The guest's play queue, then its library's track tab.
        ActivityController<NoConnectionActivity> controller = Robolectric.buildActivity(NoConnectionActivity.class).setup();
        controller.get().showBrareTixGuestTrackInfo();
        // Idling the main looper runs the pending fragment transactions, so the browse button
        // exists before it is clicked.
        ShadowLooper.idleMainLooper();
        controller.get().findViewById(R.id.content_browse_button).performClick();
        ShadowLooper.idleMainLooper();
        ((TabLayout) controller.get().findViewById(R.id.party_queue_tabs)).getTabAt(2).select();
        // The library fragment sits among BrareTixTabsFragment's child fragments, not in the
        // activity's manager, so it is picked out by type.
        MyLibraryFragment library = (MyLibraryFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(BrareTixTabsFragment.class.getName()).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyLibraryFragment).findFirst().get();
        ListView tracks = library.getView().findViewById(R.id.browselist);
        await(() -> tracks.getAdapter().getCount() == 1);
        // Captured now because the dialog is looked up again after the activity has been stopped
        // and restarted.
        FragmentManager fragments = library.getParentFragmentManager();

        // The host's player is held, so the upload's answer comes only once the guest has left the screen.
        MediaPlayer2 player = ((MyApplication) app).getPlaybackManager();
        synchronized (player) {
            // The click, the dialog check and pause/stop all run while the player's monitor is
            // held; leaving the block releases it.
            tracks.performItemClick(tracks.getAdapter().getView(0, null, tracks), 0, tracks.getItemIdAtPosition(0));
            ShadowLooper.idleMainLooper();
            // The track operation dialog is still up while the upload waits on the held player.
            assertTrue(((DialogFragment) fragments.findFragmentByTag(TrackOperationDialogFragment.TAG)).getDialog().isShowing());
            controller.pause().stop();
        }
        // Once the block is left, the upload's answer arrives while the activity is stopped.
        await(() -> DiscoveryStatus.getInstance().getState() == PartyHost.HostEvent.SUCCESS_ADD_TRACK);
        controller.start().resume();
        ShadowLooper.idleMainLooper();
        // After the return, the dialog has gone and a snackbar shows the added-to-list message
        // instead.
        assertEquals(null, fragments.findFragmentByTag(TrackOperationDialogFragment.TAG));
        TextView added = controller.get().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app.getString(R.string.Playqueue_toast_message_Addedtolist), added.getText().toString());
        // This test builds its own activity, and tearDown does not destroy it, so it is destroyed
        // here.
        controller.pause().stop().destroy();
    }

    @Test
    public void aHostFoundWhileAnotherResolvesIsResolved() throws Exception {
        PartyHost guest = PartyHost.getInstance();
        // No host is started in this test, so only the discovery path runs and tearDown skips
        // onDestroy.
        guest.initialize(new TaskExecutor(), new FileByteSourceFactory(), new NsdDiscoverer(app), () -> true);
        guest.startFindingHost();
        ShadowNsdManager nsd = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
        await(() -> nsd.getDiscoveryListeners("_playqueue._tcp.") != null);
        NsdServiceInfo first = new NsdServiceInfo();
        first.setServiceName("Old_pph");
        first.setServiceType("_playqueue._tcp.");
        // The "Old_pph" resolve is started but never answered, so it stays pending for the rest of
        // the test.
        nsd.getDiscoveryListeners("_playqueue._tcp.").get(0).onServiceFound(first);
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("Party_pph");
        found.setServiceType("_playqueue._tcp.");
        nsd.getDiscoveryListeners("_playqueue._tcp.").get(0).onServiceFound(found);
        // The same object passed to resolveService is filled in and handed back as the resolved
        // info.
        found.setHost(InetAddress.getByName("127.0.0.1"));
        found.setPort(48081);
        nsd.getResolveListeners(found).get(0).onServiceResolved(found);
        // The second host resolves to SUCCESS even though the first resolve never finished.
        assertEquals(PartyHost.ResultState.SUCCESS, DiscoveryStatus.getInstance().getDiscoveryResult());
        assertEquals("Party", DiscoveryStatus.getInstance().getCurrentInfo().getUrl());
    }

    @Test
    public void leavingAfterDiscoveryFailedToStart() throws Exception {
        PartyHost guest = PartyHost.getInstance();
        guest.initialize(new TaskExecutor(), new FileByteSourceFactory(), new NsdDiscoverer(app), () -> true);
        guest.startFindingHost();
        NsdManager manager = (NsdManager) app.getSystemService(Context.NSD_SERVICE);
        await(() -> shadowOf(manager).getDiscoveryListeners("_playqueue._tcp.") != null);
        NsdManager.DiscoveryListener listener = shadowOf(manager).getDiscoveryListeners("_playqueue._tcp.").get(0);
        // The platform fails the start and drops the listener.
        manager.stopServiceDiscovery(listener);
        // This marks the start as failed in NsdDiscoverer, so the task's cancel skips
        // stopServiceDiscovery for a listener the manager no longer holds.
        listener.onStartDiscoveryFailed("_playqueue._tcp.", NsdManager.FAILURE_INTERNAL_ERROR);
        // There is no assertion: the test passes when leaving completes without throwing.
        guest.reset();
    }
}
