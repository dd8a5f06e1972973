/*
 * Wraps one motion action type code, where 0 means no use and 1 to 3 are action kinds.
 */
package com.draratro.songpal.dj.linkservice.command.base;

public class MotionActionType {
    /** No use */
    public static final int ACTION_TYPE_NO_USE = 0;

    public static final int ACTION_TYPE_ONE = 1;

    public static final int ACTION_TYPE_TWO = 2;

    public static final int ACTION_TYPE_THREE = 3;

    /**
     * Any int is stored; nothing here limits it to the ACTION_TYPE_* values.
     */
    private int actionType;

    public MotionActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }

}
