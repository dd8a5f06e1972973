/*
 * A filter for the DJ command table: it accepts a payload only when the payload's first byte maps
 * to a known protocol2 command code.
 */
package filters;

import app.bluetooth.CommandType;
import app.capability.CapabilityFilter;

/**
 * Keeps only messages this version of the app can read back, so that a stored exchange never holds
 * a message it would have to skip.
 */
public class VersionMigration implements CapabilityFilter {
    @Override
    public CommandType getTable() {
        return CommandType.DJ;
    }

    @Override
    public boolean accepts(byte[] payload) {
        // Reads payload[0] without a length check, so an empty payload throws
        // ArrayIndexOutOfBoundsException.
        return protocol2.CommandType.fromCode(payload[0]) != protocol2.CommandType.UNKNOWN;
    }
}
