/*
 * Keeps its own list of equalizer bands, which each set call refills in place, so the list object
 * returned by the getter stays the same across updates and resets.
 */
package com.draratro.songpal.dj.model;

import com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl.Band;

import java.util.ArrayList;
import java.util.List;

public final class DjctrlEqSettingBands {
    private List<Band> mDjCtrlEqSettingBands = new ArrayList<>();

    public DjctrlEqSettingBands() {
    }

    public void reset() {
        this.mDjCtrlEqSettingBands.clear();
    }

    public void setDjctrlEqSettingBands(List<Band> eqSettingBond) {
        // Clearing first makes this a replace rather than an append, and addAll copies the
        // caller's elements, so later changes to the caller's list are not seen here.
        this.mDjCtrlEqSettingBands.clear();
        this.mDjCtrlEqSettingBands.addAll(eqSettingBond);
    }

    public List<Band> getDjctrlEqSettingBands() {
        return mDjCtrlEqSettingBands;
    }
}
