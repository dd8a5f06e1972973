/*
 * Selects which device information an inquiry asks for (model name, firmware version, or series
 * and color) as a one-byte code.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

public enum DeviceInfoInquiredType {
    NO_USE((byte)0x00),
    MODEL_NAME((byte)0x01),
    FW_VERSION((byte)0x02),
    SERIES_AND_COLOR_INFO((byte)0x03),

    OUT_OF_RANGE((byte)0xFF),
    ;

    private final byte mByteCode;

    DeviceInfoInquiredType(final byte byteCode) {
        mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Scans the constants in declaration order. 0x00 to 0x03 decode to their constants, and every
     * other byte, such as 0x04, decodes to OUT_OF_RANGE, whose own code is 0xFF.
     */
    public static DeviceInfoInquiredType fromByteCode(final byte byteCode) {
        for (final DeviceInfoInquiredType func : DeviceInfoInquiredType.values()) {
            if (func.mByteCode == byteCode) {
                return func;
            }
        }

        return OUT_OF_RANGE;
    }
}
