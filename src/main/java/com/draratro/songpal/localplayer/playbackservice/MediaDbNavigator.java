/*
 * Finds, for the track list currently playing, the neighbouring list in the media database (the
 * next or previous album, artist, genre, year, folder and so on) and builds the track query and
 * first track for it. findNextEntry and findEntry dispatch on the list type in findPositionByType
 * to a per-type finder. Each finder supplies query factories to one of three generic searches that
 * walk cursors of id rows at one, two or three nesting levels. The finder then copies the current
 * TrackQuery with the neighbour's keys into a QueueEntry. queryTrack and queryTrackLast turn such
 * an entry into a cursor through createTrackQuery and load one row as a TrackInfo. The only state
 * shared across calls is the context and the projection array.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;

import log.Logger;
import app.mediadb.model.RecentAlbumItem;
import app.mediadb.query.AlbumQuery;
import app.mediadb.query.ArtistItemQuery;
import app.mediadb.query.ArtistListQuery;
import app.mediadb.query.BaseQuery;
import app.mediadb.query.BaseTrackQuery;
import app.mediadb.query.TrackQuery2;
import app.mediadb.query.NameSortQuery;
import app.mediadb.query.QueryFactory;
import app.mediadb.query.RecentQuery;
import app.mediadb.query.YearQuery;

import java.security.SecureRandom;

// Finds the neighbouring track list in the media database for next/previous playback.
class MediaDbNavigator implements MusicRepository {
    /**
     * Tag passed to Logger.log in queryTrack.
     */
    private static final String TAG = "z1";
    /**
     * Columns requested by every query that createTrackQuery builds. queryTrack and queryTrackLast
     * look up both columns by name: "media_id" loads the track and "_id" becomes the returned id.
     * Dropping either column breaks those lookups.
     */
    private String[] projection = new String[]{
            "_id",
            "media_id"
    };
    /**
     * Used for every cursor query and item loader in this class.
     */
    private final Context context;

    MediaDbNavigator(Context context) {
        this.context = context;
    }

    /**
     * Builds the top-level listing whose first column holds the ids being searched. The finders
     * create a new query object on every get() call, so each search opens its own cursor.
     */
    private interface NoKeyQuery {

        BaseQuery<?> get();
    }

    /**
     * Builds the child listing under one parent id. findNeighborInTwoLevels calls it first with
     * the current parent, and again with the neighbouring parent when the child list runs out.
     */
    private interface OneKeyQuery {

        BaseQuery<?> query(long id);
    }

    /**
     * Builds the deepest listing under two parent ids. findNeighborInThreeLevels calls it with the
     * current pair, and again with the new pair after a move at an upper level.
     */
    private interface TwoKeyQuery {

        BaseQuery<?> query(long id, long subId);
    }

    // Result of a neighbour search; status 0 = not found, 1 = moved,
    // 2 = wrapped to the first entry, 3 = wrapped to the last entry.
    private static class NavResult {
        int status;
        /**
         * level1Id and level2Id stay -1 unless a multi-level search fills them. A two-level result
         * carries the parent id in level2Id. A three-level result carries the top id in level1Id
         * and the middle id in level2Id. rowId is the id found at the deepest level searched, or
         * -1 when nothing was found.
         */
        long level1Id = -1;
        long level2Id = -1;
        long rowId;

        NavResult(int status, long rowId) {
            this.status = status;
            this.rowId = rowId;
        }

        NavResult(int status, long level2Id, long rowId) {
            this.status = status;
            this.level2Id = level2Id;
            this.rowId = rowId;
        }

        NavResult(int status, long level1Id, long level2Id, long rowId) {
            this.status = status;
            this.level1Id = level1Id;
            this.level2Id = level2Id;
            this.rowId = rowId;
        }
    }

    /**
     * Years form the outer level and the artists of one year the inner level. In the result,
     * level2Id is the year to use and rowId the artist. For example, stepping past the last artist
     * of year 4 moves to year 5 and its first artist, with status 1.
     */
    private QueueEntry findYearArtistPosition(final TrackQuery query, boolean forward) {
        NavResult result = findNeighborInTwoLevels(new NoKeyQuery() {
            @Override
            public BaseQuery<?> get() {
                YearQuery q = new YearQuery().setColumns(new String[]{"_id"});
                // The album-artist mode of the playing query is applied to every listing, so
                // neighbours come from the same view the list was built from.
                applyOptionFlag(query, q);
                return q;
            }
        }, query.getYearId(), new OneKeyQuery() {
            @Override
            public BaseQuery<?> query(long id) {
                ArtistItemQuery q = new ArtistItemQuery().setYearId(id).setColumns(new String[]{"_id"});
                applyOptionFlag(query, q);
                return q;
            }
        }, query.getArtistId(), forward);
        // Status 0 means the current year or artist id was not found in its listing. The caller
        // then gets null and no neighbour list.
        if (result.status == 0)
            return null;
        // copyFrom keeps every other setting of the playing query. Only the keys of the
        // neighbouring list are replaced.
        TrackQuery q2 = new TrackQuery.TrackQueryBuilder().copyFrom(query)
                .setYearId(result.level2Id).setArtistId(result.rowId).build();
        return new QueueEntry(result.status, q2);
    }

    /**
     * Single-level search over the year listing. The neighbouring year's id becomes the new year
     * key.
     */
    private QueueEntry findYearPosition(final TrackQuery query, boolean forward) {
        NavResult result = findNeighborRow(new NoKeyQuery() {
            @Override
            public BaseQuery<?> get() {
                YearQuery q = new YearQuery().setColumns(new String[]{"_id"});
                applyOptionFlag(query, q);
                return q;
            }
        }, query.getYearId(), forward);
        if (result.status == 0)
            return null;
        TrackQuery q2 = new TrackQuery.TrackQueryBuilder().copyFrom(query)
                .setYearId(result.rowId).build();
        return new QueueEntry(result.status, q2);
    }

    /**
     * Makes no database lookup. List types that have no parent listing get their unchanged query
     * back, with status 2 forward or 3 backward, as if playback had wrapped onto the same list.
     */
    private QueueEntry buildAllTracksPosition(TrackQuery query, boolean forward) {
        int status = forward ? 2 : 3;
        return new QueueEntry(status, query);
    }

    /**
     * Maps the query's quality setting to the provider's filter. Any value other than HIRES, CD or
     * OTHERS, including ones added later, maps to OFF.
     */
    private static MediaDbProviderUtil.MediaContract.QualityFilter toMediaQuality(TrackQuery query) {
        switch (query.getQuality()) {
            case HIRES:
                return MediaDbProviderUtil.MediaContract.QualityFilter.HIRES;
            case CD:
                return MediaDbProviderUtil.MediaContract.QualityFilter.CD;
            case OTHERS:
                return MediaDbProviderUtil.MediaContract.QualityFilter.OTHERS;
            default:
                return MediaDbProviderUtil.MediaContract.QualityFilter.OFF;
        }
    }

    /**
     * Sets the query's recursive flag from the album-artist mode. A mode other than OFF or ON
     * leaves the flag as the query already had it.
     */
    private void applyOptionFlag(TrackQuery query, BaseQuery<?> q) {
        switch (query.getAlbumArtistMode()) {
            case OFF:
                q.setRecursive(false);
                break;

            case ON:
                q.setRecursive(true);
                break;
        }
    }

    /**
     * Opens the listing and scans it from the top for targetId, then steps one row in the chosen
     * direction. For example, with ids [5, 7, 9] and target 7 forward, the result is status 1 with
     * rowId 9. With target 9 forward, moveToNext fails, the cursor rewinds to the first row, and
     * the result is status 2 with rowId 5. With target 5 backward, the result is status 3 with
     * rowId 9.
     */
    private NavResult findNeighborRow(NoKeyQuery query, long targetId, boolean forward) {
        BaseQuery<?> q = query.get();
        Cursor cursor = q.query(context);
        // A failed query is treated the same as an empty listing or a missing target: status 0
        // with rowId -1.
        if (cursor == null)
            return new NavResult(0, -1);
        try {
            if (!cursor.moveToFirst())
                return new NavResult(0, -1);
            // Linear scan comparing column 0 with the target. If an id appears twice, the first
            // occurrence decides the neighbour.
            do {
                long id = cursor.getLong(0);
                if (id == targetId) {
                    int status;
                    if (forward) {
                        if (cursor.moveToNext())
                            status = 1;
                        else {
                            status = 2;
                            // Wraps to the opposite end of the list. With a single row, this lands
                            // back on the target itself, so the result is status 2 with the same
                            // id.
                            cursor.moveToFirst();
                        }
                    } else {
                        if (cursor.moveToPrevious())
                            status = 1;
                        else {
                            status = 3;
                            cursor.moveToLast();
                        }
                    }
                    // The cursor now sits on the neighbour row. Column 0 is read before the
                    // finally block closes the cursor.
                    return new NavResult(status, cursor.getLong(0));
                }
            } while (cursor.moveToNext());
        } finally {
            // Runs on every return inside the try, including the early empty-cursor return, so the
            // cursor is always released.
            cursor.close();
        }
        // Reached only when the scan finished without meeting the target.
        return new NavResult(0, -1);
    }

    /**
     * Searches the children of targetId1 for targetId2. While a next or previous child exists, the
     * parent stays the same and the status is 1. At the end of the child list, findNeighborRow
     * moves the parent, and the new parent's child list is opened at its first row (forward) or
     * last row (backward). For example, with children [10, 20, 30] of parent 1 and target 30
     * forward, if parents [1, 2] give parent 2 with first child 40, the result is status 1,
     * level2Id 2 and rowId 40.
     */
    private NavResult findNeighborInTwoLevels(NoKeyQuery baseQuery,
                                              long targetId1,
                                              OneKeyQuery query, long targetId2,
                                              boolean forward) {
        BaseQuery<?> q = query.query(targetId1);
        Cursor cursor = q.query(context);
        if (cursor == null)
            return new NavResult(0, -1);
        try {
            if (!cursor.moveToFirst())
                return new NavResult(0, -1);
            do {
                long id = cursor.getLong(0);
                if (id == targetId2) {
                    int status;
                    if (forward) {
                        if (cursor.moveToNext())
                            status = 1;
                        else {
                            // The parent search decides the final status. It gives 1 if the parent
                            // moved, 2 or 3 if the parent wrapped around, and 0 if the parent
                            // itself was not found.
                            NavResult result = findNeighborRow(baseQuery, targetId1, forward);
                            if (result.status != 0) {
                                targetId1 = result.rowId;
                                // The exhausted child cursor is closed before the variable is
                                // reassigned. The finally block then closes the replacement
                                // cursor, so each cursor is closed once.
                                cursor.close();
                                BaseQuery<?> nq = query.query(targetId1);
                                cursor = nq.query(context);
                                // Forward playback enters the new parent at its first child.
                                cursor.moveToFirst();
                            }
                            status = result.status;
                        }
                    } else {
                        if (cursor.moveToPrevious())
                            status = 1;
                        else {
                            NavResult result = findNeighborRow(baseQuery, targetId1, forward);
                            if (result.status != 0) {
                                targetId1 = result.rowId;
                                cursor.close();
                                BaseQuery<?> nq = query.query(targetId1);
                                cursor = nq.query(context);
                                // Backward playback enters the new parent at its last child.
                                cursor.moveToLast();
                            }
                            status = result.status;
                        }
                    }
                    // targetId1 now holds the parent that owns the returned child. It is the
                    // original parent when the status is 1 from a plain step.
                    return new NavResult(status, targetId1, cursor.getLong(0));
                }
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }
        return new NavResult(0, -1);
    }

    /**
     * Same pattern one level deeper. The deepest list is searched first. When it runs out,
     * findNeighborInTwoLevels moves the middle level, and that call can itself move the top level.
     * The result carries the top id in level1Id, the middle id in level2Id, and the deepest id in
     * rowId.
     */
    private NavResult findNeighborInThreeLevels(NoKeyQuery baseQuery,
                                                long targetId1, OneKeyQuery query,
                                                long targetId2, TwoKeyQuery query2,
                                                long targetId3, boolean forward) {
        BaseQuery<?> q = query2.query(targetId1, targetId2);
        Cursor cursor = q.query(context);
        if (cursor == null)
            return new NavResult(0, -1);
        try {
            if (!cursor.moveToFirst())
                return new NavResult(0, -1);
            do {
                long id = cursor.getLong(0);
                if (id == targetId3) {
                    int status;
                    if (forward) {
                        if (cursor.moveToNext())
                            status = 1;
                        else {
                            // The two-level search starts from the current top and middle ids. Its
                            // status, 1, 2 or 3, becomes the status of the whole move.
                            NavResult result = findNeighborInTwoLevels(baseQuery, targetId1, query,
                                    targetId2, forward);
                            if (result.status != 0) {
                                // A two-level result keeps the top id in level2Id and the middle
                                // id in rowId. Both are shifted here into this method's key pair
                                // before the deepest list is re-queried.
                                targetId1 = result.level2Id;
                                targetId2 = result.rowId;
                                cursor.close();
                                BaseQuery<?> nq = query2.query(targetId1, targetId2);
                                cursor = nq.query(context);
                                cursor.moveToFirst();
                            }
                            status = result.status;
                        }
                    } else {
                        if (cursor.moveToPrevious())
                            status = 1;
                        else {
                            NavResult result = findNeighborInTwoLevels(baseQuery, targetId1, query,
                                    targetId2, forward);
                            if (result.status != 0) {
                                targetId1 = result.level2Id;
                                targetId2 = result.rowId;
                                cursor.close();
                                BaseQuery<?> nq = query2.query(targetId1, targetId2);
                                cursor = nq.query(context);
                                cursor.moveToLast();
                            }
                            status = result.status;
                        }
                    }
                    return new NavResult(status, targetId1, targetId2, cursor.getLong(0));
                }
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }
        return new NavResult(0, -1);
    }

    /**
     * Single-level search over the album listing. The neighbouring album becomes the new album
     * key.
     */
    private QueueEntry findAlbumTrackPosition(final TrackQuery query, boolean forward) {
        NavResult result = findNeighborRow(new NoKeyQuery() {
            @Override
            public BaseQuery<?> get() {
                AlbumQuery table = new AlbumQuery().setColumns(new String[]{"_id"});
                applyOptionFlag(query, table);
                return table;
            }
        }, query.getAlbumId(), forward);
        if (result.status == 0)
            return null;
        TrackQuery q2 = new TrackQuery.TrackQueryBuilder().copyFrom(query)
                .setAlbumId(result.rowId).build();
        return new QueueEntry(result.status, q2);
    }

    /**
     * Artists form the outer level and each artist's albums the inner level. level2Id becomes the
     * artist key and rowId the album key.
     */
    private QueueEntry findArtistAlbumPosition(final TrackQuery query, boolean forward) {
        NavResult result = findNeighborInTwoLevels(new NoKeyQuery() {
            @Override
            public BaseQuery<?> get() {
                ArtistItemQuery q = new ArtistItemQuery().setColumns(new String[]{"_id"});
                applyOptionFlag(query, q);
                return q;
            }
        }, query.getArtistId(), new OneKeyQuery() {
            @Override
            public BaseQuery<?> query(long id) {
                AlbumQuery q = new AlbumQuery().setArtistId(id).setColumns(new String[]{"_id"});
                applyOptionFlag(query, q);
                return q;
            }
        }, query.getAlbumId(), forward);
        if (result.status == 0)
            return null;
        TrackQuery q2 = new TrackQuery.TrackQueryBuilder().copyFrom(query)
                .setArtistId(result.level2Id).setAlbumId(result.rowId).build();
        return new QueueEntry(result.status, q2);
    }

    private QueueEntry findArtistPosition(final TrackQuery query, boolean forward) {
        NavResult result = findNeighborRow(new NoKeyQuery() {
            @Override
            public BaseQuery<?> get() {
                ArtistItemQuery table = new ArtistItemQuery().setColumns(new String[]{"_id"});
                applyOptionFlag(query, table);
                return table;
            }
        }, query.getArtistId(), forward);
        if (result.status == 0)
            return null;
        TrackQuery q2 = new TrackQuery.TrackQueryBuilder().copyFrom(query)
                .setArtistId(result.rowId).build();
        return new QueueEntry(result.status, q2);
    }

    /**
     * ArtistListQuery rows form the outer level, searched by composer id. The albums filtered by
     * that composer form the inner level.
     */
    private QueueEntry findComposerAlbumPosition(final TrackQuery query, boolean forward) {
        NavResult result = findNeighborInTwoLevels(new NoKeyQuery() {
            @Override
            public BaseQuery<?> get() {
                ArtistListQuery q = new ArtistListQuery().setColumns(new String[]{"_id"});
                applyOptionFlag(query, q);
                return q;
            }
        }, query.getComposerId(), new OneKeyQuery() {
            @Override
            public BaseQuery<?> query(long id) {
                AlbumQuery q = new AlbumQuery().setComposerId(id).setColumns(new String[]{"_id"});
                applyOptionFlag(query, q);
                return q;
            }
        }, query.getAlbumId(), forward);
        if (result.status == 0)
            return null;
        TrackQuery q2 = new TrackQuery.TrackQueryBuilder().copyFrom(query)
                .setComposerId(result.level2Id).setAlbumId(result.rowId).build();
        return new QueueEntry(result.status, q2);
    }

    private QueueEntry findComposerPosition(final TrackQuery query, boolean forward) {
        NavResult result = findNeighborRow(new NoKeyQuery() {
            @Override
            public BaseQuery<?> get() {
                ArtistListQuery table = new ArtistListQuery().setColumns(new String[]{"_id"});
                applyOptionFlag(query, table);
                return table;
            }
        }, query.getComposerId(), forward);
        if (result.status == 0)
            return null;
        TrackQuery q2 = new TrackQuery.TrackQueryBuilder().copyFrom(query)
                .setComposerId(result.rowId).build();
        return new QueueEntry(result.status, q2);
    }

    /**
     * Single-level search over the TrackQuery2 listing by folder id. The neighbour's id replaces
     * the folder key.
     */
    private QueueEntry findFolderPosition(final TrackQuery query, boolean forward) {
        NavResult result = findNeighborRow(new NoKeyQuery() {
            @Override
            public BaseQuery<?> get() {
                TrackQuery2 table = new TrackQuery2().setColumns(new String[]{"_id"});
                applyOptionFlag(query, table);
                return table;
            }
        }, query.getFolderId(), forward);
        if (result.status == 0)
            return null;
        TrackQuery q2 = new TrackQuery.TrackQueryBuilder().copyFrom(query)
                .setFolderId(result.rowId).build();
        return new QueueEntry(result.status, q2);
    }

    /**
     * Three levels: NameSortQuery rows by genre id, then the artists of that genre, then the
     * albums of that genre and artist. level1Id, level2Id and rowId map onto the genre, artist and
     * album keys.
     */
    private QueueEntry findGenreArtistAlbumPosition(final TrackQuery query, boolean forward) {
        NavResult result = findNeighborInThreeLevels(new NoKeyQuery() {
            @Override
            public BaseQuery<?> get() {
                NameSortQuery q = new NameSortQuery().setColumns(new String[]{"_id"});
                applyOptionFlag(query, q);
                return q;
            }
        }, query.getGenreId(), new OneKeyQuery() {
            @Override
            public BaseQuery<?> query(long id) {
                ArtistItemQuery q = new ArtistItemQuery().setGenreId(id).setColumns(new String[]{"_id"});
                applyOptionFlag(query, q);
                return q;
            }
        }, query.getArtistId(), new TwoKeyQuery() {
            @Override
            public BaseQuery<?> query(long id, long id2) {
                AlbumQuery q = new AlbumQuery().setGenreId(id).setArtistId(id2).setColumns(new String[]{"_id"});
                applyOptionFlag(query, q);
                return q;
            }
        }, query.getAlbumId(), forward);
        if (result.status == 0)
            return null;
        TrackQuery q2 = new TrackQuery.TrackQueryBuilder().copyFrom(query)
                .setGenreId(result.level1Id)
                .setArtistId(result.level2Id)
                .setAlbumId(result.rowId)
                .build();
        return new QueueEntry(result.status, q2);
    }

    /**
     * Two levels: the genre listing outside and the artists of the genre inside. level2Id becomes
     * the genre key and rowId the artist key.
     */
    private QueueEntry findGenreArtistPosition(final TrackQuery query, boolean forward) {
        NavResult result = findNeighborInTwoLevels(new NoKeyQuery() {
            @Override
            public BaseQuery<?> get() {
                NameSortQuery q = new NameSortQuery().setColumns(new String[]{"_id"});
                applyOptionFlag(query, q);
                return q;
            }
        }, query.getGenreId(), new OneKeyQuery() {
            @Override
            public BaseQuery<?> query(long id) {
                ArtistItemQuery q = new ArtistItemQuery().setGenreId(id).setColumns(new String[]{"_id"});
                applyOptionFlag(query, q);
                return q;
            }
        }, query.getArtistId(), forward);
        if (result.status == 0)
            return null;
        TrackQuery q2 = new TrackQuery.TrackQueryBuilder().copyFrom(query)
                .setGenreId(result.level2Id).setArtistId(result.rowId).build();
        return new QueueEntry(result.status, q2);
    }

    /**
     * Single-level search over the NameSortQuery listing by genre id.
     */
    private QueueEntry findGenrePosition(final TrackQuery query, boolean forward) {
        NavResult result = findNeighborRow(new NoKeyQuery() {
            @Override
            public BaseQuery<?> get() {
                NameSortQuery table = new NameSortQuery().setColumns(new String[]{"_id"});
                applyOptionFlag(query, table);
                return table;
            }
        }, query.getGenreId(), forward);
        if (result.status == 0)
            return null;
        TrackQuery q2 = new TrackQuery.TrackQueryBuilder().copyFrom(query)
                .setGenreId(result.rowId).build();
        return new QueueEntry(result.status, q2);
    }

    /**
     * Chooses the neighbour search for the list type. Types handled by the switch that lack a
     * browsable parent (playlists, keyword results, queues, favourites, single tracks and others)
     * reuse the same query through buildAllTracksPosition. A type not named in the switch leaves
     * the result null.
     */
    private QueueEntry findPositionByType(TrackQuery query, boolean forward) {
        QueueEntry result = null;
        switch (query.getType()) {
            case TRACKS: {
                result = buildAllTracksPosition(query, forward);
                break;
            }
            case ALBUM_TRACKS: {
                result = findAlbumTrackPosition(query, forward);
                break;
            }
            case KEYWORD_ALBUM_TRACKS:
            case FAVORITE_ALBUM_TRACKS:
            case KEYWORD_ARTIST_TRACKS:
            case KEYWORD_ARTIST_ALBUM_TRACKS:
            case RECENTLY_PLAYED_TRACKS:
            case RECENTLY_ADDED_TRACKS:
            case FAVORITE_TRACKS:
            case PLAYLIST_TRACKS:
            case FAVORITE_PLAYLIST_TRACKS:
            case PLAYQUEUE_TRACKS:
            case KEYWORD_TRACKS:
            case CUE_SHEET_TRACKS:
            case PARTY_QUEUE_TRACKS:
            case ONE_TRACK: {
                result = buildAllTracksPosition(query, forward);
                break;
            }
            case ARTIST_TRACKS: {
                result = findArtistPosition(query, forward);
                break;
            }
            case ARTIST_ALBUM_TRACKS: {
                result = findArtistAlbumPosition(query, forward);
                break;
            }
            case GENRE_TRACKS: {
                result = findGenrePosition(query, forward);
                break;
            }
            case GENRE_ARTIST_TRACKS: {
                result = findGenreArtistPosition(query, forward);
                break;
            }
            case GENRE_ARTIST_ALBUM_TRACKS: {
                result = findGenreArtistAlbumPosition(query, forward);
                break;
            }
            case FOLDER_TRACKS: {
                result = findFolderPosition(query, forward);
                break;
            }
            case YEAR_TRACKS: {
                result = findYearPosition(query, forward);
                break;
            }
            case YEAR_ARTIST_TRACKS: {
                result = findYearArtistPosition(query, forward);
                break;
            }
            case COMPOSER_TRACKS: {
                result = findComposerPosition(query, forward);
                break;
            }
            case COMPOSER_ALBUM_TRACKS: {
                result = findComposerAlbumPosition(query, forward);
                break;
            }
            case RECENTLY_ADDED_ALBUM_TRACKS: {
                result = findRecentlyAddedAlbumPosition(query, forward);
                break;
            }
            // The whole quality-filtered list has no parent level, so the same query is returned,
            // as for TRACKS.
            case QUALITY_TRACKS: {
                result = buildAllTracksPosition(query, forward);
                break;
            }
            case QUALITY_ALBUM_TRACKS: {
                result = findQualityAlbumPosition(query, forward);
                break;
            }
            case QUALITY_ARTIST_TRACKS: {
                result = findQualityArtistPosition(query, forward);
                break;
            }
            case QUALITY_ARTIST_ALBUM_TRACKS: {
                result = findQualityArtistAlbumPosition(query, forward);
                break;
            }
        }
        return result;
    }

    /**
     * The album listing is filtered by the playing query's quality mode. The neighbouring album
     * therefore stays within the same quality filter.
     */
    private QueueEntry findQualityAlbumPosition(final TrackQuery query, boolean forward) {
        NavResult result = findNeighborRow(new NoKeyQuery() {
            @Override
            public BaseQuery<?> get() {
                AlbumQuery q = new AlbumQuery().setMode(toMediaQuality(query))
                        .setColumns(new String[]{"_id"});
                applyOptionFlag(query, q);
                return q;
            }
        }, query.getAlbumId(), forward);
        if (result.status == 0)
            return null;
        TrackQuery q2 = new TrackQuery.TrackQueryBuilder().copyFrom(query)
                .setAlbumId(result.rowId).build();
        return new QueueEntry(result.status, q2);
    }

    /**
     * Artists and their albums are both filtered by the same quality mode. The result keys map as
     * in findArtistAlbumPosition.
     */
    private QueueEntry findQualityArtistAlbumPosition(final TrackQuery query, boolean forward) {
        NavResult result = findNeighborInTwoLevels(new NoKeyQuery() {
            @Override
            public BaseQuery<?> get() {
                ArtistItemQuery q = new ArtistItemQuery().setMode(toMediaQuality(query))
                        .setColumns(new String[]{"_id"});
                applyOptionFlag(query, q);
                return q;
            }
        }, query.getArtistId(), new OneKeyQuery() {
            @Override
            public BaseQuery<?> query(long id) {
                AlbumQuery q = new AlbumQuery().setArtistId(id)
                        .setMode(toMediaQuality(query))
                        .setColumns(new String[]{"_id"});
                applyOptionFlag(query, q);
                return q;
            }
        }, query.getAlbumId(), forward);
        if (result.status == 0)
            return null;
        TrackQuery q2 = new TrackQuery.TrackQueryBuilder().copyFrom(query)
                .setArtistId(result.level2Id).setAlbumId(result.rowId).build();
        return new QueueEntry(result.status, q2);
    }

    /**
     * Single-level search over artists filtered by the playing query's quality mode.
     */
    private QueueEntry findQualityArtistPosition(final TrackQuery query, boolean forward) {
        NavResult result = findNeighborRow(new NoKeyQuery() {
            @Override
            public BaseQuery<?> get() {
                ArtistItemQuery q = new ArtistItemQuery().setMode(toMediaQuality(query))
                        .setColumns(new String[]{"_id"});
                applyOptionFlag(query, q);
                return q;
            }
        }, query.getArtistId(), forward);
        if (result.status == 0)
            return null;
        TrackQuery q2 = new TrackQuery.TrackQueryBuilder().copyFrom(query)
                .setArtistId(result.rowId).build();
        return new QueueEntry(result.status, q2);
    }

    /**
     * The current album is first resolved to a RecentAlbumItem from its scan date and album id.
     * Its media id is the value searched in the RecentQuery rows. The neighbour row is loaded back
     * to get the scan date and album id that key the next list. A failed lookup at any step
     * returns null.
     */
    private QueueEntry findRecentlyAddedAlbumPosition(TrackQuery query, boolean forward) {
        RecentAlbumItem.RecentAlbumLoader loader = new RecentAlbumItem.RecentAlbumLoader(query.getScanDate(), query.getAlbumId());
        RecentAlbumItem posItem = loader.loadItem(context);
        if (posItem == null)
            return null;
        NavResult result = findNeighborRow(new NoKeyQuery() {
            @Override
            public BaseQuery<?> get() {
                // This listing gets no column restriction and no album-artist flag.
                // findNeighborRow compares its column 0 against the item's media id.
                return new RecentQuery();
            }
        }, posItem.getMediaId(), forward);
        if (result.status == 0)
            return null;
        // The neighbour is reloaded from the row id that the search returned.
        RecentAlbumItem.RecentAlbumLoader loader2 = new RecentAlbumItem.RecentAlbumLoader(result.rowId);
        posItem = loader2.loadItem(context);
        if (posItem == null)
            return null;
        TrackQuery q2 = new TrackQuery.TrackQueryBuilder().copyFrom(query)
                .setScanDate(posItem.getScanDate())
                .setAlbumId(posItem.getAlbumId()).build();
        return new QueueEntry(result.status, q2);
    }

    @Override
    public TrackInfo getTrack(long id) {
        app.mediadb.model.TrackInfo item = new app.mediadb.model.TrackInfo.TrackInfoLoader(id).loadItem(context);
        if (item == null)
            return null;
        TrackInfo info = new TrackInfo();
        info.id = item.getMediaId();
        info.title = item.getTitle();
        info.artist = item.getArtist();
        info.album = item.getAlbum();
        info.albumArtist = item.getAlbumArtist();
        info.genre = item.getGenre();
        info.composer = item.getComposer();
        info.year = item.getYear();
        info.trackNumber = item.getTrack();
        info.discNumber = item.getDisc();
        info.duration = item.getDuration();
        info.path = item.getPath();
        info.mimeType = item.getMimeType();
        info.samplingRate = item.getSamplingRate();
        info.bitsPerSample = item.getBitsPerSample();
        info.bitrate = item.getBitrate();
        info.channelCount = item.getChannel();
        info.codec = item.getCodec();
        info.albumId = item.getAlbumId();
        info.artistId = item.getArtistId();
        info.genreId = item.getGenreId();
        info.composerId = item.getComposerId();
        info.favorite = item.isFavorite();
        info.startPosition = item.getStartTime();
        info.fadeInStartTime = item.getCrossfadeFadeInStart();
        info.fadeOutEndTime = item.getCrossfadeFadeOutEnd();
        return info;
    }

    @Override
    @SuppressLint("Range")
    public TrackInfo queryTrack(TrackQuery query, boolean shuffle) {
        Logger.log(TAG, "findNextListFirstInfo");
        QueueEntry entry = findNextEntry(query);
        if (entry == null || entry.item == null)
            return null;
        BaseQuery<?> q = createTrackQuery(entry.item);
        if (q == null)
            return null;
        Cursor cursor = q.query(context);
        if (cursor == null)
            return null;
        try {
            if (!cursor.moveToFirst())
                return null;
            if (shuffle) {
                // moveToFirst has already placed the cursor at row 0. Because move is relative, it
                // lands on row randomIndex. For example, with 5 rows, nextInt gives 0 to 4, and
                // move(3) lands on the fourth row.
                int randomIndex = new SecureRandom().nextInt(cursor.getCount());
                cursor.move(randomIndex);
            }
            // The track details are loaded by media_id. The returned id is then replaced with the
            // row's own _id, so the caller gets the list row id rather than the media id. The id
            // stays the media id only if getTrack returns null, in which case null is returned.
            TrackInfo info = getTrack(cursor.getLong(cursor.getColumnIndex("media_id")));
            if (info != null)
                info.id = cursor.getLong(cursor.getColumnIndex("_id"));
            return info;
        } finally {
            cursor.close();
        }
    }

    /**
     * Backward playback starts the previous list at its last track. With shuffle a random row is
     * taken instead, the same way queryTrack does it.
     */
    @Override
    @SuppressLint("Range")
    public TrackInfo queryTrackLast(TrackQuery query, boolean shuffle) {
        // Uses the backward search, so this is the previous list.
        QueueEntry entry = findEntry(query);
        if (entry == null || entry.item == null)
            return null;
        BaseQuery<?> q = createTrackQuery(entry.item);
        if (q == null)
            return null;
        Cursor cursor = q.query(context);
        if (cursor == null)
            return null;
        try {
            // The cursor must be positioned on row 0 first, because move is relative to the
            // current position. An empty list returns null in both branches.
            if (shuffle) {
                if (!cursor.moveToFirst())
                    return null;
                int randomIndex = new SecureRandom().nextInt(cursor.getCount());
                cursor.move(randomIndex);
            } else
                if (!cursor.moveToLast())
                    return null;
            TrackInfo info = getTrack(cursor.getLong(cursor.getColumnIndex("media_id")));
            if (info != null)
                info.id = cursor.getLong(cursor.getColumnIndex("_id"));
            return info;
        } finally {
            cursor.close();
        }
    }

    @Override
    public int getNextIndex(int max) {
        return new SecureRandom().nextInt(max);
    }

    @Override
    public BaseTrackQuery createTrackQuery(TrackQuery query) {
        BaseTrackQuery result = null;
        String[] projection = this.projection;
        switch (query.getType()) {
            case TRACKS: {
                result = QueryFactory.all(projection);
                break;
            }
            case ALBUM_TRACKS:
            case KEYWORD_ALBUM_TRACKS:
            case FAVORITE_ALBUM_TRACKS: {
                result = QueryFactory.byAlbum(query.getAlbumId(), projection);
                break;
            }
            case ARTIST_TRACKS:
            case KEYWORD_ARTIST_TRACKS: {
                result = QueryFactory.byArtist(query.getArtistId(), projection);
                break;
            }
            case ARTIST_ALBUM_TRACKS:
            case KEYWORD_ARTIST_ALBUM_TRACKS: {
                result = QueryFactory.byArtistAndAlbum(query.getArtistId(), query.getAlbumId(), projection);
                break;
            }
            case GENRE_TRACKS: {
                result = QueryFactory.byGenre(query.getGenreId(), projection);
                break;
            }
            case GENRE_ARTIST_TRACKS: {
                result = QueryFactory.byGenreAndArtist(query.getGenreId(), query.getArtistId(), projection);
                break;
            }
            case GENRE_ARTIST_ALBUM_TRACKS: {
                result = QueryFactory.genreArtistAlbum(query.getGenreId(), query.getArtistId(), query.getAlbumId(), projection);
                break;
            }
            case FOLDER_TRACKS: {
                result = QueryFactory.byParent(query.getFolderId(), projection);
                break;
            }
            case RECENTLY_PLAYED_TRACKS: {
                result = QueryFactory.recentlyPlayed(projection);
                break;
            }
            case RECENTLY_ADDED_TRACKS: {
                result = QueryFactory.recentlyAdded(projection);
                break;
            }
            case FAVORITE_TRACKS: {
                result = QueryFactory.allFavorites(projection);
                break;
            }
            case PLAYLIST_TRACKS:
            case FAVORITE_PLAYLIST_TRACKS: {
                result = QueryFactory.byPlaylist(query.getPlaylistId(), projection);
                break;
            }
            case PLAYQUEUE_TRACKS: {
                result = QueryFactory.allPlayQueueMembers(projection);
                break;
            }
            case KEYWORD_TRACKS: {
                result = QueryFactory.byTerms(query.getKeywords(), projection);
                break;
            }
            case YEAR_TRACKS: {
                result = QueryFactory.byYear(query.getYearId(), projection);
                break;
            }
            case YEAR_ARTIST_TRACKS: {
                result = QueryFactory.byYearAndArtist(query.getYearId(), query.getArtistId(), projection);
                break;
            }
            case COMPOSER_TRACKS: {
                result = QueryFactory.byComposer(query.getComposerId(), projection);
                break;
            }
            case COMPOSER_ALBUM_TRACKS: {
                result = QueryFactory.byComposerAndAlbum(query.getComposerId(), query.getAlbumId(), projection);
                break;
            }
            case CUE_SHEET_TRACKS: {
                result = QueryFactory.byCue(query.getCueSheetId(), projection);
                break;
            }
            case RECENTLY_ADDED_ALBUM_TRACKS: {
                result = QueryFactory.byScanDateAndAlbum(query.getScanDate(), query.getAlbumId(), projection);
                break;
            }
            case PARTY_QUEUE_TRACKS:
                result = QueryFactory.allPartyQueueMembers(projection);
                break;
            case ONE_TRACK: {
                result = QueryFactory.byRowId(query.getMediaId(), projection);
                break;
            }
            case QUALITY_TRACKS:
                result = QueryFactory.byMode(toMediaQuality(query), projection);
                break;
            case QUALITY_ALBUM_TRACKS:
                result = QueryFactory.albumWithMode(query.getAlbumId(), toMediaQuality(query), projection);
                break;
            case QUALITY_ARTIST_TRACKS:
                result = QueryFactory.artistWithMode(query.getArtistId(), toMediaQuality(query), projection);
                break;
            case QUALITY_ARTIST_ALBUM_TRACKS:
                result = QueryFactory.artistAlbumWithMode(query.getArtistId(), query.getAlbumId(), toMediaQuality(query), projection);
                break;
        }
        if (result == null)
            return null;
        // The track query gets the same album-artist recursive flag as the listings used during
        // the neighbour search.
        applyOptionFlag(query, result);
        return result;
    }

    @Override
    public QueueEntry findNextEntry(TrackQuery query) {
        return findPositionByType(query, true);
    }

    @Override
    public QueueEntry findEntry(TrackQuery query) {
        return findPositionByType(query, false);
    }
}
