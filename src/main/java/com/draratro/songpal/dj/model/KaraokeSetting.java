/*
 * Immutable pair of a karaoke type number and its setting value; KaraokeModel creates a fresh one
 * on every set.
 */
package com.draratro.songpal.dj.model;

public final class KaraokeSetting {
    private final int mTypeNubmer;
    private final int mSettingValue;

    public KaraokeSetting(int tyepNumber, int settingValue) {
        mTypeNubmer = tyepNumber;
        mSettingValue = settingValue;
    }

    public int getTypeNumber() {
        return mTypeNubmer;
    }

    public int getSettingValue() {
        return mSettingValue;
    }
}
