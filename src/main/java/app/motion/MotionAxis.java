/*
 * Lists the three rotation axes, each in a vertical and a horizontal form. Each axis carries the
 * array resource id of its list.
 */
package app.motion;

import com.draratro.songpal.dj.R;

public enum MotionAxis {
    ROLL(R.array.motion_roll_list),
    YAW(R.array.motion_yaw_list),
    PITCH(R.array.motion_pitch_list),

    ROLL_HORIZONTAL(R.array.motion_roll_list_horizontal),
    YAW_HORIZONTAL(R.array.motion_yaw_list_horizontal),
    PITCH_HORIZONTAL(R.array.motion_pitch_list_horizontal);

    private final int listResId;

    MotionAxis(int listResId) {
        this.listResId = listResId;
    }

    public int getListResId() {
        return listResId;
    }
}
