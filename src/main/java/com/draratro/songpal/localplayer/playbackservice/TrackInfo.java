/*
 * Holds the metadata and audio properties of one track and moves it between components as a
 * Parcelable. writeToParcel and the private Parcel constructor must handle the fields in exactly
 * the same order and encoding. CREATOR is the entry point Android uses to rebuild an instance from
 * a parcel. isHighResolution judges quality from codec, bit depth and sampling rate only.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.os.Parcel;
import android.os.Parcelable;
import com.draratro.songpal.localplayer.mediadb.provider.AudioFormats.AudioCodec;
import com.draratro.songpal.localplayer.mediadb.provider.AudioFormats.ContainerType;
import app.util.ParcelCompat;

public class TrackInfo implements Parcelable {
    /**
     * Most numeric fields start at -1; genreId, bitrate, samplingRate and channelCount start at 0,
     * and flags is set to 0 explicitly.
     */
    public long id = -1;
    public long sourceId  = -1;
    public String title;
    public String path;
    public String album;
    public long albumId = -1;
    public String artist;
    public long artistId = -1;
    public String albumArtist;
    public long albumArtistId = -1;
    public long duration = -1;
    public String genre;
    public long genreId;
    public String composer;
    public long composerId = -1;
    public long size = -1;
    public String mimeType;
    public int trackNumber = -1;
    public int discNumber = -1;
    public int year = -1;
    public ContainerType containerType = ContainerType.UNKNOWN;
    public AudioCodec codec = AudioCodec.UNKNOWN;
    public int bitrate;
    public int bitsPerSample = -1;
    public int samplingRate;
    public int channelCount;
    public int rating = -1;
    public boolean vbr;
    public boolean mqa;
    public boolean favorite;
    public boolean drm;
    public int flags = 0;
    /**
     * These four Integer fields may be null, which the parcel code encodes with a separate
     * presence flag.
     */
    public Integer startPosition;
    public Integer endPosition;
    public Integer fadeInStartTime;
    public Integer fadeOutEndTime;

    public TrackInfo() {
    }

    public boolean isHighResolution() {
        // DSD counts as high resolution at any rate; MQA_FLAC counts only above 48000 Hz and
        // otherwise reaches the switch, which has no case for it, so MQA_FLAC at 44100 Hz gives
        // false.
        if (codec == AudioCodec.DSD) {
            // DSDは高音質扱い
            return true;
        } else if (codec == AudioCodec.MQA_FLAC && samplingRate > 48000) {
            return true;
        }
        // Codecs without a case, such as MP3, AACLC and HEAAC, skip the test and end at false at
        // any rate.
        switch (codec) {
            case PCM:
            case FLAC:
            case WMA:
            case ALAC:
            case APE:
                // Example: FLAC at 16 bit and 44100 Hz is false, 16 bit at 96000 Hz passes the
                // first test, and 24 bit at 44100 Hz passes the second; an unset bitsPerSample of
                // -1 fails both.
                if ((bitsPerSample >= 16 && samplingRate > 48000) || (bitsPerSample > 16 && samplingRate >= 44100)) {
                    return true;
                }
        }

        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to the order or type of these writes must be mirrored in TrackInfo(Parcel),
        // or every later field is read from the wrong position.
        dest.writeLong(id);
        dest.writeLong(sourceId);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(album);
        dest.writeLong(albumId);
        dest.writeString(artist);
        dest.writeLong(artistId);
        dest.writeString(albumArtist);
        dest.writeLong(albumArtistId);
        dest.writeLong(duration);
        dest.writeString(genre);
        dest.writeLong(genreId);
        dest.writeString(composer);
        dest.writeLong(composerId);
        dest.writeLong(size);
        dest.writeString(mimeType);
        dest.writeInt(trackNumber);
        dest.writeInt(discNumber);
        dest.writeInt(year);
        // Both enums are written as Serializable and must be read back with their matching class
        // in the constructor.
        dest.writeSerializable(containerType);
        dest.writeSerializable(codec);
        dest.writeInt(bitrate);
        dest.writeInt(bitsPerSample);
        dest.writeInt(samplingRate);
        dest.writeInt(channelCount);
        dest.writeInt(rating);
        // Booleans are stored as int 1 or 0 and read back as a test for != 0.
        dest.writeInt(vbr ? 1 : 0);
        dest.writeInt(mqa ? 1 : 0);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(drm ? 1 : 0);
        // this.flags is needed because the parameter named flags shadows the field.
        dest.writeInt(this.flags);

        // Example: a startPosition of 5000 writes 1 and then 5000, while null writes only 0, so
        // the reader must check the flag before reading a value.
        dest.writeInt((startPosition != null) ? 1 : 0);
        if (startPosition != null) {
            dest.writeInt(startPosition.intValue());
        }
        dest.writeInt((endPosition != null) ? 1 : 0);
        if (endPosition != null) {
            dest.writeInt(endPosition.intValue());
        }
        dest.writeInt((fadeInStartTime != null) ? 1 : 0);
        if (fadeInStartTime != null) {
            dest.writeInt(fadeInStartTime.intValue());
        }
        dest.writeInt((fadeOutEndTime != null) ? 1 : 0);
        if (fadeOutEndTime != null) {
            dest.writeInt(fadeOutEndTime.intValue());
        }
    }

    public static final Creator<TrackInfo> CREATOR = new Creator<TrackInfo>() {
        @Override
        public TrackInfo createFromParcel(Parcel in) {
            return new TrackInfo(in);
        }

        @Override
        public TrackInfo[] newArray(int size) {
            return new TrackInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Reached only through CREATOR; it reads exactly the sequence that writeToParcel produced.
     */
    private TrackInfo(Parcel in) {
        id = in.readLong();
        sourceId = in.readLong();
        title = in.readString();
        path = in.readString();
        album = in.readString();
        albumId = in.readLong();
        artist = in.readString();
        artistId = in.readLong();
        albumArtist = in.readString();
        albumArtistId = in.readLong();
        duration = in.readLong();
        genre = in.readString();
        genreId = in.readLong();
        composer = in.readString();
        composerId = in.readLong();
        size = in.readLong();
        mimeType = in.readString();
        trackNumber = in.readInt();
        discNumber = in.readInt();
        year = in.readInt();
        // readSerializableCompat is given the expected class, matching the writeSerializable calls
        // for these two enums.
        containerType = ParcelCompat.readSerializableCompat(in, ContainerType.class);
        codec = ParcelCompat.readSerializableCompat(in, AudioCodec.class);
        bitrate = in.readInt();
        bitsPerSample = in.readInt();
        samplingRate = in.readInt();
        channelCount = in.readInt();
        rating = in.readInt();
        vbr = in.readInt() != 0;
        mqa = in.readInt() != 0;
        favorite = in.readInt() != 0;
        drm = in.readInt() != 0;
        flags = in.readInt();

        // Each flag int decides whether a value follows; reading a value without checking the flag
        // would shift every later read.
        if (in.readInt() != 0) {
            startPosition = in.readInt();
        } else {
            startPosition = null;
        }
        if (in.readInt() != 0) {
            endPosition = in.readInt();
        } else {
            endPosition = null;
        }
        if (in.readInt() != 0) {
            fadeInStartTime = in.readInt();
        } else {
            fadeInStartTime = null;
        }
        if (in.readInt() != 0) {
            fadeOutEndTime = in.readInt();
        } else {
            fadeOutEndTime = null;
        }
    }

}
