/*
 * Builds one ContentValues row for an audio file by opening it with SpMetaParser, reading each
 * tag, and releasing the parser once it has opened. Title, artist and album set on the extractor
 * take precedence over the file's tags. These setters keep their values across calls, so one
 * instance applies the same overrides to every file it extracts until they are set again. When a
 * reading generator is set, title_key is derived from the final title.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentValues;

import java.io.File;

/**
 * Reads a file's tags and stream properties into the objects columns the provider stores: names
 * (title, artist, album, genre, composer) as text, which the provider turns into ids, and the
 * numbers as they are. Tags set by the caller replace the file's own. null when the file cannot be
 * parsed.
 */
class MetadataExtractor {

    private String title;
    private String artist;
    private String album;
    /**
     * Optional; while it is null, no title_key is written.
     */
    private ReadingHelper.ReadingGenerator readingGenerator;

    void setTitle(String title) {
        this.title = title;
    }

    void setArtist(String artist) {
        this.artist = artist;
    }

    void setAlbum(String album) {
        this.album = album;
    }

    void setReadingGenerator(ReadingHelper.ReadingGenerator readingGenerator) {
        this.readingGenerator = readingGenerator;
    }

    /**
     * A value the file does not give is left out, so the column keeps its default.
     */
    private static void putIfKnown(ContentValues values, String column, Long value) {
        if (value != null) {
            values.put(column, value);
        }
    }

    ContentValues extract(File file) {
        SpMetaParser parser = new SpMetaParser();
        // Only an IllegalArgumentException from open turns into a null result; any other exception
        // reaches the caller.
        try {
            parser.open(file.getPath());
        } catch (IllegalArgumentException e) {
            return null;
        }
        // The finally releases the parser whether the row is returned or reading a tag throws.
        try {
            ContentValues values = new ContentValues();
            String name = title != null ? title : parser.getStringMeta(SpMetaParser.MetaKey.TITLE);
            // Title is never null: with no override and no TITLE tag, it comes from
            // AudioFormats.getBaseName on the path.
            values.put("title", name != null ? name : AudioFormats.getBaseName(file.getPath()));
            // Artist and album have no fallback, so a file without these tags stores an explicit
            // null for them.
            values.put("artist", artist != null ? artist : parser.getStringMeta(SpMetaParser.MetaKey.ARTIST));
            values.put("album", album != null ? album : parser.getStringMeta(SpMetaParser.MetaKey.ALBUM));
            // Genre and composer cannot be overridden and come only from the file.
            values.put("genre", parser.getStringMeta(SpMetaParser.MetaKey.GENRE));
            values.put("composer", parser.getStringMeta(SpMetaParser.MetaKey.COMPOSER));
            // Numeric tags go through putIfKnown, so a missing duration leaves the key out
            // entirely instead of storing null.
            putIfKnown(values, "duration", parser.getLongMeta(SpMetaParser.MetaKey.DURATION));
            putIfKnown(values, "year", parser.getLongMeta(SpMetaParser.MetaKey.YEAR));
            putIfKnown(values, "track", parser.getLongMeta(SpMetaParser.MetaKey.TRACK_NO));
            putIfKnown(values, "total_tracks", parser.getLongMeta(SpMetaParser.MetaKey.TOTAL_TRACKS));
            putIfKnown(values, "disc", parser.getLongMeta(SpMetaParser.MetaKey.DISC_NO));
            putIfKnown(values, "total_discs", parser.getLongMeta(SpMetaParser.MetaKey.TOTAL_DISCS));
            putIfKnown(values, "codec", parser.getLongMeta(SpMetaParser.MetaKey.CODEC));
            putIfKnown(values, "samplingrate", parser.getLongMeta(SpMetaParser.MetaKey.SAMPLING_RATE));
            putIfKnown(values, "bitspersample", parser.getLongMeta(SpMetaParser.MetaKey.BITS_PER_SAMPLE));
            putIfKnown(values, "bitrate", parser.getLongMeta(SpMetaParser.MetaKey.BITRATE));
            putIfKnown(values, "channel", parser.getLongMeta(SpMetaParser.MetaKey.CHANNEL));
            // Stored as 1 or 0; a file without the flag counts as not a compilation.
            values.put("is_compilation", parser.getBooleanMeta(SpMetaParser.MetaKey.IS_COMPILATION, false) ? 1 : 0);
            values.put("format", AudioFormats.getContainerType(file.getPath()).getId());
            if (readingGenerator != null) {
                // The title is read back from values, so the key follows whichever of override,
                // tag or base name was chosen.
                values.put("title_key", readingGenerator.getReading(values.getAsString("title"), false).collation);
            }
            return values;
        } finally {
            parser.release();
        }
    }
}
