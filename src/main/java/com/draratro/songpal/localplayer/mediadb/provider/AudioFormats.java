/*
 * Maps file name extensions to a category, a MIME type and a container type. The static
 * initializer fills the map once, and every lookup method reads it through findFormat. That lookup
 * takes the text after the last dot of the whole name and upper-cases it with the root locale, so
 * "Song.flac" and "SONG.FLAC" hit the same entry. Categories are plain ints: 0 audio, 1 for M3U, 4
 * for M3U8, 2 images and 3 cue sheets. The two enums carry numeric ids with a reverse lookup by
 * id.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import java.util.HashMap;
import java.util.Locale;

public final class AudioFormats {
    /**
     * Keys are upper-case extensions without the dot. This initializer appears before the static
     * block, so it runs first and the block can fill the map.
     */
    private static final HashMap<String, FormatEntry> formatsByExtension = new HashMap<>();

    static {
        // Several extensions share one container; for example M4A, 3GP and 3GPP all resolve to
        // MP4.
        registerFormat("MP3", 0, "audio/mpeg", ContainerType.MP3);
        registerFormat("MP4", 0, "audio/mp4", ContainerType.MP4);
        registerFormat("M4A", 0, "audio/mp4", ContainerType.MP4);
        registerFormat("3GP", 0, "audio/3gpp", ContainerType.MP4);
        registerFormat("3GPP", 0, "audio/3gpp", ContainerType.MP4);
        registerFormat("WAV", 0, "audio/x-wav", ContainerType.WAV);
        registerFormat("WMA", 0, "audio/x-ms-wma", ContainerType.WMA);
        registerFormat("FLAC", 0, "audio/flac", ContainerType.FLAC);
        registerFormat("AIF", 0, "audio/aiff", ContainerType.AIFF);
        registerFormat("AIFF", 0, "audio/aiff", ContainerType.AIFF);
        registerFormat("AFC", 0, "audio/aiff", ContainerType.AIFF);
        registerFormat("AIFC", 0, "audio/aiff", ContainerType.AIFF);
        registerFormat("DSF", 0, "audio/x-dsf", ContainerType.DSF);
        registerFormat("DFF", 0, "audio/x-dff", ContainerType.DSDIFF);
        registerFormat("M3U", 1, "audio/x-mpegurl", ContainerType.UNKNOWN);
        registerFormat("M3U8", 4, "audio/x-mpegurl", ContainerType.UNKNOWN);
        registerFormat("JPG", 2, "image/jpg", ContainerType.JPG);
        registerFormat("JPEG", 2, "image/jpeg", ContainerType.JPEG);
        registerFormat("PNG", 2, "image/png", ContainerType.PNG);
        registerFormat("CUE", 3, "application/x-cue", ContainerType.UNKNOWN);
    }

    /**
     * Immutable record of one registration; category decides which is*Format check returns true.
     */
    static class FormatEntry {
        final int category;
        final ContainerType containerType;
        final String mimeType;

        FormatEntry(int category, String mimeType, ContainerType containerType) {
            this.category = category;
            this.mimeType = mimeType;
            this.containerType = containerType;
        }
    }

    public enum ContainerType {
        UNKNOWN(-1),
        MP3(0),
        MP4(1),
        WAV(2),
        WMA(3),
        FLAC(4),
        AIFF(5),
        DSF(6),
        DSDIFF(7),
        APE(8),
        JPG(100),
        JPEG(101),
        PNG(102);
        
        private final int id;

        private ContainerType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Linear scan over values(); an id with no match, such as 9 or 103, returns UNKNOWN.
         */
        public static ContainerType fromId(int id) {
            for (ContainerType type : values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public enum AudioCodec {
        UNKNOWN(-1),
        MP3(0),
        AACLC(1),
        HEAAC(2),
        PCM(3),
        WMA(4),
        FLAC(5),
        ALAC(6),
        DSD(7),
        APE(8),
        MQA_FLAC(9);
        
        private final int id;

        private AudioCodec(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Same scan as ContainerType.fromId; an unmatched id such as 10 falls back to UNKNOWN.
         */
        public static AudioCodec fromId(int id) {
            for (AudioCodec codec : values()) {
                if (codec.getId() == id) {
                    return codec;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Cuts everything up to the last '/' (char 47), then drops the text from the last '.' (char
     * 46): "/music/a.b.flac" gives "a.b". A leading dot is kept, so ".nomedia" stays whole. A path
     * ending in '/' is not cut, so "/music/" comes back unchanged.
     */
    static String getBaseName(String path) {
        int n = path.lastIndexOf(47);
        if (n >= 0 && n + 1 < path.length()) {
            path = path.substring(n + 1);
        }
        int n2 = path.lastIndexOf(46);
        return n2 > 0 ? path.substring(0, n2) : path;
    }

    /**
     * Returns null when the name has no dot or the extension is not registered. A trailing dot
     * gives an empty key, and a dot that sits only in a directory name gives a key like "b/c";
     * both return null.
     */
    private static FormatEntry findFormat(String fileName) {
        int n = fileName.lastIndexOf(46);
        if (n < 0) {
            return null;
        }
        return formatsByExtension.get(fileName.substring(n + 1).toUpperCase(Locale.ROOT));
    }

    /**
     * UNKNOWN covers unregistered extensions and also registered non-media entries such as M3U and
     * CUE.
     */
    static ContainerType getContainerType(String fileName) {
        FormatEntry format = findFormat(fileName);
        if (format == null) {
            return ContainerType.UNKNOWN;
        }
        return format.containerType;
    }

    static String getMimeType(String fileName) {
        FormatEntry format = findFormat(fileName);
        if (format == null) {
            return null;
        }
        return format.mimeType;
    }

    /**
     * True only for category 0, so cue sheets and playlists do not count as audio here.
     */
    static boolean isAudioFormat(String fileName) {
        FormatEntry format = findFormat(fileName);
        return format != null && format.category == 0;
    }

    static boolean isImageFormat(String fileName) {
        FormatEntry format = findFormat(fileName);
        return format != null && format.category == 2;
    }

    /**
     * Checks category 1, which only M3U is registered with.
     */
    static boolean isPlaylistFormat(String fileName) {
        FormatEntry format = findFormat(fileName);
        return format != null && format.category == 1;
    }

    /**
     * Keys must already be upper case, because findFormat upper-cases the extension before the
     * lookup. Registering the same key twice replaces the first entry.
     */
    private static void registerFormat(String extension, int category, String mimeType, ContainerType container) {
        formatsByExtension.put(extension, new FormatEntry(category, mimeType, container));
    }
}
