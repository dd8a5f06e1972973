/*
 * Tests PlaybackService under Robolectric by driving it the ways the app does: direct calls to
 * open, play, next and pause, command intents passed to onStartCommand, media-key broadcasts
 * through MediaButtonReceiver, and the notification's delete intent through the job it schedules.
 * Each test first inserts silent WAV tracks into the media provider with addTrack, then builds the
 * service and opens a TRACKS query over them. Results arrive on callbacks or later looper work, so
 * every check waits with util.Await.await, which advances the main looper until a callback flag or
 * a polled condition holds.
 */
package com.draratro.songpal.localplayer.playbackservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.Shadows.shadowOf;
import static util.Await.await;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.view.KeyEvent;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;
import com.draratro.songpal.localplayer.mediadb.provider.ShadowSpMetaParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import util.WavFile;

@RunWith(RobolectricTestRunner.class)
// The tag parser stand-in too: tests with these instrumented packages share one sandbox, where the
// parser's constants are set once, by whichever test loads it first.
@Config(instrumentedPackages = {"com.draratro.songpal.localplayer", "app.util"},
        shadows = {ShadowPhonePlayer.class, ShadowSpMetaParser.class})
public class PlaybackServiceTest {

    // The Robolectric application; addTrack writes its files and rows through it, and the service
    // is built in the same application, so it reads those rows.
    private final Context context = RuntimeEnvironment.getApplication();

    private void addTrack(String title) throws IOException {
        ContentValues values = new ContentValues();
        values.put("title", title);
        // 30 s of zero samples at WavFile.RATE, so the file's real length matches the 30000 ms
        // stored in duration.
        values.put("_data", WavFile.write(new File(context.getFilesDir(), title + ".wav"), new short[WavFile.RATE * 30]).getAbsolutePath());
        values.put("duration", 30000);
        values.put("format", 2);
        context.getContentResolver().insert(MediaDbProviderUtil.MediaContract.MediaFileUris.getMediaUri(false), values);
    }

    @Test
    public void playNextAndPauseMoveTheServiceThroughItsStates() throws Exception {
        addTrack("a");
        addTrack("b");
        // create() runs only onCreate; nothing starts or binds the service, so each test reaches
        // it by direct calls or by calling onStartCommand itself.
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        List<PlaybackState2> reported = new ArrayList<>();
        // Only play-state changes are recorded; the other events are ignored here.
        service.registerListener(new PlaybackEventListener() {
            @Override public void onStopped() {}
            @Override public void onPlayStateChanged(PlaybackState2 state) { reported.add(state); }
            @Override public void onCompleted() {}
            @Override public void onSourceChanged(PlaybackSourceType type) {}
            @Override public void onProgress(int index) {}
            @Override public void onError(PlaybackError error) {}
            @Override public void onVolumeChanged(int volume) {}
            @Override public void onPaused() {}
            @Override public void onCrossfadeStateChanged(CrossfadeState state) {}
            @Override public void onRepeatModeChanged(RepeatMode repeatMode, ShuffleMode shuffleMode) {}
            @Override public void onRepeatScopeChanged(RepeatScope scope) {}
        });

        // One flag per asynchronous call, in an array so the callback lambdas can set it; await
        // polls each flag until its call has answered.
        boolean[] done = new boolean[4];
        service.open(new TrackQuery.TrackQueryBuilder().setType(TrackQuery.TrackType.TRACKS).build(), r -> done[0] = true);
        await(() -> done[0]);
        // Two, one for each row this test inserted.
        assertEquals(2, service.getPlayItemCount());

        service.play(r -> done[1] = true);
        await(() -> done[1]);
        assertEquals(PlaybackState2.PLAYING, service.getPlayerStatus());
        assertEquals(0, service.getCurrentIndex());

        service.next(r -> done[2] = true);
        await(() -> done[2]);
        assertEquals(1, service.getCurrentIndex());
        // The skip restarts the engine on the next track.
        await(() -> service.getPlayerInstance().isPlaying()
                && service.getPlayerInstance().getPlayItemInfo().path.endsWith("b.wav"));
        assertEquals(PlaybackState2.PLAYING, service.getPlayerStatus());

        service.pause(r -> done[3] = true);
        await(() -> done[3]);
        assertEquals(PlaybackState2.PAUSED, service.getPlayerStatus());
        // Listener events can arrive after the pause callback, hence the wait before reading the
        // list.
        await(() -> reported.contains(PlaybackState2.PAUSED));
        // The first state reported is PLAYING, so opening the queue reported no state before play.
        assertEquals(PlaybackState2.PLAYING, reported.get(0));
    }

    /** A service holding the two tracks a and b, opened and not yet playing. */
    private PlaybackService openTwoTracks() throws Exception {
        addTrack("a");
        addTrack("b");
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        boolean[] opened = new boolean[1];
        service.open(new TrackQuery.TrackQueryBuilder().setType(TrackQuery.TrackType.TRACKS).build(), r -> opened[0] = true);
        await(() -> opened[0]);
        return service;
    }

    private void command(PlaybackService service, ControlAction action) {
        // Hands the service the same intent createCommandIntent builds for a command, calling
        // onStartCommand directly with flags 0 and start id 1.
        service.onStartCommand(PlaybackService.createCommandIntent(context, action), 0, 1);
    }

