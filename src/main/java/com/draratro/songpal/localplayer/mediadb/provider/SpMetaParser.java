package com.draratro.songpal.localplayer.mediadb.provider;

import androidx.annotation.Keep;

import com.draratro.songpal.localplayer.mediadb.provider.AudioFormats.AudioCodec;

import app.util.NativeLoader;

import java.util.Locale;

/**
 * A JNI wrapper class for media library.
 */
public class SpMetaParser {

    static {
        // load native libraries
        NativeLoader.loadNativeLibraries();
    }

    /**
     * Holder for constants that are filled in by native code.
     */
    @Keep
    private static class NativeValue { //NOPMD

        /*
         * META_TYPES.
         */
        private static int META_TYPE_TITLE; //NOPMD
        private static int META_TYPE_ALBUM; //NOPMD
        private static int META_TYPE_ARTIST; //NOPMD
        private static int META_TYPE_ALBUM_ARTIST; //NOPMD
        private static int META_TYPE_GENRE; //NOPMD
        private static int META_TYPE_COMPOSER; //NOPMD
        private static int META_TYPE_UNSYNC_LYRIC; //NOPMD
        private static int META_TYPE_TITLE_READING; //NOPMD
        private static int META_TYPE_ALBUM_READING; //NOPMD
        private static int META_TYPE_ARTIST_READING; //NOPMD
        private static int META_TYPE_ALBUM_ARTIST_READING; //NOPMD
        private static int META_TYPE_COMPOSER_READING; //NOPMD
        private static int META_TYPE_DURATION; //NOPMD
        private static int META_TYPE_YEAR; //NOPMD
        private static int META_TYPE_TRACK_NO; //NOPMD
        private static int META_TYPE_TOTAL_TRACKS; //NOPMD
        private static int META_TYPE_DISC_NO; //NOPMD
        private static int META_TYPE_TOTAL_DISCS; //NOPMD
        private static int META_TYPE_SAMPLING_RATE; //NOPMD
        private static int META_TYPE_ORIGINAL_SAMPLING_RATE; //NOPMD
        private static int META_TYPE_BITS_PER_SAMPLE; //NOPMD
        private static int META_TYPE_BITRATE; //NOPMD
        private static int META_TYPE_CODEC; //NOPMD
        private static int META_TYPE_CODEC_DETAIL; //NOPMD
        private static int META_TYPE_CHANNEL; //NOPMD
        private static int META_TYPE_ALBUM_ART; //NOPMD
        private static int META_TYPE_IS_VBR; //NOPMD
        private static int META_TYPE_IS_COMPILATION; //NOPMD
        private static int META_TYPE_VIDEO_CODEC; //NOPMD

        /**
         * Charset ids are passed to nativeCreate as the encoding argument. Only the subset
         * returned by the getters below is chosen by getCharsetForLocale.
         */
        private static int CHARSET_UNKNOWN; //NOPMD
        private static int CHARSET_UTF; //NOPMD
        private static int CHARSET_UTF_8; //NOPMD
        private static int CHARSET_UTF_16BE; //NOPMD
        private static int CHARSET_UTF_16LE; //NOPMD
        private static int CHARSET_CP1252; //NOPMD
        private static int CHARSET_CP1251; //NOPMD
        private static int CHARSET_CP932; //NOPMD
        private static int CHARSET_BIG5; //NOPMD
        private static int CHARSET_GB18030; //NOPMD
        private static int CHARSET_EUC_CN; //NOPMD
        private static int CHARSET_UHC; //NOPMD
        private static int CHARSET_ISO_8859_1; //NOPMD
        private static int CHARSET_ISO_8859_2; //NOPMD
        private static int CHARSET_ISO_8859_9; //NOPMD

        private static int FORMAT_MP3; //NOPMD
        private static int FORMAT_MP4; //NOPMD
        private static int FORMAT_WAV; //NOPMD
        private static int FORMAT_ASF; //NOPMD
        private static int FORMAT_FLAC; //NOPMD
        private static int FORMAT_AIFF; //NOPMD
        private static int FORMAT_DSF; //NOPMD
        private static int FORMAT_DSDIFF; //NOPMD
        private static int FORMAT_APE; //NOPMD

