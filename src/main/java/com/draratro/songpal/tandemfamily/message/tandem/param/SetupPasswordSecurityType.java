/*
 * Encodes Wi-Fi password security types as bytes. The high nibble groups the family (0x1X WEP,
 * 0x2X WPA, 0x3X WPA2) and the low nibble picks AES or TKIP.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

public enum SetupPasswordSecurityType {
    NON_SECURITY((byte) 0x00),

    WEP((byte) 0x10),

    WPA_AES((byte) 0x20),

    WPA_TKIP((byte) 0x21),

    WPA2_AES((byte) 0x30),

    WPA2_TKIP((byte) 0x31),

    // This value does not come from Accessory.
    OUT_OF_RANGE((byte) 0xFF),
    ;

    private final byte mByteCode;

    SetupPasswordSecurityType(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static SetupPasswordSecurityType fromByteCode(byte byteCode) {

        // Linear scan. An unlisted byte such as 0x22 or 0x32 yields OUT_OF_RANGE, which also owns
        // 0xFF.
        for (SetupPasswordSecurityType e : SetupPasswordSecurityType.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        // This may happen.
        return OUT_OF_RANGE;
    }
}
