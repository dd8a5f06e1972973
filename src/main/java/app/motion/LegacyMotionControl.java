/*
 * Describes each legacy motion control play mode: its title, category, display color, axes, and
 * per-axis string or drawable arrays. fromFunction picks the constant for a PlayMode, and the
 * MotionControlSpec methods then read Android resources on demand. getTitle and getStringArrays
 * use the caller's Context, while getTextImageResIds and getImageResIds use the application
 * context. Colors are parsed once when the enum loads, but resource arrays are re-read on every
 * call. The _ACC constants cover the same four categories with two axes, or one for
 * ILLUMINATION_ACC.
 */
package app.motion;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import app.dj.mode.PlayMode;
import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

/**
 * Motion control functions with their title, color and resources (strings, drawables).
 *
 */

public enum LegacyMotionControl implements MotionControlSpec {
    /**
     * Each constant pairs a PlayMode with its title, category index 0 to 3, color and per-axis
     * resource arrays. After samplerFlag come the arrays read by getStringArrays, getTextImageResIds
     * and getImageResIds, then the axes; null means none of that kind.
     */
    PLAYBACK(PlayMode.PLAYBACK, R.string.MotionControl_Playback, 0, "#FFFFFF", false, null, null,
            new int[]{R.array.motion_playback_img_array_roll, R.array.motion_playback_img_array_pitch,
                    R.array.motion_playback_img_array_yaw},
            new MotionAxis[]{MotionAxis.ROLL, MotionAxis.YAW, MotionAxis.PITCH}),
    /**
     * The DJ variants differ only in their pitch and yaw string arrays. Only the roll axis has a
     * text-image array; the two zero entries become {0, 0} placeholder rows in getTextImageResIds.
     */
    DJ(PlayMode.DJ, R.string.MotionControl_DJ, 1, "#60FFFF", false,
            new int[]{R.array.motion_dj_string_array_roll, R.array.motion_dj_string_array_pitch,
                    R.array.motion_dj_string_array_yaw},
            new int[]{R.array.motion_dj_string_array_roll_text_img, 0, 0}, null,
            new MotionAxis[]{MotionAxis.ROLL, MotionAxis.YAW, MotionAxis.PITCH}),
    DJ_TYPE2(PlayMode.DJ_TYPE2, R.string.MotionControl_DJ, 1, "#60FFFF", false,
            new int[]{R.array.motion_dj_string_array_roll, R.array.motion_dj_string_array_pitch_notch_and_isolator,
                    R.array.motion_dj_string_array_yaw_noise_and_jet},
            new int[]{R.array.motion_dj_string_array_roll_text_img, 0, 0}, null,
            new MotionAxis[]{MotionAxis.ROLL, MotionAxis.YAW, MotionAxis.PITCH}),
    DJ_TYPE3(PlayMode.DJ_TYPE3, R.string.MotionControl_DJ, 1, "#60FFFF", false,
            new int[]{R.array.motion_dj_string_array_roll, R.array.motion_dj_string_array_pitch,
                    R.array.motion_dj_string_array_yaw_wah_double},
            new int[]{R.array.motion_dj_string_array_roll_text_img, 0, 0}, null,
            new MotionAxis[]{MotionAxis.ROLL, MotionAxis.YAW, MotionAxis.PITCH}),
    SAMPLER(PlayMode.SAMPLER, R.string.MotionControl_Sampler, 2, "#00FF2B", true, null, null,
            new int[]{R.array.motion_sampler_img_array_roll, R.array.motion_sampler_img_array_pitch,
                    R.array.motion_sampler_img_array_yaw},
            new MotionAxis[]{MotionAxis.ROLL, MotionAxis.YAW, MotionAxis.PITCH}),
    SAMPLER_TYPE2(PlayMode.SAMPLER_TYPE2, R.string.MotionControl_Sampler, 2, "#00FF2B", false, null, null,
            new int[]{R.array.motion_sampler_img_array_roll, R.array.motion_sampler_img_array_pitch,
                    R.array.motion_sampler_img_array_yaw},
            new MotionAxis[]{MotionAxis.ROLL, MotionAxis.YAW, MotionAxis.PITCH}),
    ILLUMINATION(PlayMode.ILLUMINATION, R.string.MotionControl_Illumination, 3, "#E6FF00", false, null, null,
            new int[]{R.array.motion_illumination_img_array_roll, R.array.motion_illumination_img_array_pitch,
                    R.array.motion_illumination_img_array_yaw},
            new MotionAxis[]{MotionAxis.ROLL, MotionAxis.YAW, MotionAxis.PITCH}),

