/*
 * Holds one ErrorInfo, fixed at construction and returned as is by getSetting; null is not
 * rejected.
 */
package app.dj.feature;

import app.error.ErrorInfo;

/**
 * Setting wrapper.
 *
 */
public class TaikoSettingWrapper {
    private final ErrorInfo setting;

    public TaikoSettingWrapper(ErrorInfo setting) {
        this.setting = setting;
    }

    public ErrorInfo getSetting() {
        return setting;
    }
}
