/*
 * Holds one mode entry in one of two shapes: TYPE_1 wraps a single PlayMode, while TYPE_2 carries
 * an index, a ControlProfile and its ControlEntry list. The constructor chosen fixes the type, and
 * the getters of the other shape return null, or 0 for the index.
 */
package app.dj.mode;

import profile.ControlEntry;
import profile.ControlProfile;
import java.util.List;

public class ModeInfo {

    public static enum InfoType {
        TYPE_1, TYPE_2
    }

    private InfoType type;

    private int index;

    // TYPE1
    private PlayMode mode;

    // TYPE2
    private ControlProfile profile;
    private List<ControlEntry> entries;

    public ModeInfo(PlayMode mode) {
        type = InfoType.TYPE_1;
        this.mode = mode;
    }

    public ModeInfo(int index, ControlProfile profile, List<ControlEntry> entries) {
        type = InfoType.TYPE_2;
        this.index = index;
        this.profile = profile;
        this.entries = entries;
    }

    public List<ControlEntry> getEntries() {
        return entries;
    }

    public ControlProfile getProfile() {
        return profile;
    }

    public PlayMode getMode() {
        return mode;
    }

    public InfoType getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}
