/*
 * Reports whether a device is connected and whether an id matches it.
 */
package app.lighting2;

public interface DeviceStatus {
    boolean isConnected();
    boolean matchesDevice(int who);
}
