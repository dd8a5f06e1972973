/*
 * Reports the three ways frame decoding can fail: unescaping, payload length and checksum.
 */
package app.bluetooth;

public interface FrameErrorListener {
    void onUnescapeError(String message);

    void onPayloadLengthError(String message);

    void onChecksumError(String message);
}
