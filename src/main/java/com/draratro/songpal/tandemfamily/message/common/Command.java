package com.draratro.songpal.tandemfamily.message.common;

import com.draratro.songpal.tandemfamily.message.common.command.ConnectGetProtocolInfo;
import com.draratro.songpal.tandemfamily.message.common.command.ConnectRetProtocolInfo;
import com.draratro.songpal.tandemfamily.message.common.command.UpdtGetParam;
import com.draratro.songpal.tandemfamily.message.common.command.UpdtGetStatus;
import com.draratro.songpal.tandemfamily.message.common.command.UpdtNtfyMessage;
import com.draratro.songpal.tandemfamily.message.common.command.UpdtNtfyStatus;
import com.draratro.songpal.tandemfamily.message.common.command.UpdtRetCommand;
import com.draratro.songpal.tandemfamily.message.common.command.UpdtRetParam;
import com.draratro.songpal.tandemfamily.message.common.command.UpdtRetStatus;
import com.draratro.songpal.tandemfamily.message.common.command.UpdtSetCommand;
import com.draratro.songpal.tandemfamily.message.common.command.UpdtTransferData;
import com.draratro.songpal.util.SpLog;

/**
 * Command Type
 * <p>
 * Each command is recognized with an assigned byte code and is mapped to its payload class.
 * </p>
 */
public enum Command {

    /**
     * Code 0x00 : Request protocol version and authentication information
     **/
    CONNECT_GET_PROTOCOL_INFO((byte) 0x00, ConnectGetProtocolInfo.class),
    /**
     * Code 0x01 : Response protocol version and authentication information
     **/
    CONNECT_RET_PROTOCOL_INFO((byte) 0x01, ConnectRetProtocolInfo.class),
    /**
     * Code 0x10 : Inquiry of firmware update function parameter
     **/
    UPDT_GET_PARAM((byte) 0x10, UpdtGetParam.class),
    /**
     * Code 0x11 : Response to inquiry of firmware update function parameter
     **/
    UPDT_RET_PARAM((byte) 0x11, UpdtRetParam.class),
    /**
     * Code 0x12 : Request firmware update function
     **/
    UPDT_SET_COMMAND((byte) 0x12, UpdtSetCommand.class),
    /**
     * Code 0x13 : Response to firmware update function
     **/
    UPDT_RET_COMMAND((byte) 0x13, UpdtRetCommand.class),
    /**
     * Code 0x14 : Request status of firmware update function
     **/
    UPDT_GET_STATUS((byte) 0x14, UpdtGetStatus.class),
    /**
     * Code 0x15 : Response status of firmware update function
     **/
    UPDT_RET_STATUS((byte) 0x15, UpdtRetStatus.class),
    /**
     * Code 0x16 : Notification status of firmware update function
     **/
    UPDT_NTFY_STATUS((byte) 0x16, UpdtNtfyStatus.class),

    /**
     * Code 0x17 : Firmware data transfer, mapped to UpdtTransferData.
     */
    UPDT_TRANSFER_DATA((byte) 0x17, UpdtTransferData.class),
    /**
     * Code 0x1F : Notification to receiver
     **/
    UPDT_NTFY_MESSAGE((byte) 0x1F, UpdtNtfyMessage.class),

    /**
     * Fallback entry for unmatched codes. Its code -1 (0xFF) also matches directly, in which case
     * no warning is logged.
     */
    UNKNOWN((byte) -1, UnknownCommand.class);

    private static final String TAG = Command.class.getSimpleName();

    final byte mByteCode;
    /**
     * Payload class that carries this command's body; every entry, UNKNOWN included, has one.
     */
    public final Class<? extends Payload> mPayloadClazz;

    Command(byte byteCode, Class<? extends Payload> clazz) {
        this.mByteCode = byteCode;
        this.mPayloadClazz = clazz;
    }

    /**
     * Returns byte code for the command.
     *
     * @return byte code for the command.
     */
    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Returns Command catalog from byte code.
     *
     * @param byteCode byte code.
     * @return {Command} catalog if matched or {Command.UNKNOWN} otherwise.
     */
    public static Command fromByteCode(byte byteCode) {
        // First match wins, so byte codes must stay unique across entries. Never returns null.
        for (Command command : values()) {
            if (command.mByteCode == byteCode) {
                return command;
            }
        }
        // The byte is logged signed, so a received 0xF0 prints as -16.
        SpLog.w(TAG, "Unknown command byte code: " + byteCode);
        return UNKNOWN;
    }
}