    /**
     * The _ACC constants have no ROLL axis, and their per-axis arrays are shorter to match: two
     * entries, or one for ILLUMINATION_ACC.
     */
    PLAYBACK_ACC(PlayMode.PLAYBACK_ACC, R.string.MotionControl_Playback, 0, "#FFFFFF", false, null, null,
            new int[]{R.array.motion_playback_img_array_pitch, R.array.motion_playback_img_array_yaw},
            new MotionAxis[]{MotionAxis.YAW, MotionAxis.PITCH}),
    DJ_ACC(PlayMode.DJ_ACC, R.string.MotionControl_DJ, 1, "#60FFFF", false,
            new int[]{R.array.motion_dj_string_array_pitch, R.array.motion_dj_string_array_yaw}, null, null,
            new MotionAxis[]{MotionAxis.YAW, MotionAxis.PITCH}),
    DJ_TYPE2_ACC(PlayMode.DJ_TYPE2_ACC, R.string.MotionControl_DJ, 1, "#60FFFF", false,
            new int[]{R.array.motion_dj_string_array_pitch_notch_and_isolator,
                    R.array.motion_dj_string_array_yaw_noise_and_jet}, null, null,
            new MotionAxis[]{MotionAxis.YAW, MotionAxis.PITCH}),
    DJ_TYPE3_ACC(PlayMode.DJ_TYPE3_ACC, R.string.MotionControl_DJ, 1, "#60FFFF", false,
            new int[]{R.array.motion_dj_string_array_pitch, R.array.motion_dj_string_array_yaw_wah_double}, null, null,
            new MotionAxis[]{MotionAxis.YAW, MotionAxis.PITCH}),
    SAMPLER_ACC(PlayMode.SAMPLER_ACC, R.string.MotionControl_Sampler, 2, "#00FF2B", true, null, null,
            new int[]{R.array.motion_sampler_img_array_pitch, R.array.motion_sampler_img_array_yaw},
            new MotionAxis[]{MotionAxis.YAW, MotionAxis.PITCH}),
    SAMPLER_TYPE2_ACC(PlayMode.SAMPLER_TYPE2_ACC, R.string.MotionControl_Sampler, 2, "#00FF2B", false, null, null,
            new int[]{R.array.motion_sampler_img_array_pitch, R.array.motion_sampler_img_array_yaw},
            new MotionAxis[]{MotionAxis.YAW, MotionAxis.PITCH}),
    ILLUMINATION_ACC(PlayMode.ILLUMINATION_ACC, R.string.MotionControl_Illumination, 3, "#E6FF00", false, null, null,
            new int[]{R.array.motion_illumination_img_array_pitch},
            new MotionAxis[]{MotionAxis.YAW});

    private final PlayMode function;

    /**
     * String resource read by getTitle; all variants of one category share a single title.
     */
    private final int titleResId;

    /**
     * A category value from 0 to 3 shared by all variants of a category; for example, every DJ
     * constant, _ACC ones included, has 1. getCategoryId returns the same value.
     */
    private final int categoryIndex;

    /**
     * Opaque ARGB color parsed from the constant's hex string; for example, "#60FFFF" becomes
     * 0xFF60FFFF.
     */
    private final int color;

    /**
     * Set only on SAMPLER and SAMPLER_ACC, not on the TYPE2 sampler variants.
     */
    private final boolean samplerFlag;

    /**
     * Resource IDs (R.array.xxx) of string arrays, one per axis.
     */
    private final int[] stringArrayResIds;

    /**
     * Resource IDs (R.array.xxx) of drawable arrays, one per axis; 0 stands for none.
     */
    private final int[] textImageResIds;

    /**
     * Resource IDs (R.array.xxx) of drawable arrays, one per axis.
     */
    private final int[] imageResIds;

    /**
     * The axes the constant supports, in the order ROLL, YAW, PITCH with absent ones dropped.
     * getAxes returns this array itself, so changing an element changes it for every caller.
     */
    private final MotionAxis[] axes;

