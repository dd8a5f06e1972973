/*
 * Holds the current volume and passes each new value to observers through WeakObservable.
 */
package com.draratro.songpal.dj.model;

import com.draratro.songpal.dj.util.WeakObservable;

public class VolumeModel extends WeakObservable {

    private int mVolume;

    public void reset() {
        // Sets the volume to zero without notifying observers, unlike setVolume.
        mVolume = 0;
    }

    public void setVolume(int volume) {
        mVolume = volume;

        setChanged();
        // Notifies on every call, even when the value did not change.
        notifyObservers(new Integer(volume));
    }

    public int getVolume() {
        return mVolume;
    }
}
