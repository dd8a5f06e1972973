/*
 * Routes every request to the media database content provider and builds the content URIs its
 * queries use. Provider operations all go through ContentResolver.call on the authority root; the
 * method name picks the operation, an extras Bundle carries the inputs, and the reply Bundle is
 * read for keys such as "result", "playlistId" or the cover-art fields. The nested MediaContract
 * builds URIs under the audio path and adds query parameters such as mount_state, distinct,
 * artist_type, QUALITY_FILTER, tracks_selection, collation_key_update and ignore. QUALITY_FILTER
 * is also parsed back here. Sort-key helpers, a LIKE-clause builder and a serializable list of id
 * pairs complete the class. Only IdPairList and CoverArtInfo instances hold state; everything else
 * is static.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Static helpers for the media database content provider. Every provider call targets the
 * authority root, and the method name selects the operation.
 */
public final class MediaDbProviderUtil {

    /**
     * The provider's reply is ignored, so the caller cannot tell whether the optimization ran.
     */
    static void optimizeDb(Context context) {
        // ContentResolver.call runs synchronously on the caller's thread. Passing null for both
        // arg and extras means the operation takes no input.
        Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/");
        context.getContentResolver().call(uri, "optimize", null, null);
    }

    /**
     * The method string is passed verbatim, so it must be spelled exactly as here; it is
     * snake_case, unlike most of the other operation names.
     */
    public static void cleanupDb(Context context) {
        callProvider(context, "cleanup_db", null, null);
    }

    /**
     * An empty Bundle is passed rather than null. Returns false when the provider gives no reply
     * or the "result" flag is missing.
     */
    static boolean createFavoritesBackup(Context context) {
        Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/");
        Bundle result = context.getContentResolver().call(uri, "createBackupFavorites", null, new Bundle());
        return result != null && result.getBoolean("result");
    }

    /**
     * Returns true only if the reply's "result" flag is set. A null reply counts as failure.
     */
    static boolean createPlaylistBackup(Context context, long playlistId) {
        // The id travels under "playlistId". Apart from this extra, the reply handling is the same
        // as in createFavoritesBackup.
        Bundle extras = new Bundle();
        extras.putLong("playlistId", playlistId);
        Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/");
        Bundle result = context.getContentResolver().call(uri, "createBackupPlaylist", null, extras);
        return result != null && result.getBoolean("result");
    }

    /**
     * The reply from callProvider is discarded, so the caller cannot tell a successful restore
     * from a failed one.
     */
    static void restoreFavoriteAlbums(Context context) {
        callProvider(context, "loadFavoriteAlbumsFromBackup", null, null);
    }

    /**
     * Returns -1 only when the provider gives no reply. A reply without "playlistId" yields 0,
     * because Bundle.getLong defaults to 0.
     */
    static long loadBackupPlaylist(Context context, long backupId) {
        // Example: backupId 7 sends {backupId=7}. A reply of {playlistId=12} returns 12, an empty
        // reply returns 0, and no reply returns -1.
        Bundle extras = new Bundle();
        extras.putLong("backupId", backupId);
        Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/");
        Bundle result = context.getContentResolver().call(uri, "loadBackupPlaylist", null, extras);
        if (result != null) {
            return result.getLong("playlistId");
        }
        return -1L;
    }

    /**
     * Same shape as restoreFavoriteAlbums; only the method name differs, and the reply is also
     * discarded.
     */
    static void restoreFavoritePlaylists(Context context) {
        callProvider(context, "loadFavoritePlaylistsFromBackup", null, null);
    }

    /**
     * Shared path for provider calls that do not need special reply handling. It returns the raw
     * reply, which may be null.
     */
    private static Bundle callProvider(Context context, String method, String arg, Bundle extras) {
        // Every operation uses the same root URI. The provider tells operations apart by the
        // method string alone, and arg and extras are forwarded unchanged.
        Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/");
        return context.getContentResolver().call(uri, method, arg, extras);
    }

