/*
 * Maps ColorType values to RGB color modes with string keys. fromRgbColor converts a value, and
 * getKey gives the key.
 */
package app.dj.feature;

import app.color.ColorType;

/**
 * RGB color mode.
 *
 */
public enum RgbColorMode {
    RGB1BIT_COLOR("rgb1bitColor", ColorType.RGB_1BIT_COLOR),
    RGB_FULL_COLOR("rgbFullColor", ColorType.RGB_FULL_COLOR),
    GB1BIT_COLOR("gb1bitColor", ColorType.GB_1BIT_COLOR),
    UNKNOWN("unknown", null);

    private final String key;
    /**
     * Public, so callers can read the mapped ColorType directly; it is null for UNKNOWN.
     */
    public final ColorType rgbColor;

    RgbColorMode(String key, ColorType rgbColor) {
        this.key = key;
        this.rgbColor = rgbColor;
    }

    /**
     * A null or unlisted ColorType returns UNKNOWN.
     */
    public static RgbColorMode fromRgbColor(ColorType rgbColor) {
        for (RgbColorMode mode : RgbColorMode.values()) {
            if (mode.rgbColor == rgbColor) {
                return mode;
            }
        }
        return UNKNOWN;
    }

    public String getKey() {
        return key;
    }
}
