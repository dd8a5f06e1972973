/*
 * Mutable pair of an integer message type and a string payload.
 */
package app.capability;

public final class CommandPayload {
    public int type;
    public String payload;

    public CommandPayload(int type, String payload) {
        this.type = type;
        this.payload = payload;
    }
}