    /**
     * Calls the resolver directly instead of going through callProvider, but the effect is the
     * same: no input, and the reply is ignored.
     */
    public static void updateMountedStorages(Context context) {
        Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/");
        context.getContentResolver().call(uri, "updateMountedStorages", null, null);
    }

    /**
     * Treats a null reply as album-artist mode being off.
     */
    public static boolean isAlbumArtistMode(Context context) {
        Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/");
        Bundle r = context.getContentResolver().call(uri, "getAlbumArtistModeSetting", null, null);
        // A reply without the "result" key also gives false, because Bundle.getBoolean defaults to
        // false.
        return r != null && r.getBoolean("result");
    }

    /**
     * Adds distinct=true and keeps any query parameters already on the URI.
     */
    public static Uri withDistinct(Uri uri) {
        // String.valueOf(true) writes the literal "true". Example: a URI ending in ?mount_state=1
        // becomes ?mount_state=1&distinct=true. A second call appends another distinct parameter
        // instead of replacing the first.
        return uri.buildUpon().appendQueryParameter("distinct", String.valueOf(true)).build();
    }

    /**
     * Returns null unless the provider reports success and supplies both the hash and the path. A
     * partial reply is treated like a failure.
     */
    public static MediaContract.CoverArtUris.CoverArtInfo getTrackCoverArtInfo(Context context, long id, boolean isThumbnail) {
        // The track id goes under "mediaId" and the size choice under "isThumbnail", so the same
        // provider method name is used for full-size and thumbnail lookups.
        Bundle extras = new Bundle();
        extras.putLong("mediaId", id);
        extras.putBoolean("isThumbnail", isThumbnail);
        String hash = null;
        String path = null;
        // Unlike the backup helpers, this goes through callProvider and gets the raw reply back,
        // which is then checked field by field.
        Bundle r = callProvider(context, "getTrackCoverArtInfo", null, extras);
        if (r != null && r.getBoolean("result")) {
            hash = r.getString("coverArtHash");
            path = r.getString("coverArtPath");
        }
        // Example: {result=true, coverArtHash="h", coverArtPath=null} returns null. {result=false}
        // with both fields set also returns null, because the fields are never read when the flag
        // is false.
        if (hash == null || path == null) {
            return null;
        }
        // At this point hash and path are both non-null, so a CoverArtInfo returned here always
        // carries both values.
        return new MediaContract.CoverArtUris.CoverArtInfo(path, hash);
    }

    public static void clearCache(Context context) {
        // Delegates entirely to CoverArtThumbnails; this method makes no provider call.
        CoverArtThumbnails.deleteUnreferencedCoverArtThumbnails2(context);
    }

    /**
     * Groups the URI builders by collection. Most nested classes parse a fixed path and, when
     * asked, add mount_state through withMountState. The two enums add their own parameters.
     */
    public static final class MediaContract {

        /**
         * Each constant maps to the string written as the artist_type query parameter: ARTIST is
         * "1" and EFFECTIVE_ARTIST is "0".
         */
        public enum ArtistType {
            /**
             * These strings are the values written on the wire. fromValue relies on them being
             * distinct, so the first match is the only possible one.
             */
            ARTIST("1"),
            EFFECTIVE_ARTIST("0");
            
            /**
             * Set once by the constructor; no code here changes it afterwards.
             */
            private String value;

            ArtistType(String value) {
                this.value = value;
            }

            /**
             * Example: fromFlag(true) returns EFFECTIVE_ARTIST, whose applyTo adds artist_type=0.
             * fromFlag(false) returns ARTIST and adds artist_type=1.
             */
            public static ArtistType fromFlag(boolean isEffective) {
                return isEffective ? EFFECTIVE_ARTIST : ARTIST;
            }

            public Uri applyTo(Uri uri) {
                // Appends instead of replacing, so a URI that already has artist_type ends up with
                // two of them, the old one first.
                return uri.buildUpon().appendQueryParameter("artist_type", getValue()).build();
            }

            /**
             * Package-private, so only this package reads the raw wire value; other code goes
             * through applyTo.
             */
            String getValue() {
                return this.value;
            }

