package app.motion;

import app.dj.mode.ModeInfo;

public class MotionControlFactory {

    /**
     * Builds the MotionControlSpec for a ModeInfo. TYPE_1 with a mode goes to LegacyMotionControl,
     * and TYPE_2 with both a profile and entries goes to ActionMotionControl, with the info's
     * index as the function id. Any other combination, including a matching type with missing
     * data, throws IllegalArgumentException.
     */
    public static MotionControlSpec create(ModeInfo info) {
        if (info.getType() == ModeInfo.InfoType.TYPE_1 && info.getMode() != null) {
            return LegacyMotionControl.fromFunction(info.getMode());
        } else if (info.getType() == ModeInfo.InfoType.TYPE_2 && info.getProfile() != null && info.getEntries() != null) {
            return new ActionMotionControl(info.getIndex(), info.getProfile(), info.getEntries());
        } else {
            throw new IllegalArgumentException("Not expected MotionControlFunction.");
        }
    }

    /** create under the name the motion screens call. */
    public static MotionControlSpec get(ModeInfo info) {
        return create(info);
    }
}
