/*
 * Supplies a text string to whoever asks for it.
 */
package version;

public interface TextSource {
    String getText();
}
