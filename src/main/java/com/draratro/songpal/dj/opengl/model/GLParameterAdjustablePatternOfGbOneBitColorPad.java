/*
 * Supplies the GB one-bit color pad images to the shared circular pad logic in the base class.
 */
package com.draratro.songpal.dj.opengl.model;

import android.content.res.Resources;

import com.draratro.songpal.dj.R;

public class GLParameterAdjustablePatternOfGbOneBitColorPad extends
        GLParameterAdjustablePatternOfOneBitColorPad {
    public GLParameterAdjustablePatternOfGbOneBitColorPad(Resources res) {
        super(res);
    }

    protected int getPadResourceID() {
        return R.drawable.a_lighting_pad_1bit_color_gb_animation;
    }

    /**
     * This image is decoded and scaled to the circle's size to form the color palette bitmap.
     */
    protected int getPadFilterResourceID() {
        return R.drawable.a_lighting_pad_1bit_color_gb_animation_filter;
    }
}
