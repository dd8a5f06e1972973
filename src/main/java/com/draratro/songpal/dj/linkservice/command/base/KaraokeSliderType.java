/*
 * Describes one karaoke slider by a type index, a scale type and a step value, all of them
 * mutable.
 */
package com.draratro.songpal.dj.linkservice.command.base;

public class KaraokeSliderType {
    /**
     * Slider codes start at 2. They are plain ints, so this class does not check typeIndex against
     * them.
     */
    public static final int SLIDER_MIC_VOLUME = 2;
    public static final int SLIDER_ECHO = 3;
    public static final int SLIDER_KEY_CONTROL = 4;
    public static final int SLIDER_VOCAL = 5;

    /**
     * TYPE_OTHER covers scales that are not one of the first four kinds. A null scale type is
     * accepted and returned unchanged.
     */
    public enum ScaleType {
        TYPE_MIN_MAX, TYPE_OFF_MAX, TYPE_OFF_LEVEL, TYPE_TONE, TYPE_OTHER
    }
    private int mStep;
    private ScaleType mScaleType;
    private int mTypeIndex;

    public KaraokeSliderType(int typeIndex, ScaleType scaleType, int step) {
        this.mTypeIndex = typeIndex;
        this.mScaleType = scaleType;
        this.mStep = step;
    }

    public int getTypeIndex() {
        return mTypeIndex;
    }

    public void setTypeIndex(int typeIndex) {
        this.mTypeIndex = typeIndex;
    }

    public void setScaleType(ScaleType scaleType) {
        this.mScaleType = scaleType;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public int getStep() {
        return mStep;
    }

    public void setStep(int step) {
        this.mStep = step;
    }

}
