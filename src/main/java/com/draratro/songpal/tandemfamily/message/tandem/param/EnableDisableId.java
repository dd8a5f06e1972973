package com.draratro.songpal.tandemfamily.message.tandem.param;

/**
 * The polarity is inverted: 0x00 enables the ID3 display and 0x01 disables it.
 */
public enum EnableDisableId {
    /**
     * ID3 information display on car audio system (information such as album, song title, singer name) is ON
     */
    ENABLE_ID((byte) 0x00),

    /**
     * ID3 information display on car audio system (information such as album, song title, singer name) is OFF
     */
    DISABLE_ID((byte) 0x01),

    ;

    private final byte mByteCode;

    EnableDisableId(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Unknown codes read as DISABLE_ID, which turns the display off.
     */
    public static EnableDisableId fromByteCode(byte byteCode) {
        for (EnableDisableId e : EnableDisableId.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        return DISABLE_ID;
    }
}
