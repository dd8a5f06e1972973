package com.draratro.songpal.tandemfamily.message.common.param;

/**
 * Update Function request type.
 * <p>
 * A request type is described for detail.
 * </p>
 */
public enum UpdateRequestType {
    /** Code 0x00 : No use. **/
    NO_USE((byte) 0x00),
    /** Code 0x01 : Enter firmware update mode. **/
    ENTER_FW_UPDATE_MODE((byte) 0x01),
    /** Code 0x02 : Exit firmware update mode. **/
    EXIT_FW_UPDATE_MODE((byte) 0x02),
    /** Code 0x03 : Start transferring. **/
    START_TRANSFER((byte) 0x03),
    /** Code 0x04 : Finish transferring. **/
    FINISH_TRANSFER((byte) 0x04),
    /** Code 0x05 : Transfer cancel. **/
    CANCEL_TRANSFER((byte) 0x05),
    /** Code 0x06 : Start executing update. **/
    EXECUTE_FW_UPDATE((byte) 0x06);

    private final byte mByteCode;

    UpdateRequestType(byte byteCode) {
        this.mByteCode = byteCode;
    }

    /**
     * Returns byte code for Update request state.
     *
     * @return byte code for the state.
     */
    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Returns update request state from byte code.
     *
     * @param byteCode byte code.
     * @return {UpdateRequestType} catalog if matched or {UpdateRequestType.NO_USE} otherwise.
     */
    public static UpdateRequestType fromByteCode(byte byteCode) {
        // First match wins, so byte codes must stay unique.
        for (UpdateRequestType request : values()) {
            if (request.mByteCode == byteCode) {
                return request;
            }
        }
        // Unknown codes become NO_USE, the same as 0x00. UpdtRetCommand then attaches no detail
        // for them, since only START_TRANSFER and EXECUTE_FW_UPDATE get one.
        return NO_USE;
    }

}
