/*
 * Converts between a common capability inquired type byte and FIXED_VALUE or OUT_OF_RANGE.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

/** InquiredType parameter for CommonCapability */
public enum  CommonCapabilityInquiredType {
    /** (0) For Fixed Value */
    FIXED_VALUE((byte) 0x00),

    /** Other Than the above */
    OUT_OF_RANGE((byte) 0xFF),;

    private final byte mByteCode;

    CommonCapabilityInquiredType(byte byteCode) {
        this.mByteCode = byteCode;
    }
    public byte byteCode() {
        return mByteCode;
    }

    public static CommonCapabilityInquiredType fromByteCode(byte byteCode) {
        // With one real constant, only 0x00 maps to FIXED_VALUE; 0xFF matches OUT_OF_RANGE itself,
        // and every other byte reaches it by falling through.
        for (CommonCapabilityInquiredType type : CommonCapabilityInquiredType.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}
