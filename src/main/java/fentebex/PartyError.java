/*
 * Enumerates the error codes of a party feature by role: one general code, then host codes and
 * guest codes that share the WiFi, party text and initialization checks. Only the host adds the
 * DNS-SD and storage causes, and only the guest adds host not found.
 */
package fentebex;

public enum PartyError {
    ERROR_GENERAL,                                        // 一般的なエラー

    // Host
    HOST_FAILED_WIFI_TURN_ON,                             // WiFi ON失敗
    HOST_WIFI_SETTING_OFF,                                // 端末の設定でWiFi OFF
    HOST_PARTY_TEXT_BLANK,                                // パーティーテキストが空文字
    HOST_PARTY_TEXT_NON_ASCII,                            // パーティーテキストがASCII以外
    HOST_PARTY_TEXT_OVER_LENGTH,                          // パーティーテキストが超過文字
    HOST_PARTY_INITIALIZE_FAILED,                         // パーティーの初期化失敗
    HOST_PARTY_INITIALIZE_FAILED_CAUSED_BY_DNSSD,         // DNSSDによるパーティーの初期化失敗
    HOST_PARTY_INSUFFICIENT_STORAGE,                      // ストレージ容量不足

    // Guest
    GUEST_FAILED_WIFI_TURN_ON,                            // WiFi ON失敗
    GUEST_WIFI_SETTING_OFF,                               // 端末の設定でWiFi OFF
    GUEST_PARTY_TEXT_BLANK,                               // パーティーテキストが空文字
    GUEST_PARTY_TEXT_NON_ASCII,                           // パーティーテキストがASCII以外
    GUEST_PARTY_TEXT_OVER_LENGTH,                         // パーティーテキストが超過文字
    GUEST_PARTY_INITIALIZE_FAILED,                        // パーティーの初期化失敗
    GUEST_PARTY_HOST_NOT_FOUND,                           // ホストが見つからない
}
