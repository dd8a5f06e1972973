/*
 * Maps a slider type number to a new options object. The constants here hold the same values as
 * KaraokeSliderConstants, so the returned object's getSliderType equals the argument.
 */
package com.draratro.songpal.dj.karaoke;

public class DjSliderOptionsFactory {

    public static final int SLIDER_TYPE_MIC_VOLUME = 2;
    public static final int SLIDER_TYPE_ECHO = 3;
    public static final int SLIDER_TYPE_KEY_CONTROL = 4;
    public static final int SLIDER_TYPE_VOCAL = 5;

    public DjSliderOptions getSliderOptions (int sliderType) {
        // The result stays null for any type outside 2 to 5, so callers must handle a null result.
        DjSliderOptions opt = null;

        switch (sliderType) {
            case SLIDER_TYPE_MIC_VOLUME:
                opt = new DjSliderMicVolumeOptions();
                break;

            case SLIDER_TYPE_ECHO:
                opt = new DjSliderEchoOptions();
                break;

            case SLIDER_TYPE_KEY_CONTROL:
                opt = new DjSliderKeyControlOptions();
                break;
            case SLIDER_TYPE_VOCAL:
                opt = new DjSliderVocalOptions();
                break;
        }

        return opt;
    }

}
