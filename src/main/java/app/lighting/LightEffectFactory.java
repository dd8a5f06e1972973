/*
 * Picks a light effect for a mode. STANDBY ignores the params, both repeat speeds build the same
 * class with the params' colour, and any other mode throws IllegalArgumentException.
 */
package app.lighting;

import app.lighting2.EffectMode;
import app.lighting2.LightingListener;

import app.protocol.EffectParams;

public final class LightEffectFactory {
  public static LightEffect create(EffectMode effectMode, LightingListener device, EffectParams light) {
    switch (effectMode) {
      case STANDBY:
        return new StandbyLightEffect(device);

      case REPEAT_SLOW:
      case REPEAT_FAST:
        return new RepeatLightEffect(device, light.getRed(), light.getGreen(), light.getBlue());

      default:
        throw new IllegalArgumentException();
    }
  }
}
