/*
 * Translates CD key operations to and from wire bytes. The byte depends on the direction: PLAY,
 * FAST_FORWARD and FAST_REWIND use different codes app-to-accessory than accessory-to-app. The
 * other operations share one code both ways.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum CDKeyOperation {
    NON((byte) 0x00),
    PAUSE((byte) 0x01),
    TRACK_UP((byte) 0x02),
    TRACK_DOWN((byte) 0x03),
    ALBUM_UP((byte) 0x04),
    ALBUM_DOWN((byte) 0x05),
    STOP((byte) 0x06),
    PLAY((byte) 0x07, (byte) 0xFF),
    FAST_FORWARD((byte) 0x08, (byte) 0x07),
    FAST_REWIND((byte) 0x09, (byte) 0x08),

    OUT_OF_RANGE((byte) 0xFF),
    ;

    private final byte mByteCodeApp2Acc;
    private final byte mByteCodeAcc2App;

    CDKeyOperation(byte byteCode) {
        mByteCodeApp2Acc = byteCode;
        mByteCodeAcc2App = byteCode;
    }

    CDKeyOperation(byte byteCodeApp2Acc, byte byteCodeAcc2App) {
        this.mByteCodeApp2Acc = byteCodeApp2Acc;
        this.mByteCodeAcc2App = byteCodeAcc2App;
    }

    /**
     * Any value other than APP_TO_ACC, null included, selects the accessory-to-app code.
     */
    public byte byteCode(KeyDirection keyDirection) {
        if (keyDirection == KeyDirection.APP_TO_ACC) {
            return mByteCodeApp2Acc;
        } else {
            return mByteCodeAcc2App;
        }
    }

    public static CDKeyOperation fromByteCode(byte byteCode, KeyDirection keyDirection) {
        for (CDKeyOperation e : CDKeyOperation.values()) {
            // Matches go by declaration order, so accessory-to-app 0xFF decodes to PLAY before
            // reaching OUT_OF_RANGE. App-to-accessory 0x07 decodes to PLAY, but accessory-to-app
            // 0x07 decodes to FAST_FORWARD.
            if ((keyDirection == KeyDirection.APP_TO_ACC ? e.mByteCodeApp2Acc : e.mByteCodeAcc2App) == byteCode) {
                return e;
            }
        }

        // This may happen.
        return OUT_OF_RANGE;
    }
}
