/*
 * Mutable holder for one integer type number used by the DJ control model; it starts at 0, and
 * reset returns it to 0.
 */
package com.draratro.songpal.dj.model;

public final class DjctrlCurrentTypeNumber {
    private int mDjCtrlCurrentTypeNumber = 0;

    public DjctrlCurrentTypeNumber() {
    }

    public void reset() {
        this.mDjCtrlCurrentTypeNumber = 0;
    }

    public void setCurrentTypeNumber(int typeNumber) {
        this.mDjCtrlCurrentTypeNumber = typeNumber;
    }

    public int getCurrentTypeNumber() {
        return mDjCtrlCurrentTypeNumber;
    }
}
