/*
 * Pairs each service UUID with a display name. The string is parsed once when the enum loads, and
 * a malformed one fails class initialisation with IllegalArgumentException.
 */
package app.bluetooth;

import java.util.UUID;

public enum BluetoothUuids {
    /** The speaker's serial port service, which the app connects to. */
    AUTO_CONNECT_UUID("00001101-0000-1000-8000-00805F9B34FB", "SPP"),
    /** The app's own service, which the speaker connects to. */
    SPP_PROFILE("45C0A71F-E170-4c67-A0B8-ACC6D0E8A0A9", "Cysalio SPP");

    private final UUID uuid;
    private final String name;

    BluetoothUuids(String uuid, String name) {
        this.uuid = UUID.fromString(uuid);
        this.name = name;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
