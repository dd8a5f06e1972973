/*
 * Pulses a fixed grey (68, 68, 68) by sampling a triangle table at each fade step. setColor does
 * nothing, and turnOff sends black.
 */
package app.lighting;

import app.lighting2.LightingListener;
import app.lighting2.TriangleWave;

class StandbyLightEffect implements LightEffect {

  private final LightingListener device;

  StandbyLightEffect(LightingListener device) {
    this.device = device;
  }

  @Override
  public void onFadeProgress(float fadeRatio) {
    float[] values = TriangleWave.triangleValues;
    // The ratio is scaled to an index into the table, so it must stay between 0 and 1.
    float value = values[(int) ((float) (values.length - 1) * fadeRatio)];
    this.device.onLightingChanged(68, 68, 68, value, false);
  }

  @Override
  public void setColor(int r, int g, int b) {
  }

  @Override
  public void turnOff() {
    this.device.onLightingChanged(0, 0, 0, 1.0f,false);
  }
}
