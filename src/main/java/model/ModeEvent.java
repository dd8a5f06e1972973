/*
 * Immutable holder of one reported effect index, passed on unchanged.
 */
package model;

/** The DJ effect type the speaker reports. */
public class ModeEvent {
    private final int index;

    public ModeEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
