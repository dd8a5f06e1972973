/*
 * Mutable holder for the current lighting type number; it starts at 0, and reset returns it to 0.
 */
package com.draratro.songpal.dj.model;

public final class LightingCurrentTypeNumber {
    private int mLightingCurrentTypeNumber = 0;

    public LightingCurrentTypeNumber() {
    }

    public void reset() {
        this.mLightingCurrentTypeNumber = 0;
    }

    public void setLightingCurrentTypeNumber(int typeNumber) {
        this.mLightingCurrentTypeNumber = typeNumber;
    }

    public int getLightingCurrentTypeNumber() {
        return mLightingCurrentTypeNumber;
    }
}
