/*
 * View side of the Wi-Fi connection screen, typed through ValueCallback with its presenter. It
 * covers waiting, host search, connection outcome, alerts, progress and showing a track-add
 * result.
 */
package app.party2;

import androidx.annotation.NonNull;
import fentebex.PartyHost;

public interface WifiConnectionView extends ValueCallback<WifiConnectionPresenter> {
    void showWaiting();
    void showHostSearch();
    void showConnected();
    void showFailed();
    void showRetry();
    void showAlert(@NonNull WifiAlertOption option);
    boolean isActive();
    void close();
    void showProgress();
    void hideProgress();
    void showTrackResult(PartyHost.HostEvent state);
}
