/*
 * Supplies the kirin animation pad images to the shared circular pad logic in the base class.
 */
package com.draratro.songpal.dj.opengl.model;

import android.content.res.Resources;

import com.draratro.songpal.dj.R;

public class GLParameterAdjustablePatternOfRgbOneBitColorPad extends
        GLParameterAdjustablePatternOfOneBitColorPad {
    public GLParameterAdjustablePatternOfRgbOneBitColorPad(Resources res) {
        super(res);
    }

    protected int getPadResourceID() {
        return R.drawable.a_lighting_pad_kirin_animation;
    }

    /**
     * This image is decoded and scaled to the circle's size to form the color palette bitmap.
     */
    protected int getPadFilterResourceID() {
        return R.drawable.a_lighting_pad_kirin_animation_filter;
    }
}
