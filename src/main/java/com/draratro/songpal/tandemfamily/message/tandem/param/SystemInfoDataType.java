/*
 * Maps each system-information data type to the single byte that carries it, and decodes a byte
 * back to a type. fromByteCode scans the constants in declaration order.
 */
package com.draratro.songpal.tandemfamily.message.tandem.param;

/**
 * データ種別 : 種別までの命令のデータ種別を定義します。
 */
public enum SystemInfoDataType {
    SPEAKER_SETUP((byte) 0x10),
    DISPLAY((byte) 0x11),
    POWER_STATUS((byte) 0x12),
    CLOCK_TIMER((byte) 0x13),
    WHOLE_SYSTEM_SETUP_INFO((byte) 0x20),
    ZONE_POWER((byte) 0x30),
    SYSTEM((byte) 0x31),
    C4A((byte) 0x32),
    LIGHTING((byte) 0x33),
    SPEAKER_ACTION_CONTROL((byte) 0x34),
    OUT_OF_RANGE((byte) 0xff);

    private final byte mByteCode;

    SystemInfoDataType(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return this.mByteCode;
    }

    public static SystemInfoDataType fromByteCode(byte byteCode) {
        for (SystemInfoDataType type : values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        // A byte that matches no constant, such as 0x14, returns OUT_OF_RANGE rather than null, so
        // callers need no null check.
        return OUT_OF_RANGE;
    }
}
