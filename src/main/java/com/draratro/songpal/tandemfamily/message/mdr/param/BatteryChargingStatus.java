/*
 * Converts between a charging status byte and NOT_CHARGING, CHARGING or OUT_OF_RANGE.
 */
package com.draratro.songpal.tandemfamily.message.mdr.param;

/** Cradle charging status info */
public enum BatteryChargingStatus {
    /** (0) Not charging */
    NOT_CHARGING((byte) 0x00),
    /** (1) During Charging  */
    CHARGING((byte) 0x01),
    /** Other than the above */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte mByteCode;

    BatteryChargingStatus(byte byteCode) {
        this.mByteCode = byteCode;
    }
    public byte byteCode() {
        return mByteCode;
    }

    public static BatteryChargingStatus fromByteCode(byte byteCode) {
        for (BatteryChargingStatus type : BatteryChargingStatus.values()) {
            if (type.mByteCode == byteCode) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }
}
