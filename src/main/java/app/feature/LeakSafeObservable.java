package app.feature;

import java.util.Observable;

/**
 * The models' observable. Screens observe it through weakly held wrappers (app.party2), so a
 * model kept for the whole process does not keep a closed screen alive.
 */
public class LeakSafeObservable extends Observable {
}
