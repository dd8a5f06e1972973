/*
 * Adapts a GoogleConnection.ConnectionCallbacks to the Callbacks.ConnectionListener interface,
 * forwarding connected and suspended events unchanged to the wrapped callbacks.
 */
package bridge;

import android.os.Bundle;
import api.GoogleConnection;

final class ConnectionCallbacksAdapter implements Callbacks.ConnectionListener {
    private final GoogleConnection.ConnectionCallbacks delegate;

    ConnectionCallbacksAdapter(GoogleConnection.ConnectionCallbacks callbacks) {
        this.delegate = callbacks;
    }

    @Override
    public final void onConnectionSuspended(int i) {
        // The suspension cause code is passed through as is.
        delegate.onConnectionSuspended(i);
    }

    @Override
    public final void onConnected(Bundle bundle) {
        delegate.onConnected(bundle);
    }
}
