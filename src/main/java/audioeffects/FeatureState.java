/*
 * Converts between feature on/off states and one-byte codes; other bytes map to OUT_OF_RANGE.
 */
package audioeffects;

public enum FeatureState {
    DISABLED((byte) 0),
    ENABLED((byte) 1),
    /**
     * (byte) 0xFF equals -1, so an incoming -1 also matches this constant.
     */
    OUT_OF_RANGE((byte) 0xFF);

    private final byte value;

    FeatureState(byte value) {
        this.value = value;
    }

    public static FeatureState fromValue(byte value) {
        for (FeatureState state : FeatureState.values()) {
            if (state.value == value) {
                return state;
            }
        }
        return OUT_OF_RANGE;
    }

    public byte getValue() {
        return value;
    }
}
