/*
 * Converts the data-type byte that says which USB play-mode data is carried: repeat and shuffle
 * together, repeat only, or shuffle only.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

/**
 * USB playback mode communication data type
 */
public enum UsbPlaymodeDataType {
    REPEAT_AND_SHUFFLE((byte) 0x00),
    REPEAT((byte) 0x01),
    SHUFFLE((byte) 0x02),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    private UsbPlaymodeDataType(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return this.mByteCode;
    }

    public static UsbPlaymodeDataType fromByteCode(byte byteCode) {
        for (UsbPlaymodeDataType type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        // An unknown byte such as 0x03 returns OUT_OF_RANGE rather than null.
        return OUT_OF_RANGE;
    }
}
