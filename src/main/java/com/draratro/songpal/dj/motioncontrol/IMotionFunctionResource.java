/*
 * Contract for one motion control function tab: its localized name, tab order, display color and
 * sampler-auto flag, plus per-axis arrays of command icons and command strings along with the
 * motion types they belong to.
 */
package com.draratro.songpal.dj.motioncontrol;

import android.content.Context;

public interface IMotionFunctionResource {

    int NO_RES_ID = 0;

    String getName(Context context);

    int getTabOrderPriority();

    int getFunctionColor();

    boolean isSamplerAutoAvailable();

    int[][] getCommandsImRes();

    String[][] getCommandsString(Context context);

    int[][] getCommandStringImgResArrays();

    MotionType[] getMotionTypes();

    String getFunctionName();

}
