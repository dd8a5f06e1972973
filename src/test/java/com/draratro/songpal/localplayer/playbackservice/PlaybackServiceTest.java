package com.draratro.songpal.localplayer.playbackservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;
import com.draratro.songpal.localplayer.mediadb.provider.ShadowSpMetaParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
// The tag parser stand-in too: tests with these instrumented packages share one sandbox, where the
// parser's constants are set once, by whichever test loads it first.
@Config(instrumentedPackages = {"com.draratro.songpal.localplayer", "app.util"},
        shadows = {ShadowPhonePlayer.class, ShadowSpMetaParser.class})
public class PlaybackServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A mono 8 kHz 16-bit WAV file of silence. */
    private File wav(String name, int seconds) throws IOException {
        int dataSize = 8000 * 2 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataSize);
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    private void addTrack(String title) throws IOException {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("_data", wav(title + ".wav", 30).getAbsolutePath());
        values.put("duration", 30000);
        values.put("format", 2);
        context.getContentResolver().insert(MediaDbProviderUtil.MediaContract.MediaFileUris.getMediaUri(false), values);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void playNextAndPauseMoveTheServiceThroughItsStates() throws Exception {
        addTrack("a");
        addTrack("b");
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        List<PlaybackState2> reported = new ArrayList<>();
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

        boolean[] done = new boolean[4];
        service.open(new TrackQuery.TrackQueryBuilder().setType(TrackQuery.TrackType.TRACKS).build(), r -> done[0] = true);
        await(() -> done[0]);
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
        await(() -> reported.contains(PlaybackState2.PAUSED));
        assertEquals(PlaybackState2.PLAYING, reported.get(0));
    }
}
