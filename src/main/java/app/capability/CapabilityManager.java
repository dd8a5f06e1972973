/*
 * Buffers command bytes in memory per store group, command table and identifier, then writes them
 * through a CapabilityStorage as JSON. putCommand checks the group, runs the table's
 * CapabilityFilter if one is registered, Base64-encodes the bytes and appends them to that
 * identifier's Capability. saveIntoStorage2 stores each Capability's payload list under its
 * counter, and loadFromStorage2 reads the JSON back and decodes it to bytes.
 */
package app.capability;

import android.util.Base64;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.Logger2;

import app.bluetooth.CommandType;

public class CapabilityManager {
    private static final String logTag = "d";
    private final CapabilityStorage storage;
    private final CapabilityJson capabilityJson = new CapabilityJson();
    /**
     * Nested buffer: store group, then command table, then Capability objects in insertion order;
     * the constructor puts an empty map under every registered group, which
     * getOrCreateCapabilities relies on.
     */
    private final SparseArray<Map<CommandType, List<Capability>>> capabilities = new SparseArray<>();
    private final List<Integer> storeGroups;
    private final Map<CommandType, CapabilityFilter> filters = new HashMap<>();

    public CapabilityManager(CapabilityStorage capabilityStorage, List<CapabilityFilter> capabilityFilters, List<Integer> storeGroups) {
        this.storage = capabilityStorage;
        // If two filters report the same table, the later one in the list replaces the earlier.
        for (CapabilityFilter auditor : capabilityFilters)
            filters.put(auditor.getTable(), auditor);
        this.storeGroups = new ArrayList<>(storeGroups);
        for (int storeGroup : this.storeGroups) {
            this.capabilities.put(storeGroup, new HashMap<CommandType, List<Capability>>());
        }
    }

    /**
     * Linear scan returning the first Capability whose identifier equals the given one, or null
     * when none does.
     */
    private static Capability findCapability(String identifier, List<Capability> capabilities) {
        for (Capability capability : capabilities) {
            if (capability.getIdentifier().equals(identifier))
                return capability;
        }
        return null;
    }

    /**
     * The store group must be registered: for any other group the map lookup yields null and
     * containsKey throws, which is why putCommand checks storeGroups first.
     */
    private List<Capability> getOrCreateCapabilities(int storeGroup, CommandType commandType) {
        Map<CommandType, List<Capability>> capabilityMap = this.capabilities.get(storeGroup);
        if (!capabilityMap.containsKey(commandType)) {
            List<Capability> capabilities = new ArrayList<>();
            capabilityMap.put(commandType, capabilities);
        }
        return capabilityMap.get(commandType);
    }

    /**
     * Returns whatever counter the storage holds for this key; the SQLite storage gives -1 when no
     * row exists.
     */
    public int acquireCapabilityCounter2(String identifier, int storeGroup, CommandType tableNumber) {
        Logger2.debug(logTag, "acquireCapabilityCounter(identifier = "+identifier+", storeGroup = "+storeGroup+", tableNumber = "+ tableNumber+")");
        return storage.acquireCapabilityCounter(identifier, storeGroup, tableNumber);
    }


    /**
     * Removes only the stored row; the outcome is logged, not returned, and entries buffered in
     * memory by putCommand stay untouched.
     */
    public void deleteCapability(String identifier, int storeGroup, CommandType tableNumber) {
        String tag = logTag;
        Logger2.debug(tag, "deleteFromStorage(identifier = " + identifier + ", storeGroup = " + storeGroup + ", tableNumber = " + tableNumber + ")");
        if (storage.deleteCapability(identifier, storeGroup, tableNumber))
            Logger2.debug(tag, "* deleteFromStorage : success.");
        else
            Logger2.warn(tag, "* deleteFromStorage : fail !");
    }


    /**
     * Returns an empty, unmodifiable list both when nothing is stored and when the stored text is
     * not valid JSON; otherwise one byte array per stored payload, in stored order, with the type
     * field dropped.
     */
    public List<byte[]> loadFromStorage2(String identifier, int storeGroup, CommandType tableNumber) {
        String tag = logTag;
        Logger2.debug(tag, "loadFromStorage(identifier = " + identifier + ", storeGroup = " + storeGroup + ", tableNumber = " + tableNumber + ")");
        List<byte[]> loadedCommands = new ArrayList<>();
        String loadedString = storage.loadSerialized(identifier, storeGroup, tableNumber);
        if (loadedString == null) {
            Logger2.debug(tag, "There is no stored data : identifier = " + identifier + ", storeGroup = " + storeGroup + ", tableNumber = " + tableNumber);
            return Collections.emptyList();
        }
        List<CommandPayload> commandPayloads = capabilityJson.fromJson(loadedString);
        if (commandPayloads == null) {
            Logger2.error(tag, "Failed fromJson !");
            return Collections.emptyList();
        }
        for (CommandPayload commandPayload : commandPayloads) {
            loadedCommands.add(decodeBase64(commandPayload.payload));
        }
        return loadedCommands;
    }


