/*
 * Converts between an enable/disable status and its single-byte wire code, with ENABLE as 0x00 and
 * DISABLE as 0x01.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

public enum CommonStatus {
    ENABLE((byte)0x00),
    DISABLE((byte)0x01),

    OUT_OF_RANGE((byte)0xFF),
    ;

    private final byte mByteCode;

    CommonStatus(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Scans values() in order. Any byte other than 0x00 or 0x01, such as 0x05, decodes to
     * OUT_OF_RANGE, and its own code 0xFF maps back to it as well.
     */
    public static CommonStatus fromByteCode(final byte byteCode) {
        for (final CommonStatus status : CommonStatus.values()) {
            if (status.mByteCode == byteCode) {
                return status;
            }
        }

        return OUT_OF_RANGE;
    }
}
