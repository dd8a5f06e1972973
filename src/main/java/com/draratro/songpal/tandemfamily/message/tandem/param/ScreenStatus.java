package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum ScreenStatus {
    /**
     * The screen is OFF, and there is no reaction at user's operation
     */
    OFF((byte) 0x00),

    /**
     * The screen is ON, but there is no reaction at user's operation
     */
    BACKGROUND((byte) 0x01),

    /**
     * The screen is ON, and there is reaction at user's operation
     */
    FOREGROUND((byte) 0x02),
    ;

    private final byte mByteCode;

    ScreenStatus(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Codes above 0x02 read as OFF, so an unrecognised status is handled as a screen that ignores
     * user operations, never as FOREGROUND.
     */
    public static ScreenStatus fromByteCode(byte byteCode) {
        for (ScreenStatus e : ScreenStatus.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        return OFF;
    }
}
