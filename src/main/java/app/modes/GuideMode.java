/*
 * Enumerates the two guide modes, TUTORIAL and HELP.
 */
package app.modes;

public enum GuideMode {
    TUTORIAL,
    HELP
}
