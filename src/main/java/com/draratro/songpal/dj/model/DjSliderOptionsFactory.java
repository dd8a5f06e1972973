/*
 * Maps a slider type code to a new options object for that slider.
 */
package com.draratro.songpal.dj.model;

public class DjSliderOptionsFactory {
    /**
     * Codes that each options class reports back from getSliderType.
     */
    public static final int SLIDER_TYPE_MIC_VOLUME = 2;
    public static final int SLIDER_TYPE_ECHO = 3;
    public static final int SLIDER_TYPE_KEY_CONTROL = 4;
    public static final int SLIDER_TYPE_VOCAL = 5;

    /**
     * Builds a fresh instance on every call; any code other than 2, 3, 4 or 5, such as 1, leaves
     * options null.
     */
    public DjSliderOptions getSliderOptions(int sliderType){
        DjSliderOptions options = null;
        switch (sliderType){
            case SLIDER_TYPE_KEY_CONTROL:
                options = new DjSliderKeyControlOptions();
                break;
            case SLIDER_TYPE_ECHO:
                options = new DjSliderEchoOptions();
                break;
            case SLIDER_TYPE_MIC_VOLUME:
                options = new DjSliderMicVolumeOptions();
                break;
            case SLIDER_TYPE_VOCAL:
                options = new DjSliderVocalOptions();
                break;
        }
        return options;
    }
}
