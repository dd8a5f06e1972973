/*
 * Holds the slider type numbers returned by each options class's getSliderType. The private
 * constructor prevents instances.
 */
package com.draratro.songpal.dj.karaoke;

public final class KaraokeSliderConstants {

    public final static int SLIDER_MIC_VOLUME = 2;
    public final static int SLIDER_ECHO = 3;
    public final static int SLIDER_KEY_CONTROL = 4;
    public final static int SLIDER_VOCAL = 5;

    private KaraokeSliderConstants(){}
}
