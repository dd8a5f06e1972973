/*
 * Two callbacks, one per link event; neither carries an argument saying which speaker changed.
 */
package discovery;

/** Told when the link to a speaker that the app connected to opens or closes. */
public interface ConnectionCallback {
    void onCysalioCreated();

    void onCysalioClosed();
}
