/*
 * Presenter contract for the Wi-Fi connection screen: start2 and stop bracket its work, and it
 * reacts to Wi-Fi state, help requests and alerts.
 */
package app.party2;

import androidx.annotation.NonNull;

public interface WifiConnectionPresenter extends Presenter {
    void start2();
    void stop();
    void onWifiStateChanged(@NonNull WifiState state);
    boolean canHandle(@NonNull HelpRequestResult result);
    void onHelp();
    void showAlert(@NonNull WifiAlertOption option);
    void dismissAlert(@NonNull WifiAlertOption option);
}
