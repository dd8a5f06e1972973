package app.motion;

import android.graphics.Color;

import com.draratro.songpal.dj.R;
import motionfunction.MotionFunction;

/**
 * Motion control function category with its title and color.
 * This maps <code>MotionFunction</code>.
 *
 */

public enum MotionFunctionType {

    PLAYBACK(MotionFunction.PLAYBACK, R.string.MotionControl_Playback, "#FFFFFF"),
    DJ(MotionFunction.DJ, R.string.MotionControl_DJ, "#60FFFF"),
    SAMPLER(MotionFunction.SAMPLER, R.string.MotionControl_Sampler, "#00FF2B"),
    ILLUMINATION(MotionFunction.ILLUMINATION, R.string.MotionControl_Illumination, "#E6FF00");

    private final MotionFunction function;

    private final int titleResId;

    private final int color;

    /**
     * parseColor gives opaque ARGB, e.g. "#E6FF00" becomes 0xFFE6FF00; titles and colors equal
     * those of the matching LegacyMotionControl groups.
     */
    MotionFunctionType(MotionFunction function, int titleResId, String colorStr) {
        this.function = function;
        this.titleResId = titleResId;
        this.color = Color.parseColor(colorStr);
    }

    /**
     * Returns null for a null or unlisted function, where LegacyMotionControl.fromFunction throws
     * instead.
     */
    public static MotionFunctionType fromFunction(MotionFunction function) {
        for (MotionFunctionType type : values()) {
            if (type.getFunction() == function) {
                return type;
            }
        }
        return null;
    }

    public MotionFunction getFunction() {
        return function;
    }

    public int getColor() {
        return color;
    }

    public int getTitleResId() {
        return titleResId;
    }

}
