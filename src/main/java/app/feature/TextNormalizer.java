/*
 * One static helper that puts speech text into a single canonical form.
 */
package app.feature;

import java.text.Normalizer;

/** Brings recognised speech into the form voice commands are compared in. */
public final class TextNormalizer {
    private TextNormalizer() {
    }

    /** Compatibility-normalised, trimmed, with runs of white space made one space. */
    public static String normalizeSpeech(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFKC).trim().replaceAll("\\s+", " ");
    }
}