            /**
             * Returns null for null or unrecognised values, so callers must handle a missing
             * artist type.
             */
            static ArtistType fromValue(String value) {
                // Linear scan over both constants using exact String equality. Example: "0"
                // returns EFFECTIVE_ARTIST, while " 0" or "00" matches nothing.
                for (ArtistType at : values()) {
                    if (at.getValue().equals(value)) {
                        return at;
                    }
                }
                return null;
            }
        }

        /**
         * OFF is what fromUri falls back to for anything it cannot parse, so a new constant is
         * picked up by valueOf with no change to the fallback path.
         */
        public enum QualityFilter {
            OFF,
            HIRES,
            CD,
            OTHERS;

            // A missing or unknown filter name means no filtering.
            static QualityFilter fromUri(Uri uri) {
                // getQueryParameter returns the decoded value, and when the parameter appears more
                // than once it returns the first, so a later applyTo on the same URI does not
                // override an earlier one.
                String value = uri.getQueryParameter("QUALITY_FILTER");
                if (value == null) {
                    return OFF;
                }
                try {
                    // Example: QUALITY_FILTER=CD returns CD, while "cd" or "Hires" make valueOf
                    // throw IllegalArgumentException and fall through to OFF.
                    return valueOf(value);
                } catch (IllegalArgumentException e) {
                    return OFF;
                }
            }

            /**
             * Writes the constant name, which fromUri reads back with the case-sensitive valueOf.
             * The two must stay in step.
             */
            public Uri applyTo(Uri uri) {
                return uri.buildUpon().appendQueryParameter("QUALITY_FILTER", name()).build();
            }
        }

        // Builds a collation key from the lower-cased text with a dot around every character.
        static String buildSortKey(String value, boolean isThe) {
            // Null input gives a null key. Input that is empty or blank after trimming also gives
            // null, because the loop below is skipped.
            if (value == null) {
                return null;
            }
            // trim runs before lower-casing, so leading and trailing whitespace never reaches the
            // key. The no-argument toLowerCase uses the device's default locale, while the
            // collator below is fixed to English.
            String sourceText = value.trim().toLowerCase();
            // The leading-"The" strip runs after lower-casing, so the helper sees lower-case text.
            String sortText = isThe ? TextNormalizer.stripLeadingThe(sourceText) : sourceText;
            // Stays null unless the branch below runs and the encoding succeeds.
            String result = null;
            if (sortText.length() > 0) {
                StringBuilder b = new StringBuilder();
                // Example: "ab" becomes ".a.b.". One dot leads, and one follows every character.
                b.append('.');
                // The built string always has 2n+1 characters for n input characters. Example:
                // "abc" becomes ".a.b.c.", which has 7 characters.
                int len = sortText.length();
                for (int i = 0; i < len; i++) {
                    b.append(sortText.charAt(i));
                    b.append('.');
                }
                String sourceText2 = b.toString();
                // Collator.getInstance hands back a new collator on each call, with default
                // strength and decomposition, so no collator instance is shared between calls. The
                // cast requires the English instance to be a RuleBasedCollator.
                RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance(Locale.ENGLISH);
                try {
                    // ISO8859_1 maps each byte to one char, so the key bytes keep their order when
                    // compared as strings.
                    result = new String(collator.getCollationKey(sourceText2).toByteArray(), "ISO8859_1");
                } catch (UnsupportedEncodingException e) {
                }
            }
            // Null here means one of three cases: null input, input that was empty after trimming
            // and stripping, or an UnsupportedEncodingException from the string conversion.
            return result;
        }

        /**
         * Internal key with no leading-"The" handling.
         */
        static String getSortKey(String value) {
            return buildSortKey(value, false);
        }

        /**
         * The public key comes from TextNormalizer.normalizeForSort, not from the collation path
         * above.
         */
        public static String getPublicSortKey(String value) {
            // Passes false as the second argument, the same flag value that getSortKey hands to
            // buildSortKey.
            return TextNormalizer.normalizeForSort(value, false);
        }

