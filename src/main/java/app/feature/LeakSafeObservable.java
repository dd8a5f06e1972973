package app.feature;

import java.util.Observable;

/**
 * Observable base of the party models; observers hold the screens weakly (app.party2.WeakObserver2).
 */
public class LeakSafeObservable extends Observable {
}
