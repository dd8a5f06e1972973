package com.draratro.songpal.tandemfamily.message.common.param;

/**
 * Update Function state of Receiver.
 * <p>
 * A status code is described for detail.
 * </p>
 */
public enum UpdateStatus {
    /** Code 0x00 : No definition. **/
    INVALID((byte) 0x00),
    /** Code 0x01 : Idle state. **/
    IDLE((byte) 0x01),
    /** Code 0x02 : Not ready. **/
    NOT_READY((byte) 0x02),
    /** Code 0x03 : Data transferring. **/
    DATA_RECEIVING((byte) 0x03),
    /** Code 0x04 : Executing update. **/
    UPDATING((byte) 0x04);

    private final byte mByteCode;

    UpdateStatus(byte byteCode) {
        this.mByteCode = byteCode;
    }

    /**
     * Returns byte code for Update state.
     *
     * @return byte code for the state.
     */
    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Returns update state from byte code.
     *
     * @param byteCode byte code.
     * @return {UpdateStatus} catalog if matched or {UpdateStatus.INVALID} otherwise.
     */
    public static UpdateStatus fromByteCode(byte byteCode) {
        // First match wins, so byte codes must stay unique.
        for (UpdateStatus status : values()) {
            if (status.mByteCode == byteCode) {
                return status;
            }
        }
        // Unknown codes become INVALID, the same as 0x00, so an unrecognised state and an
        // undefined one cannot be told apart.
        return INVALID;
    }

}
