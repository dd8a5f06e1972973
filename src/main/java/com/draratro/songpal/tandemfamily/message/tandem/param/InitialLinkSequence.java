package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum InitialLinkSequence {
    /**
     * Application and Accessory shall end the initial link sequence.
     */
    END_EXCHANGING_CAPABILITIES((byte) 0x00),

    /**
     * Application shall start to send Application Information.
     */
    START_SENDING_APP_INFO((byte) 0x01),

    /**
     * Application shall start to receive Accessory Information.
     */
    START_RECEIVING_ACC_INFO((byte) 0x02),

    /**
     * Application shall send authentication data, and omit to receive Accessory Information Payload.
     */
    OMIT_RECEIVING_ACC_INFO((byte) 0x03),

    UNKNOWN((byte) 0xFF),
    ;

    private final byte mByteCode;

    InitialLinkSequence(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Both 0xFF and any code outside 0x00 to 0x03 yield UNKNOWN. UNKNOWN is therefore the only
     * result that matches none of the steps described above.
     */
    public static InitialLinkSequence fromByteCode(byte byteCode) {
        for (InitialLinkSequence e : InitialLinkSequence.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        return UNKNOWN;
    }
}
