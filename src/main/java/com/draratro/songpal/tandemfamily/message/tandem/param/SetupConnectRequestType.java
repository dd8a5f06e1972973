/*
 * Encodes setup connection request types as bytes 0x00 to 0x02. OUT_OF_RANGE holds 0xFF and is the
 * decode fallback, so decoding never returns null.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum SetupConnectRequestType {

    IAP((byte) 0x00),
    SETTING_START((byte) 0x01),
    SETTING_END((byte) 0x02),


    // This value does not come from Accessory
    OUT_OF_RANGE((byte) 0xFF),
    ;

    private final byte mByteCode;

    SetupConnectRequestType(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static SetupConnectRequestType fromByteCode(byte byteCode) {

        // Linear scan over the constants. Any byte outside 0x00 to 0x02, including 0xFF, yields
        // OUT_OF_RANGE.
        for (SetupConnectRequestType e : SetupConnectRequestType.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        // This may happen.
        return OUT_OF_RANGE;
    }
}