    /**
     * Runs once per constant when the enum class initializes. A malformed color string would make
     * Color.parseColor throw, and the whole enum would fail to load.
     */
    LegacyMotionControl(PlayMode function, int titleResId, int categoryIndex, String colorStr, boolean samplerFlag,
                        int[] stringArrayResIds, int[] textImageResIds, int[] imageResIds,
                        MotionAxis[] axes) {
        this.function = function;
        this.titleResId = titleResId;
        this.categoryIndex = categoryIndex;
        this.color = Color.parseColor(colorStr);
        this.samplerFlag = samplerFlag;
        this.stringArrayResIds = stringArrayResIds;
        this.textImageResIds = textImageResIds;
        this.imageResIds = imageResIds;
        this.axes = axes;
    }

    /**
     * Linear scan over all constants. Unlike the lookups in the feature enums, it has no fallback
     * and throws IllegalArgumentException for a PlayMode without a constant, null included.
     */
    public static LegacyMotionControl fromFunction(PlayMode function) {
        for (LegacyMotionControl group : values()) {
            if (function == group.function) {
                return group;
            }
        }
        throw new IllegalArgumentException("Not expected LegacyMotionFunction.");
    }

    /**
     * Turns each array resource ID into the drawable resource IDs it lists, one row per axis. A
     * zero ID yields the placeholder row {0, 0} without touching resources; for example, DJ's
     * text-image IDs give one real row for roll and two {0, 0} rows. Entries that are not resource
     * references become 0 through getResourceId's default.
     */
    private int[][] toResourceIds(int[] arrayResIds) {
        int[][] resourceIds = new int[arrayResIds.length][];
        for (int i = 0; i < arrayResIds.length; i++) {
            if (arrayResIds[i] == 0) {
                resourceIds[i] = new int[]{0, 0};
            } else {
                // Uses the application context rather than a caller's, so this method works
                // without a Context argument.
                TypedArray typedArray = MyApplication.getAppContext().getResources().obtainTypedArray(arrayResIds[i]);
                resourceIds[i] = new int[typedArray.length()];

                for (int j = 0; j < typedArray.length(); j++) {
                    resourceIds[i][j] = typedArray.getResourceId(j, 0);
                }
                // Recycling hands the TypedArray back to the framework once its values are copied;
                // the copied row stays valid afterwards.
                typedArray.recycle();
            }
        }
        return resourceIds;
    }

    /**
     * Reads textImageResIds; builds new arrays on each call, or returns null when the constant
     * has none.
     */
    @Override
    public int[][] getTextImageResIds() {
        if (textImageResIds == null) {
            return null;
        }
        return toResourceIds(textImageResIds);
    }

    /**
     * Reads stringArrayResIds; gives one String array per axis, or null when the constant has
     * none.
     */
    @Override
    public String[][] getStringArrays(final Context context) {
        // Every entry is opened as an array resource with no zero check, so each must be a real
        // array ID. Each result row is as long as its resource array.
        if (stringArrayResIds == null) {
            return null;
        }
        String[][] strings = new String[stringArrayResIds.length][];
        for (int i = 0; i < stringArrayResIds.length; i++) {
            TypedArray typedArrayAxis = context.getResources().obtainTypedArray(stringArrayResIds[i]);
            strings[i] = new String[typedArrayAxis.length()];
            for (int j = 0; j < typedArrayAxis.length(); j++) {
                strings[i][j] = typedArrayAxis.getString(j);
            }
            // Recycled only after every string has been copied into the result.
            typedArrayAxis.recycle();
        }
        return strings;
    }

    /**
     * Reads imageResIds; null for the DJ constants, which supply strings instead.
     */
    @Override
    public int[][] getImageResIds() {
        if (imageResIds == null) {
            return null;
        }
        return toResourceIds(imageResIds);
    }

    @Override
    public int getCategoryId() {
        // Same value as getCategoryIndex; no separate ID is stored.
        return getCategoryIndex();
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getCategoryIndex() {
        return categoryIndex;
    }

    @Override
    public String getEnumName() {
        // Returns the constant's declared name, for example "DJ_TYPE2_ACC", so renaming a constant
        // changes what callers receive.
        return name();
    }

    @Override
    public MotionAxis[] getAxes() {
        return axes;
    }

    @Override
    public String getTitle(final Context context) {
        // Looks up the title through the given Context's resources on every call.
        return context.getResources().getString(titleResId);
    }

    @Override
    public boolean isTypeVolume() {
        // Returns samplerFlag directly, so the TYPE2 sampler constants and all non-sampler
        // constants give false.
        return samplerFlag;
    }

}
