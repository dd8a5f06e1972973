/*
 * Keeps the speaker's mode and feature state in memory. setModes replaces the mode list and resets
 * the choice to the first entry. setEnabledFeatures replaces the feature list, marks the speaker
 * as reported and notifies observers. Getters return copies, so callers cannot change the stored
 * lists. reset clears everything without notifying observers.
 */
package device;

import java.util.ArrayList;
import java.util.List;

import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;

import app.dj.mode.ModeInfo;
import app.feature.LeakSafeObservable;

/**
 * Motion control: the modes the speaker offers and the one chosen, and the features active on the
 * speaker, which decide the modes shown. Observers receive the list of active features.
 */
public class ModeRepository extends LeakSafeObservable {
    private final List<ModeInfo> modes = new ArrayList<>();
    private ModeInfo currentMode;
    private final List<Contents> enabledFeatures = new ArrayList<>();
    private boolean accessoryConnected;

    public void setModes(List<ModeInfo> list) {
        modes.clear();
        modes.addAll(list);
        // An empty list leaves no current mode; otherwise any earlier choice is replaced by the
        // first mode.
        currentMode = modes.isEmpty() ? null : modes.get(0);
    }

    public List<ModeInfo> getModes() {
        return new ArrayList<>(modes);
    }

    public ModeInfo getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(ModeInfo mode) {
        // The mode is not checked against the list, and observers are not notified.
        currentMode = mode;
    }

    /** The features the speaker reports active. */
    public void setEnabledFeatures(List<Contents> features) {
        enabledFeatures.clear();
        enabledFeatures.addAll(features);
        accessoryConnected = true;
        setChanged();
        notifyObservers(getEnabledFeatures());
    }

    public List<Contents> getEnabledFeatures() {
        return new ArrayList<>(enabledFeatures);
    }

    /** The speaker has reported its active features. */
    public boolean isAccessoryConnected() {
        return accessoryConnected;
    }

    public void reset() {
        modes.clear();
        currentMode = null;
        enabledFeatures.clear();
        accessoryConnected = false;
    }
}
