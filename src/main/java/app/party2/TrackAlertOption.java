/*
 * Alert dialog choices for the track-add screen, each with an integer code. fromCode scans the
 * values for a matching code and never returns null. An unknown code such as 7 yields
 * ALERT_DIALOG_NO_OPTION, the same as code 0.
 */
package app.party2;

import androidx.annotation.NonNull;

public enum TrackAlertOption {
    ALERT_DIALOG_NO_OPTION(0),
    ALERT_DIALOG_RETURN_TOP_SCREEN(1),          // event for return top screen.
    ALERT_DIALOG_TRACK_ADDING(2),
    ALERT_DIALOG_TRACK_ADD_FAILED(3);

    private final int code;
    TrackAlertOption(int code) {
        this.code = code;
    }

    public @NonNull static TrackAlertOption fromCode(int code) {
        for (TrackAlertOption opt: TrackAlertOption.values()) {
            if (opt.getCode() ==  code) {
                return opt;
            }
        }
        return ALERT_DIALOG_NO_OPTION;
    }

    public int getCode() {
        return code;
    }
}
