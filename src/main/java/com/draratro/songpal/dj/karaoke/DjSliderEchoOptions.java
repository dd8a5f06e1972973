/*
 * Describes the echo slider for the karaoke screen through the DjSliderOptions interface: four
 * step labels (off, 1, 2, 3), minus and plus button icons, an echo dot drawable and 0 in place of
 * a big-dot drawable.
 */
package com.draratro.songpal.dj.karaoke;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DjSliderEchoOptions implements DjSliderOptions {

    /**
     * The labels are resolved once in a static initializer through the application context, so
     * that context must be obtainable when the class first loads. Every instance returns this same
     * list object.
     */
    private final static ArrayList<String> mLabels = new ArrayList<String>(
            Arrays.asList(
                    MyApplication.getAppContext().getString(R.string.Common_OFF),
                    MyApplication.getAppContext().getString(R.string.Common_1),
                    MyApplication.getAppContext().getString(R.string.Common_2),
                    MyApplication.getAppContext().getString(R.string.Common_3)));

    @Override
    public int getSliderType() {
        return KaraokeSliderConstants.SLIDER_ECHO;
    }

    @Override
    public boolean isButtonEnabled() {
        return true;
    }

    @Override
    public int getExtraPadding() {
        return R.id.djSliderEcho;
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
        return R.drawable.a_karaoke_base_echo;
    }

    @Override
    public int getBigDotDrawableRes() {
        return 0;
    }

}
