/*
 * Plain JVM tests of EffectMode and LightEffectFactory. EffectMode.fromPacket picks a mode from a
 * packet's light power and sound mode, and intervalFor gives the cycle length in ms. The
 * LightEffect from the factory reports colour and level to a LightingListener as onFadeProgress
 * steps through a cycle.
 */
package app.lighting2;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.lighting.LightEffect;
import app.lighting.LightEffectFactory;
import app.packet.DeviceId;
import app.protocol.EffectParams;
import app.protocol.LightPower;
import app.protocol.SoundMode;

public class LightEffectTest {

    private final List<String> shown = new ArrayList<>();

    private final LightingListener screen = new LightingListener() {
        @Override
        public void onLightingChanged(int red, int green, int blue, float level, boolean noSound) {
            // Records r,g,b@level, with " standby" appended when noSound is false.
            shown.add(red + "," + green + "," + blue + "@" + level + (noSound ? "" : " standby"));
        }

        @Override
        public void onHistoryChanged(List<PacketRecord> records) {
        }

        @Override
        public void onIdleTimeout() {
        }
    };

    /**
     * A packet for device 7 with colour 255,0,128 and a 500 ms beat; only power and sound mode
     * vary.
     */
    private static DeviceId packet(LightPower power, SoundMode sound) {
        return new DeviceId(7, true, new DeviceId.Light(new EffectParams(255, 0, 128), power), new DeviceId.Beat(500), sound);
    }

    @Test
    public void beatPacketPulsesItsColourOncePerBeat() {
        DeviceId beat = packet(LightPower.ON, SoundMode.BEAT_IN);
        EffectMode mode = EffectMode.fromPacket(beat);
        assertEquals(EffectMode.REPEAT_FAST, mode);
        // REPEAT_FAST keeps the beat interval: 500 in, 500 out.
        assertEquals(500, mode.intervalFor(beat.getBeat().getInterval()));

        LightEffect effect = LightEffectFactory.create(mode, screen, beat.getLight().getColor());
        // The pulse rises over the first fifth of the cycle and falls back to dark at its end.
        effect.onFadeProgress(0f);
        // The level is 0 at the start and peaks at 1.0 at 0.2. It then falls linearly to 0 at 1.0,
        // so 0.6 gives (1 - 0.6) / 0.8 = 0.5.
        effect.onFadeProgress(0.2f);
        effect.onFadeProgress(0.6f);
        effect.onFadeProgress(1f);
        // The new colour shows on the next step, here at full level for progress 0.2.
        effect.setColor(0, 255, 0);
        effect.onFadeProgress(0.2f);
        // turnOff shows black at level 1.0 with the standby marker.
        effect.turnOff();
        assertEquals(List.of("255,0,128@0.0", "255,0,128@1.0", "255,0,128@0.5", "255,0,128@0.0", "0,255,0@1.0",
                "0,0,0@1.0 standby"), shown);
    }

    @Test
    public void soundStateAndPowerPickTheEffect() {
        assertEquals(EffectMode.REPEAT_SLOW, EffectMode.fromPacket(packet(LightPower.ON, SoundMode.NO_SOUND)));
        assertEquals(EffectMode.REPEAT_FAST, EffectMode.fromPacket(packet(LightPower.ON, SoundMode.FLYWHEEL)));
        assertEquals(EffectMode.STANDBY, EffectMode.fromPacket(packet(LightPower.OFF, SoundMode.BEAT_IN)));
        // With 500 as input, REPEAT_SLOW gives 3000 and STANDBY 4000.
        assertEquals(3000, EffectMode.REPEAT_SLOW.intervalFor(500));
        assertEquals(4000, EffectMode.STANDBY.intervalFor(500));

        // Standby ignores the packet's colour and shows grey.
        LightEffect standby = LightEffectFactory.create(EffectMode.STANDBY, screen, null);
        standby.setColor(255, 0, 0);
        standby.onFadeProgress(0f);
        // At progress 0, the level is the first entry of TriangleWave.triangleValues.
        assertEquals("68,68,68@" + TriangleWave.triangleValues[0] + " standby", shown.get(0));
    }
}
