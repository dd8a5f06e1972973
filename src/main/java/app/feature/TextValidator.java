/*
 * One static scan over the characters of a string.
 */
package app.feature;

/**
 * Checks the names the user types for the speaker and the party queue (party, guest, ranking
 * and karaoke names), which take ASCII only.
 */
public final class TextValidator {
    private TextValidator() {
    }

    public static boolean containsNonAscii(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Any char above 0x7F counts, such as é. An empty string gives false, and null throws.
            if (text.charAt(i) > 0x7F) {
                return true;
            }
        }
        return false;
    }
}
