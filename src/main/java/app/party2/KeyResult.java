/*
 * Lists the two outcomes of key handling, NOT_HANDLE and HELP, that PartyDialogView.handleKey
 * receives.
 */
package app.party2;

public enum KeyResult {
    NOT_HANDLE,
    HELP
}
