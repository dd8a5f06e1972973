/*
 * Translates ColorSelectability values into selection modes with string keys. fromColorSelect maps
 * a value to its mode, and getKey gives the key.
 */
package app.dj.feature;

import app.color.ColorSelectability;

/**
 * Color select mode
 *
 */
public enum ColorSelectMode {
    /**
     * Each constant pairs a key with one ColorSelectability value, and lookups compare that value
     * by reference. If one value appeared on two constants, only the first would ever be returned.
     */
    SELECTABLE_ALL_DIRECTION("selectableAllDirection", ColorSelectability.COLOR_SELECTABLE_FROM_ALL_DIRECTIONS),
    COLOR_HORIZONTALLY_PARA_VERTICALLY_WITH_ALL_COLOR("colorHorizontallyParaVerticallyWithAllColor", ColorSelectability.COLOR_SELECTABLE_H_ON_V_WITH),
    COLOR_HORIZONTALLY_PARA_VERTICALLY_WITHOUT_ALL_COLOR("colorHorizontallyParaVerticallyWithoutAllColor", ColorSelectability.COLOR_SELECTABLE_H_ON_V_WITHOUT),
    UNKNOWN("unknown", null);

    private final String key;
    private final ColorSelectability colorSelect;

    ColorSelectMode(String key, ColorSelectability colorSelectability) {
        this.key = key;
        this.colorSelect = colorSelectability;
    }

    /**
     * A null value, or one that is not listed, yields UNKNOWN.
     */
    public static ColorSelectMode fromColorSelect(ColorSelectability colorSelect) {
        for (ColorSelectMode selectMode : ColorSelectMode.values()) {
            if (selectMode.colorSelect == colorSelect) {
                return selectMode;
            }
        }
        return UNKNOWN;
    }

    public String getKey() {
        return key;
    }
}
