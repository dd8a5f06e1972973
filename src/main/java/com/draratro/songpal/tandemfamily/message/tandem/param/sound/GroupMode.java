/*
 * Pairs each group mode with its one-byte wire code; the codes are not contiguous, so lookup scans
 * the constants rather than indexing by code.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param.sound;

/**
 * It indicates the type of the group.
 */
public enum GroupMode {
    SINGLE((byte)0x00),
    BT_MC_GROUP((byte)0x10),
    WIRELESS_PARTY_CHAIN((byte)0x11),
    WIFI_MR_GROUP((byte)0x20),
    WIFI_MC_GROUP((byte)0x30);

    private final byte mByteCode;

    GroupMode(final byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Any unlisted code, such as 0x12, falls back to SINGLE instead of failing.
     */
    public static GroupMode fromByteCode(final byte byteCode) {
        for (GroupMode it : values()) {
            if (it.mByteCode == byteCode) {
                return it;
            }
        }
        return SINGLE;
    }
}
