/*
 * Describes a lighting type by a color type code, a palette type code and a name, all mutable
 * after construction.
 */
package com.draratro.songpal.dj.linkservice.command.base;

public class LightType {
    /**
     * Palette type codes, stored in mPaletteType. The class keeps them as plain ints and never
     * checks them.
     */
    public static final int CS_FROM_ALL_DIRECTIONS = 0;
    public static final int CS_ON_H_PA_ON_V_WITHOUT_ACS = 0x11;
    public static final int CS_ON_H_PA_ON_V_WITH_ACS = 0x10;
    public static final int CS_ON_V_PA_ON_H_WITHOUT_ACS = 0x21;
    public static final int CS_ON_V_PA_ON_H_WITH_ACS = 0x20;
    public static final int GENERAL_MULTIPAD = 0x30;

    /**
     * Color type codes, stored in mColorType. NON_COLOR is 0, the same value as
     * CS_FROM_ALL_DIRECTIONS, so a bare 0 can be read only once you know which field it came from.
     */
    public static final int NON_COLOR = 0x00;
    public static final int RGB_BIT_COLOR = 0x01;
    public static final int RGB_FULL_COLOR = 0x02;
    public static final int GB_BIT_COLOR = 0x03;
    private int mPaletteType;
    private int mColorType;
    private String name;

    /**
     * Arguments come color type first and palette type second, unlike the field order. Because
     * both are int, swapped arguments still compile.
     */
    public LightType(int colorType, int paletteType, String name) {
        mColorType = colorType;
        mPaletteType = paletteType;
        this.name=name;
    }

    public int getPaletteType() {
        return mPaletteType;
    }

    public void setPaletteType(int paletteType) {
        this.mPaletteType = paletteType;
    }

    public int getColorType() {
        return mColorType;
    }

    public void setColorType(int colorType) {
        this.mColorType = colorType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