        /**
         * Audio and video codec ids share this one set. CODEC_NONE is the value that isValidCodec
         * treats as "no codec".
         */
        private static int CODEC_NONE; //NOPMD
        private static int CODEC_AAC; //NOPMD
        private static int CODEC_MP3; //NOPMD
        private static int CODEC_PCM; //NOPMD
        private static int CODEC_WMA; //NOPMD
        private static int CODEC_FLAC; //NOPMD
        private static int CODEC_ALAC; //NOPMD
        private static int CODEC_DSD; //NOPMD
        private static int CODEC_APE; //NOPMD
        private static int CODEC_MQA_FLAC; //NOPMD
        private static int CODEC_MPEG4; //NOPMD
        private static int CODEC_AVC; //NOPMD
        private static int CODEC_WMV; //NOPMD
        private static int CODEC_DIVX; //NOPMD
        private static int CODEC_XVID; //NOPMD

        /**
         * These refine CODEC_AAC. They are read under the META_TYPE_CODEC_DETAIL key, which has no
         * MetaKey entry and is only used inside getAudioFormat.
         */
        private static int CODEC_DETAIL_AAC_LC; //NOPMD
        private static int CODEC_DETAIL_AAC_HE_SBR; //NOPMD
        private static int CODEC_DETAIL_AAC_HE_SBR_PS; //NOPMD

        static {
            // let native code fill in the constants above
            SpMetaParser.initializeConstants();
        }

        static int getMetaTypeTitle() {
            return META_TYPE_TITLE;
        }

        static int getMetaTypeAlbum() {
            return META_TYPE_ALBUM;
        }

        static int getMetaTypeArtist() {
            return META_TYPE_ARTIST;
        }

        static int getMetaTypeAlbumArtist() {
            return META_TYPE_ALBUM_ARTIST;
        }

        static int getMetaTypeGenre() {
            return META_TYPE_GENRE;
        }

        static int getMetaTypeComposer() {
            return META_TYPE_COMPOSER;
        }

        static int getMetaTypeUnsyncLyric() {
            return META_TYPE_UNSYNC_LYRIC;
        }

        static int getMetaTypeTitleReading() {
            return META_TYPE_TITLE_READING;
        }

        static int getMetaTypeAlbumReading() {
            return META_TYPE_ALBUM_READING;
        }

        static int getMetaTypeArtistReading() {
            return META_TYPE_ARTIST_READING;
        }

        static int getMetaTypeAlbumArtistReading() {
            return META_TYPE_ALBUM_ARTIST_READING;
        }

        static int getMetaTypeComposerReading() {
            return META_TYPE_COMPOSER_READING;
        }

        static int getMetaTypeDuration() {
            return META_TYPE_DURATION;
        }

        static int getMetaTypeYear() {
            return META_TYPE_YEAR;
        }

        static int getMetaTypeTrackNo() {
            return META_TYPE_TRACK_NO;
        }

        static int getMetaTypeTotalTracks() {
            return META_TYPE_TOTAL_TRACKS;
        }

        static int getMetaTypeDiscNo() {
            return META_TYPE_DISC_NO;
        }

        static int getMetaTypeTotalDiscs() {
            return META_TYPE_TOTAL_DISCS;
        }

        static int getMetaTypeSamplingRate() {
            return META_TYPE_SAMPLING_RATE;
        }

        static int getMetaTypeOriginalSamplingRate() {
            return META_TYPE_ORIGINAL_SAMPLING_RATE;
        }

        static int getMetaTypeBitsPerSample() {
            return META_TYPE_BITS_PER_SAMPLE;
        }

        static int getMetaTypeBitrate() {
            return META_TYPE_BITRATE;
        }

        static int getMetaTypeCodec() {
            return META_TYPE_CODEC;
        }

        static int getMetaTypeCodecDetail() {
            return META_TYPE_CODEC_DETAIL;
        }

        static int getMetaTypeChannel() {
            return META_TYPE_CHANNEL;
        }

        static int getMetaTypeAlbumArt() {
            return META_TYPE_ALBUM_ART;
        }

        static int getMetaTypeIsVbr() {
            return META_TYPE_IS_VBR;
        }

        static int getMetaTypeIsCompilation() {
            return META_TYPE_IS_COMPILATION;
        }

        static int getMetaTypeVideoCodec() {
            return META_TYPE_VIDEO_CODEC;
        }


        static int getCharsetUnknown() {
            return CHARSET_UNKNOWN;
        }

        static int getCharsetCp1252() {
            return CHARSET_CP1252;
        }

        static int getCharsetCp1251() {
            return CHARSET_CP1251;
        }

        static int getCharsetCp932() {
            return CHARSET_CP932;
        }

        static int getCharsetBig5() {
            return CHARSET_BIG5;
        }

