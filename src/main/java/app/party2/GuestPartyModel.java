/*
 * Session data that the guest party presenter reads and writes: Wi-Fi state, host status, party,
 * playlist, host and guest names. GuestPartyPresenter passes false to every boolean first
 * argument, in getters and setters alike. requestHostInfo reports its outcome through Callback.
 */
package app.party2;

import androidx.annotation.NonNull;
import fentebex.PartyError;

public interface GuestPartyModel {
    boolean hasWifi();
    String getPartyName(boolean current);
    void setWifiFlags(boolean create, boolean value);
    boolean isHost();
    String getHostList(boolean current);
    String getHostAddress(boolean current);
    /**
     * GuestPartyPresenter passes the current discovery endpoint URL as the fallback.
     */
    String getHostNameOrDefault(boolean current, String fallback);
    boolean isFeatureIntroShown(boolean current);
    String getPlaylistName(boolean current);
    void requestHostInfo(String party, Callback callback);
    void setPartyName(boolean create, String value);
    String getGuestName(boolean current);

    interface Callback {
        void onSuccess();
        void onFailure(@NonNull PartyError error);
    }
}