        /**
         * The favourite, favourite-playlist and recently-added builders share one pattern: a fixed
         * audio path passed through withMountState. Implementing BaseColumns brings in the _ID and
         * _COUNT column name constants.
         */
        public static final class FavoriteAlbumUris implements BaseColumns {
            public static Uri getFavoriteAlbumsUri(boolean withMountedStorageOnly) {
                return MediaContract.withMountState(Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/favorite_albums"), withMountedStorageOnly);
            }
        }

        public static final class FavoritePlaylistUris implements BaseColumns {
            public static Uri getFavoritePlaylistsUri(boolean withMountedStorageOnly) {
                return MediaContract.withMountState(Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/favorite_playlists"), withMountedStorageOnly);
            }
        }

        public static final class RecentlyAddedAlbumUris implements BaseColumns {
            public static Uri getRecentlyAddedAlbumsUri(boolean withMountedStorageOnly) {
                return MediaContract.withMountState(Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/recently_added_albums"), withMountedStorageOnly);
            }
        }

        /**
         * The thumbnail URI takes no mount flag, so it never carries mount_state.
         */
        public static final class ThumbnailUris {
            public static Uri getThumbnailsUri() {
                return Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/thumbnails");
            }
        }

        /**
         * Like thumbnails, the cover-art URI is a fixed path with no mount parameter.
         */
        public static final class CoverArtUris {
            public static Uri getCoverArtUri() {
                return Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/coverart");
            }

            /**
             * Pairs a cover-art file path with its hash. Note that the constructor takes path
             * first and hash second.
             */
            public static final class CoverArtInfo {
                /**
                 * Both fields are final and set only by the package-private constructor, so an
                 * instance built by getTrackCoverArtInfo cannot change afterwards.
                 */
                private final String hash;
                private final String path;

                CoverArtInfo(String path, String hash) {
                    this.path = path;
                    this.hash = hash;
                }

                /**
                 * Loads from the stored path on every call; this object keeps no reference to the
                 * bitmap it returns.
                 */
                public Bitmap loadBitmap() {
                    return CoverArtThumbnails.loadBitmap(this.path);
                }

                public String getHash() {
                    return this.hash;
                }
            }
        }

        // Restricts the query to media on mounted storages.
        private static Uri appendMountState(Uri uri, boolean withMountedStorageOnly) {
            // Only true adds mount_state=1. False returns the URI unchanged, with no mount_state
            // parameter at all.
            if (withMountedStorageOnly) {
                return uri.buildUpon().appendQueryParameter("mount_state", String.valueOf(1)).build();
            }
            return uri;
        }

        /**
         * The package-visible entry point used by almost every builder. It adds nothing beyond
         * appendMountState, which ArtistUris calls directly.
         */
        static Uri withMountState(Uri uri, boolean withMountedStorageOnly) {
            return appendMountState(uri, withMountedStorageOnly);
        }

