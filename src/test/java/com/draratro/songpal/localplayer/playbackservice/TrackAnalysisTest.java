/*
 * Checks what the party analyzer stores for queued tracks: tempo, fade-in start and fade-out end,
 * per media id. queue registers binders for PlaybackService and AnalyzerService so the
 * application's binds reach them, starts a party through the application's playback manager, then
 * inserts WAV rows and adds them as tracks. analysis then polls the party media extras through the
 * content resolver until the bpm column is set. The shadows in Config, including
 * ShadowMusicAnalyzer, replace classes in the instrumented packages for these tests.
 */
package com.draratro.songpal.localplayer.playbackservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static util.Await.await;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.localplayer.mediadb.provider.AudioFormats;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract;
import com.draratro.songpal.localplayer.mediadb.provider.ShadowSpMetaParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.player.MediaPlayer2;
import app.player.TrackId;
import util.WavFile;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.draratro.songpal.localplayer", "app.util"},
        shadows = {ShadowPhonePlayer.class, ShadowSpMetaParser.class, ShadowMusicAnalyzer.class})
public class TrackAnalysisTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** 34 s at 8 kHz: 2 s of silence, a 1 kHz beep of 50 ms every 500 ms (120 BPM) for 30 s, silence. */
    private File beatWav() throws Exception {
        short[] samples = new short[WavFile.RATE * 34];
        for (int i = 0; i < samples.length; i++) {
            // Integer milliseconds; sample 16000 is 2000 ms, where the first beep starts, and
            // 16400 is 2050 ms, where it ends; the largest product, 271999 * 1000, fits in an int.
            int ms = i * 1000 / WavFile.RATE;
            boolean beep = ms >= 2000 && ms < 32000 && (ms - 2000) % 500 < 50;
            // A sine at 1 kHz over 8 kHz samples repeats every 8 samples; amplitude 16000 stays
            // inside the short range.
            samples[i] = (short) (beep ? 16000 * Math.sin(2 * Math.PI * 1000 * i / WavFile.RATE) : 0);
        }
        return WavFile.write(new File(app.getCacheDir(), "beat.wav"), samples);
    }

    private void bind(Class<?> service, android.os.IBinder binder) {
        // Any bind to an intent naming this component gets the given binder back.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                new ComponentName(app, service), binder);
    }

    /** Starts the party (which binds the analyzer) and queues the files; returns their media ids. */
    private long[] queue(File[] files, int[] durations) {
        // Both binders are registered before startParty, so binds made from it find them.
        bind(PlaybackService.class, Robolectric.buildService(PlaybackService.class).create().get().onBind(new Intent()));
        bind(AnalyzerService.class, Robolectric.buildService(AnalyzerService.class).create().get().onBind(new Intent()));
        MediaPlayer2 player = ((MyApplication) app).getPlaybackManager();
        assertTrue(player.startParty());
        // Lets bind callbacks and other posted work run before tracks are added.
        ShadowLooper.idleMainLooper();
        long[] ids = new long[files.length];
        for (int i = 0; i < files.length; i++) {
            ContentValues values = new ContentValues();
            values.put("title", files[i].getName());
            values.put("_data", files[i].getPath());
            values.put("duration", durations[i]);
            values.put("format", AudioFormats.ContainerType.WAV.getId());
            // The new row's id is read from the returned uri and queued as the track id.
            ids[i] = ContentUris.parseId(app.getContentResolver().insert(MediaContract.MediaFileUris.getMediaUri(false), values));
            assertTrue(player.addTrack(TrackId.fromLong(ids[i])));
        }
        return ids;
    }

    /** The stored bpm, fade-in start and fade-out end of the track, once analysed. */
    private int[] analysis(long mediaId) throws Exception {
        int[][] stored = new int[1][];
        // The extras row may be missing, or its bpm null, until analysis finishes; polling
        // continues until a row with a bpm is read.
        await(() -> {
            try (Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(MediaContract.PartyMediaExtraUris.getPartyMediaExtrasUri(), mediaId),
                    new String[]{"party_media_bpm", "party_media_fade_in_start_time", "party_media_fade_out_end_time"}, null, null, null)) {
                if (c.moveToFirst() && !c.isNull(0)) {
                    stored[0] = new int[]{c.getInt(0), c.getInt(1), c.getInt(2)};
                }
            }
            return stored[0] != null;
        });
        return stored[0];
    }

    @Test
    public void theHostsAnalyzerStoresTheTempoAndFadePointsOfAQueuedTrack() throws Exception {
        long id = queue(new File[]{beatWav()}, new int[]{34000})[0];
        // Beeps every 500 ms give 60000 / 500 = 120 BPM; the first starts at 2000 ms, and the last
        // starts at 31500 ms and ends 50 ms later, at 31550.
        assertArrayEquals(new int[]{120, 2000, 31550}, analysis(id));
    }

    @Test
    public void tracksTooShortOrUnreadableFadeOverTheirWholeLength() throws Exception {
        File unreadable = new File(app.getCacheDir(), "gone.wav");
        // The 34 s beat file is stored as 20000 ms, and the second path was never written; both
        // results follow the stored duration: no tempo, and a fade from 0 to that duration.
        long[] ids = queue(new File[]{beatWav(), unreadable}, new int[]{20000, 40000});
        assertArrayEquals(new int[]{-1, 0, 20000}, analysis(ids[0]));
        assertArrayEquals(new int[]{-1, 0, 40000}, analysis(ids[1]));
    }
}
