/*
 * Enumerates the six motion types shown in motion control, three for each primary axis, and ties
 * each to an array resource id that getImageRes returns unchanged.
 */
package com.draratro.songpal.dj.motioncontrol;

import com.draratro.songpal.dj.R;

/**
 * Display enum for six MotionType
 */

public enum MotionType {
    ROLL(R.array.motion_roll_list),
    YAW(R.array.motion_yaw_list),
    PITCH(R.array.motion_pitch_list),
    ROLL_HORIZONTAL(R.array.motion_roll_list_horizontal),
    YAW_HORIZONTAL(R.array.motion_yaw_list_horizontal),
    PITCH_HORIZONTAL(R.array.motion_pitch_list_horizontal);

    private final int mImageRes;

    MotionType(int imageRes) {

        mImageRes = imageRes;
    }

    public int getImageRes() {
        return mImageRes;
    }

}
