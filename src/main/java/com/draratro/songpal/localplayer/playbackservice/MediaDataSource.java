/*
 * Track lookup and storage of crossfade analysis results for the media database.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.database.Cursor;

interface MediaDataSource {
    Cursor queryAll();
    TrackInfo getTrackInfo(long id);
    boolean setCrossfadeInfo(TrackInfo track, int status, int firstSilence, int secondSilence);
}
