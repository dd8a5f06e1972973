/*
 * Turns a device model name and optional color into a Drawable through two resource lookups. It
 * builds a key such as "modelimage_<model>_<color>", finds a string resource with that name, reads
 * the string's value as the name of a drawable, and then loads that drawable. If the string key is
 * missing, the string can't be read, or the drawable can't be loaded, it returns a fixed default
 * icon instead.
 */
package com.draratro.songpal.dj.modelimage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.util.SpLog;

public final class DeviceImageLoader {

    private static final String TAG = DeviceImageLoader.class.getSimpleName();

    private static final String SEPARATOR = "_";
    private static final String MODEL_IMAGE_NAME_PREFIX = "modelimage";

    private static final int DEFAULT_MODEL_IMAGE_RES_ID = R.drawable.a_device_icon_ac_default;

    private DeviceImageLoader() {
    }

    /**
     * Load drawable from resource.
     *
     * @return Drawable found from drawable resource.
     */
    public static Drawable loadFromResource(@NonNull Context context,
                                            @NonNull String modelName,
                                            @Nullable ModelColorType modelColor) {

        // Lowercases the name and drops hyphens, so "AB-12" becomes "ab12" in the key.
        String modifiedModelName = modelName.toLowerCase().replace("-", "");
        String name;
        // DEFAULT has a null color name, so it gets the key with no color suffix.
        if (modelColor != null && modelColor.colorName() != null) {
            name = MODEL_IMAGE_NAME_PREFIX + SEPARATOR + modifiedModelName + SEPARATOR
                    + modelColor.colorName();

        } else {
            name = MODEL_IMAGE_NAME_PREFIX + SEPARATOR + modifiedModelName;
        }

        Resources resources = context.getResources();

        // getIdentifier returns 0 when no string resource has this name, which is the case checked
        // next.
        int resId = resources.getIdentifier(name, "string", context.getPackageName());
        if (resId == 0) {
            SpLog.e(TAG, "NOT FOUND resId : name = " + name);
            return loadDefaultModelImage(resources);
        }

        String drawableName;
        try {
            drawableName = resources.getString(resId);
        } catch (Resources.NotFoundException e) {
            SpLog.e(TAG, "NOT FOUND drawableName : resId = " + resId);
            return loadDefaultModelImage(resources);
        }
        // If drawableName names no drawable, this gives 0, and getDrawable(0) throws
        // NotFoundException, which the catch turns into the default icon.
        int drawableIdNum = resources.getIdentifier(
                drawableName, "drawable", context.getPackageName());
        Drawable drawable;
        try {
            drawable = resources.getDrawable(drawableIdNum);
        } catch (Resources.NotFoundException e) {
            drawable = loadDefaultModelImage(resources);
        }
        return drawable;
    }

    private static Drawable loadDefaultModelImage(Resources resources) {
        return resources.getDrawable(DEFAULT_MODEL_IMAGE_RES_ID);
    }
}
