package com.draratro.songpal.tandemfamily.message.common.param;

/**
 * MAC type of the data transfer protection block contained in the digital signature.
 * <p>
 * A MAC type is described for detail.
 * </p>
 */
public enum MacType {
    /** Code 0x00 : No protection block **/
    NONE((byte) 0x00, 0),

    /** Code 0x01 : MD5 (16 bytes) **/
    MD5((byte) 0x01, 16),

    /** Code 0x02 : SHA1 (20 bytes) **/
    SHA1((byte) 0x02, 20);

    private final byte mByteCode;
    /**
     * Byte length of the MAC in the protection block; 0 for NONE.
     */
    private final int mLength;

    MacType(byte byteCode, int length) {
        this.mByteCode = byteCode;
        this.mLength = length;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public int getLength() {
        return mLength;
    }

    public static MacType fromByteCode(byte byteCode) {
        for (MacType type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        // Unknown codes fall back to NONE, whose length is 0, so no MAC bytes are implied.
        return NONE;
    }
}
