/*
 * Adapts the media database to MediaDataSource. getTrackInfo fills only albumId, path, duration
 * and containerType, or returns null when nothing loads. setCrossfadeInfo writes fade points keyed
 * by albumId.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.content.Context;
import android.database.Cursor;
import media.MediaStoreOps;

class MediaDataSourceImpl implements MediaDataSource {

    private Context context;

    MediaDataSourceImpl(Context context) {
        this.context = context;
    }

    @Override
    public TrackInfo getTrackInfo(long trackId) {
        app.mediadb.model.TrackInfo trackMeta = new app.mediadb.model.TrackInfo.TrackInfoLoader(trackId).loadItem(context);
        if (trackMeta == null) {
            return null;
        }
        TrackInfo trackInfo = new TrackInfo();
        trackInfo.albumId = trackMeta.getMediaId2();
        trackInfo.path = trackMeta.getPath();
        trackInfo.duration = trackMeta.getDuration();
        trackInfo.containerType = trackMeta.getFormat();
        return trackInfo;
    }

    @Override
    public boolean setCrossfadeInfo(TrackInfo info, int status, int first, int second) {
        // Negative silence positions are clamped before storing: -1 for the start becomes 0 and -1
        // for the end becomes the track duration, for example 240000.
        int firstSilence = first < 0 ? 0 : first;
        int secondSilence = second < 0 ? (int) info.duration : second;
        return MediaStoreOps.updateTrackFade(context, info.albumId, status, firstSilence, secondSilence);
    }

    @Override
    public Cursor queryAll() {
        return MediaStoreOps.queryUnanalyzed(context);
    }
}
