/*
 * Adds party dialog operations to Presenter: loading indicators, items for a WifiState, alerts
 * keyed by AlertDialogOption, playlist display and key handling.
 */
package app.party2;

public interface PartyDialogView extends Presenter {
    void showLoading();

    void hideLoading();

    void showItems(WifiState wifiState);

    void dismissAll();

    void showPlaylist();

    void showMessage(String text);

    void showAlert(AlertDialogOption option);

    void onAlertOptionSelected(AlertDialogOption option);

    void refresh();

    boolean handleKey(KeyResult result);
}
