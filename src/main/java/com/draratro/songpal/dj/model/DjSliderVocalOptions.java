/*
 * Settings for the vocal slider: three steps labelled Fader OFF, Guide Vocal and Fader ON, with no
 * buttons.
 */
package com.draratro.songpal.dj.model;

import com.draratro.songpal.dj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DjSliderVocalOptions implements DjSliderOptions {
    public static final int ON = 1;
    public static final int OFF = 0;

    private static final ArrayList<String> mLabels = new ArrayList<>(Arrays.asList(
            "Fader OFF",
            "Guide Vocal",
            "Fader ON"
    ));

    @Override
    public int getSliderType() {
        return DjSliderOptionsFactory.SLIDER_TYPE_VOCAL;
    }

    @Override
    public boolean isButtonEnabled() {
        // Buttons are off, so getButtonsLabelsRes returns null and callers must check it before
        // reading icons.
        return false;
    }

    @Override
    public int getExtraPadding() {
        return R.id.djSliderVocal;
    }

    @Override
    public List<String> getStepLabels() {
        return mLabels;
    }

    @Override
    public int[] getButtonsLabelsRes() {
        return null;
    }

    @Override
    public int getDotDrawableRes() {
        return R.drawable.a_karaoke_base_vocal;
    }

    @Override
    public int getBigDotDrawableRes() {
        return 0;
    }
}
