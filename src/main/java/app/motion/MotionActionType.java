/*
 * Maps each ActionType to the motion axis it drives, with one axis for a vertical profile and one
 * for a horizontal profile. The types come in pairs that share an axis: 1 and 2 roll, 3 and 4 yaw,
 * 5 and 6 pitch. ACTION7 has no axis in either orientation.
 */
package app.motion;

import app.control.ActionType;
import profile.ProfileVariant;

public enum MotionActionType {
    ACTION1(ActionType.ACTION_TYPE_1, MotionAxis.ROLL, MotionAxis.ROLL_HORIZONTAL),
    ACTION2(ActionType.ACTION_TYPE_2, MotionAxis.ROLL, MotionAxis.ROLL_HORIZONTAL),

    ACTION3(ActionType.ACTION_TYPE_3, MotionAxis.YAW, MotionAxis.YAW_HORIZONTAL),
    ACTION4(ActionType.ACTION_TYPE_4, MotionAxis.YAW, MotionAxis.YAW_HORIZONTAL),

    ACTION5(ActionType.ACTION_TYPE_5, MotionAxis.PITCH, MotionAxis.PITCH_HORIZONTAL),
    ACTION6(ActionType.ACTION_TYPE_6, MotionAxis.PITCH, MotionAxis.PITCH_HORIZONTAL),

    ACTION7(ActionType.ACTION_TYPE_7, null, null);

    private final ActionType actionType;

    private final MotionAxis verticalAxis;

    private final MotionAxis horizontalAxis;

    MotionActionType(ActionType actionType, MotionAxis verticalAxis, MotionAxis horizontalAxis) {
        this.actionType = actionType;
        this.verticalAxis = verticalAxis;
        this.horizontalAxis = horizontalAxis;
    }

    /**
     * Linear search over the constants, returning null when no constant carries the given
     * ActionType.
     */
    public static MotionActionType fromActionType(ActionType actionType) {
        for (MotionActionType action : values()) {
            if (action.getActionType() == actionType) {
                return action;
            }
        }
        return null;
    }

    public MotionAxis getAxis(ProfileVariant axis) {
        // Any ProfileVariant other than VERTICAL or HORIZONTAL yields null, as does ACTION7 for
        // both of these.
        switch (axis) {
            case VERTICAL:
                return getVerticalAxis();
            case HORIZONTAL:
                return getHorizontalAxis();
        }
        return null;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public MotionAxis getHorizontalAxis() {
        return horizontalAxis;
    }

    public MotionAxis getVerticalAxis() {
        return verticalAxis;
    }

    public boolean isRoll() {
        // True only for ACTION1 and ACTION2, whose axes are ROLL and ROLL_HORIZONTAL.
        return verticalAxis == MotionAxis.ROLL || horizontalAxis == MotionAxis.ROLL_HORIZONTAL;
    }

}
