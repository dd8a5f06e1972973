/*
 * Reports the feature as enabled only while Wi-Fi is enabled.
 */
package app.braretix;

import app.helpers.WifiNetworkUtil;

import app.party2.Enablable;

public class BrareTixAvailability implements Enablable {
    @Override
    public boolean isEnabled() {
        return WifiNetworkUtil.isWifiEnabled();
    }
}
