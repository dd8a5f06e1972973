/*
 * Immutable pair whose int and string are exposed under several getter names: getId, getLength and
 * getFirst return the int, and getValue, getText, asString and getSecond return the string.
 */
package model;

/**
 * A text as the speaker sends it: its byte length and the text.
 */
public class EffectValue {
    private final int id;
    private final String value;

    public EffectValue(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public static EffectValue of(String text) {
        // Counts bytes in the platform's default charset, not characters; on Android that charset
        // is UTF-8, so "é" gives 2. A null text throws NullPointerException.
        return new EffectValue(text.getBytes().length, text);
    }

    /** The length that came with the text. */
    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return value;
    }

    public int getLength() {
        return id;
    }

    public String asString() {
        return value;
    }

    public int getFirst() {
        return id;
    }

    public String getSecond() {
        return value;
    }
}
