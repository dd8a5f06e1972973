/*
 * ConnectionListener extends it, and SessionFactory creates implementations over a transport.
 */
package app.bluetooth;

/** A protocol session over a transport; start() begins reading. */
public interface Session {
    void start();
}
