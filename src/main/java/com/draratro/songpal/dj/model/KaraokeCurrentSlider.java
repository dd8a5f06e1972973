/*
 * Holds the current karaoke slider value, which the constructor sets to -1 by calling reset.
 */
package com.draratro.songpal.dj.model;

public final class KaraokeCurrentSlider {
    /**
     * -1 is the value both before any set call and after reset.
     */
    private static final int DEFAULT_KARAOKE_CURRENT_SLIDER = -1;

    private int mCurrentKaraokeSlider;

    public KaraokeCurrentSlider() {
        reset();
    }

    public void reset() {
        mCurrentKaraokeSlider = DEFAULT_KARAOKE_CURRENT_SLIDER;
    }

    public void setKaraokeCurrentSlider(int slider) {
        this.mCurrentKaraokeSlider = slider;
    }

    public int getKaraokeCurrentSlider() {
        return mCurrentKaraokeSlider;
    }
}
