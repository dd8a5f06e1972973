/*
 * Singleton holder of discovery state: the discovery result, the current endpoint, a list of track
 * entries, the host event state, a timestamp and an index. Of the setters, only setDiscoveryResult
 * and setState notify observers, each passing the new enum value; the others change their fields
 * without notifying. getEntries hands out cloned tracks, so callers cannot change the stored list
 * through it.
 */
package app.party3;

import java.util.ArrayList;
import java.util.List;

import app.feature.LeakSafeObservable;
import util.Logger2;
import app.network.Endpoint;
import app.player.TrackInfo;
import fentebex.PartyHost;

public class DiscoveryStatus extends LeakSafeObservable {

    private static final String TAG = DiscoveryStatus.class.getSimpleName();

    private static final DiscoveryStatus INSTANCE = new DiscoveryStatus();

    private PartyHost.ResultState discoveryResult = PartyHost.ResultState.DEFAULT;

    private Endpoint currentInfo = new Endpoint("", "", "", "", 0);

    private List<TrackInfo> entries = new ArrayList<>();

    private PartyHost.HostEvent state = PartyHost.HostEvent.CLOSED_PARTY;

    /**
     * -1 in timestamp and index means unset; reset restores these values.
     */
    private long timestamp = -1;

    private int index = -1;

    public DiscoveryStatus() {
    }

    public static DiscoveryStatus getInstance() {
        return INSTANCE;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Returns a new list of clones, so changes to it do not reach the stored entries; setEntries,
     * by contrast, stores the caller's list itself.
     */
    public List<TrackInfo> getEntries() {

        List<TrackInfo> copyList = new ArrayList<>();
        for(TrackInfo en : entries) {
            copyList.add(en.clone());
        }

        return copyList;
    }

    public PartyHost.ResultState getDiscoveryResult() {
        return this.discoveryResult;
    }

    public Endpoint getCurrentInfo() {
        return this.currentInfo;
    }

    public PartyHost.HostEvent getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Restores the defaults without notifying observers; state becomes NOT_INITIALIZED, not the
     * CLOSED_PARTY the field starts with.
     */
    public void reset() {

        this.discoveryResult = PartyHost.ResultState.DEFAULT;
        this.state = PartyHost.HostEvent.NOT_INITIALIZED;
        this.currentInfo = new Endpoint("", "", "", "", 0);
        this.entries = new ArrayList<>();
        this.timestamp = -1;
        this.index = -1;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDiscoveryResult(PartyHost.ResultState discoveryResult) {

        // The log calls name(), so a null result throws before the field changes.
        Logger2.debug(TAG, "setDiscoveryResult : " + discoveryResult.name());

        this.discoveryResult = discoveryResult;

        setChanged();
        notifyObservers(this.discoveryResult);
    }

    public void setCurrentInfo(Endpoint currentInfo) {
        this.currentInfo = currentInfo;
    }

    public void setEntries(List<TrackInfo> entries) {
        this.entries = entries;
    }

    public void setState(PartyHost.HostEvent state) {

        this.state = state;

        setChanged();
        notifyObservers(this.state);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