    // Command intents, seek and previous, media buttons

    @Test
    public void commandIntentsSeekAndPreviousRestartTheTrack() throws Exception {
        PlaybackService service = openTwoTracks();
        // From the opened, not yet playing state, toggling starts playback.
        command(service, ControlAction.TOGGLE_PAUSE);
        await(() -> service.getPlayerStatus() == PlaybackState2.PLAYING);
        service.seekTo(10000);
        await(() -> service.getCurrentPosition() >= 10000);
        // previous goes back to the start of the same track
        command(service, ControlAction.PREVIOUS);
        // From 10 s, a position under 5 s with index still 0 shows PREVIOUS restarted track a
        // rather than moving back; the 5 s margin allows for the looper clock moving while await
        // polls.
        await(() -> service.getCurrentPosition() < 5000);
        assertEquals(0, service.getCurrentIndex());
        command(service, ControlAction.NEXT);
        await(() -> service.getCurrentIndex() == 1);
        command(service, ControlAction.PAUSE);
        await(() -> service.getPlayerStatus() == PlaybackState2.PAUSED);
    }

    /** Sends a pressed and released media key to the receiver and hands the service the command it starts. */
    private void mediaKey(PlaybackService service, int keyCode) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            new MediaButtonReceiver().onReceive(context, new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        }
        // Runs what the receiver posted to the main looper, so the service start it asks for has
        // been recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent started;
        // Skips started intents for other services until one names PlaybackService; the loop
        // expects such an intent to have been recorded and does not stop otherwise.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!PlaybackService.class.getName().equals(started.getComponent().getClassName()));
        // The receiver's intent is passed on by hand, since no real service start takes place.
        service.onStartCommand(started, 0, 2);
    }

    @Test
    public void mediaButtonsReachTheServiceAsCommands() throws Exception {
        PlaybackService service = openTwoTracks();
        mediaKey(service, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // the headset-hook window waits for a second press before it toggles
        await(() -> service.getPlayerStatus() == PlaybackState2.PLAYING);
        // a double press skips to the next track
        mediaKey(service, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // The second of two quick presses, read together as a double press.
        mediaKey(service, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        await(() -> service.getCurrentIndex() == 1);
        assertEquals(PlaybackState2.PLAYING, service.getPlayerStatus());
        // A pause key acts without waiting for a second press.
        mediaKey(service, KeyEvent.KEYCODE_MEDIA_PAUSE);
        await(() -> service.getPlayerStatus() == PlaybackState2.PAUSED);
    }

    // The playback notification

    @Test
    public void playingPostsTheNotificationAndSwipingItAwayRemovesIt() throws Exception {
        PlaybackService service = openTwoTracks();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        command(service, ControlAction.PLAY);
        // The notification is posted after the play command is handled, so the test waits for it.
        await(() -> manager.getActiveNotifications().length == 1);
        Notification notification = manager.getActiveNotifications()[0].getNotification();
        // The id and channel the service posts its playback notification under.
        assertEquals(14238, manager.getActiveNotifications()[0].getId());
        assertEquals("party_queue_channel_dj", notification.getChannelId());
        // The title of the first queued track.
        assertEquals("a", notification.extras.getString(Notification.EXTRA_TITLE));
        // the default album art as its large icon
        assertNotNull(notification.getLargeIcon());
        // its controls are the media session's
        assertEquals(service.getRemoteControl().getSessionToken(), notification.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
        // the notification opens the app
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // A non-null match shows the content intent names an activity the app declares.
        assertNotNull(context.getPackageManager().resolveActivity(open, 0));

        // swiping it away: the delete intent goes to the media button receiver, which schedules the job
        Intent delete = shadowOf(notification.deleteIntent).getSavedIntent();
        // The saved delete intent goes straight to a new receiver instance, as the system would
        // deliver it on a swipe.
        new MediaButtonReceiver().onReceive(context, delete);
        ShadowLooper.idleMainLooper();
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // The job id the receiver schedules; the job's extras carry the command to send.
        JobInfo job = scheduler.getPendingJob(1000);
        // SendCommandJobService binds to PlaybackService, so Robolectric is told to return this
        // service's binder and the command reaches the instance whose notification is checked.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, PlaybackService.class), service.onBind(new Intent(context, PlaybackService.class)));
        SendCommandJobService jobService = Robolectric.buildService(SendCommandJobService.class).create().get();
        // JobParameters has no public constructor, so it is built by reflection; the argument
        // types must match the constructor of the SDK that Robolectric runs, and only the job id
        // and extras carry values.
        jobService.onStartJob(ReflectionHelpers.callConstructor(JobParameters.class,
                from(IBinder.class, null), from(String.class, null), from(int.class, 1000), from(PersistableBundle.class, job.getExtras()),
                from(Bundle.class, null), from(ClipData.class, null), from(int.class, 0), from(boolean.class, false),
                from(boolean.class, false), from(boolean.class, false), from(Uri[].class, null), from(String[].class, null),
                from(Network.class, null)));
        // The notification goes once the job's command has reached the service.
        await(() -> manager.getActiveNotifications().length == 0);
    }
}
