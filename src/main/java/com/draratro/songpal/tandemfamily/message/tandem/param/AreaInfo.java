package com.draratro.songpal.tandemfamily.message.tandem.param;

/**
 * <pre>
 *  Area Code of the Accessory.
 *  Reference for each area name is as follows;
 *  -    U: North America
 *  -    EUR_W_RDS: Europe with RDS
 *  -    E: Europe
 *  -    EUR_WO_RDS: Europe without RDS
 *  -    EE_W_RDS: East Europe with RDS
 *  -    EE_WO_RDS: East Europe without RDS
 *  -    J: Japan
 *  -    BRAZIL:  Brazil
 * </pre>
 */
public enum AreaInfo {
    /**
     * 0x00 names no area and is not the fallback for unknown codes.
     */
    NO_USE((byte) 0x00),

    U((byte) 0x01),

    EUR_W_RDS((byte) 0x02),

    E((byte) 0x03),

    EUR_WO_RDS((byte) 0x04),

    EE_W_RDS((byte) 0x05),

    EE_WO_RDS((byte) 0x06),

    J((byte) 0x07),

    BRAZIL((byte) 0x08),

    ;

    private final byte mByteCode;

    AreaInfo(byte byteCode) {
        this.mByteCode = byteCode;
    }

    public byte byteCode() {
        return mByteCode;
    }

    public static AreaInfo fromByteCode(byte byteCode) {
        for (AreaInfo e : AreaInfo.values()) {
            if (e.mByteCode == byteCode) {
                return e;
            }
        }

        // Unrecognised codes fall back to U rather than NO_USE, so NO_USE comes back only for an
        // explicit 0x00.
        return U;
    }
}