        static int getCharsetEucCn() {
            return CHARSET_EUC_CN;
        }

        static int getCharsetUhc() {
            return CHARSET_UHC;
        }

        static int getCharsetIso88592() {
            return CHARSET_ISO_8859_2;
        }

        static int getCharsetIso88599() {
            return CHARSET_ISO_8859_9;
        }


        static int getFormatMp3() {
            return FORMAT_MP3;
        }

        static int getFormatMp4() {
            return FORMAT_MP4;
        }

        static int getFormatWav() {
            return FORMAT_WAV;
        }

        static int getFormatAsf() {
            return FORMAT_ASF;
        }

        static int getFormatFlac() {
            return FORMAT_FLAC;
        }

        static int getFormatAiff() {
            return FORMAT_AIFF;
        }

        static int getFormatDsf() {
            return FORMAT_DSF;
        }

        static int getFormatDsdiff() {
            return FORMAT_DSDIFF;
        }

        static int getFormatApe() {
            return FORMAT_APE;
        }


        static int getCodecNone() {
            return CODEC_NONE;
        }

        static int getCodecMp3() {
            return CODEC_MP3;
        }

        static int getCodecAac() {
            return CODEC_AAC;
        }

        static int getCodecPcm() {
            return CODEC_PCM;
        }

        static int getCodecWma() {
            return CODEC_WMA;
        }

        static int getCodecFlac() {
            return CODEC_FLAC;
        }

        static int getCodecAlac() {
            return CODEC_ALAC;
        }

        static int getCodecDsd() {
            return CODEC_DSD;
        }

        static int getCodecApe() {
            return CODEC_APE;
        }

        static int getCodecMqaFlac() {
            return CODEC_MQA_FLAC;
        }

        static int getCodecMpeg4() {
            return CODEC_MPEG4;
        }

        static int getCodecAvc() {
            return CODEC_AVC;
        }

        static int getCodecWmv() {
            return CODEC_WMV;
        }

        static int getCodecDivx() {
            return CODEC_DIVX;
        }

        static int getCodecXvid() {
            return CODEC_XVID;
        }


        static int getCodecDetailAacHeSbr() {
            return CODEC_DETAIL_AAC_HE_SBR;
        }

        static int getCodecDetailAacHeSbrPs() {
            return CODEC_DETAIL_AAC_HE_SBR_PS;
        }

        static int getCodecDetailAacLc() {
            return CODEC_DETAIL_AAC_LC;
        }
    }

    /**
     * Enum for metadata key
     */
    public enum MetaKey {

        /**
         * Each constant reads its id from NativeValue while MetaKey is being initialized. That
         * first read triggers NativeValue's static block, so the ids are already filled in by
         * native code and are not the Java default of 0.
         */
        TITLE(NativeValue.getMetaTypeTitle()),
        ALBUM(NativeValue.getMetaTypeAlbum()),
        ARTIST(NativeValue.getMetaTypeArtist()),
        ALBUM_ARTIST(NativeValue.getMetaTypeAlbumArtist()),
        GENRE(NativeValue.getMetaTypeGenre()),
        COMPOSER(NativeValue.getMetaTypeComposer()),
        LYRIC(NativeValue.getMetaTypeUnsyncLyric()),
        TITLE_READING(NativeValue.getMetaTypeTitleReading()),
        ALBUM_READING(NativeValue.getMetaTypeAlbumReading()),
        ARTIST_READING(NativeValue.getMetaTypeArtistReading()),
        ALBUM_ARTIST_READING(NativeValue.getMetaTypeAlbumArtistReading()),
        COMPOSER_READING(NativeValue.getMetaTypeComposerReading()),
        DURATION(NativeValue.getMetaTypeDuration()),
        YEAR(NativeValue.getMetaTypeYear()),
        TRACK_NO(NativeValue.getMetaTypeTrackNo()),
        TOTAL_TRACKS(NativeValue.getMetaTypeTotalTracks()),
        DISC_NO(NativeValue.getMetaTypeDiscNo()),
        TOTAL_DISCS(NativeValue.getMetaTypeTotalDiscs()),
        CODEC(NativeValue.getMetaTypeCodec()),
        VIDEO_CODEC(NativeValue.getMetaTypeVideoCodec()),
        SAMPLING_RATE(NativeValue.getMetaTypeSamplingRate()),
        ORIGINAL_SAMPLING_RATE(NativeValue.getMetaTypeOriginalSamplingRate()),
        BITS_PER_SAMPLE(NativeValue.getMetaTypeBitsPerSample()),
        BITRATE(NativeValue.getMetaTypeBitrate()),
        CHANNEL(NativeValue.getMetaTypeChannel()),
        ALBUM_ART(NativeValue.getMetaTypeAlbumArt()),
        IS_VBR(NativeValue.getMetaTypeIsVbr()),
        IS_COMPILATION(NativeValue.getMetaTypeIsCompilation());

