/*
 * Holds an int and notifies observers with the new value whenever setValue runs; reset clears it
 * without notifying.
 */
package app.party3;

import app.feature.LeakSafeObservable;

public class CounterModel extends LeakSafeObservable {

    private int value;

    public CounterModel() {
    }

    public void setValue(int v) {

        this.value = v;

        setChanged();
        notifyObservers(new Integer(v));
    }

    public void reset() {
        this.value = 0;
    }
}
