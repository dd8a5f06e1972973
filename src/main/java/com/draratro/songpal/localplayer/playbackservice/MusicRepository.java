/*
 * Lookup contract for tracks and queue entries by TrackQuery, with first and last variants that
 * take a sort direction, and a builder of BaseTrackQuery from a TrackQuery.
 */
package com.draratro.songpal.localplayer.playbackservice;

import app.mediadb.query.BaseTrackQuery;

/**
 * 音楽データベースへのアクセスを担います。
 */
interface MusicRepository {

    TrackInfo getTrack(long trackId);

    TrackInfo queryTrack(TrackQuery query, boolean ascending);

    TrackInfo queryTrackLast(TrackQuery query, boolean ascending);

    QueueEntry findEntry(TrackQuery query);

    QueueEntry findNextEntry(TrackQuery query);

    int getNextIndex(int current);

    BaseTrackQuery createTrackQuery(TrackQuery query);
}
