/*
 * Pairs a command table with a yes-or-no check on payload bytes.
 */
package app.capability;

import app.bluetooth.CommandType;

public interface CapabilityFilter {
    CommandType getTable();
    boolean accepts(byte[] payload);
}
