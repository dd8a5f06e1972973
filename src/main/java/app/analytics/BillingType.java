/*
 * Maps three billing kinds to lowercase keys read through getKey; UNKNOWN holds "unknown".
 */
package app.analytics;

public enum BillingType {
  UNKNOWN("unknown"), // 不明
  SPP("spp"),
  IAP("iap");

  private final String key;

  BillingType(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }
}
