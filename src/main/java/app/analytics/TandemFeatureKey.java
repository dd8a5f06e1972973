/*
 * Holds the "tandemHas" key and a static helper that renders a 16-bit version as dotted hex
 * digits.
 */
package app.analytics;

import java.util.Locale;

public enum TandemFeatureKey {
  TANDEM_HAS("tandemHas");

  private final String key;

  TandemFeatureKey(String key) {
    this.key = key;
  }

  /**
   * バージョンを文字列寄り変換
   *
   * @param version - バージョン
   * @return バージョン文字列
   */
  public static String formatVersion(int version) {
    // Only values 0 through 0xFFFF fit in four hex digits, so any other value throws.
    if (version < 0 || 0x10000 <= version) {
      throw new IllegalArgumentException("version = " + version);
    }
    final String s = String.format(Locale.US, "%04x", version);
    // Splits the digits into groups of 1, 2 and 1; for example, 0x1234 gives "1.23.4".
    return String.format(
        Locale.US, "%s.%s.%s", s.substring(0, 1), s.substring(1, 3), s.substring(3, 4));
  }

  public String getKey() {
    return key;
  }
}
