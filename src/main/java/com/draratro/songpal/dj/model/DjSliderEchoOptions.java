/*
 * Settings for the echo slider: four steps labelled OFF and 1 to 3, minus and plus buttons, and
 * the echo dot drawable.
 */
package com.draratro.songpal.dj.model;

import com.draratro.songpal.dj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DjSliderEchoOptions implements DjSliderOptions {
    private static final ArrayList<String> mLabels = new ArrayList<>(Arrays.asList(
            "OFF",
            "1",
            "2",
            "3"
    ));

    @Override
    public int getSliderType() {
        return DjSliderOptionsFactory.SLIDER_TYPE_ECHO;
    }

    @Override
    public boolean isButtonEnabled() {
        return true;
    }

    @Override
    public int getExtraPadding() {
        // Returns a view id resource rather than a pixel amount, even though the method name
        // suggests padding.
        return R.id.djSliderEcho;
    }

    @Override
    public List<String> getStepLabels() {
        return mLabels;
    }

    @Override
    public int[] getButtonsLabelsRes() {
        return new int[]{R.drawable.a_karaoke_icon_minus, R.drawable.a_karaoke_icon_plus};
    }

    @Override
    public int getDotDrawableRes() {
        return R.drawable.a_karaoke_base_echo;
    }

    /**
     * Zero is not a valid Android resource id, so no big dot drawable is supplied.
     */
    @Override
    public int getBigDotDrawableRes() {
        return 0;
    }
}
