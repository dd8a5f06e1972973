package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum BtMcDeviceChannel {
    /**
     * Both L/R ch (Normal setting)
     */
    STEREO((byte) 0x00),

    /**
     * L (Left) ch only
     */
    LEFT((byte) 0x01),

    /**
     * R (Right) ch only
     */
    RIGHT((byte) 0x02),

    /**
     * L/R ch Mix
     */
    MONAURAL((byte) 0x03),
    ;

    private final byte mByteCode;

    BtMcDeviceChannel(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Any code outside 0x00 to 0x03 is read as STEREO, the normal both-channel setting, rather
     * than rejected.
     */
    public static BtMcDeviceChannel fromByteCode(byte byteCode) {
        for (BtMcDeviceChannel e : BtMcDeviceChannel.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        return STEREO;
    }
}
