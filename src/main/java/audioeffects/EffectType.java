/*
 * Maps each audio effect to a one-byte code and back; any unmatched byte resolves to NO_USE.
 */
package audioeffects;

public enum EffectType {
    NO_USE((byte) 0),
    FLANGER((byte) 1),
    WAH((byte) 2),
    ISOLATOR((byte) 3),
    PAN((byte) 4);

    private final byte value;

    EffectType(byte value) {
        this.value = value;
    }

    public static EffectType fromValue(byte value) {
        for (EffectType type : EffectType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Unknown codes never yield null or throw.
        return NO_USE;
    }

    public byte getValue() {
        return value;
    }
}
