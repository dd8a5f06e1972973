/*
 * Passes each capability read and write unchanged to the CapabilityStorage given at construction,
 * so every result, including failure values, comes from that storage.
 */
package app.capability2;

public class CapabilityStore {
    private final CapabilityStorage store;

    public CapabilityStore(CapabilityStorage store) {
        this.store = store;
    }

    public byte readCapability(final String identifier, final int subIdentifier) {
        return store.readCapability(identifier, subIdentifier);
    }

    public boolean writeCapability(String identifier, int subIdentifier, byte language) {
        return store.writeCapability(identifier, subIdentifier, language);
    }
}
