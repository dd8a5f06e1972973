/*
 * Light effects receive fade progress and can be turned off or recolored.
 */
package app.lighting;

import app.lighting2.ColorFadeTimer;

public interface LightEffect extends ColorFadeTimer.FadeListener {
  void turnOff();

  void setColor(int r, int g, int b);
}
