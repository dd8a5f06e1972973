/*
 * Each type carries an explicit int from getCode that does not depend on declaration order, so
 * inserting constants leaves existing codes unchanged.
 */
package app.bluetooth;

/** A table of stored capabilities: the replies of one kind of exchange with the speaker. */
public enum CommandType {
    DJ(1);

    private final int code;

    CommandType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
