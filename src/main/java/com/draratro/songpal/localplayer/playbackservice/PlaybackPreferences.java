/*
 * Stores playback settings, the saved play queue position and a serialized track query in one
 * private SharedPreferences file. Enum settings are kept as their int value or code and read back
 * through fromValue or fromCode. When a key is absent, the default constants below supply the
 * fallback passed to getInt; the equalizer preset alone is read by its name. Every setter opens an
 * editor, writes its keys and calls apply, which updates memory at once and writes to disk
 * asynchronously. Accessors take a Context and keep no state of their own.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.content.Context;
import android.content.SharedPreferences;

class PlaybackPreferences {

    /**
     * Each default is used only as the fallback at its getter's read site, converted to an int
     * with getValue or getCode; the equalizer default is used through name().
     */
    static final PlaybackSourceType defaultPlayOutput = PlaybackSourceType.fromValue(1);

    static final RepeatMode defaultRepeatMode = RepeatMode.NONE;
    static final ShuffleMode defaultShuffleMode = ShuffleMode.OFF;

    static final AudioOutputMode defaultDsdPlayMode = AudioOutputMode.fromValue(0);
    static final FadeType defaultDsdFilter = FadeType.TYPE_A;
    static final GainMode defaultDsdGain = GainMode.GAIN_3DB;
    static final DsdZeroMode defaultDsdPause = DsdZeroMode.STOP;

    static final RepeatMode3 defaultDseeHxMode = RepeatMode3.OFF;
    static final ToggleState defaultNormalizerMode = ToggleState.OFF;
    static final EqualizerPreset defaultEqPreset = EqualizerPreset.OFF;
    static final ReverbMode defaultVptMode = ReverbMode.OFF;
    static final RepeatMode2 defaultClearPhaseMode = RepeatMode2.OFF;

    static final SwitchState2 defaultSourceDirect = SwitchState2.fromValue(0);
    static final SoundEffectMode defaultSoundEffectMode = SoundEffectMode.PLAYER;

    static final SwitchState defaultLdacPreferred = SwitchState.ON;
    static final PlaybackQuality defaultLdacQuality = PlaybackQuality.ADAPTIVE;

    static final DjEffectMode defaultCrossfadeMode = DjEffectMode.fromValue(3);
    static final OnOffState2 defaultCrossfadeSkipSilence = OnOffState2.OFF;
    static final ToggleState2 defaultHeadsetHookMode = ToggleState2.fromCode(1);
    static final RepeatScope defaultPlaybackRange = RepeatScope.fromValue(0);
    static final SoundMode defaultUsbPlayerMode = SoundMode.fromValue(1);

    /**
     * Fixed file name shared by every accessor; a different name would start from an empty file,
     * with every getter returning its default.
     */
    private static final String preferencesName = "com.draratro.songpal.localplayer.playbackservice.j4";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    static PlaybackSourceType getPlayOutput(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Reads play_output, falling back to defaultPlayOutput's int when the key was never
        // written.
        return PlaybackSourceType.fromValue(preferences.getInt("play_output", defaultPlayOutput.getValue()));
    }

    static void setPlayOutput(Context context, PlaybackSourceType playOutput) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // apply updates the in-memory map immediately, so a following getPlayOutput sees the new
        // value even before the disk write finishes.
        editor.putInt("play_output", playOutput.getValue());
        editor.apply();
    }

    static RepeatScope getPlaybackRange(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return RepeatScope.fromValue(preferences.getInt("playback_range", defaultPlaybackRange.getValue()));
    }

    static SoundMode getUsbPlayerMode(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return SoundMode.fromValue(preferences.getInt("usb_player_mode", defaultUsbPlayerMode.getValue()));
    }

    /**
     * Derived from the app's files directory, not from preferences: a files directory F gives
     * F/cp.
     */
    static String getCachePath(Context context) {
        return context.getFilesDir().getPath() + "/cp";
    }

    /**
     * Returns -1 when no id has been saved; setIndexAndIdInPlayItemQuery writes this key together
     * with the index.
     */
    static long getIdInPlayItemQuery(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getLong("id_in_play_item_query", -1);
    }

    static int getIndexInPlayItemQuery(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getInt("index_in_play_item_query", -1);
    }

    /**
     * Returns -1 until setPositionInPlayItemQuery has stored a position.
     */
    static int getPositionInPlayItemQuery(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getInt("position_in_play_item_query", -1);
    }

    /**
     * Index and id go into one editor, so a single apply commits them together; the position is
     * saved by its own setter.
     */
    static void setIndexAndIdInPlayItemQuery(Context context, int index, long id) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("index_in_play_item_query", index);
        editor.putLong("id_in_play_item_query", id);
        editor.apply();
    }

    static void setPositionInPlayItemQuery(Context context, int position) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("position_in_play_item_query", position);
        editor.apply();
    }

    /**
     * Returns null unless savePlayItemQuery has set the play_item_query flag. Absent fields fall
     * back to -1 ids, the enum defaults given here, or a null keyword set.
     */
    static TrackQuery getPlayItemQuery(Context context) {
        SharedPreferences preferences = getPreferences(context);
        boolean hasScanCondition = preferences.getBoolean("play_item_query", false);
        if (!hasScanCondition) {
            return null;
        }
        TrackQuery.TrackQueryBuilder builder = new TrackQuery.TrackQueryBuilder();
        builder.setInput(PlaybackSource.fromValue(preferences.getInt("play_item_query_input", PlaybackSource.LOCAL.getValue())));
        builder.setType(TrackQuery.TrackType.fromValue(preferences.getInt("play_item_query_type", TrackQuery.TrackType.TRACKS.getValue())));
        builder.setMediaId(preferences.getLong("play_item_query_media_id", -1));
        builder.setAlbumId(preferences.getLong("play_item_query_album_id", -1));
        builder.setArtistId(preferences.getLong("play_item_query_artist_id", -1));
        builder.setGenreId(preferences.getLong("play_item_query_genre_id", -1));
        builder.setYearId(preferences.getLong("play_item_query_year_id", -1));
        builder.setComposerId(preferences.getLong("play_item_query_composer_id", -1));
        builder.setFolderId(preferences.getLong("play_item_query_folder_id", -1));
        builder.setPlaylistId(preferences.getLong("play_item_query_playlist_id", -1));
        builder.setCueSheetId(preferences.getLong("play_item_query_cuesheet_id", -1));
        // getStringSet returns null when no keyword set was saved, and the builder receives that
        // null unchanged.
        builder.setKeywords(preferences.getStringSet("play_item_query_keywords", null));
        builder.setScanDate(preferences.getLong("play_item_query_scan_date", -1));
        builder.setAlbumArtistMode(TrackQuery.AlbumArtistMode.fromValue(preferences.getInt("play_item_query_album_artist_mode", TrackQuery.AlbumArtistMode.DEFAULT.getValue())));
        builder.setId(preferences.getLong("play_item_query_id", -1));
        TrackQuery query = builder.build();
        return query;
    }

    /**
     * Precondition: the query's input, type and album artist mode must be non-null, since getValue
     * is called on each.
     */
    static void savePlayItemQuery(Context context, TrackQuery query) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // The flag is written in the same editor as the fields, so one apply commits the flag and
        // every field together.
        editor.putBoolean("play_item_query", true);
        editor.putInt("play_item_query_input", query.getInput().getValue());
        editor.putInt("play_item_query_type", query.getType().getValue());
        editor.putLong("play_item_query_media_id", query.getMediaId());
        editor.putLong("play_item_query_album_id", query.getAlbumId());
        editor.putLong("play_item_query_artist_id", query.getArtistId());
        editor.putLong("play_item_query_genre_id", query.getGenreId());
        editor.putLong("play_item_query_year_id", query.getYearId());
        editor.putLong("play_item_query_composer_id", query.getComposerId());
        editor.putLong("play_item_query_folder_id", query.getFolderId());
        editor.putLong("play_item_query_playlist_id", query.getPlaylistId());
        editor.putLong("play_item_query_cuesheet_id", query.getCueSheetId());
        editor.putStringSet("play_item_query_keywords", query.getKeywords());
        editor.putLong("play_item_query_scan_date", query.getScanDate());
        editor.putInt("play_item_query_album_artist_mode", query.getAlbumArtistMode().getValue());
        editor.putLong("play_item_query_id", query.getId());
        editor.apply();
    }

    static RepeatMode getRepeatMode(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // RepeatMode.fromValue maps any stored int other than 0 to 3 to NONE, so an unrecognised
        // value reads as no repeat.
        return RepeatMode.fromValue(preferences.getInt("repeat_mode", defaultRepeatMode.getValue()));
    }

    static void setRepeatMode(Context context, RepeatMode repeatMode) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("repeat_mode", repeatMode.getValue());
        editor.apply();
    }

    static ShuffleMode getShuffleMode(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // ShuffleMode.fromValue maps any stored int other than 0 and 1 to OFF.
        return ShuffleMode.fromValue(preferences.getInt("shuffle_mode", defaultShuffleMode.getValue()));
    }

    static void setShuffleMode(Context context, ShuffleMode shuffleMode) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("shuffle_mode", shuffleMode.getValue());
        editor.apply();
    }

    static RepeatMode2 getClearPhaseMode(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return RepeatMode2.fromValue(preferences.getInt("clearphase_mode", defaultClearPhaseMode.getValue()));
    }

    static int getCrossfadeFixedBpm(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Default 128 when unset.
        return preferences.getInt("crossfade_fixed_bpm", 128);
    }

    static void setCrossfadeFixedBpm(Context context, int bpm) {
        // Stored without range checks; any int is kept as given, and the same holds for the other
        // crossfade setters.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("crossfade_fixed_bpm", bpm);
        editor.apply();
    }

    static int getCrossfadeFixedDuration(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Default 60 * 1000 = 60000 when unset.
        return preferences.getInt("crossfade_fixed_duration", 60 * 1000);
    }

    static void setCrossfadeFixedDuration(Context context, int fixedDuration) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("crossfade_fixed_duration", fixedDuration);
        editor.apply();
    }

    static DjEffectMode getCrossfadeMode(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return DjEffectMode.fromValue(preferences.getInt("crossfade_mode", defaultCrossfadeMode.getValue()));
    }

    static void setCrossfadeMode(Context context, DjEffectMode value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("crossfade_mode", value.getValue());
        editor.apply();
    }

    static int getCrossfadePrepareTime(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Default 5000 when unset.
        return preferences.getInt("crossfade_prepare_time", 5000);
    }

    static void setCrossfadePrepareTime(Context context, int prepareTime) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("crossfade_prepare_time", prepareTime);
        editor.apply();
    }

    static OnOffState2 getCrossfadeSkipSilence(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return OnOffState2.fromValue(preferences.getInt("crossfade_skip_silence", defaultCrossfadeSkipSilence.getValue()));
    }

    static void setCrossfadeSkipSilence(Context context, OnOffState2 skipSilence) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("crossfade_skip_silence", skipSilence.getValue());
        editor.apply();
    }

    static int getCrossfadeSpeedChangeTime(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Default 5000 when unset.
        return preferences.getInt("crossfade_speed_change_time", 5000);
    }

    static void setCrossfadeSpeedChangeTime(Context context, int speedChangeTime) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("crossfade_speed_change_time", speedChangeTime);
        editor.apply();
    }

    static int getCrossfadeTempoMatchThreshold(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Default 50 when unset.
        return preferences.getInt("crossfade_tempo_match_threshold", 50);
    }

    static void setCrossfadeTempoMatchThreshold(Context context, int tempoMatchThreshold) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("crossfade_tempo_match_threshold", tempoMatchThreshold);
        editor.apply();
    }

    static int getCrossfadeTime(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Default 6000 when unset.
        return preferences.getInt("crossfade_time", 6000);
    }

    static void setCrossfadeTime(Context context, int time) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("crossfade_time", time);
        editor.apply();
    }

    static FadeType getDsdFilter(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return FadeType.fromValue(preferences.getInt("dsd_filter", defaultDsdFilter.getValue()));
    }

    static GainMode getDsdGain(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return GainMode.fromValue(preferences.getInt("dsd_gain", defaultDsdGain.getValue()));
    }

    static AudioOutputMode getDsdPlayMode(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return AudioOutputMode.fromValue(preferences.getInt("dsd_play_mode", defaultDsdPlayMode.getValue()));
    }

    static DsdZeroMode getDsdPause(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return DsdZeroMode.fromValue(preferences.getInt("dsd_pause", defaultDsdPause.getValue()));
    }

    static RepeatMode3 getDseeHxMode(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return RepeatMode3.fromValue(preferences.getInt("dsee_hx_mode", defaultDseeHxMode.getValue()));
    }

    /**
     * Only CUSTOM, USER1 and USER2 carry stored gains; every other preset, including null, gets
     * null.
     */
    static int[] getEqBandGains(Context context, EqualizerPreset eqPreset) {
        if(eqPreset != EqualizerPreset.CUSTOM && eqPreset != EqualizerPreset.USER1 && eqPreset != EqualizerPreset.USER2) {
            return null;
        }
        // Fixed band count, so the editable presets always yield an array of length six, with 0
        // for any band never saved.
        int bandCount = 6;
        SharedPreferences preferences = getPreferences(context);
        int[] bandGains = new int[bandCount];
        for(int i = 0; i < bandCount; ++ i) {
            // Keys combine the constant name and band index: USER1 band 2 reads
            // eq_band_gain_USER1_2. Renaming a constant therefore changes which keys are read.
            bandGains[i] = preferences.getInt("eq_band_gain_" + eqPreset.  name() + "_" + String.valueOf(i), 0);
        }
        return bandGains;
    }

    static EqualizerPreset getEqPreset(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Stored as the enum name; a name that matches no constant falls through the search and
        // leaves the preset at OFF.
        String name = preferences.getString("eq_preset", defaultEqPreset.name());
        EqualizerPreset preset = EqualizerPreset.OFF;
        for(EqualizerPreset p : EqualizerPreset.values()) {
            if(p.name().equals(name)) {
                preset = p;
                break;
            }
        }
        return preset;
    }

    static ToggleState2 getHeadsetHookMode(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Uses fromCode and getCode rather than the value accessors, so the stored int is the
        // code.
        return ToggleState2.fromCode(preferences.getInt("headsethook_mode", defaultHeadsetHookMode.getCode()));
    }

    static int getHeadsetHookTimeout(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Default 400 when unset.
        return preferences.getInt("headsethook_timeout", 400);
    }

    static SwitchState getLdacPreferred(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return SwitchState.fromValue(preferences.getInt("ldac_preferred", defaultLdacPreferred.getValue()));
    }

    static PlaybackQuality getLdacQuality(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Like the headset hook mode, stored and read through the code accessors.
        return PlaybackQuality.fromCode(preferences.getInt("ldac_quality", defaultLdacQuality.getCode()));
    }

    static ToggleState getNormalizerMode(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return ToggleState.fromValue(preferences.getInt("normalizer_mode", defaultNormalizerMode.getValue()));
    }

    static ReverbMode getVptMode(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return ReverbMode.fromValue(preferences.getInt("vpt_mode", defaultVptMode.getValue()));
    }

    static SwitchState2 getSourceDirect(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return SwitchState2.fromValue(preferences.getInt("source_direct", defaultSourceDirect.getValue()));
    }

    static SoundEffectMode getSoundEffectMode(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return SoundEffectMode.fromValue(preferences.getInt("sound_effect_mode", defaultSoundEffectMode.getValue()));
    }

    static long getTotalPlaybackTimeBtl(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Both playback totals default to 0 when never saved.
        return preferences.getLong("total_playback_time_btl", 0);
    }

    static long getTotalPlaybackTimeSe(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getLong("total_playback_time_se", 0);
    }

    static void setTotalPlaybackTimeBtl(Context context, long totalPlaybackTime) {
        // Negative totals are saturated: Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE and is stored
        // as Long.MAX_VALUE.
        if(totalPlaybackTime < 0) {
            totalPlaybackTime = Long.MAX_VALUE;
        }
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong("total_playback_time_btl", totalPlaybackTime);
        editor.apply();
    }

    static void setTotalPlaybackTimeSe(Context context, long totalPlaybackTime) {
        // Same saturation as the Btl total.
        if(totalPlaybackTime < 0) {
            totalPlaybackTime = Long.MAX_VALUE;
        }
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong("total_playback_time_se", totalPlaybackTime);
        editor.apply();
    }

}
