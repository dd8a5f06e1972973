/*
 * Each kind's header is 0x00 followed by its kind byte.
 */
package scandata;

/**
 * The kinds of manufacturer data in the speaker's BLE advertisements, each told apart by its first
 * two bytes.
 */
public enum ManufacturerId {
    ADV_DATA((byte) 0x01),
    THREE_VARIANT_DATA((byte) 0x03),
    DEVICE_DATA((byte) 0x04);

    /** The company id of the advertisements: 0xFFFF, the one set aside for tests. */
    public static final int COMPANY_ID = 0xFFFF;

    private final byte kind;

    ManufacturerId(byte kind) {
        this.kind = kind;
    }

    public byte[] getHeaderBytes() {
        // Returns a new array on every call, so callers may change it; DEVICE_DATA gives {0x00,
        // 0x04}.
        return new byte[]{0x00, kind};
    }
}