        private final int mValue;

        MetaKey(int key) {
            mValue = key;
        }

        /**
         * Returns the native id for the key, which is what every native extract call expects.
         */
        static int getValue(MetaKey key) {
            return key.mValue;
        }
    }

    /**
     * 0 means no native instance, either before open, after a failed open, or after release. Every
     * accessor checks for it before passing the handle to native code.
     */
    private long mHandle = 0;
    /**
     * ccreate native instance and extractor.
     *
     * @param path     - the path of target file
     * @param format   - format type
     * @param encoding - character encoding
     * @return pointer for native instance
     */
    private native long nativeCreate(String path, int format, int encoding);

    /**
     * delete native instance and extractor.
     *
     * @param handle pointer for native instance
     */
    private native void nativeDispose(long handle);

    /**
     * check hasMetaData
     *
     * @param handle  pointer for native instance
     * @param key     search key
     * @return true if exist
     */
    private native boolean nativeDataExist(long handle, int key);

    /**
     * get (nullable) string from the target file.
     *
     * @param handle  pointer for native instance
     * @param key     search key
     * @return        nullable string data
     */
    private native String nativeExtractStringData(long handle, int key);

    /**
     * get (nullable) long value from the target file.
     *
     * @param handle  pointer for native instance
     * @param key     search key
     * @return        nullable long value
     */
    private native Long nativeExtractLongData(long handle, int key);

    /**
     * get (nullable) boolean value from the target file.
     *
     * @param handle  pointer for native instance
     * @param key     search key
     * @return        nullable boolean value
     */
    private native Boolean nativeExtractBooleanData(long handle, int key);

    /**
     * get (nullable) byte data from the target file.
     *
     * @param handle  pointer for native instance
     * @param key     search key
     * @return        nullable byte data
     */
    private native byte[] nativeExtractBinaryData(long handle, int key);

    /**
     * initialize native constants.
     */
    private static native void nativeInitializeConstants();

    /**
     * convert locale to built-in encoding.
     * @param clocale locale
     * @return encoding
     */
    private int getCharsetForLocale(Locale clocale) {
        String language = clocale.getLanguage();
        String country = clocale.getCountry();
        // Comparing against a Locale built from the code means both sides go through the same
        // Locale language normalisation as clocale.getLanguage().
        if (language.equals(new Locale("en").getLanguage()) || // english
                language.equals(new Locale("de").getLanguage()) || // german
                language.equals(new Locale("es").getLanguage()) || // spanish
                language.equals(new Locale("fr").getLanguage()) || // french
                language.equals(new Locale("it").getLanguage()) || // italian
                language.equals(new Locale("pt").getLanguage()) || // portuguese
                language.equals(new Locale("nl").getLanguage())) {  // dutch

            return NativeValue.getCharsetCp1252();
        } else  if (language.equals(new Locale("ru").getLanguage())) { //russian

            return NativeValue.getCharsetCp1251();
        } else  if (language.equals(new Locale("ja").getLanguage())) { //japanese

            return NativeValue.getCharsetCp932();
        }  else  if (language.equals(new Locale("zh").getLanguage())) { // chinese

            // Only the country decides the Chinese charset. For example, zh_TW gives Big5, while
            // zh_CN, zh_HK and a bare zh all give EUC-CN.
            if (Locale.TAIWAN.getCountry().equals(country)) {
                return NativeValue.getCharsetBig5();
            } else {
                return NativeValue.getCharsetEucCn();
            }

        } else  if (language.equals(new Locale("ko").getLanguage())) { // korean

            return NativeValue.getCharsetUhc();
        } else  if (language.equals(new Locale("pl").getLanguage())) { // polish

            return NativeValue.getCharsetIso88592();
        } else  if (language.equals(new Locale("tr").getLanguage())) { // turkish

            return NativeValue.getCharsetIso88599();
        } else {

            // Languages not listed, such as "sv" or "ar", pass CHARSET_UNKNOWN to the native side.
            return NativeValue.getCharsetUnknown();
        }
    }

