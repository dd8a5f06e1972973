/*
 * Maps the four motion control content types to group constants with string keys, plus UNKNOWN.
 * fromMotionGroup converts a content type, and getKey gives the key.
 */
package app.dj.feature;

import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlContentsType2;

/**
 * Motion function group type.
 *
 */
public enum MotionGroupType {
    PLAYBACK("playback", MotionControlContentsType2.PLAYBACK),
    DJ("dj", MotionControlContentsType2.DJ),
    SAMPLER("sampler", MotionControlContentsType2.SAMPLER),
    ILLUMINATION("illumination", MotionControlContentsType2.ILLUMINATION),
    UNKNOWN("unknown", null);

    private final String key;
    private final MotionControlContentsType2 motionGroup;

    MotionGroupType(String key, MotionControlContentsType2 function) {
        this.key = key;
        this.motionGroup = function;
    }

    /**
     * Compares by reference in declaration order. A null value matches UNKNOWN through its null
     * content type, and any unlisted value also returns UNKNOWN.
     */
    public static MotionGroupType fromMotionGroup(MotionControlContentsType2 motionGroup) {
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
