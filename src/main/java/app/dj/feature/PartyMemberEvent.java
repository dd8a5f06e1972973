/*
 * Names party member events. Each key is identical to its constant's name, so getKey and name()
 * give the same string, for example "HOST_READDED".
 */
package app.dj.feature;

/**
 * Party member event.
 *
 */
public enum PartyMemberEvent {
    ADDED("ADDED"),
    REMOVED("REMOVED"),
    HOST_ADDED("HOST_ADDED"),
    GUEST_ADDED("GUEST_ADDED"),
    HOST_REMOVED("HOST_REMOVED"),
    GUEST_REMOVED("GUEST_REMOVED"),
    HOST_READDED("HOST_READDED"),
    GUEST_READDED("GUEST_READDED"),
    TRANSITIONED("TRANSITIONED"),
    OTHER("OTHER"),
    ;


    private final String key;

    PartyMemberEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
