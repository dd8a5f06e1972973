/*
 * Both methods default to doing nothing, so an implementer overrides only the callbacks it needs.
 */
package app.bluetooth;

/** Listens to a transport: told when the link drops. */
public interface ConnectionListener extends Session {
    default void start() {
    }

    default void onDisconnected() {
    }
}
