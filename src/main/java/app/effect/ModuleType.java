/*
 * Maps one-byte module codes to types, returning OUT_OF_RANGE for any code not listed.
 */
package app.effect;

public enum ModuleType {
    EFFECT((byte) 0),
    SAMPLER((byte) 16),
    OUT_OF_RANGE((byte) -1);
    
    private final byte code;

    public static ModuleType fromCode(byte code) {
        for (ModuleType type : values()) {
            // Example: 16 gives SAMPLER; 5 matches nothing and ends at OUT_OF_RANGE.
            if (type.code == code) {
                return type;
            }
        }
        return OUT_OF_RANGE;
    }

    ModuleType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return this.code;
    }
}
