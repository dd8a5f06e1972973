/*
 * Immutable carrier of one lighting position, sent by PositionObservable.setMode to its observers.
 */
package app.party3;

/** A lighting type the speaker reports. */
public class ClearPhaseMode {
    private final int position;

    public ClearPhaseMode(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
