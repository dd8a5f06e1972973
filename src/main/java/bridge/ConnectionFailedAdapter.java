/*
 * Adapts a GoogleConnection.ConnectionFailedListener to Callbacks.ConnectionFailedListener,
 * passing each failure's ConnectionResult straight to the wrapped listener.
 */
package bridge;

import api.GoogleConnection;
import common.ConnectionResult;

final class ConnectionFailedAdapter implements Callbacks.ConnectionFailedListener {
    /**
     * Not null-checked here, so a null listener throws only when onConnectionFailed runs.
     */
    private final GoogleConnection.ConnectionFailedListener delegate;

    ConnectionFailedAdapter(GoogleConnection.ConnectionFailedListener connectionFailedListener) {
        this.delegate = connectionFailedListener;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        delegate.onConnectionFailed(connectionResult);
    }
}
