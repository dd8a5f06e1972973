/*
 * Settings for the microphone volume slider: no step labels, minus and plus buttons, and the mic
 * volume dot drawable.
 */
package com.draratro.songpal.dj.model;

import com.draratro.songpal.dj.R;

import java.util.ArrayList;
import java.util.List;

public class DjSliderMicVolumeOptions implements DjSliderOptions {
    /**
     * Empty static list that getStepLabels returns as is and that every instance shares, so
     * callers get zero labels.
     */
    private static final ArrayList<String> mLabels = new ArrayList<>();

    @Override
    public int getSliderType() {
        return DjSliderOptionsFactory.SLIDER_TYPE_MIC_VOLUME;
    }

    @Override
    public boolean isButtonEnabled() {
        return true;
    }

    @Override
    public int getExtraPadding() {
        return R.id.djSliderVolume;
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
        return R.drawable.a_karaoke_base_micvolume;
    }

    @Override
    public int getBigDotDrawableRes() {
        return 0;
    }
}
