/*
 * Drives the party queue and the play queue through the content resolver: members are added, moved
 * after a given member, deleted, and the party queue is reset by inserting into its URI again. A
 * play queue made from the party-member URI is read back to show it tracks later party changes
 * without being remade. Guest media carries a user id and name through to the party members and
 * stays out of the library track list. The helpers wrap one insert, update or play_order-sorted
 * query each, and parties must be created before members are added.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaDbProviderTest {

    /**
     * Set before every test in setUp.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * album_id and artist_id are given as -1 and no names are passed, so these tracks join no
     * album or artist. _data gets a per-title path under /music/.
     */
    private long addMedia(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("_data", "/music/" + title + ".mp3");
        values.put("album_id", -1);
        values.put("artist_id", -1);
        return ContentUris.parseId(resolver.insert(MediaContract.MediaFileUris.getMediaUri(false), values));
    }

    /**
     * When the insert yields no URI the helper returns -1. That happens when no party queue exists
     * yet.
     */
    private long addMember(long mediaId) {
        ContentValues values = new ContentValues();
        values.put("media_id", mediaId);
        Uri uri = resolver.insert(MediaContract.BrareTixUris.BrareTixMemberUris.getBrareTixMembersUri(), values);
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /**
     * The id is stored under before_member_id, yet the traces below place memberId right after
     * that member, and -1 puts it first. For example, with a,b,c, moving c with a gives a,c,b.
     */
    private void move(long memberId, long afterMemberId) {
        ContentValues values = new ContentValues();
        values.put("before_member_id", afterMemberId);
        resolver.update(ContentUris.withAppendedId(MediaContract.BrareTixUris.BrareTixMemberUris.getBrareTixMembersUri(), memberId), values, null, null);
    }

    /**
     * Sorting by play_order makes the list show queue position, not insertion or id order.
     */
    private List<String> titles(Uri uri) {
        List<String> titles = new ArrayList<>();
        try (Cursor c = resolver.query(uri, new String[]{"title"}, null, null, "play_order")) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        return titles;
    }

    private List<String> partyTitles() {
        return titles(MediaContract.BrareTixUris.BrareTixMemberUris.getBrareTixMembersUri());
    }

    @Test
    public void partyQueueAddsMovesAndDeletesInOrder() {
        long a = addMedia("a");
        long b = addMedia("b");
        long c = addMedia("c");
        // Nothing can be queued before the party queue exists.
        assertEquals(-1, addMember(a));
        // An empty insert into the party URI creates the party queue; inserting again later
        // empties it.
        resolver.insert(MediaContract.BrareTixUris.getBrareTixUri(), new ContentValues());

        long ma = addMember(a);
        long mb = addMember(b);
        long mc = addMember(c);
        assertEquals(List.of("a", "b", "c"), partyTitles());

        // a,b,c: c is placed after a, giving a,c,b.
        move(mc, ma);
        assertEquals(List.of("a", "c", "b"), partyTitles());
        // a,c,b: a goes after b, which is now last, giving c,b,a.
        move(ma, mb);
        assertEquals(List.of("c", "b", "a"), partyTitles());
        // With -1, a moves to the front: c,b,a becomes a,c,b.
        move(ma, -1);
        assertEquals(List.of("a", "c", "b"), partyTitles());

        // The first delete removes one row. Repeating it on the same id matches nothing and
        // returns 0, not an error.
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(MediaContract.BrareTixUris.BrareTixMemberUris.getBrareTixMembersUri(), mc), null, null));
        assertEquals(0, resolver.delete(ContentUris.withAppendedId(MediaContract.BrareTixUris.BrareTixMemberUris.getBrareTixMembersUri(), mc), null, null));
        assertEquals(List.of("a", "b"), partyTitles());

        // Resetting the party queue empties it.
        resolver.insert(MediaContract.BrareTixUris.getBrareTixUri(), new ContentValues());
        // The second insert into the party URI has emptied the existing queue, not added a second
        // one.
        assertEquals(List.of(), partyTitles());
    }

    @Test
    public void playQueueMadeFromThePartyFollowsItsChanges() {
        // The party queue must exist before addMember, or both members would be lost as -1.
        resolver.insert(MediaContract.BrareTixUris.getBrareTixUri(), new ContentValues());
        addMember(addMedia("a"));
        long mb = addMember(addMedia("b"));
        // The Create parameters name the party-member URI as the source, with no selection or
        // arguments, ordered by play_order. That order gives the queue a,b.
        PlayerMediaStore$Audio$PlayQueue$OperationParam$Create create = new PlayerMediaStore$Audio$PlayQueue$OperationParam$Create(
                MediaContract.BrareTixUris.BrareTixMemberUris.getBrareTixMembersUri(), null, null, "play_order");
        resolver.insert(MediaContract.PlayQueueUris.getPlayQueueUri(), create.getAsContentValues());
        Uri playQueue = MediaContract.PlayQueueUris.PlayQueueMemberUris.getMembersUri();
        assertEquals(List.of("a", "b"), titles(playQueue));

        // c is added last, then moved to the front, and b is deleted. The play queue is only read
        // again, not remade, yet it shows c,a, so it follows the party queue live.
        long mc = addMember(addMedia("c"));
        move(mc, -1);
        resolver.delete(ContentUris.withAppendedId(MediaContract.BrareTixUris.BrareTixMemberUris.getBrareTixMembersUri(), mb), null, null);
        assertEquals(List.of("c", "a"), titles(playQueue));
    }

    @Test
    public void guestMediaCarriesItsUserAndLeavesWithTheGuests() {
        // The party queue is created first so the guest track can be added as a member.
        resolver.insert(MediaContract.BrareTixUris.getBrareTixUri(), new ContentValues());
        ContentValues values = new ContentValues();
        values.put("title", "upload");
        values.put("parent", -1L);
        values.put("album_id", -1);
        values.put("user_id", "u1");
        values.put("user_name", "Guest");
        // The guest row is inserted through its own URI, with parent -1, album_id -1 and the
        // uploading user's id and name.
        long id = ContentUris.parseId(resolver.insert(MediaContract.PartyGuestMediaUris.getPartyGuestMediaUri(), values));
        addMember(id);
        // Reading the party members brings back the guest track's title together with its
        // user_name.
        try (Cursor c = resolver.query(MediaContract.BrareTixUris.BrareTixMemberUris.getBrareTixMembersUri(),
                new String[]{"title", "user_name"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("upload", c.getString(0));
            assertEquals("Guest", c.getString(1));
        }
        // Guest uploads are no library tracks.
        try (Cursor c = resolver.query(MediaContract.MediaFileUris.getMediaUri(false), null, null, null, null)) {
            // The library track URI returns no rows, so the guest upload is not counted as a
            // library track.
            assertEquals(0, c.getCount());
        }

        // Deleting every guest media row with no selection also removes their party-queue members.
        resolver.delete(MediaContract.PartyGuestMediaUris.getPartyGuestMediaUri(), null, null);
        assertEquals(List.of(), partyTitles());
    }
}
