/*
 * Contract for a motion control function's display data: title, color, category, axes, and
 * per-axis string or drawable arrays. LegacyMotionControl implements it.
 */
package app.motion;

import android.content.Context;

/**
 * Interface of motion control.
 *
 */

public interface MotionControlSpec {

    int getCategoryId();

    int getColor();

    String getEnumName();

    int getCategoryIndex();

    MotionAxis[] getAxes();

    String getTitle(Context context);

    String[][] getStringArrays(Context context);

    int[][] getTextImageResIds();

    int[][] getImageResIds();

    boolean isTypeVolume();
}
