/*
 * Persistence contract for serialized capability data, each entry keyed by an identifier, a store
 * group and a command table, and carrying an integer counter.
 */
package app.capability;

import app.bluetooth.CommandType;

public interface CapabilityStorage {

    int acquireCapabilityCounter(String physicalId, int storeGroup, CommandType tableNumber);

    String loadSerialized(String physicalId, int storeGroup, CommandType tableNumber);

    boolean deleteCapability(String physicalId, int storeGroup, CommandType tableNumber);

    boolean storeCapability(String physicalId, int storeGroup, CommandType tableNumber, int capabilityCounter, String serialized);
}
