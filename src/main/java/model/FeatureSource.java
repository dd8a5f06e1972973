/*
 * Stores the latest feature list, records that one has arrived and notifies observers with a copy;
 * reset clears both without notifying.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;

import app.feature.LeakSafeObservable;

/** The features the connected speaker lists; observers receive the list. */
public class FeatureSource extends LeakSafeObservable {
    private final List<Contents> features = new ArrayList<>();
    private boolean received;

    public void setFeatures(List<Contents> list) {
        features.clear();
        features.addAll(list);
        // Set even for an empty list, so received means a report came, not that any features
        // exist.
        received = true;
        setChanged();
        notifyObservers(getFeatures());
    }

    public List<Contents> getFeatures() {
        return new ArrayList<>(features);
    }

    public boolean isFeatureListReceived() {
        return received;
    }

    public void reset() {
        features.clear();
        received = false;
    }
}
