package app.dj.feature;

import taiko.TaikoSetting;

/**
 * Setting wrapper.
 *
 */
public class TaikoSettingWrapper {
    private final TaikoSetting setting;

    /**
     * Stores the given setting as is; a null is kept and returned.
     */
    public TaikoSettingWrapper(TaikoSetting setting) {
        this.setting = setting;
    }

    public TaikoSetting getSetting() {
        return setting;
    }
}