    /**
     * get audio format type.
     *
     * @return - audio format.
     */
    private AudioCodec getAudioFormat() {

        Long codecId = nativeExtractLongData(mHandle, NativeValue.getMetaTypeCodec());
        if (codecId == null) {
            return AudioCodec.UNKNOWN;
        }

        // codecId is a Long and the getter returns an int, so Java unboxes and widens here. The ==
        // compares numbers, not references. The same holds for every comparison below.
        if (codecId == NativeValue.getCodecMp3()) {
            return AudioCodec.MP3;
        }

        if (codecId == NativeValue.getCodecAac()) {

            // For AAC the codec id alone cannot distinguish LC from HE. A second lookup of the
            // codec detail is needed, and a missing detail gives UNKNOWN rather than a guess.
            Long codecDetail = nativeExtractLongData(mHandle, NativeValue.getMetaTypeCodecDetail());
            if (codecDetail == null) {
                return AudioCodec.UNKNOWN;
            }

            if (codecDetail == NativeValue.getCodecDetailAacLc()) {
                return AudioCodec.AACLC;
            }

            // HE-AAC with SBR and HE-AAC with SBR plus PS both map to the single HEAAC value.
            if (codecDetail == NativeValue.getCodecDetailAacHeSbr() ||
                    codecDetail == NativeValue.getCodecDetailAacHeSbrPs()) {
                return AudioCodec.HEAAC;
            }

            return AudioCodec.UNKNOWN;
        }

        if (codecId == NativeValue.getCodecPcm()) {
            return AudioCodec.PCM;
        }

        if (codecId == NativeValue.getCodecWma()) {
            return AudioCodec.WMA;
        }

        if (codecId == NativeValue.getCodecFlac()) {
            return AudioCodec.FLAC;
        }

        if (codecId == NativeValue.getCodecAlac()) {
            return AudioCodec.ALAC;
        }

        if (codecId == NativeValue.getCodecDsd()) {
            return AudioCodec.DSD;
        }

        if (codecId == NativeValue.getCodecApe()) {
            return AudioCodec.APE;
        }

        if (codecId == NativeValue.getCodecMqaFlac()) {
            return AudioCodec.MQA_FLAC;
        }

        // Any id not listed, including CODEC_NONE and the video codecs, becomes UNKNOWN.
        return AudioCodec.UNKNOWN;
    }

    /**
     * get file format from extension.
     *
     * @param path file path
     * @return a format type, or null if the file type is not supported
     */
    private Integer getFormatId(String path) {

        // The container type is taken from the path alone. The file contents are not read until
        // nativeCreate.
        switch (AudioFormats.getContainerType(path)) {
            case MP3:   return NativeValue.getFormatMp3();
            case MP4:   return NativeValue.getFormatMp4();
            case WAV:   return NativeValue.getFormatWav();
            // The WMA container type is opened with the ASF format id.
            case WMA:   return NativeValue.getFormatAsf();
            case FLAC:  return NativeValue.getFormatFlac();
            case AIFF:  return NativeValue.getFormatAiff();
            case DSF:   return NativeValue.getFormatDsf();
            case DSDIFF:return NativeValue.getFormatDsdiff();
            case APE:   return NativeValue.getFormatApe();
            // Any other container type returns null, which open turns into
            // IllegalArgumentException.
            default:    return null;
        }
    }

