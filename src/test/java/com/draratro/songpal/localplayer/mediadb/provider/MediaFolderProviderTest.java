/*
 * Checks the folder provider against a storage volume backed by real directories under the app
 * cache. A query with no selection lists the storages, and a PARENT selection lists that folder's
 * subfolders with a SCAN_TYPE_ID. Inserting into ScanFolders marks a folder as chosen for the
 * scan, and deleting it returns the folder to its earlier value. The rows helper turns each cursor
 * row into "RELATIVE_PATH:SCAN_TYPE_ID" and closes the cursor.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaFolderProviderTest {

    /**
     * The cursor is closed here, so callers pass a fresh query and must not reuse it.
     */
    private static List<String> rows(Cursor c) {
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            rows.add(c.getString(c.getColumnIndex("RELATIVE_PATH")) + ":" + c.getInt(c.getColumnIndex("SCAN_TYPE_ID")));
        }
        c.close();
        return rows;
    }

    @Test
    public void listsTheFoldersOfAStorageAndTheFoldersChosenForTheScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The three media-read permissions are granted before any query is made.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        // A canonical path is used so that the volume, the PARENT argument and FULL_PATH all use
        // the same path string.
        File root = new File(app.getCacheDir(), "card").getCanonicalFile();
        // The tree holds a nested music/live, a plain Books, a dot-named .hidden, and podcasts
        // holding .nomedia. Only Books and music are expected under the root.
        new File(root, "music/live").mkdirs();
        new File(root, "Books").mkdirs();
        new File(root, ".hidden").mkdirs();
        new File(root, "podcasts").mkdirs();
        new File(root, "podcasts/.nomedia").createNewFile();
        // The volume is registered as primary in the StorageManager shadow and marked mounted in
        // Environment below; the provider lists storages only after both steps.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("card", root, "Card", UserHandle.getUserHandleForUid(0), "mounted")
                        .setIsPrimary(true).build());
        ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_MOUNTED);
        ContentResolver resolver = app.getContentResolver();

        // Without a parent the storages are listed (their root is scanned by default); under a parent
        // its scannable folders, by name.
        assertEquals(List.of(":1"), rows(resolver.query(MediaFolderContract.MediaFolders.CONTENT_URI, null, null, null, null)));
        // The relative paths are listed as Books then music, in name order. Each has SCAN_TYPE_ID
        // 0 because none has been chosen yet.
        assertEquals(List.of("Books:0", "music:0"), rows(resolver.query(MediaFolderContract.MediaFolders.CONTENT_URI, null,
                "PARENT", new String[]{root.getPath()}, null)));

        ContentValues values = new ContentValues();
        // The folder is chosen by its full path, and the provider keys it by storage and relative
        // path, as the delete below shows.
        values.put("FULL_PATH", new File(root, "music").getPath());
        resolver.insert(MediaFolderContract.ScanFolders.CONTENT_URI, values);
        // Only the chosen folder changes, from 0 to 2; Books stays 0.
        assertEquals(List.of("Books:0", "music:2"), rows(resolver.query(MediaFolderContract.MediaFolders.CONTENT_URI, null,
                "PARENT", new String[]{root.getPath()}, null)));
        // The selection is only a column name, with its value given in the arguments. Exactly one
        // row, the music folder, has SCAN_TYPE_ID 2.
        Cursor chosen = resolver.query(MediaFolderContract.ScanFolders.CONTENT_URI, new String[]{"FULL_PATH", "SCAN_TYPE_ID"},
                "SCAN_TYPE_ID", new String[]{"2"}, null);
        chosen.moveToFirst();
        assertEquals(1, chosen.getCount());
        chosen.close();

        // The delete also uses column names as the selection, paired in order with the arguments 0
        // and music. It removes one row, and music then lists as 0 again.
        assertEquals(1, resolver.delete(MediaFolderContract.ScanFolders.CONTENT_URI, "STORAGE_TYPE_ID,RELATIVE_PATH",
                new String[]{"0", "music"}));
        assertEquals(List.of("Books:0", "music:0"), rows(resolver.query(MediaFolderContract.MediaFolders.CONTENT_URI, null,
                "PARENT", new String[]{root.getPath()}, null)));
    }
}
