/*
 * Holds the effect type index and relays band updates. updateCurrentIndex stores the index and
 * notifies observers, while setCurrentIndex only stores it, so a choice made on the phone does not
 * reach observers. updateBands stores nothing and gives observers a copy of the list.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import app.feature.LeakSafeObservable;
import eq.EqValue;

/**
 * The DJ control state: the effect type in use and the EQ band steps the speaker reports.
 * Observers receive a ModeEvent for a type and a ListEvent for the bands.
 */
public class DjControlSource extends LeakSafeObservable {
    private int currentIndex;

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** The type chosen on the phone; the speaker is told separately. */
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /** The type the speaker reports. */
    public void updateCurrentIndex(int index) {
        currentIndex = index;
        setChanged();
        notifyObservers(new ModeEvent(index));
    }

    public void updateBands(List<EqValue> bands) {
        setChanged();
        notifyObservers(new ListEvent(new ArrayList<>(bands)));
    }

    public void reset() {
        // Returns to type 0 without notifying observers.
        currentIndex = 0;
    }
}
