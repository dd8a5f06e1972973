package com.draratro.songpal.tandemfamily.message.mdr.param;

/**
 * Value definition for Specific Information Type.
 */
public enum SpecificInformationType {

    /**
     * Codes are ints, not bytes; DONT_CARE (0) doubles as the fallback for unknown codes.
     */
    CLEAR_BASS(1),
    DONT_CARE(0);

    private final int mCode;

    SpecificInformationType(final int code) {
        this.mCode = code;
    }

    /**
     * Get the integer representation of this value
     *
     * @return code
     */
    public int code() {
        return mCode;
    }

    /**
     * Get SpecificInformationType instance from integer code.
     *
     * @param code type code
     * @return Corresponding SpecificInformationType instance
     */
    public static SpecificInformationType fromCode(final int code) {
        // Any code other than 0 or 1, e.g. -1 or 2, decodes to DONT_CARE.
        for (SpecificInformationType type : values()) {
            if (type.mCode == code) {
                return type;
            }
        }

        return DONT_CARE;
    }
}
