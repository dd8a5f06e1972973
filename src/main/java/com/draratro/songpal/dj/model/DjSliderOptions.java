/*
 * Describes one slider's type, step labels, button icons, dot drawables and a view id.
 */
package com.draratro.songpal.dj.model;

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
