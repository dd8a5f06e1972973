package app.dj.feature;

import motionfunction.MotionFunction;

/**
 * Motion function group type.
 *
 */
public enum MotionGroupType {
    PLAYBACK("playback", MotionFunction.PLAYBACK),
    DJ("dj", MotionFunction.DJ),
    SAMPLER("sampler", MotionFunction.SAMPLER),
    ILLUMINATION("illumination", MotionFunction.ILLUMINATION),
    UNKNOWN("unknown", null);

    private final String key;
    private final MotionFunction motionGroup;

    MotionGroupType(String key, MotionFunction function) {
        this.key = key;
        this.motionGroup = function;
    }

    /**
     * Null matches UNKNOWN, whose group is null; any function not listed here also yields UNKNOWN,
     * never null.
     */
    public static MotionGroupType fromMotionGroup(MotionFunction motionGroup) {
        for (MotionGroupType groupType : MotionGroupType.values()) {
            if (groupType.motionGroup == motionGroup) {
                return groupType;
            }
        }
        return UNKNOWN;
    }

    public String getKey() {
        return key;
    }
}
