/*
 * Maps each USB key operation to one byte code per KeyDirection. PLAY, FAST_FORWARD and
 * FAST_REWIND use different codes in each direction, and every other constant uses the same code
 * for both.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum UsbKeyOperation {
    NON((byte) 0x00),
    PAUSE((byte) 0x01),
    TRACK_UP((byte) 0x02),
    TRACK_DOWN((byte) 0x03),
    GROUP_UP((byte) 0x04),
    GROUP_DOWN((byte) 0x05),
    STOP((byte) 0x06),
    PLAY((byte) 0x07, (byte) 0xff),
    FAST_FORWARD((byte) 0x08, (byte) 0x07),
    FAST_REWIND((byte) 0x09, (byte) 0x08),
    OUT_OF_RANGE((byte) 0xff);

    private final byte mByteCodeApp2Acc;
    private final byte mByteCodeAcc2App;

    UsbKeyOperation(byte type) {
        this.mByteCodeApp2Acc = type;
        this.mByteCodeAcc2App = type;
    }

    /**
     * Used where the two directions differ. For example, FAST_FORWARD is 0x08 for APP_TO_ACC but
     * 0x07 for the other direction.
     */
    UsbKeyOperation(byte app2AccType, byte acc2AppType) {
        this.mByteCodeApp2Acc = app2AccType;
        this.mByteCodeAcc2App = acc2AppType;
    }

    public byte byteCode(KeyDirection direction) {
        // Any direction other than APP_TO_ACC, including null, selects the accessory-to-app code.
        return (direction == KeyDirection.APP_TO_ACC) ? this.mByteCodeApp2Acc : this.mByteCodeAcc2App;
    }

    public static UsbKeyOperation fromByteCode(byte byteCode, KeyDirection direction) {
        for (UsbKeyOperation type : values()) {
            // The first match in declaration order wins. So 0x07 gives PLAY for APP_TO_ACC but
            // FAST_FORWARD otherwise, and 0xff in the accessory-to-app direction gives PLAY, which
            // comes before OUT_OF_RANGE.
            byte code = (direction == KeyDirection.APP_TO_ACC) ? type.mByteCodeApp2Acc : type.mByteCodeAcc2App;
            if (byteCode == code) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}
