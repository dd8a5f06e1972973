/*
 * Reuses GLCustomColorOfOneBitColorPad unchanged except for its two resource hooks, which supply
 * the gb manual pad drawable and its matching filter drawable.
 */
package com.draratro.songpal.dj.opengl.model;

import android.content.res.Resources;

import com.draratro.songpal.dj.R;

public class GLCustomColorOfGbOneBitColorPad extends GLCustomColorOfOneBitColorPad {

    public GLCustomColorOfGbOneBitColorPad(Resources res) {
        super(res);
    }

	@Override
	protected int getPadResourceID() {
		return R.drawable.a_lighting_pad_1bit_color_gb_manual;
	}	

	@Override
	protected int getPadFilterResourceID() {
		return R.drawable.a_lighting_pad_1bit_color_gb_manual_filter;
	}
}
