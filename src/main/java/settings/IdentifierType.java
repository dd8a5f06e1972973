/*
 * Maps address kind bytes to constants and back. An unknown code falls back to
 * BLUETOOTH_DEVICE_ADDRESS rather than to an out-of-range value.
 */
package settings;

/** Address kinds of the speaker's Bluetooth device information. */
public enum IdentifierType {
    BLUETOOTH_DEVICE_ADDRESS((byte) 0x00),
    BLE_HASH_VALUE((byte) 0x01);

    private final byte code;

    IdentifierType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public byte getValue() {
        return code;
    }

    /** BLUETOOTH_DEVICE_ADDRESS for a code without an entry. */
    public static IdentifierType fromCode(byte code) {
        // Because of that fallback, a code of 0x05 reads as BLUETOOTH_DEVICE_ADDRESS, the same as
        // a real 0x00.
        for (IdentifierType value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return BLUETOOTH_DEVICE_ADDRESS;
    }

    public static IdentifierType fromValue(byte code) {
        return fromCode(code);
    }
}
