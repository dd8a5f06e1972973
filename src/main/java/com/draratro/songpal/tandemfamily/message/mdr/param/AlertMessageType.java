/*
 * Maps an alert message type byte to NO_USE or the connection-mode disconnection message, with
 * OUT_OF_RANGE for unlisted bytes.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

import javax.annotation.Nonnull;

/**
 * AlertMessageType parameter
 */
public enum AlertMessageType {
    /** (0) No use */
    NO_USE((byte) 0x00),
    /** (1) Disconnection message caused by connection mode changed */
    DISCONNECT_CAUSED_BY_CONNECTION_MODE_CHANGE((byte) 0x01),

    /** Out of Range */
    OUT_OF_RANGE((byte) 0x00);

    private final byte mByteCode;

    AlertMessageType(byte byteCode) {
        this.mByteCode = byteCode;
    }
    public byte byteCode() {
        return mByteCode;
    }

    @Nonnull
    public static AlertMessageType fromByteCode(byte byteCode) {
        // OUT_OF_RANGE shares 0x00 with NO_USE but is declared later, so 0x00 returns NO_USE;
        // OUT_OF_RANGE comes back only for bytes other than 0x00 and 0x01.
        for (AlertMessageType messageType : AlertMessageType.values()) {
            if (messageType.mByteCode == byteCode) {
                return messageType;
            }
        }
        return OUT_OF_RANGE;
    }
}
