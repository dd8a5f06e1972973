/*
 * Supplies the pad image and colour-filter drawables for the circular colour pad, which loads the
 * first as a GL texture and scales the second into its colour palette.
 */
package com.draratro.songpal.dj.opengl.model;

import android.content.res.Resources;

import com.draratro.songpal.dj.R;

public class GLCustomColorOfRgbOneBitColorPad extends GLCustomColorOfOneBitColorPad {

    public GLCustomColorOfRgbOneBitColorPad(Resources res) {
        super(res);
    }

    @Override
    protected int getPadResourceID() {
        return R.drawable.a_lighting_pad_kirin_manual;
    }

    @Override
    protected int getPadFilterResourceID() {
        return R.drawable.a_lighting_pad_kirin_manual_filter;
    }
}
