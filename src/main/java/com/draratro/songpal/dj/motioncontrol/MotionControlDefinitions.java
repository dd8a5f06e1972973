/*
 * Holds numeric constants shared across motion control code. The private constructor blocks
 * instantiation.
 */
package com.draratro.songpal.dj.motioncontrol;

public final class MotionControlDefinitions {

    public static final int PROTOCOL_OFFSET = 1;
    public static final int ACTION_COUNT = 6;

    public static final int MOTION_FUNCTIONS_COUNT = 4;

    private MotionControlDefinitions() {
    }

}
