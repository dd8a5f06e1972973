/*
 * Observable store for the current lighting type number. The setter updates the holder, marks the
 * model changed and notifies observers with the holder itself, while reset restores 0 without
 * notifying.
 */
package com.draratro.songpal.dj.model;

import com.draratro.songpal.dj.util.WeakObservable;

public class LightingModel extends WeakObservable {

    private LightingCurrentTypeNumber mLightingCurrentTypeNumber = new LightingCurrentTypeNumber();

    public void reset() {
        this.mLightingCurrentTypeNumber.reset();
    }

    public void setLightingCurrentTypeNumber(int typeNumber) {
        this.mLightingCurrentTypeNumber.setLightingCurrentTypeNumber(typeNumber);
        setChanged();
        notifyObservers(mLightingCurrentTypeNumber);
    }

    public int getLightingCurrentTypeNumber() {
        return this.mLightingCurrentTypeNumber.getLightingCurrentTypeNumber();
    }
}
