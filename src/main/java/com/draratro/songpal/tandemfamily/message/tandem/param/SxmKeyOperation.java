/*
 * Maps SiriusXM key operations to byte codes 0x00 to 0x07 and decodes them with a first-match
 * scan.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

/**
 * SiriusXM用キー操作を示すシーケンス
 */
public enum SxmKeyOperation {
    NON((byte) 0x00),
    SEEK_P((byte) 0x01),
    SEEK_M((byte) 0x02),
    BAND_P((byte) 0x03),
    BAND_M((byte) 0x04),
    PRESET_P((byte) 0x05),
    PRESET_M((byte) 0x06),
    AUTO_PRESET((byte) 0x07);

    private final byte mByteCode;

    SxmKeyOperation(final byte type) {
        this.mByteCode = type;
    }

    public byte byteCode() {
        return this.mByteCode;
    }

    public static SxmKeyOperation fromByteCode(final byte byteCode) {
        for (final SxmKeyOperation sxmKeyType : values()) {
            if (sxmKeyType.mByteCode == byteCode) {
                return sxmKeyType;
            }
        }
        // Any unmatched byte, for example 0x08, decodes to NON, the same constant that 0x00
        // yields.
        return NON;
    }

}
