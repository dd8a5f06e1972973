/*
 * Help request outcome; WifiConnectionPresenter.canHandle takes it as input.
 */
package app.party2;

public enum HelpRequestResult {
    NOT_HANDLE,
    HELP
}
