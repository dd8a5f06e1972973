/*
 * Enumerates the alert dialog choices, gives each one an integer code, and maps a code back to its
 * constant.
 */
package app.party2;

public enum AlertDialogOption {
    ALERT_DIALOG_NO_OPTION(0),
    ALERT_DIALOG_RETURN_TOP_SCREEN(1),
    ALERT_DIALOG_WIFI_SETTING(2),
    ALERT_DIALOG_SHOW_PARTY_PLAYLIST(3);

    private final int code;

    AlertDialogOption(int code) {
        this.code = code;
    }

    /**
     * Scans the constants in declaration order. A code with no match, such as 7 or -1, returns
     * ALERT_DIALOG_NO_OPTION instead of null.
     */
    public static AlertDialogOption fromCode(int code) {
        for (AlertDialogOption option : values()) {
            if (option.getCode() == code) {
                return option;
            }
        }
        return ALERT_DIALOG_NO_OPTION;
    }

    public int getCode() {
        return code;
    }
}
