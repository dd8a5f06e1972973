/*
 * Immutable wrapper of one int, set once in the constructor.
 */
package eq;

/** One EQ band's step. */
public class EqValue {
    private final int value;

    public EqValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
