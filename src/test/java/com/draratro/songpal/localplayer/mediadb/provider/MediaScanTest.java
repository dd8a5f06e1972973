/*
 * Runs real scans over WAV files written into a Robolectric storage volume, then checks the tracks
 * the provider stored. The WAV files are built as RIFF chunks by chunk and wav. scanAll attaches
 * an observer to the scan manager, requests a full scan and waits for onScanFinished. A rescan
 * after a file is rewritten and another deleted must keep the rewritten track's id and drop the
 * deleted one. A second test feeds boot and mount broadcasts to StorageEventReceiver and counts
 * the jobs scheduled once the card is mounted.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import media.MediaStoreOps;
import util.Await;

/**
 * The listed packages are instrumented and ShadowSpMetaParser replaces the metadata parser, so the
 * scan code runs under Robolectric with these shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.draratro.songpal.localplayer.mediadb", "com.draratro.songpal.localplayer.util", "app.util"},
        shadows = ShadowSpMetaParser.class)
public class MediaScanTest {

    // A chunk is a four-byte ASCII id, a little-endian body length, the body, and one zero pad
    // byte if the length is odd. For example, "Song A\0" is 7 bytes, so the buffer is 8 + 7 + 1 =
    // 16. The stored length stays 7, and the zero pad comes from the allocation.
    private static byte[] chunk(String id, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(8 + body.length + (body.length & 1)).order(ByteOrder.LITTLE_ENDIAN);
        return b.put(id.getBytes(StandardCharsets.US_ASCII)).putInt(body.length).put(body).array();
    }

    /** A one-second mono 8 kHz WAV file with title and artist tags. */
    private static void wav(File file, String title, String artist) throws IOException {
        // The LIST body starts with INFO and then holds the title and artist chunks, each ending
        // in a NUL.
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write("INFO".getBytes(StandardCharsets.US_ASCII));
        info.write(chunk("INAM", (title + "\0").getBytes(StandardCharsets.UTF_8)));
        info.write(chunk("IART", (artist + "\0").getBytes(StandardCharsets.UTF_8)));
        ByteBuffer fmt = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write("WAVE".getBytes(StandardCharsets.US_ASCII));
        body.write(chunk("fmt ", fmt.array()));
        body.write(chunk("LIST", info.toByteArray()));
        // The sample chunk is all zero bytes; the scan below must report a duration of 1000 for
        // these files.
        body.write(chunk("data", new byte[16000]));
        // The parent directories are created here, so callers can name files in folders that do
        // not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // RIFF wraps the whole body, and its length counts the WAVE tag and every chunk after
            // it.
            out.write(chunk("RIFF", body.toByteArray()));
        }
    }

    private static void scanAll(Application app) throws Exception {
        // A one-element array lets the anonymous observer set a flag the waiting lambda can read.
        boolean[] finished = new boolean[1];
        MediaScanManager.attach2(app, new MediaScanManager.ScanObserver() {
            @Override
            public void onScanFinished() {
                finished[0] = true;
            }

            @Override
            public void onScanProgress() {
            }
        }).requestScanAll2(true);
        Await.await(() -> finished[0]);
    }

    // Keys are titles, so two tracks with the same title would leave only the last id read.
    private static Map<String, Long> trackIds(Application app) {
        Map<String, Long> ids = new HashMap<>();
        try (Cursor c = app.getContentResolver().query(MediaDbProviderUtil.MediaContract.MediaFileUris.getMediaUri(false),
                new String[]{"title", "_id"}, null, null, null)) {
            while (c.moveToNext()) {
                ids.put(c.getString(0), c.getLong(1));
            }
        }
        return ids;
    }

    /** Scan and rescan in one test: the scan manager and the storage list are one per process, as in the app. */
    @Test
    public void scanStoresTheAudioFilesOfAStorageAndARescanFollowsTheirChanges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        File root = new File(app.getCacheDir(), "sdcard").getCanonicalFile();
        wav(new File(root, "Music/a.wav"), "Song A", "Artist X");
        wav(new File(root, "Music/Live/b.wav"), "Song B", "Artist Y");
        // Hidden folders and folders marked .nomedia are left out, as are files that are no audio.
        wav(new File(root, ".hidden/c.wav"), "Hidden", "Artist Z");
        // d.wav is valid audio, but its folder gets .nomedia, and .hidden starts with a dot.
        // Neither may appear after the scan.
        wav(new File(root, "Podcasts/d.wav"), "Skipped", "Artist Z");
        new File(root, "Podcasts/.nomedia").createNewFile();
        // notes.txt is an empty file in a scanned folder and must not become a track.
        new File(root, "Music/notes.txt").createNewFile();
        // The volume is registered as primary and mounted before scanAll, as the scan needs it to
        // find files.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", root, "Storage", UserHandle.getUserHandleForUid(0), "mounted")
                        .setIsPrimary(true).build());
        ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_MOUNTED);
        scanAll(app);

        Map<String, String> artists = new HashMap<>();
        try (Cursor c = app.getContentResolver().query(MediaDbProviderUtil.MediaContract.MediaFileUris.getMediaUri(false),
                new String[]{"title", "artist", "duration", "full_path"}, null, null, null)) {
            // Every stored track must report 1000 for duration and a full_path that points at a
            // real file.
            while (c.moveToNext()) {
                artists.put(c.getString(0), c.getString(1));
                assertEquals(1000, c.getLong(2));
                assertTrue(new File(c.getString(3)).isFile());
            }
        }
        // Only the two files in Music and Music/Live are stored, each with its tagged artist.
        assertEquals(Map.of("Song A", "Artist X", "Song B", "Artist Y"), artists);

        // A rescan updates a changed file's row and deletes a removed file's row, with its party-queue entry.
        Map<String, Long> ids = trackIds(app);
        // Song B's id is passed to insertMediaId before b.wav is deleted. The party-member count
        // checked at the end must then be 0.
        MediaStoreOps.resetLibrary(app);
        MediaStoreOps.insertMediaId(app, ids.get("Song B"));
        File a = new File(root, "Music/a.wav");
        wav(a, "Song A2", "Artist X");
        // The modified time is moved forward by 10000 so the rescan sees a newer timestamp, even
        // if the rewrite falls within the time already stored.
        a.setLastModified(a.lastModified() + 10000);
        new File(root, "Music/Live/b.wav").delete();
        scanAll(app);
        // The rewritten file keeps Song A's id under its new title, so its row was updated rather
        // than replaced. Song B is gone.
        assertEquals(Map.of("Song A2", ids.get("Song A")), trackIds(app));
        try (Cursor c = app.getContentResolver().query(MediaDbProviderUtil.MediaContract.BrareTixUris.BrareTixMemberUris.getBrareTixMembersUri(),
                null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    // The card is removable and has a filesystem UUID; only its mount state changes between calls.
    private static StorageVolume card(File path, String state) {
        return new StorageVolumeBuilder("card", path, "Card", UserHandle.getUserHandleForUid(0), state)
                .setIsRemovable(true).setFsUuid("1234-5678").build();
    }

    @Test
    public void aCardUnmountedAtBootIsScannedWhenItIsMounted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        File root = new File(app.getCacheDir(), "card").getCanonicalFile();
        // The card directory must exist, as its path is used for both the volume and the mount
        // intent.
        root.mkdirs();
        StorageManager storage = app.getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(card(root, Environment.MEDIA_UNMOUNTED));
        StorageEventReceiver receiver = new StorageEventReceiver();
        // The boot broadcast arrives while the card is unmounted.
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // Any jobs left by the boot handling are cancelled, so the final count holds only jobs
        // scheduled after the mount.
        jobs.cancelAll();

        // The volume list is rebuilt so the same card now reports mounted, before the mount
        // broadcast for its path arrives.
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(card(root, Environment.MEDIA_MOUNTED));
        receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(root)));
        // Exactly one job is pending after the mount: the scan of the card that was unmounted at
        // boot.
        assertEquals(1, jobs.getAllPendingJobs().size());
    }
}
