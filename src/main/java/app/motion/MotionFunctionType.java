/*
 * Maps each of the four motion control content types to a title string resource and an opaque
 * display color. fromFunction finds the type for a content value. The titles and colors are the
 * same as those of the matching categories in LegacyMotionControl.
 */
package app.motion;

import android.graphics.Color;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.type2.MotionControlContentsType2;

/**
 * Motion control function category with its title and color.
 * This maps <code>MotionFunction</code>.
 *
 */

public enum MotionFunctionType {

    PLAYBACK(MotionControlContentsType2.PLAYBACK, R.string.MotionControl_Playback, "#FFFFFF"),
    DJ(MotionControlContentsType2.DJ, R.string.MotionControl_DJ, "#60FFFF"),
    SAMPLER(MotionControlContentsType2.SAMPLER, R.string.MotionControl_Sampler, "#00FF2B"),
    ILLUMINATION(MotionControlContentsType2.ILLUMINATION, R.string.MotionControl_Illumination, "#E6FF00");

    private final MotionControlContentsType2 function;

    private final int titleResId;

    private final int color;

    MotionFunctionType(MotionControlContentsType2 function, int titleResId, String colorStr) {
        this.function = function;
        this.titleResId = titleResId;
        // Parsed once when the enum loads; for example, "#E6FF00" gives 0xFFE6FF00. An invalid
        // string would throw and stop the enum from loading.
        this.color = Color.parseColor(colorStr);
    }

    /**
     * There is no UNKNOWN constant, so null or any unlisted content type returns null, and callers
     * must check for it.
     */
    public static MotionFunctionType fromFunction(MotionControlContentsType2 function) {
        for (MotionFunctionType type : values()) {
            if (type.getFunction() == function) {
                return type;
            }
        }
        return null;
    }

    public MotionControlContentsType2 getFunction() {
        return function;
    }

    public int getColor() {
        return color;
    }

    public int getTitleResId() {
        return titleResId;
    }

}
