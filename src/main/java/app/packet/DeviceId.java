package app.packet;

import app.protocol.EffectParams;
import app.protocol.LightPower;
import app.protocol.SoundMode;

/**
 * One party-light packet of a speaker: which speaker sent it, whether it has priority over the
 * others, its light (colour and power), its beat interval in ms and its sound state.
 */
public final class DeviceId {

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
