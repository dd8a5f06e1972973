/*
 * Adds one audio file to the provider as party guest media, tagged with the guest's user id and
 * name. Tag values are taken from the file through MetadataExtractor, with the optional title,
 * artist and album setters passed in as overrides, so those setters must be called before
 * insertIntoMediaStore. The insert goes through the ContentResolver and returns the new row id, or
 * -1 when the file is skipped or the insert fails.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public class MediaStoreInserter {

    private final File file;

    private final String userId;

    private final String userName;

    private String title;

    private String artist;

    private String album;

    public MediaStoreInserter(File file, String userId, String userName) {
        this.file = file;
        this.userId = userId;
        this.userName = userName;
    }

    /**
     * date_added is the current time in milliseconds and date_modified is the file's own
     * last-modified time in milliseconds.
     */
    private ContentValues buildMediaValues() {
        ContentValues cv = new ContentValues();
        cv.put("_data", file.getAbsolutePath());
        cv.put("_size", file.length());
        cv.put("display_name", AudioFormats.getBaseName(file.getPath()));
        cv.put("date_added", System.currentTimeMillis());
        cv.put("date_modified", file.lastModified());
        cv.put("parent", -1L);
        cv.put("mime_type", AudioFormats.getMimeType(file.getPath()));
        return cv;
    }

    public long insertIntoMediaStore(Context context) {

        // Anything that is not a regular file with an audio format is rejected before any
        // extraction work is done.
        if (!file.isFile() || !AudioFormats.isAudioFormat(file.getPath())) {
            return -1;
        }

        final MetadataExtractor metadata = new MetadataExtractor();

        metadata.setTitle(title);
        metadata.setArtist(artist);
        metadata.setAlbum(album);

        final ContentValues metadataValues = metadata.extract(file);

        if (metadataValues == null) {
            return -1;
        }

        // Because putAll runs after extraction, any key present in both sets takes the
        // file-derived value.
        metadataValues.putAll(buildMediaValues());
        // Both crossfade times are stored as explicit nulls rather than left absent.
        metadataValues.put("crossfade_fade_in_start_time", (Integer) null);
        metadataValues.put("crossfade_fade_out_end_time", (Integer) null);
        metadataValues.put("user_id", userId);
        metadataValues.put("user_name", userName);

        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = MediaDbProviderUtil.MediaContract.PartyGuestMediaUris.getPartyGuestMediaUri();
        final Uri result = resolver.insert(uri, metadataValues);

        return (result != null) ? ContentUris.parseId(result) : -1;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
