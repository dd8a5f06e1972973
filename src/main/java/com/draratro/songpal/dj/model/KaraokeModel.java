/*
 * Observable store for three kinds of karaoke state: the list of active type numbers, a map of
 * setting values per type, and the current slider. Each setter updates its state, marks the model
 * changed and notifies observers with the changed object, so observers can tell the kind of change
 * by the argument's class. reset clears all three without notifying.
 */
package com.draratro.songpal.dj.model;

import com.draratro.songpal.dj.util.WeakObservable;
import com.draratro.songpal.util.SpLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KaraokeModel extends WeakObservable {
    private static final String TAG = KaraokeModel.class.getSimpleName();
    private static final boolean DEBUG = true;

    private KaraokeActiveTypeNumbers mKaraokeActiveTypeNumbers = new KaraokeActiveTypeNumbers();
    /**
     * Keyed by type number, so each type keeps only its latest KaraokeSetting.
     */
    private final Map<Integer, KaraokeSetting> mKaraokeSettings = new HashMap<>();

    private KaraokeCurrentSlider mKaraokeCurrentSlider = new KaraokeCurrentSlider();

    public void reset() {
        this.mKaraokeActiveTypeNumbers.reset();
        this.mKaraokeSettings.clear();
        this.mKaraokeCurrentSlider.reset();
    }

    // (1) CurrentActiveKaraokeTypeNumbers //
    public void setCurrentKaraokeActiveTypeNumbers(int[] typeNumbers) {
        // The list is cleared and refilled in array order, so {3, 1} leaves [3, 1]; an empty array
        // leaves it empty but still notifies.
        mKaraokeActiveTypeNumbers.reset();
        for (int number : typeNumbers) {
            mKaraokeActiveTypeNumbers.add(number);
        }
        setChanged();
        notifyObservers(mKaraokeActiveTypeNumbers);
    }

    public List<Integer> getCurrentKaraokeActiveTypeNumbers() {
        return mKaraokeActiveTypeNumbers.getActiveNumbers();
    }

    // (2) PartialKaraokeSettings //
    public void setKaraokeSetting(int typeNumber, int settingValue) {
        if (mKaraokeSettings.containsKey(typeNumber)) {
            mKaraokeSettings.remove(typeNumber);
        }
        // A new KaraokeSetting is built on every call, so an observer holding an older one keeps
        // that call's values.
        KaraokeSetting setting = new KaraokeSetting(typeNumber, settingValue);
        mKaraokeSettings.put(typeNumber, setting);
        setChanged();
        notifyObservers(setting);
    }

    public KaraokeSetting getKaraokeSetting(int typeNumber) {
        // Returns null for a type number that was never set or that reset has cleared.
        return mKaraokeSettings.containsKey(typeNumber) ? mKaraokeSettings.get(typeNumber) : null;
    }

    // (3) KARAOKE CURRENT SLIDER //
    public void setCurrentKaraokeSlider(int karaokeSlider) {
        if (DEBUG)
            SpLog.e(TAG, "setCurrentKaraokeSlider() : idx = " + karaokeSlider);
        mKaraokeCurrentSlider.setKaraokeCurrentSlider(karaokeSlider);
        setChanged();
        notifyObservers(mKaraokeCurrentSlider);
    }

    public int getCurrentKaraokeSlider() {
        if (DEBUG)
            SpLog.e(TAG, "getCurrentKaraokeSlider() : idx = " + mKaraokeCurrentSlider);
        return mKaraokeCurrentSlider.getKaraokeCurrentSlider();
    }
}
