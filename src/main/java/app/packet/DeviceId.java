/*
 * Holds the decoded fields of one party-light advertisement and decodes them from the raw
 * manufacturer-data bytes. isValid checks the length and the version byte, and parse then reads
 * the fixed layout into a DeviceId with nested Light and Beat values. Callers should check isValid
 * first, because parse assumes all 13 bytes are present.
 */
package app.packet;

import app.protocol.EffectParams;
import app.protocol.LightPower;
import app.protocol.SoundMode;

import java.nio.ByteBuffer;

/**
 * One party-light packet of a speaker: which speaker sent it, whether it has priority over the
 * others, its light (colour and power), its beat interval in ms and its sound state. In the
 * advertisement it is the device-data kind of manufacturer data, 13 bytes: the two header bytes,
 * version 1, the device id (4 bytes), flags (bit 0 priority, bit 1 light on, bits 2-3 sound state),
 * red, green, blue and the beat interval (2 bytes), numbers big-endian.
 */
public final class DeviceId {

    private static final int LENGTH = 13;

    private final int deviceId;
    private final boolean priority;
    private final Light light;
    private final Beat beat;
    private final SoundMode soundState;

    public DeviceId(int deviceId, boolean priority, Light light, Beat beat, SoundMode soundState) {
        this.deviceId = deviceId;
        this.priority = priority;
        this.light = light;
        this.beat = beat;
        this.soundState = soundState;
    }

    public static boolean isValid(byte[] value) {
        // Only the length and the version byte at index 2 are checked; the two header bytes are
        // not.
        return value.length == LENGTH && value[2] == 1;
    }

    /** The packet of device data that isValid accepts. */
    public static DeviceId parse(byte[] value) {
        // The view starts after the header and version at index 3 and covers the remaining 10
        // bytes. A shorter array throws here.
        ByteBuffer data = ByteBuffer.wrap(value, 3, LENGTH - 3);
        int deviceId = data.getInt();
        // The byte is sign-extended, but only bits 0 to 3 are used, so that has no effect. Flags
        // 0x07 give priority, light on and sound state 1.
        int flags = data.get();
        // Java evaluates the arguments left to right, so bytes 8, 9 and 10 become red, green and
        // blue, each masked to 0 to 255.
        EffectParams color = new EffectParams(data.get() & 0xFF, data.get() & 0xFF, data.get() & 0xFF);
        // The last two bytes are the beat interval as an unsigned short: 01 F4 gives 500.
        return new DeviceId(deviceId, (flags & 1) != 0,
                new Light(color, (flags & 2) != 0 ? LightPower.ON : LightPower.OFF),
                new Beat(data.getShort() & 0xFFFF), SoundMode.fromValue((flags >> 2) & 3));
    }

    public int getDeviceId() {
        return deviceId;
    }

    /** getDeviceId under the name the scan list shows. */
    public int getUniqueId() {
        return deviceId;
    }

    public boolean isPriority() {
        return priority;
    }

    public Light getLight() {
        return light;
    }

    public Beat getBeat() {
        return beat;
    }

    public SoundMode getSoundState() {
        return soundState;
    }

    public static final class Light {
        private final EffectParams color;
        private final LightPower power;

        public Light(EffectParams color, LightPower power) {
            this.color = color;
            this.power = power;
        }

        public EffectParams getColor() {
            return color;
        }

        public LightPower getPower() {
            return power;
        }
    }

    public static final class Beat {
        private final int interval;

        public Beat(int interval) {
            this.interval = interval;
        }

        public int getInterval() {
            return interval;
        }
    }
}