    /**
     * get video codec id.
     */
    private Long getVideoCodecId() {

        // A RuntimeException from the native lookup is turned into null, so
        // getLongMeta(VIDEO_CODEC) reports "no value" instead of throwing.
        try {
            Long codecId = nativeExtractLongData(mHandle, NativeValue.getMetaTypeVideoCodec());
            if (codecId == null) {
                return null;
            }

            // The matched constant is returned widened to long. It has the same numeric value as
            // codecId, so only ids listed here can pass through.
            if (codecId == NativeValue.getCodecMpeg4()) {
                return (long) NativeValue.getCodecMpeg4();
            }

            if (codecId == NativeValue.getCodecAvc()) {
                return (long) NativeValue.getCodecAvc();
            }

            if (codecId == NativeValue.getCodecWmv()) {
                return (long) NativeValue.getCodecWmv();
            }

            if (codecId == NativeValue.getCodecDivx()) {
                return (long) NativeValue.getCodecDivx();
            }

            if (codecId == NativeValue.getCodecXvid()) {
                return (long) NativeValue.getCodecXvid();
            }

            // CODEC_NONE is passed on rather than turned into null, so callers can tell "no video
            // codec" from "unknown or failed". isValidCodec rejects both.
            if (codecId == NativeValue.getCodecNone()) {
                return (long) NativeValue.getCodecNone();
            }

            return null;

        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * whether extractor instance is valid codec.
     *
     * @param codec  codec specific long data.
     * @return true if have valid codec
     */
    boolean isValidCodec(Long codec) {
        // Both null and CODEC_NONE count as invalid. The comparison unboxes codec, and the null
        // check before it keeps that from throwing.
        return (codec != null && codec != NativeValue.getCodecNone());
    }

    /**
     * whether the file has the data.
     *
     * @param key a data type
     * @return true if exist data.
     */
    public boolean hasMetaData(MetaKey key) {
        // Without a native instance nothing can exist, so this reports false rather than passing 0
        // to native code.
        if (mHandle == 0) {
            return false;
        }

        return nativeDataExist(mHandle, MetaKey.getValue(key));    }

    /**
     * Boolean Metadata
     *
     * @param key        key for metadata to retrieve
     * @param defaultVal default value
     * @return retrieved metadata if exist, defaultVal otherwise.
     */
    public boolean getBooleanMeta(MetaKey key, boolean defaultVal) {

        // The default is returned both when no file is open and when the file lacks the field.
        if (mHandle == 0) {
            return defaultVal;
        }

        // null means the field is absent, and the caller's default is used.
        Boolean dataValue = nativeExtractBooleanData(mHandle, MetaKey.getValue(key));
        if (dataValue != null) {
            return dataValue;
        } else {
            return defaultVal;
        }
    }

    /**
     * Long Metadata
     *
     * @param key key for metadata to retrieve
     * @return retrieved metadata on success, null on failure.
     */
    public Long getLongMeta(MetaKey key) {

        if (mHandle == 0) {
            return null;
        }

        // For CODEC the caller gets an AudioCodec id, not the raw native codec id. The result is
        // therefore never null, and unrecognised codecs come back as the id of AudioCodec.UNKNOWN.
        if (key == MetaKey.CODEC) {
            return (long) getAudioFormat().getId();
        }

        // For VIDEO_CODEC the raw value is filtered to the known video codec ids. Anything else,
        // or any runtime failure, becomes null.
        if (key == MetaKey.VIDEO_CODEC) {
            return getVideoCodecId();
        }

        // All other keys return the native value unchanged, which is null when the file has no
        // such field.
        return nativeExtractLongData(mHandle, MetaKey.getValue(key));
    }

    /**
     * String Metadata
     *
     * @param key  key for metadata
     * @return - metadata on success, null on failure.
     */
    public String getStringMeta(MetaKey key) {

        // Returns null both without an open file and when the field is absent.
        if (mHandle == 0) {
            return null;
        }

        return nativeExtractStringData(mHandle, MetaKey.getValue(key));
    }

    /**
     * Binary Metadata
     *
     * @return - metadata on success, null on failure.
     */
    public byte[] getAlbumArt() {

        if (mHandle == 0) {
            return null;
        }

        // Album art is read as raw bytes under the ALBUM_ART key. The string and long getters are
        // not used for it.
        return nativeExtractBinaryData(mHandle, MetaKey.getValue(MetaKey.ALBUM_ART));
    }

    /**
     * release native instance (and extractor instance)
     */
    public void release() {
        // Resetting to 0 makes a second release a no-op, so nativeDispose is never called twice
        // for the same handle. It also makes later getters return their fallbacks.
        if (mHandle != 0) {
            nativeDispose(mHandle);
            mHandle = 0;
        }
    }

    /**
     * open file
     *
     * @param path path for a target file
     */
    public void open(String path) {
        // An unsupported container is rejected here, before any native instance is created. In
        // that case mHandle is left as it was.
        Integer formatId = getFormatId(path);
        if (formatId == null) {
            throw new IllegalArgumentException();
        }

        // The charset comes from the default locale each time a file is opened. Changing the
        // device locale therefore changes how tags are decoded on the next open.
        mHandle = nativeCreate(path, formatId, getCharsetForLocale(Locale.getDefault()));
        // nativeCreate signals failure by returning 0. That same value also makes every getter
        // fall back to its null or default result.
        if (mHandle == 0) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Called from the static initializer of NativeValue. Going through SpMetaParser means this
     * class's own static block runs first and loads the native libraries before the native method
     * is bound and called.
     */
    static void initializeConstants() {
        nativeInitializeConstants();
    }
}
