/*
 * Holds one EffectList, fixed at construction and returned unchanged by getSetting; null is not
 * rejected.
 */
package app.dj.feature;

import karaoke.device.EffectList;

/**
 * Setting wrapper.
 *
 */
public class SettingWrapper {
    private final EffectList setting;

    public SettingWrapper(EffectList setting) {
        this.setting = setting;
    }

    public EffectList getSetting() {
        return setting;
    }
}
