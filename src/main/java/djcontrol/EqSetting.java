/*
 * Immutable pair of ints. getType returns the field named level, and getValue returns value.
 */
package djcontrol;

/** The speaker's EQ: band count and step count. */
public class EqSetting {
    private final int level;
    private final int value;

    public EqSetting(int level, int value) {
        this.level = level;
        this.value = value;
    }

    public int getType() {
        return level;
    }

    public int getValue() {
        return value;
    }
}
