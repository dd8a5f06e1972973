/*
 * Single callback receiving a whole Packet rather than its separate parts.
 */
package protocol2;

public interface PacketHandler {
    void onPacket(final Packet packet);
}
