/*
 * Settings for the key control slider: fifteen steps from -6 to +6 with three unlabelled middle
 * steps, flat and sharp buttons, and a separate natural drawable for the big dot.
 */
package com.draratro.songpal.dj.model;

import com.draratro.songpal.dj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DjSliderKeyControlOptions implements DjSliderOptions {
    /**
     * Indexes into mLabels: steps 6 and 8 are the empty dots and step 7 is natural, so index 5 is
     * -1 and index 9 is +1.
     */
    public static final int EMPTY_DOT_LEFT_STEP = 6;
    public static final int EMPTY_DOT_RIGHT_STEP = 8;
    public static final int NATURAL_DOT_STEP = 7;

    private static final ArrayList<String> mLabels = new ArrayList<>(Arrays.asList(
            "-6",
            "-5",
            "-4",
            "-3",
            "-2",
            "-1",
            "",
            "",
            "",// Unlabeled: the two empty dot steps and the Natural step between them
            "+1",
            "+2",
            "+3",
            "+4",
            "+5",
            "+6"
    ));

    @Override
    public int getSliderType() {
        return DjSliderOptionsFactory.SLIDER_TYPE_KEY_CONTROL;
    }

    @Override
    public boolean isButtonEnabled() {
        return true;
    }

    @Override
    public int getExtraPadding() {
        return R.id.djSliderKeyControl;
    }

    @Override
    public List<String> getStepLabels() {
        return mLabels;
    }

    @Override
    public int[] getButtonsLabelsRes() {
        return new int[]{R.drawable.a_karaoke_icon_flat, R.drawable.a_karaoke_icon_sharp};
    }

    @Override
    public int getDotDrawableRes() {
        return R.drawable.a_karaoke_base_keycontrol;
    }

    /**
     * Natural drawable that goes with NATURAL_DOT_STEP; the echo, mic volume and vocal options
     * return 0 here.
     */
    @Override
    public int getBigDotDrawableRes() {
        return R.drawable.a_karaoke_base_keycontrol_natural;
    }
}