        public static final class PlaylistUris implements BaseColumns {
            public static Uri getPlaylistsUri(boolean withMountedStorageOnly) {
                return MediaContract.withMountState(Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/playlists"), withMountedStorageOnly);
            }

            public static final class PlaylistMemberUris implements BaseColumns {
                /**
                 * Example: playlistId 5 with true gives audio/playlists/5/members?mount_state=1,
                 * and with false the same path with no query string.
                 */
                public static Uri getPlaylistMembersUri(long playlistId, boolean withMountedStorageOnly) {
                    // The playlist id becomes a path segment, so a negative id shows up as "-N" in
                    // the path.
                    return MediaContract.withMountState(Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/playlists/" + playlistId + "/members"), withMountedStorageOnly);
                }
            }
        }

        /**
         * Maps to the party_queue path, and its members URI nests under that same path. Neither
         * builder takes a mount flag.
         */
        public static final class BrareTixUris implements BaseColumns {
            public static Uri getBrareTixUri() {
                return Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/party_queue");
            }

            public static final class BrareTixMemberUris implements BaseColumns {
                public static Uri getBrareTixMembersUri() {
                    return Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/party_queue/members");
                }
            }
        }

        /**
         * media_extras sits under party_queue beside the members path, with no mount filtering.
         */
        public static final class PartyMediaExtraUris {
            public static Uri getPartyMediaExtrasUri() {
                return Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/party_queue/media_extras");
            }
        }

        public static final class PartyGuestMediaUris implements BaseColumns {
            public static Uri getPartyGuestMediaUri() {
                return Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/party_guest_media");
            }
        }

        /**
         * Play-queue URIs never carry mount_state. The info and notify paths are fixed strings
         * with no id segment.
         */
        public static final class PlayQueueUris {
            public static Uri getPlayQueueUri() {
                return Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/play_queue");
            }

            public static Uri getPlayQueueInfoUri() {
                return Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/play_queue/info/is_edited");
            }

            public static Uri getDeleteAllNotifyUri() {
                return Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/play_queue/notify/delete_all");
            }

            public static final class PlayQueueMemberUris implements BaseColumns {
                /**
                 * Runs a synchronous ContentResolver.query on the caller's thread and reports true
                 * as soon as one row is seen.
                 */
                public static boolean hasPlayQueueMembers(Context context) {
                    // A constant column is enough, because the query only tests whether any row
                    // exists.
                    String[] projection = {"'1'"};
                    // The members URI carries no mount_state parameter, so the query is sent
                    // without a mount filter.
                    Uri uri = getMembersUri();
                    Cursor cursor = null;
                    try {
                        // The sort order carries a LIMIT clause so at most one row is read.
                        cursor = context.getContentResolver().query(uri, projection, null, null, "limit 1");
                        // Any row at all means the play queue has members. A null cursor counts as
                        // empty.
                        if (cursor != null && cursor.moveToFirst()) {
                            return true;
                        }
                        return false;
                    } finally {
                        // The finally block closes the cursor on both return paths.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                public static Uri getMembersUri() {
                    return Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/play_queue/members");
                }
            }

            public static final class ShuffleModeUris {
                public static Uri getShuffleModeUri() {
                    return Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/play_queue/shuffle_mode");
                }
            }
        }

        public static final class CueUris implements BaseColumns {
            /**
             * Cue lists follow the playlist pattern: a list URI and a per-id members URI, both of
             * which can carry mount_state.
             */
            public static Uri getCueUri(boolean withMountedStorageOnly) {
                return MediaContract.withMountState(Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/cue"), withMountedStorageOnly);
            }

            public static final class CueMemberUris implements BaseColumns {
                public static Uri getCueMembersUri(long cueId, boolean withMountedStorageOnly) {
                    // Example: cueId 3 with false gives audio/cue/3/members with no query string.
                    return MediaContract.withMountState(Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/cue/" + cueId + "/members"), withMountedStorageOnly);
                }
            }
        }

        public static final class YearUris implements BaseColumns {
            /**
             * Sorts by the kana ordering column, with _id as a tiebreak so equal titles get a
             * stable order.
             */
            public static final String sortOrder = "title_kana_order, _id";

            public static Uri getYearsUri(boolean withMountedStorageOnly) {
                return MediaContract.withMountState(Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/years"), withMountedStorageOnly);
            }

            public static Uri getYearMembersUri(long yearId, boolean withMountedStorageOnly) {
                Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/years/" + yearId + "/members");
                // buildUpon followed straight away by build yields an equivalent URI, so this step
                // adds nothing before withMountState runs.
                Uri.Builder builder = uri.buildUpon();
                Uri uri2 = builder.build();
                return MediaContract.withMountState(uri2, withMountedStorageOnly);
            }

            public static final class YearArtistUris {
                public static Uri getYearArtistsUri(long yearId, boolean withMountedStorageOnly) {
                    // Example: yearId 1990 with true gives audio/years/1990/artists?mount_state=1.
                    Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/years/" + yearId + "/artists");
                    Uri.Builder builder = uri.buildUpon();
                    Uri uri2 = builder.build();
                    return MediaContract.withMountState(uri2, withMountedStorageOnly);
                }

                public static Uri getYearArtistMembersUri(long yearId, long artistId, boolean withMountedStorageOnly) {
                    // Both ids are concatenated as decimal text. Longs produce only digits and an
                    // optional minus sign, so no segment escaping is needed.
                    Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/years/" + yearId + "/artists/" + artistId + "/members");
                    Uri.Builder builder = uri.buildUpon();
                    Uri uri2 = builder.build();
                    return MediaContract.withMountState(uri2, withMountedStorageOnly);
                }
            }
        }

        public static final class ComposerUris implements BaseColumns {
            /**
             * The same sort string as YearUris, ArtistUris and GenreUris. Each class holds its own
             * copy, so a change in one does not reach the others.
             */
            public static final String sortOrder = "title_kana_order, _id";

            public static Uri getComposersUri(boolean withMountedStorageOnly) {
                Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/composers");
                Uri.Builder builder = uri.buildUpon();
                Uri uri2 = builder.build();
                return MediaContract.withMountState(uri2, withMountedStorageOnly);
            }

            public static Uri getComposerMembersUri(long composerId, boolean withMountedStorageOnly) {
                Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/composers/" + composerId + "/members");
                Uri.Builder builder = uri.buildUpon();
                Uri uri2 = builder.build();
                return MediaContract.withMountState(uri2, withMountedStorageOnly);
            }

            public static final class ComposerAlbumUris {
                public static Uri getComposerAlbumMembersUri(long composerId, long albumId, boolean withMountedStorageOnly) {
                    // Skips the builder round trip that getComposerMembersUri makes; the resulting
                    // URI has the same shape.
                    Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/composers/" + composerId + "/albums/" + albumId + "/members");
                    return MediaContract.withMountState(uri, withMountedStorageOnly);
                }
            }
        }

        public static final class AlbumUris {
            public static Uri getAlbumsUri(boolean withMountedStorageOnly) {
                Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/albums");
                return MediaContract.withMountState(uri, withMountedStorageOnly);
            }

            /**
             * tracks_selection is added only when selection is non-null. Any mount_state parameter
             * is kept.
             */
            public static Uri getAlbumsWithSelectionUri(boolean withMountedStorageOnly, String selection) {
                // When mount_state is requested it comes before tracks_selection in the query
                // string, because withMountState runs first.
                Uri uri = getAlbumsUri(withMountedStorageOnly);
                Uri.Builder builder = uri.buildUpon();
                if (selection != null) {
                    // appendQueryParameter percent-encodes the selection, so spaces, quotes and
                    // '=' in an SQL fragment survive inside the URI. An empty string is still
                    // appended.
                    builder.appendQueryParameter("tracks_selection", selection);
                }
                return builder.build();
            }

            public static Uri getAlbumMembersUri(long albumId, boolean withMountedStorageOnly) {
                Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/albums/" + albumId + "/members");
                return MediaContract.withMountState(uri, withMountedStorageOnly);
            }
        }

        public static final class ArtistUris {
            public static final String sortOrder = "title_kana_order, _id";

            public static Uri getArtistsUri(boolean withMountedStorageOnly) {
                Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/artists");
                // Calls appendMountState directly; the result is the same as going through
                // withMountState.
                return appendMountState(uri, withMountedStorageOnly);
            }

            public static Uri getArtistTracksUri(long artistId, boolean withMountedStorageOnly) {
                Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/artists/" + artistId + "/tracks");
                return appendMountState(uri, withMountedStorageOnly);
            }

            public static final class ArtistChildUris {
                /**
                 * The URI is built from getArtistAlbumsUri. tracks_selection is appended only for
                 * a non-null selection.
                 */
                public static Uri getArtistAlbumsWithSelectionUri(long artistId, boolean withMountedStorageOnly, String selection) {
                    // Example: artistId 4, true and selection "x=1" give
                    // audio/artists/4/albums?mount_state=1&tracks_selection=x%3D1.
                    Uri uri = getArtistAlbumsUri(artistId, withMountedStorageOnly);
                    Uri.Builder builder = uri.buildUpon();
                    if (selection != null) {
                        builder.appendQueryParameter("tracks_selection", selection);
                    }
                    return builder.build();
                }

                public static Uri getArtistAlbumMembersUri(long artistId, long albumId, boolean withMountedStorageOnly) {
                    Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/artists/" + artistId + "/albums/" + albumId + "/members");
                    return MediaContract.withMountState(uri, withMountedStorageOnly);
                }

                public static Uri getArtistAlbumsUri(long artistId, boolean withMountedStorageOnly) {
                    Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/artists/" + artistId + "/albums");
                    return MediaContract.withMountState(uri, withMountedStorageOnly);
                }
            }
        }

        public static final class GenreUris implements BaseColumns {
            public static final String sortOrder = "title_kana_order, _id";

            public static Uri getGenresUri(boolean withMountedStorageOnly) {
                Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/genres");
                return MediaContract.withMountState(uri, withMountedStorageOnly);
            }

            public static Uri getGenreMembersUri(long genreId, boolean withMountedStorageOnly) {
                Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/genres/" + genreId + "/members");
                Uri.Builder builder = uri.buildUpon();
                Uri uri2 = builder.build();
                return MediaContract.withMountState(uri2, withMountedStorageOnly);
            }

            public static final class GenreArtistUris {
                public static Uri getGenreArtistsUri(long genreId, boolean withMountedStorageOnly) {
                    Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/genres/" + genreId + "/artists");
                    Uri.Builder builder = uri.buildUpon();
                    Uri uri2 = builder.build();
                    return MediaContract.withMountState(uri2, withMountedStorageOnly);
                }

                public static Uri getGenreArtistMembersUri(long genreId, long artistId, boolean withMountedStorageOnly) {
                    Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/genres/" + genreId + "/artists/" + artistId + "/members");
                    Uri.Builder builder = uri.buildUpon();
                    Uri uri2 = builder.build();
                    return MediaContract.withMountState(uri2, withMountedStorageOnly);
                }

                public static final class GenreArtistAlbumUris {
                    public static Uri getGenreArtistAlbumMembersUri(long genreId, long artistId, long albumId, boolean withMountedStorageOnly) {
                        // The deepest path, with genre, artist and album ids each forming one
                        // segment in that order. Swapping the arguments builds a different path
                        // with no error.
                        Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/genres/" + genreId + "/artists/" + artistId + "/albums/" + albumId + "/members");
                        return MediaContract.withMountState(uri, withMountedStorageOnly);
                    }
                }
            }
        }

        public static final class FolderJacketUris implements BaseColumns {
            /**
             * Available folders and folder jackets are separate paths, and only the jackets URI
             * can be mount-filtered.
             */
            public static Uri getAvailableFoldersUri() {
                return Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/folder_jacket_available_folders");
            }

            public static Uri getFolderJacketsUri(boolean withMountedStorageOnly) {
                return MediaContract.withMountState(Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/folder_jackets"), withMountedStorageOnly);
            }
        }

        public static final class FolderUris implements BaseColumns {
            /**
             * Ties on display_name_key are ordered newest first by modification date.
             */
            public static final String sortOrder = "display_name_key, date_modified DESC";

            static Uri getFolderCollationUri() {
                // Built without the mount filter, so the collation-key update covers folders on
                // all storages.
                return getFoldersUri(false).buildUpon().appendQueryParameter("collation_key_update", String.valueOf(true)).build();
            }

            public static Uri getFoldersUri(boolean withMountedStorageOnly) {
                return MediaContract.withMountState(Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/folders"), withMountedStorageOnly);
            }
        }

        public static final class MediaFileUris implements BaseColumns {
            public static Uri getMediaUri(boolean withMountedStorageOnly) {
                return MediaContract.withMountState(Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/audio/media"), withMountedStorageOnly);
            }

            static Uri getMediaCollationUri() {
                // Built without the mount filter, so collation keys are updated for media on every
                // storage.
                return getMediaUri(false).buildUpon().appendQueryParameter("collation_key_update", String.valueOf(true)).build();
            }

            /**
             * Example: the result reads audio/media?mount_state=1&ignore=true, with mount_state
             * first because getMediaUri(true) adds it before ignore is appended.
             */
            static Uri getIgnoredMediaUri() {
                // Unlike the collation URI, this one always carries mount_state=1.
                return getMediaUri(true).buildUpon().appendQueryParameter("ignore", String.valueOf(true)).build();
            }
        }
    }

    /**
     * Storage URIs sit directly under the authority, not under audio, and take no mount flag.
     */
    public static final class StorageUris implements BaseColumns {
        public static Uri getStorageUri(String storageName) {
            Uri uri = Uri.parse("content://com.draratro.songpal.dj.playback.mediadb.provider/storages");
            // appendPath encodes storageName as a single segment. A "/" inside the name does not
            // create extra levels.
            return uri.buildUpon().appendPath(storageName).build();
        }
    }

    /**
     * Parallel lists where index i holds one pair. They must stay the same length.
     */
    public static final class IdPairList implements Serializable {
        /**
         * firstIds and secondIds are index-aligned, and only add writes to both. Both are
         * ArrayList<Long>, which is serializable, so default serialization writes the pairs as
         * they stand.
         */
        private final ArrayList<Long> firstIds = new ArrayList<>();
        private final ArrayList<Long> secondIds = new ArrayList<>();

        /**
         * Both lists grow together, which keeps the pairs aligned.
         */
        public void add(long first, long second) {
            // Example: add(10, 20) then add(11, 21) give firstIds [10, 11] and secondIds [20, 21],
            // so pair 1 is (11, 21).
            this.firstIds.add(Long.valueOf(first));
            this.secondIds.add(Long.valueOf(second));
        }

        /**
         * Reports the first list's length. This matches the pair count only while the lists stay
         * aligned.
         */
        public int size() {
            return this.firstIds.size();
        }

        public long getFirstAt(int index) {
            // Throws IndexOutOfBoundsException for an index outside 0..size()-1, as ArrayList.get
            // does. Unboxing is safe because add only ever stores non-null values.
            return this.firstIds.get(index).longValue();
        }

        /**
         * Returns the live backing list, not a copy. Adding to it directly would leave the two
         * lists out of step.
         */
        public ArrayList<Long> getFirstIds() {
            return this.firstIds;
        }

        public long getSecondAt(int index) {
            // The bounds come from secondIds, which match size() only while the two lists stay
            // aligned.
            return this.secondIds.get(index).longValue();
        }
    }

    /**
     * A null value throws NullPointerException at the first replace. The result starts with a
     * space so it can follow a column name directly. Example: "ab" with head true and tail false
     * gives " LIKE 'ab%' escape '\'", a starts-with match. Single quotes are doubled so the value
     * stays inside the SQL string literal.
     */
    public static String buildLikeClause(String value, boolean head, boolean tail) {
        // Backslashes are doubled first. If this ran later, it would also double the escape
        // backslashes added for _ and %.
        String value2 = value.replace("\\", "\\\\");
        // Example: "5%_a'b" with head and tail false gives " LIKE '%5\%\_a''b%' escape '\'". True
        // for head or tail drops that side's wildcard, anchoring the match.
        return " LIKE '" + (head ? "" : "%") + value2.replace("_", "\\_").replace("%", "\\%").replace("'", "''") + (tail ? "" : "%") + "' escape '\\'";
    }

    public static boolean setPartyUserInfo(Context context, String userId, String userName) {
        // Both strings go into extras as given; a null userId or userName is stored as a null
        // entry under its key.
        Bundle extras = new Bundle();
        extras.putString("partyUserId", userId);
        extras.putString("partyUserName", userName);
        // Returns false on a null reply or when the "result" flag is missing.
        Bundle result = callProvider(context, "setPartyUserInfo", null, extras);
        return result != null && result.getBoolean("result");
    }
}
