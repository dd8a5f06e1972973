package com.draratro.songpal.tandemfamily.message;

/**
 * Data Packet Type
 * <p>
 * A data packet type is described for detail.
 * </p>
 */
public enum DataType {
    /**
     * Code 0x00 : Request to normal receiver
     **/
    DATA((byte) 0x00, true),

    /**
     * Code 0x09 : Request to ICD-receiver
     **/
    DATA_ICD((byte) 0x09, true),

    /**
     * Code 0x0A : Request to Earphone
     **/
    DATA_EV((byte) 0x0A, true),

    /**
     * Code 0x0C : Request to MDR device
     **/
    DATA_MDR((byte) 0x0C, true),

    /**
     * Code 0x0D : Common task packet
     **/
    DATA_COMMON((byte) 0x0D, true),

    /**
     * Code 0x01 : Response to normal transmitter
     **/
    ACK((byte) 0x01, false),

    /**
     * Code 0x10 : Non-request to normal receiver
     **/
    SHOT((byte) 0x10, false),

    /**
     * Code 0x19 : Non-request to ICD receiver
     **/
    SHOT_ICD((byte) 0x19, false),

    /**
     * Code 0x1A : Non-request to Earphone
     **/
    SHOT_EV((byte) 0x1A, false),

    /**
     * Code 0x1C : Non-request to MDR receiver
     **/
    SHOT_MDR((byte) 0x1C, false),

    /**
     * Code 0x1D : Common info packet
     **/
    SHOT_COMMON((byte) 0x1D, true),

    /**
     * Code 0x2D : Common large data packet
     **/
    LARGE_DATA_COMMON((byte) 0x2D, true),

    /**
     * Fallback for any code not listed above; its own code -1 is the byte 0xFF. It reports
     * ackRequired() as true.
     */
    UNKNOWN((byte) -1, true);

    private final byte mByteCode;
    /**
     * True for every DATA variant, SHOT_COMMON and LARGE_DATA_COMMON; false for ACK and the other
     * SHOT variants.
     */
    private final boolean mAckRequired;

    DataType(byte byteCode, boolean ackRequired) {
        this.mByteCode = byteCode;
        this.mAckRequired = ackRequired;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public boolean ackRequired() {
        return mAckRequired;
    }

    /**
     * Linear search where the first match wins, so byte codes must stay unique. Never returns
     * null: an unmatched code yields UNKNOWN.
     */
    public static DataType fromByteCode(byte byteCode) {
        for (DataType dataType : values()) {
            if (dataType.mByteCode == byteCode) {
                return dataType;
            }
        }
        return UNKNOWN;
    }
}
