/*
 * Immutable pair of a band's step count and current step, taken in that order. Nothing checks that
 * level lies within stepCount.
 */
package eq;

/** One EQ band as the pad shows it: the steps it has and the step it is at. */
public class EqColumn {
    private final int stepCount;
    private final int level;

    public EqColumn(int stepCount, int level) {
        this.stepCount = stepCount;
        this.level = level;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getLevel() {
        return level;
    }
}
