/*
 * Implements every EventLogger and FrameErrorListener callback as empty, so it can be passed where
 * a logger is required but reports should be dropped.
 */
package app.bluetooth;

public class NoOpLogger implements EventLogger {
    @Override
    public void logUnexpectedSequence(String message) {
    }

    @Override
    public void logUnknownCommand(String message) {
    }

    @Override
    public void logUnknownType(String message) {
    }

    @Override
    public void onUnescapeError(String message) {
    }

    @Override
    public void onPayloadLengthError(String message) {
    }

    @Override
    public void onChecksumError(String message) {
    }
}
