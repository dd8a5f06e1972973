/*
 * Declares the operations of a party screen view on top of ValueCallback of PartyDialogView. These
 * cover titles, hints and party info for a PartyError, loading, empty and retry states, visibility
 * and readiness queries, errors, messages, the playlist and tips.
 */
package app.party2;

import fentebex.PartyError;

public interface PartyView extends ValueCallback<PartyDialogView> {
    void showTitle(String title);

    void showSubtitle(String subtitle);

    void showHint(String hint);

    void showPartyInfo(PartyError partyError);

    void showPartyLoading();

    void hidePartyLoading();

    void showEmptyState();

    void showRetry();

    boolean isVisible();

    void dismiss();

    boolean isActive();

    boolean isReady();

    void showError(String error);

    void clear();

    void setEnabled(boolean enabled);

    void refreshView();

    void showMessage(String message);

    void showPlaylistView();

    void showTip(String tip);
}
