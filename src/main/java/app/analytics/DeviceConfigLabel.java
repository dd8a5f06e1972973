/*
 * Holds one constant whose getKey returns the spaced phrase "Mobile device configuration" rather
 * than a camelCase key.
 */
package app.analytics;

public enum DeviceConfigLabel {
  MOBILE_DEVICE_CONFIGURATION("Mobile device configuration");

  private final String key;

  DeviceConfigLabel(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }
}
