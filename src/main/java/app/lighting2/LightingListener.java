/*
 * Callbacks through which the controller reports colour changes, packet history and idle timeout.
 */
package app.lighting2;

import java.util.List;

public interface LightingListener {
    void onLightingChanged(int red, int green, int blue, float beatInterval, boolean noSound);
    void onHistoryChanged(List<PacketRecord> records);
    void onIdleTimeout();
}
