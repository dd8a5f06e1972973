/*
 * Chooses a default mini-player album-art drawable id from a track's audio properties. With
 * FeatureSwitch off, one base name is used for every track. Otherwise high-resolution tracks are
 * split by codec, AIFF containers get their own name, and the rest are split by codec and, for
 * AAC, HE-AAC, MP3 and WMA, by bitrate. Every name goes through getAlbumArtResId, which returns
 * whatever ResourceHelper resolves for the suffixed name.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.content.Context;

import com.draratro.songpal.localplayer.mediadb.provider.AudioFormats;

import app.util.ResourceHelper;

class AlbumArtResolver {

    static int getDefaultAlbumArtResId(Context context, TrackInfo info) {
        int id;
        if (!FeatureSwitch.isEnabled()) {
            id = getAlbumArtResId(context, "miniplayer_default_album_art");
        } else if (info.isHighResolution()) {
            switch (info.codec) {
                case FLAC:
                case MQA_FLAC:
                case ALAC:
                case PCM:
                case APE:
                    id =
                            getAlbumArtResId(context, "miniplayer_default_album_art_metal");
                    break;
                case DSD:
                    id =
                            getAlbumArtResId(context, "miniplayer_default_album_art_metal_master");
                    break;
                default:
                    id = getAlbumArtResId(context, "miniplayer_default_album_art_chf");
                    break;
            }
        } else if (info.containerType == AudioFormats.ContainerType.AIFF) {
            id = getAlbumArtResId(context, "miniplayer_default_album_art_ucx_s");
        } else {
            switch (info.codec) {
                case FLAC:
                case MQA_FLAC:
                case ALAC:
                case APE:
                    id = getAlbumArtResId(context, "miniplayer_default_album_art_ucx");
                    break;
                case PCM:
                    id = getAlbumArtResId(context, "miniplayer_default_album_art_duad");
                    break;
                case AACLC:
                case HEAAC:
                case MP3:
                case WMA:
                    // Each bound is inclusive: 128000 picks the _chf name, 128001 the _bhf name,
                    // 192000 the _ahf name, and anything above 256000 the _jhf name.
                    if (info.bitrate <= 128000) {
                        id = getAlbumArtResId(context, "miniplayer_default_album_art_chf");
                    } else if (info.bitrate <= 160000) {
                        id = getAlbumArtResId(context, "miniplayer_default_album_art_bhf");
                    } else if (info.bitrate <= 256000) {
                        id = getAlbumArtResId(context, "miniplayer_default_album_art_ahf");
                    } else  {
                        id = getAlbumArtResId(context, "miniplayer_default_album_art_jhf");
                    }
                    break;
                // Codecs not listed here fall back to the same _chf name used for the lowest
                // bitrate band.
                default:
                    id =
                            getAlbumArtResId(context, "miniplayer_default_album_art_chf");
                    break;
            }
        }
        return id;
    }

    private static int getAlbumArtResId(Context context, String name) {
        // Appends the suffix, so "miniplayer_default_album_art" looks up
        // "miniplayer_default_album_art_cysalio".
        String key = name + "_cysalio";
        return ResourceHelper.getDrawableId(context, key);
    }
}
