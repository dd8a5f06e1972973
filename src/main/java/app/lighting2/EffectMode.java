/*
 * Maps a packet to one of three effect modes and gives each mode a fade cycle length in ms derived
 * from the beat interval: a fixed 4000 for standby, six beats for slow repeat and one beat for
 * fast repeat.
 */
package app.lighting2;

import app.packet.DeviceId;
import app.protocol.LightPower;

public enum EffectMode {
    STANDBY {
        @Override
        public int intervalFor(int beatInterval) {
            return 4000;
        }
    },
    REPEAT_SLOW {
        @Override
        public int intervalFor(int beatInterval) {
            return beatInterval * 6;
        }
    },
    REPEAT_FAST {
        @Override
        public int intervalFor(int beatInterval) {
            return beatInterval;
        }
    };

    abstract int intervalFor(int beatInterval);

    static EffectMode fromPacket(DeviceId light) {
        // Power off wins over any sound state.
        if (light.getLight().getPower() == LightPower.OFF) {
            return STANDBY;
        }

        switch (light.getSoundState()) {
            case BEAT_IN:
            case FLYWHEEL:
                return REPEAT_FAST;
            case NO_SOUND:
            case SOUND_IN:
                return REPEAT_SLOW;
            default:
                return STANDBY;
        }
    }
}
