/*
 * Checks that the provider derives album and artist rows from inserted tracks, that cleanup drops
 * names no track uses any more, and that an album's query fills the play queue. Each test inserts
 * tracks through the content resolver with add and reads results back with rows, which flattens
 * every row into one slash-joined string so a whole result list is checked with a single
 * assertEquals. The helper id fetches one _id by a column value, and those ids then build the
 * child URIs for an artist's albums or an album's members.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract;

import app.mediadb.query.QueryFactory;
import media.PlayQueueOps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The library's albums and artists, grouped from its tracks. */
@RunWith(RobolectricTestRunner.class)
public class MediaDbBrowseTest {

    /**
     * JUnit makes a new instance for every test method, so this is read again for each test.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Only names are given, never ids, so the album, artist and genre rows the later queries read
     * must come from these strings. The returned id is parsed from the URI that insert hands back.
     */
    private long add(String title, String artist, String album, String genre) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("artist", artist);
        values.put("album", album);
        values.put("genre", genre);
        values.put("duration", 1000);
        return ContentUris.parseId(resolver.insert(MediaContract.MediaFileUris.getMediaUri(false), values));
    }

    /**
     * A null column value is appended as the text "null" by StringBuilder, which is how an album
     * with no single artist shows up as "Duets/null/2". Passing null as sort leaves the order to
     * the provider.
     */
    private List<String> rows(Uri uri, String sort, String... columns) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = resolver.query(uri, columns, null, null, sort)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < columns.length; i++) {
                    row.append(i == 0 ? "" : "/").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * The first matching row is used, so the value must match at least one row; with duplicates,
     * which row comes first depends on the cursor's order.
     */
    private long id(Uri uri, String column, String value) {
        try (Cursor c = resolver.query(uri, new String[]{"_id"}, column + " = ?", new String[]{value}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void albumsAndArtistsAreGroupedFromTheirTracks() {
        // Duets gets one track each from Ann and Bob, while Solo gets two tracks from Ann alone.
        // This gives 2 songs per album, 2 albums and 3 songs for Ann, and 1 album and 1 song for
        // Bob.
        add("a", "Ann", "Duets", "Pop");
        add("b", "Bob", "Duets", "Rock");
        add("c", "Ann", "Solo", "Pop");
        add("d", "Ann", "Solo", "Pop");

        // An album of one artist's tracks names that artist; one of several names none.
        assertEquals(List.of("Duets/null/2", "Solo/Ann/2"), rows(MediaContract.AlbumUris.getAlbumsUri(false),
                "album_kana_order", "album", "artist", "numsongs"));
        // Ann has a and c and d, which span Duets and Solo, so her row reads 2 albums and 3 songs.
        // Bob has only b, so his reads 1 and 1.
        assertEquals(List.of("Ann/2/3", "Bob/1/1"), rows(MediaContract.ArtistUris.getArtistsUri(false),
                "artist_kana_order", "artist", "numalbums", "numsongs"));

        long ann = id(MediaContract.ArtistUris.getArtistsUri(false), "artist", "Ann");
        long duets = id(MediaContract.AlbumUris.getAlbumsUri(false), "album", "Duets");
        // Under one artist, an album counts only that artist's tracks and names that artist. So
        // Duets reads Ann with 1 song here, where the full album list gives null and 2.
        assertEquals(List.of("Duets/Ann/1", "Solo/Ann/2"), rows(MediaContract.ArtistUris.ArtistChildUris.getArtistAlbumsUri(ann, false),
                "album_kana_order", "album", "artist", "numsongs"));
        // The artist-and-album member URI crosses both ids, which leaves only track a; b is on
        // Duets too but is Bob's.
        assertEquals(List.of("a"), rows(MediaContract.ArtistUris.ArtistChildUris.getArtistAlbumMembersUri(ann, duets, false),
                null, "title"));
        // Album members take no account of the artist, so both a and b come back, sorted by title.
        assertEquals(List.of("a", "b"), rows(MediaContract.AlbumUris.getAlbumMembersUri(duets, false), "title", "title"));
        // Appending an album id to the albums URI narrows the result to that one album row.
        assertEquals(List.of("Solo"), rows(ContentUris.withAppendedId(MediaContract.AlbumUris.getAlbumsUri(false),
                id(MediaContract.AlbumUris.getAlbumsUri(false), "album", "Solo")), null, "album"));

        // The tracks' selection narrows the groups.
        long rock = SqlBuilder.queryLongValue(new LocalPlayerDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(),
                "genres", "_id", "name = 'Rock'", null, -1L);
        // The rock id was read straight from the genres table, with -1 if it is missing. Filtering
        // the tracks on it leaves only b, so Solo drops out and Duets is rebuilt from b alone as
        // Bob with 1 song.
        assertEquals(List.of("Duets/Bob/1"), rows(MediaContract.AlbumUris.getAlbumsWithSelectionUri(false, "genre_id=" + rock),
                null, "album", "artist", "numsongs"));
    }

    @Test
    public void cleanupRemovesNamesNoTrackRefersTo() {
        // Only track a refers to Ann, Duets and Pop, so deleting it leaves those three names
        // unused. Bob, Solo and Rock are still held by b.
        long a = add("a", "Ann", "Duets", "Pop");
        add("b", "Bob", "Solo", "Rock");
        resolver.delete(ContentUris.withAppendedId(MediaContract.MediaFileUris.getMediaUri(false), a), null, null);
        MediaDbProviderUtil.cleanupDb(RuntimeEnvironment.getApplication());
        // Each subquery joins the names left in its table, skipping the row with _id -1. The last
        // one counts the albums row with _id -1, which must be 1 after cleanup: that row is kept,
        // not removed as an unused name.
        try (Cursor c = new LocalPlayerDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "SELECT (SELECT group_concat(artist) FROM artists WHERE _id != -1), "
                        + "(SELECT group_concat(album) FROM albums WHERE _id != -1), "
                        + "(SELECT group_concat(name) FROM genres WHERE _id != -1), "
                        + "(SELECT COUNT(*) FROM albums WHERE _id = -1)", null)) {
            c.moveToFirst();
            assertEquals("Bob/Solo/Rock/1", c.getString(0) + "/" + c.getString(1) + "/" + c.getString(2) + "/" + c.getInt(3));
        }
    }

    @Test
    public void anAlbumsTracksMakeThePlayQueue() {
        // Duets holds a and b, from two artists, and c sits on Solo, so c must not reach the
        // queue.
        add("a", "Ann", "Duets", "Pop");
        add("b", "Bob", "Duets", "Rock");
        add("c", "Ann", "Solo", "Pop");
        long duets = id(MediaContract.AlbumUris.getAlbumsUri(false), "album", "Duets");
        // The query the player builds for an album's tracks (MediaDbNavigator, ALBUM_TRACKS).
        assertEquals(0, PlayQueueOps.createPlayQueue(RuntimeEnvironment.getApplication(),
                QueryFactory.byAlbum(duets, null), false, null, null));
        // createPlayQueue returned 0 for the album query. Read back in play_order, the queue holds
        // exactly Duets' two tracks.
        assertEquals(List.of("a", "b"), rows(MediaContract.PlayQueueUris.PlayQueueMemberUris.getMembersUri(), "play_order", "title"));
    }
}
