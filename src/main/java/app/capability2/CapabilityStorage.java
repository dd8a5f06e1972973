/*
 * Reads and writes one byte capability per identifier and sub-identifier pair.
 */
package app.capability2;

public interface CapabilityStorage {
    byte readCapability(String identifier, int subIdentifier);

    boolean writeCapability(String identifier, int subIdentifier, byte language);
}
