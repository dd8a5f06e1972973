/*
 * Declares a single method that renders an implementing object as bytes.
 */
package app.frame;

public interface FramePayload {
    byte[] toBytes();
}
