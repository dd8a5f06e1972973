/*
 * Possible results of a runtime permission check, as returned by checkPermissionState.
 */
package app.helpers;

public enum PermissionState {
    GRANTED,
    NOT_GRANTED,
    RATIONALE_REQUIRED,
}
