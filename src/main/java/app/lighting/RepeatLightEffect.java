/*
 * Pulses a settable colour by sampling a sine table at each fade step.
 */
package app.lighting;

import app.lighting2.LightingListener;
import app.lighting2.SineWave;

class RepeatLightEffect implements LightEffect {

  private final LightingListener device;
  private int red;
  private int green;
  private int blue;

  RepeatLightEffect(LightingListener device, int r, int g, int b) {
    this.device = device;
    this.red = r;
    this.green = g;
    this.blue = b;
  }

  @Override
  public void onFadeProgress(float fadeRatio) {
    float[] values = SineWave.sineValues;
    // fadeRatio must lie between 0 and 1, since it is scaled to an index. With a 101-entry table,
    // 0.5 picks entry 50 and 1.0 picks the last entry. Colour changes from setColor show from the
    // next step.
    float value = values[(int) ((float) (values.length - 1) * fadeRatio)];
    this.device.onLightingChanged(this.red, this.green, this.blue, value, true);
  }

  @Override
  public void setColor(int r, int g, int b) {
    this.red = r;
    this.green = g;
    this.blue = b;
  }

  @Override
  public void turnOff() {
    this.device.onLightingChanged(0, 0, 0, 1.0f,false);
  }
}
