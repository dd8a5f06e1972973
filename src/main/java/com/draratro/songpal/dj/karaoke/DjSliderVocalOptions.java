/*
 * Describes the vocal fader slider: three labels (off, guide vocal, on) read from string
 * resources, a vocal dot drawable and 0 for the big dot.
 */
package com.draratro.songpal.dj.karaoke;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DjSliderVocalOptions implements DjSliderOptions {

    public static final int OFF = 0;
    public static final int ON = 1;

    /**
     * Built once when the class loads, using the application context, and shared by every
     * instance.
     */
    private final static ArrayList<String> mLabels = new ArrayList<String>(
            Arrays.asList(
                    MyApplication.getAppContext().getString(R.string.Vocal_Fader_Off),
                    MyApplication.getAppContext().getString(R.string.Vocal_Fader_GuideVocal),
                    MyApplication.getAppContext().getString(R.string.Vocal_Fader_On)
            ));

    @Override
    public int getSliderType() {
        return KaraokeSliderConstants.SLIDER_VOCAL;
    }

    /**
     * This slider has no buttons. getButtonsLabelsRes returns null rather than an empty array, so
     * callers reading icons must check for null.
     */
    @Override
    public boolean isButtonEnabled() {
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
