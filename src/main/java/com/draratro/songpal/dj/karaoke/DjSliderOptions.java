/*
 * Each karaoke slider type implements this contract to supply its type number, step labels, button
 * icons and dot drawables.
 */
package com.draratro.songpal.dj.karaoke;

import java.util.List;

public interface DjSliderOptions {

    int getSliderType();
    boolean isButtonEnabled();
    int getExtraPadding();
    List<String> getStepLabels();
    int[] getButtonsLabelsRes();
    int getDotDrawableRes();
    int getBigDotDrawableRes();

}
