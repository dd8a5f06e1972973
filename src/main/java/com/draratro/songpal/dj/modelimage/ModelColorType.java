/*
 * Maps each protocol ModelColor to the lowercase suffix that DeviceImageLoader appends to model
 * image resource keys.
 */
package com.draratro.songpal.dj.modelimage;

import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;

/**
 * for loading drawable via resource
 */
public enum ModelColorType {

    /**
     * The null name tells DeviceImageLoader to leave out the color suffix.
     */
    DEFAULT(ModelColor.DEFAULT, null),
    BLACK(ModelColor.BLACK, "black"),
    WHITE(ModelColor.WHITE, "white"),
    SILVER(ModelColor.SILVER, "silver"),
    RED(ModelColor.RED, "red"),
    BLUE(ModelColor.BLUE, "blue"),
    PINK(ModelColor.PINK, "pink"),
    YELLOW(ModelColor.YELLOW, "yellow"),
    GREEN(ModelColor.GREEN, "green"),
    GRAY(ModelColor.GRAY, "gray"),
    GOLD(ModelColor.GOLD, "gold"),
    CREAM(ModelColor.CREAM, "cream"),
    ORANGE(ModelColor.ORANGE, "orange"),
    BROWN(ModelColor.BROWN, "brown"),
    VIOLET(ModelColor.VIOLET, "violet"),
    ;

    private final ModelColor mModelColor;
    // for retrieving from resource
    private final String mName;

    ModelColorType(ModelColor modelColor, String name) {
        mModelColor = modelColor;
        mName = name;
    }

    public String colorName() {
        return mName;
    }

    /**
     * Scans all constants and compares by identity. A color with no matching entry, including
     * null, gives DEFAULT rather than null.
     */
    public static ModelColorType fromModelColor(ModelColor modelColor) {
        for (ModelColorType modelColorType : values()) {
            if (modelColorType.mModelColor == modelColor) {
                return modelColorType;
            }
        }
        return DEFAULT;
    }
}
