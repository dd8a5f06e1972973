/*
 * Alert dialog choices for the Wi-Fi connection flow, with integer codes 0 to 4. fromCode does a
 * linear scan and never returns null. An unknown code such as 9 yields ALERT_DIALOG_NO_OPTION, the
 * same as code 0.
 */
package app.party2;

import androidx.annotation.NonNull;

public enum WifiAlertOption {
    ALERT_DIALOG_NO_OPTION(0),
    ALERT_DIALOG_RETURN_TOP_SCREEN(1),          // event for return top screen.
    ALERT_DIALOG_WIFI_SETTING(2),
    ALERT_DIALOG_WIFI_TURN_ON(3),
    ALERT_DIALOG_GENERAL_ERROR(4);

    private final int code;

    WifiAlertOption(int code) {
        this.code = code;
    }

    public @NonNull static WifiAlertOption fromCode(int code) {
        for (WifiAlertOption opt: WifiAlertOption.values()) {
            if (opt.getCode() == code) {
                return opt;
            }
        }
        return ALERT_DIALOG_NO_OPTION;
    }

    public int getCode() {
        return code;
    }
}
