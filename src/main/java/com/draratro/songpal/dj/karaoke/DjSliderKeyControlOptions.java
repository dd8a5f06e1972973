/*
 * Describes the key-control slider: fifteen step labels from -6 to +6 with blank centre steps,
 * flat and sharp button icons, a regular dot drawable and a natural big-dot drawable.
 */
package com.draratro.songpal.dj.karaoke;

import com.draratro.songpal.dj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DjSliderKeyControlOptions implements DjSliderOptions {

    /**
     * This is the index of the middle entry of mLabels, whose indexes run from 0 to 14. Steps 6
     * and 8 on either side match the other blank labels, so indexes 6, 7 and 8 show no text.
     */
    public static final int NATURAL_DOT_STEP = 7;
    public static final int EMPTY_DOT_LEFT_STEP = 6;
    public static final int EMPTY_DOT_RIGHT_STEP = 8;

    /**
     * One list object is shared by every instance. Index 0 holds -6 and index 14 holds +6.
     */
    private final static ArrayList<String> mLabels = new ArrayList<String>(
            Arrays.asList(
                    "-6",
                    "-5",
                    "-4",
                    "-3",
                    "-2",
                    "-1",
                    "",
                    "",
                    "",
                    "+1",
                    "+2",
                    "+3",
                    "+4",
                    "+5",
                    "+6"
            ));

    @Override
    public int getSliderType() {
        return KaraokeSliderConstants.SLIDER_KEY_CONTROL;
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
        return new int[] {
                R.drawable.a_karaoke_icon_flat,
                R.drawable.a_karaoke_icon_sharp
        };
    }

    @Override
    public int getDotDrawableRes() {
        return R.drawable.a_karaoke_base_keycontrol;
    }

    @Override
    public int getBigDotDrawableRes() {
        return R.drawable.a_karaoke_base_keycontrol_natural;
    }

}