    /**
     * commandBytes must hold at least one byte, since the log line reads commandBytes[0] before
     * any check. The first call for an identifier fixes its counter, and later calls must pass the
     * same value.
     */
    public void putCommand(String identifier, int storeGroup, int capabilityCounter, CommandType tableNumber, byte[] commandBytes) {
        String tag = logTag;
        Logger2.debug(tag, "put : identifier = " + identifier + ", storeGroup = " + storeGroup + ", tableNumber = " + tableNumber + ", command type = " + commandBytes[0] + ", capabilityCounter = " + capabilityCounter);
        if (!storeGroups.contains(storeGroup)) {
            Logger2.error(tag, "* invalid storeGroup = " + storeGroup + " ...Ignore : registerd store groups are " + storeGroups);
            return;
        }

        CapabilityFilter auditor = filters.get(tableNumber);
        if (auditor != null) {
            // A rejected command is dropped silently, before anything is buffered.
            if (!auditor.accepts(commandBytes)) {
                return;
            }
        }

        // first byte is the message type, read as unsigned
        int msgType = commandBytes[0] & 0xff;
        // NO_WRAP keeps the Base64 text on one line, matching the NO_WRAP decode in
        // loadFromStorage2.
        String encoded = encodeBase64(commandBytes);

        List<Capability> capabilities = getOrCreateCapabilities(storeGroup, tableNumber);
        Capability capability = findCapability(identifier, capabilities);
        if (capability != null) {
            // Example: if identifier X was first put with counter 3, a later put for X with
            // counter 4 is logged and discarded, and X keeps only its counter-3 payloads.
            if (capability.getCounter() != capabilityCounter) {
                Logger2.error(tag, "Unexpected capability counter !!");
                return;
            }
            capability.addPayload(new CommandPayload(msgType, encoded));
        } else {
            Capability cap = new Capability(identifier, capabilityCounter);
            cap.addPayload(new CommandPayload(msgType, encoded));
            capabilities.add(cap);
        }
    }


    /**
     * Makes one storeCapability call per buffered Capability with its JSON payload list and
     * counter. Entries stay buffered after writing, so a later call writes them again with
     * anything added since; a failed toJson or store skips only that Capability.
     */
    public void saveIntoStorage2() {
        Logger2.debug(logTag, "saveIntoStorage()");
        for (int storeGroup : storeGroups) {
            Logger2.debug(logTag, "* storeGroup = " + storeGroup);
            Map<CommandType, List<Capability>> tableCapabilities = this.capabilities.get(storeGroup);
            // Groups with no table entries yet are skipped.
            if (tableCapabilities == null) {
                continue;
            } else if (tableCapabilities.isEmpty()) {
                continue;
            }

            for (Map.Entry<CommandType, List<Capability>> tableEntry : tableCapabilities.entrySet()) {
                for (Capability capability : tableEntry.getValue()) {
                    String toSaveStr = capabilityJson.toJson(capability.getPayloads());
                    if (toSaveStr == null) {
                        Logger2.error(logTag, "* Failed toJson !!");
                        continue;
                    }
                    Logger2.debug(logTag, "* toSaveStr = " + toSaveStr);
                    String tag = logTag;
                    if (storage.storeCapability(capability.getIdentifier(), storeGroup, tableEntry.getKey(), capability.getCounter(), toSaveStr))
                        Logger2.debug(tag, "* SUCCESS : CapabilityStorage storeCapability(identifier = " + capability.getIdentifier() + ", storeGroup = " + storeGroup + ", tableNumber = " + tableEntry.getKey() + ", capabilityCounter = " + capability.getCounter() + ", saveString = " + toSaveStr);
                    else
                        Logger2.warn(tag, "* FAIL : CapabilityStorage storeCapability(identifier = " + capability.getIdentifier() + ", storeGroup = " + storeGroup + ", tableNumber = " + tableEntry.getKey() + ", capabilityCounter = " + capability.getCounter() + ", saveString = " + toSaveStr);

                }
            }
        }
    }

    private static byte[] decodeBase64(String encByte) {
        return Base64.decode(encByte, Base64.NO_WRAP);
    }

    private static String encodeBase64(byte[] b) {
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    /**
     * One identifier's buffered commands for a single store group and table; the counter is fixed
     * at creation and payloads keep insertion order.
     */
    private static class Capability {
        private final String identifier;
        private final int counter;
        private final List<CommandPayload> payloads = new ArrayList<>();

        Capability(String identifier, int counter) {
            this.identifier = identifier;
            this.counter = counter;
        }

        private int getCounter() {
            return counter;
        }

        private List<CommandPayload> getPayloads() {
            return payloads;
        }

        private String getIdentifier() {
            return identifier;
        }

        private void addPayload(CommandPayload commandPayload) {
            payloads.add(commandPayload);
        }
    }
}
