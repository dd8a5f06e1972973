/*
 * Names the party start, value change and finish events; each key equals its constant's name.
 */
package app.dj.feature;

/**
 * Party state event.
 *
 */
public enum PartyStateEvent {
    PARTY_START("PARTY_START"),
    VALUE_CHANGED("VALUE_CHANGED"),
    PARTY_FINISH("PARTY_FINISH"),
    ;


    private final String key;

    PartyStateEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
