/*
 * Maps each protocol action type to the motion type it drives on a vertical and on a horizontal
 * primary axis. Callers find a row with getMotionTypeFrom, then choose the axis with
 * getMotionType. Action types come in pairs that share a motion type, so two actions can land on
 * one display row, and ACTION7 yields no motion type on either axis.
 */
package com.draratro.songpal.dj.motioncontrol;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlActionType2;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionPrimaryAxis;

/**
 * The table of relation with ActionType,Motiontype
 */
public enum MotionTypeTable {
    ACTION1(MotionControlActionType2.ACTION_TYPE_1, MotionType.ROLL, MotionType.ROLL_HORIZONTAL),
    ACTION2(MotionControlActionType2.ACTION_TYPE_2, MotionType.ROLL, MotionType.ROLL_HORIZONTAL),
    ACTION3(MotionControlActionType2.ACTION_TYPE_3, MotionType.YAW, MotionType.YAW_HORIZONTAL),
    ACTION4(MotionControlActionType2.ACTION_TYPE_4, MotionType.YAW, MotionType.YAW_HORIZONTAL),
    ACTION5(MotionControlActionType2.ACTION_TYPE_5, MotionType.PITCH, MotionType.PITCH_HORIZONTAL),
    ACTION6(MotionControlActionType2.ACTION_TYPE_6, MotionType.PITCH, MotionType.PITCH_HORIZONTAL),
    /**
     * ACTION7 has no motion type on either axis, so getMotionType returns null for it and callers
     * skip it.
     */
    ACTION7(MotionControlActionType2.ACTION_TYPE_7, null, null);

    private final MotionControlActionType2 mActionType;
    private final MotionType mVerticalMotionType;
    private final MotionType mHorizontalMotionType;

    MotionTypeTable(@NonNull MotionControlActionType2 actionType, @Nullable MotionType verticalMotionType, @Nullable MotionType horizontalMotionType) {
        mActionType = actionType;
        mVerticalMotionType = verticalMotionType;
        mHorizontalMotionType = horizontalMotionType;

    }

    public MotionControlActionType2 getActionType() {
        return mActionType;
    }

    public MotionType getVerticalMotionType() {
        return mVerticalMotionType;
    }

    public MotionType getHorizontalMotionType() {
        return mHorizontalMotionType;
    }

    @Nullable
    public MotionType getMotionType(@NonNull MotionPrimaryAxis axis) {
        MotionType motionSet;
        // Switching on a null axis throws NullPointerException, which is why the axis must be
        // non-null; any constant other than VERTICAL or HORIZONTAL gives null.
        switch (axis) {
            case VERTICAL:
                motionSet = getVerticalMotionType();
                break;
            case HORIZONTAL:
                motionSet = getHorizontalMotionType();
                break;
            default:
                motionSet = null;
                break;
        }

        return motionSet;
    }

    @Nullable
    public static MotionTypeTable getMotionTypeFrom(MotionControlActionType2 actionType) {
        // Scans all seven rows in order and returns the first match; an action type not in the
        // table, or a null one, gives null.
        for (MotionTypeTable motionTypeTable : MotionTypeTable.values()) {
            if (motionTypeTable.getActionType() == actionType) {
                return motionTypeTable;
            }
        }
        return null;
    }

    public boolean isRollType() {
        // Only ACTION1 and ACTION2 satisfy this, because they are the only rows mapped to ROLL or
        // ROLL_HORIZONTAL.
        return mVerticalMotionType == MotionType.ROLL || mHorizontalMotionType == MotionType.ROLL_HORIZONTAL;
    }
}
