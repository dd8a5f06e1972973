/*
 * Pairs each protocol version byte with an integer level; unknown bytes resolve to NOT_SUPPORTED,
 * whose level is 0.
 */
package audioeffects;

public enum ProtocolVersion {
    NOT_SUPPORTED((byte) 0, 0),
    VERSION_1((byte) 1, 2);

    private final byte value;
    /**
     * Separate from the wire byte: VERSION_1 has byte 1 but level 2.
     */
    private final int level;

    ProtocolVersion(byte value, int level) {
        this.value = value;
        this.level = level;
    }

    public static ProtocolVersion fromValue(byte value) {
        for (ProtocolVersion version : ProtocolVersion.values()) {
            if (version.value == value) {
                return version;
            }
        }
        return NOT_SUPPORTED;
    }

    public byte getValue() {
        return value;
    }

    public int getLevel() {
        return level;
    }
}
