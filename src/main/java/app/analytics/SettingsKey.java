/*
 * Holds one constant whose getKey returns "settings", stored by the constructor.
 */
package app.analytics;

public enum SettingsKey {
  SETTINGS("settings");

  private final String key;

  SettingsKey(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }
}
