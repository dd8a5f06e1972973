/*
 * Observable store for DJ control state, made of a current type number and a list of equalizer
 * bands. Each setter updates its holder, marks the model changed and notifies observers. It passes
 * the holder object itself, so an observer can tell which value changed from the argument's class.
 * reset clears both values without notifying anyone.
 */
package com.draratro.songpal.dj.model;

import com.draratro.songpal.dj.util.WeakObservable;
import com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl.Band;
import com.draratro.songpal.util.SpLog;

import java.util.List;

public class DjctrlModel extends WeakObservable {
    private static final String TAG = DjctrlModel.class.getSimpleName();
    private static final boolean DEBUG = true;

    private final DjctrlCurrentTypeNumber mDjCtrlCurrentTypeNumber = new DjctrlCurrentTypeNumber();
    private final DjctrlEqSettingBands mDjCtrlEqSettingBands = new DjctrlEqSettingBands();

    public void reset() {
        this.mDjCtrlCurrentTypeNumber.reset();
        this.mDjCtrlEqSettingBands.reset();
    }

    /*************************** Current DJ CTRL Type Number **********************************/

    public void setCurrentDjCtrlTypeNumber(int typeNumber) {
        if (DEBUG) SpLog.e(TAG, "setCurrentDjCtrlTypeNumber() : typeNumber = " + typeNumber);
        mDjCtrlCurrentTypeNumber.setCurrentTypeNumber(typeNumber);
        setChanged();
        // The holder is passed rather than the int, so observers get the same
        // DjctrlCurrentTypeNumber object each time and must read its current value.
        notifyObservers(mDjCtrlCurrentTypeNumber);
    }

    public int getCurrentDjCtrolTypeNumber() {
        return mDjCtrlCurrentTypeNumber.getCurrentTypeNumber();
    }

    /*************************** DJ CTRL Equalizer Settings **********************************/

    public void setDjCtrlEqSettingBands(List<Band> eqSettingBond) {
        mDjCtrlEqSettingBands.setDjctrlEqSettingBands(eqSettingBond);
        setChanged();
        notifyObservers(mDjCtrlEqSettingBands);
    }

    public List<Band> getDjCtrlEqSettingBands() {
        // Returns the holder's live list, not a copy; a later set call clears and refills this
        // same list under the caller.
        return mDjCtrlEqSettingBands.getDjctrlEqSettingBands();
    }
}
