/*
 * Turns a name string into sort values and writes them into ContentValues under column keys for
 * titles, albums, album artists, artists, genres and composers. A ReadingGenerator normalizes the
 * input with normalizeReading and asks MediaDbProviderUtil.MediaContract for a sort key. It wraps
 * that key in a ReadingValues, whose put methods copy the values into a row. createConverter picks
 * a language-specific MountListener from LanguageFlags and returns a do-nothing listener whenever
 * no converter was assigned.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.draratro.songpal.localplayer.mediadb.provider.LanguageFlags;

final class ReadingHelper {
    /**
     * Immutable holder for the four values of one name; the private constructor means instances
     * are built only inside ReadingHelper.
     */
    static class ReadingValues {
        final String reading;
        final String abbreviatedReading;
        final String index;
        final String collation;

        private ReadingValues(String reading, String abbreviatedReading, String index,
                String collation) {
            this.reading = reading;
            this.abbreviatedReading = abbreviatedReading;
            this.index = index;
            this.collation = collation;
        }

        /**
         * The other put methods write the same four values under their own column prefixes, except
         * the genre and composer ones, which write only collation and index.
         */
        void putTitleValues(ContentValues dst) {
            dst.put("title_kana_order", collation);
            dst.put("title_index", index);
            dst.put("title_reading", reading);
            dst.put("title_abbreviated_reading",
                    abbreviatedReading);
        }

        void putAlbumValues(ContentValues dst) {
            dst.put("album_reading_collation",
                    collation);
            dst.put("album_index", index);
            dst.put("album_reading", reading);
            dst.put("album_abbreviated_reading",
                    abbreviatedReading);
        }

        void putAlbumArtistValues(ContentValues dst) {
            dst.put("album_artist_reading_collation",
                    collation);
            dst.put("album_artist_index", index);
            dst.put("album_artist_reading", reading);
            dst.put("album_artist_abbreviated_reading",
                    abbreviatedReading);
        }

        void putArtistValues(ContentValues dst) {
            dst.put("artist_reading_collation",
                    collation);
            dst.put("artist_index", index);
            dst.put("artist_reading", reading);
            dst.put("artist_abbreviated_reading",
                    abbreviatedReading);
        }

        void putGenreValues(ContentValues dst) {
            dst.put("genre_reading_collation",
                    collation);
            dst.put("genre_index", index);
        }

        void putComposerValues(ContentValues dst) {
            dst.put("composer_reading_collation",
                    collation);
            dst.put("composer_index", index);
        }
    }

    static class ReadingGenerator {
        /**
         * Sized by total characters rather than entry count: sizeOf returns value.length(), so the
         * limit of 1024 * 256 allows 262,144 characters of cached values in all.
         */
        private LruCache<String, String> cache = new LruCache<String, String>(1024 * 256) {
            @Override
            protected int sizeOf(String key, String value) {
                return value.length();
            }
        };

        private final MountListener converter;

        ReadingGenerator(MountListener converter) {
            this.converter = converter;
        }

        /**
         * Only the collation is filled; reading, abbreviatedReading and index come back null, so
         * the put methods store null in those columns, and alternativeReading takes no part in the
         * result.
         */
        private ReadingValues buildReading(String reading, String alternativeReading,
                boolean ignoreInitialThe) {
            reading = normalizeReading(reading, ignoreInitialThe);
            // The sort key is taken from the normalized text, so the trimming and any stripping
            // done by normalizeReading affect the resulting order.
            String collation = MediaDbProviderUtil.MediaContract.getSortKey(reading);
            return new ReadingValues(null, null, null, collation);
        }

        // 1: JsKana converter, 2: Pinyin converter, 0: none
        int getConverterType() {
            if (isJsKanaConverter()) {
                return 1;
            }
            if (hasPinyinConverter()) {
                return 2;
            }
            return 0;
        }

        private boolean isJsKanaConverter() {
            // Type test on the converter given to the constructor; a null converter fails
            // instanceof and yields false.
            return converter instanceof JsKanaConverter;
        }

        private boolean hasPinyinConverter() {
            return false;
        }

        ReadingValues getSortedReading(String reading, String alternativeReading,
                boolean ignoreInitialThe) {
            return buildReading(reading, alternativeReading, ignoreInitialThe);
        }

        /**
         * Shares buildReading with getSortedReading, passing its only argument as the text to
         * normalize and null as the alternative.
         */
        ReadingValues getReading(String alternativeReading, boolean ignoreInitialThe) {
            return buildReading(alternativeReading, null, ignoreInitialThe);
        }
    }

    /**
     * Null or empty input is returned unchanged, so null stays null. Otherwise the text is trimmed
     * and, when ignoreInitialThe is set, passed through stripLeadingThe.
     */
    static String normalizeReading(String s, boolean ignoreInitialThe) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        String readingStr = TextNormalizer.trim(s);
        if (ignoreInitialThe) {
            readingStr = TextNormalizer.stripLeadingThe(readingStr);
        }
        return readingStr;
    }

    // Set of katakana characters without voicing marks or small forms.
    private static final Set<Character> kanaChars = new HashSet<>(Arrays.asList('\u30A2', // A
            '\u30A4', // I
            '\u30A6', // U
            '\u30A8', // E
            '\u30AA', // O
            '\u30AB', // KA
            '\u30AD', // KI
            '\u30AF', // KU
            '\u30B1', // KE
            '\u30B3', // KO
            '\u30B5', // SA
            '\u30B7', // SI
            '\u30B9', // SU
            '\u30BB', // SE
            '\u30BD', // SO
            '\u30BF', // TA
            '\u30C1', // TI
            '\u30C4', // TU
            '\u30C6', // TE
            '\u30C8', // TO
            '\u30CA', // NA
            '\u30CB', // NI
            '\u30CC', // NU
            '\u30CD', // NE
            '\u30CE', // NO
            '\u30CF', // HA
            '\u30D2', // HI
            '\u30D5', // FU
            '\u30D8', // HE
            '\u30DB', // HO
            '\u30DE', // MA
            '\u30DF', // MI
            '\u30E0', // MU
            '\u30E1', // ME
            '\u30E2', // MO
            '\u30E4', // YA
            '\u30E6', // YU
            '\u30E8', // YO
            '\u30E9', // RA
            '\u30EA', // RI
            '\u30EB', // RU
            '\u30EC', // RE
            '\u30ED', // RO
            '\u30EF', // WA
            '\u30F2', // WO
            '\u30F3'  // N
            ));

    /**
     * The JsKana flag is checked first, so it wins when both flags are on; isLoadUnselectedEnabled
     * reaches only the Pinyin branch.
     */
    static MountListener createConverter(Context context, boolean isLoadUnselectedEnabled) {
        MountListener converter = null;
        if (LanguageFlags.isJsKanaEnabled()) {
            converter = JsKanaConverter.getInstance(context);
        } else if (LanguageFlags.isPinyinEnabled()) {
            PinyinConverter.getHandle(context, isLoadUnselectedEnabled);
        }
        // Callers always get a non-null MountListener, so they can call onStart and onStop without
        // null checks.
        if (converter != null) {
            return converter;
        } else {
            return new MountListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onStop() {
                }
            };
        }
    }

    /**
     * Same as createConverter with isLoadUnselectedEnabled set to true.
     */
    static MountListener createDefaultConverter(Context context) {
        return createConverter(context, true);
    }
}
