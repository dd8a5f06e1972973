/*
 * Adapts CysalioActionLogger to ConnectionFactory. create returns the listener from
 * beginningFeaturesSetup, and createWith rejects a null session before building a listener from
 * it.
 */
package app.device2;

import connection.ConnectionFactory;
import connection.ConnectionListener;
import kotlin.jvm.internal.Intrinsics;
import protocol.Session;

public final class TrackingProvider implements ConnectionFactory {
    @Override
    public ConnectionListener create() {
        return CysalioActionLogger.Companion.beginningFeaturesSetup();
    }

    @Override
    public ConnectionListener createWith(Session session) {
        Intrinsics.checkNotNullParameter(session, "cysalio");
        return CysalioActionLogger.Companion.createListener(session);
    }
}
