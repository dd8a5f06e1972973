/*
 * Builds a new CapabilityStore, backed by SqliteCapabilityStorage for the given context, on each
 * call.
 */
package app.prefs;

import android.content.Context;

import app.capability2.CapabilityStore;
import app.capability2.SqliteCapabilityStorage;

public final class ServiceFactory {
    public static CapabilityStore createService(
            final Context context) {
        return new CapabilityStore(new SqliteCapabilityStorage(1, context));
    }
}
