/*
 * Pairs a motion control function with its axis and derives the speaker feature that the function
 * drives. getFunction and getOrientation return the same fields as getCategory and getVariant.
 */
package profile;

import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlContentsType2;

/** A motion control profile: the function it controls and its primary axis. */
public class ControlProfile {
    private final MotionControlContentsType2 category;
    private final ProfileVariant variant;

    public ControlProfile(MotionControlContentsType2 category, ProfileVariant variant) {
        this.category = category;
        this.variant = variant;
    }

    public MotionControlContentsType2 getCategory() {
        return category;
    }

    public ProfileVariant getVariant() {
        return variant;
    }

    public MotionControlContentsType2 getFunction() {
        return category;
    }

    public ProfileVariant getOrientation() {
        return variant;
    }

    /** The speaker feature the profile controls: DJ for the DJ and sampler functions. */
    public Contents getFeature() {
        // Switching on a null category throws NullPointerException. Every function other than DJ,
        // SAMPLER and ILLUMINATION maps to NO_USE, so for a non-null category the result is never
        // null.
        switch (category) {
            case DJ:
            case SAMPLER:
                return Contents.DJ_CONTROL;
            case ILLUMINATION:
                return Contents.LIGHTING;
            default:
                return Contents.NO_USE;
        }
    }
}
