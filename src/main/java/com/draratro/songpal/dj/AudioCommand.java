/*
 * A Parcelable command that carries a CommandType plus optional level, label, detail, enabled
 * flag, ModelColor mode and extra value. The two static factories create instances. The parcel
 * constructor rebuilds one by reading the fields in exactly the order writeToParcel writes them.
 */
package com.draratro.songpal.dj;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;

public class AudioCommand implements Parcelable {
    /**
     * Written to the parcel by ordinal, so reordering or inserting constants changes how parcels
     * that were already written are read back.
     */
    enum CommandType {
        REEXCHANGE_CAPABILITY,
        RESTART_AUDIO_DEVICE,
    }

    public final static Creator<AudioCommand> CREATOR = new Creator<AudioCommand>() {
        @Override
        public AudioCommand createFromParcel(Parcel in) {
            return new AudioCommand(in);
        }

        @Override
        public AudioCommand[] newArray(int size) {
            return new AudioCommand[size];
        }
    };
    private final CommandType type;
    private int level;
    private String label;
    private String detail;
    private boolean enabled;
    private ModelColor mode;
    private int extra;

    /**
     * Always produces a REEXCHANGE_CAPABILITY command, storing every argument as given, including
     * a null label, detail or mode.
     */
    public static AudioCommand create(int level, String label, String detail, boolean enabled, ModelColor mode, int extra) {
        AudioCommand exchangeCapability = new AudioCommand(CommandType.REEXCHANGE_CAPABILITY);
        exchangeCapability.level = level;
        exchangeCapability.label = label;
        exchangeCapability.detail = detail;
        exchangeCapability.enabled = enabled;
        exchangeCapability.mode = mode;
        exchangeCapability.extra = extra;
        return exchangeCapability;
    }

    private AudioCommand(CommandType type) {
        this.type = type;
    }

    /**
     * Must read type, level, label, detail, enabled, mode and extra in the same order and with the
     * same widths as writeToParcel, or every later field is misread.
     */
    private AudioCommand(final Parcel src) {
        type = CommandType.values()[src.readInt()];
        level = src.readInt();
        label = src.readString();
        detail = src.readString();
        enabled = src.readByte() != 0;
        int cmageModeOrdinal = src.readInt();
        // -1 is the marker writeToParcel uses for a null mode; any other value indexes ModelColor
        // by ordinal.
        mode = cmageModeOrdinal == -1 ? null : ModelColor.values()[cmageModeOrdinal];
        extra = src.readInt();
    }


    /**
     * Create a command to restart Audio Device.
     */
    static AudioCommand ofRestartAudio() {
        // Level and extra stay 0, label, detail and mode stay null and enabled stays false, so a
        // parcel of this command carries -1 in the mode slot.
        return new AudioCommand(CommandType.RESTART_AUDIO_DEVICE);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeInt(level);
        dest.writeString(label);
        dest.writeString(detail);
        // The boolean travels as a single byte, 1 or 0, and reading treats any non-zero byte as
        // true.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt((mode == null) ? -1 : mode.ordinal());
        dest.writeInt(extra);
    }

    int getExtra() {
        return extra;
    }

    public ModelColor getMode() {
        return mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getLabel() {
        return label;
    }

    int getLevel() {
        return level;
    }

    public CommandType getType() {
        return type;
    }

    String getDetail() {
        return detail;
    }
}
