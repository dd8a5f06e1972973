/*
 * Wi-Fi outcomes that GuestPartyPresenter.showItems switches on; each value leads to a different
 * next step.
 */
package app.party2;

public enum WifiState {
    ENABLED,
    UNKNOWN_ERROR,
    ENABLING_TIMEOUT
}
