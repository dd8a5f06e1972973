/*
 * Holds one int lighting mode. Every setMode notifies observers with a ClearPhaseMode, even when
 * the value is unchanged. reset sets 0 without notifying.
 */
package app.party3;

import app.feature.LeakSafeObservable;

/** The lighting type in use on the speaker; observers receive a ClearPhaseMode. */
public class PositionObservable extends LeakSafeObservable {
    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        setChanged();
        notifyObservers(new ClearPhaseMode(mode));
    }

    public void reset() {
        mode = 0;
    }
}
