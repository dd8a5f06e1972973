/*
 * Maps one-byte equalizer mode codes 1 to 4 to named modes.
 */
package karaoke.device;

public enum EqualizerMode {
    MIN_MAX((byte) 1),
    OFF_MAX((byte) 2),
    OFF_LEVEL_N((byte) 3),
    FLAT_NATURAL_SHARP((byte) 4),
    OUT_OF_RANGE((byte) 0xFF);

    private final byte code;

    /**
     * Code 0xFF and any unlisted code, such as 0, give OUT_OF_RANGE, so the lookup never returns
     * null.
     */
    static public EqualizerMode fromCode(byte code) {
        for (EqualizerMode equalizerMode : EqualizerMode.values()) {
            if (equalizerMode.code == code)
                return equalizerMode;
        }
        return OUT_OF_RANGE;
    }

    EqualizerMode(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
