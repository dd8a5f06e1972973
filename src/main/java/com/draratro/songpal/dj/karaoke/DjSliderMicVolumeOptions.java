/*
 * Describes the mic-volume slider: minus and plus button icons, a mic-volume dot drawable, no step
 * labels and 0 in place of a big-dot drawable.
 */
package com.draratro.songpal.dj.karaoke;

import com.draratro.songpal.dj.R;

import java.util.ArrayList;
import java.util.List;

public class DjSliderMicVolumeOptions implements DjSliderOptions {

    /**
     * The list is never filled, so getStepLabels hands callers an empty list, and the same object
     * is shared by all instances.
     */
    private final static ArrayList<String> mLabels = new ArrayList<String>();

    @Override
    public int getSliderType() {
        return KaraokeSliderConstants.SLIDER_MIC_VOLUME;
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
        return new int[] {
                R.drawable.a_karaoke_icon_minus,
                R.drawable.a_karaoke_icon_plus
        };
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
