/*
 * Computes SHA-256 digests of byte arrays, or of strings encoded as UTF-8, and returns either the
 * 32 raw bytes or their 64-character lowercase hex form from okio's ByteString.hex(). If the
 * runtime lacks the algorithm, digest2 logs the exception and returns null, and toHex passes that
 * null through.
 */
package app.digest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import logging.AppLogger;
import okio.ByteString;

/**
 * Utility class for computing the SHA-256 digest of specified data
 */
public class DigestUtil {
    public static final String TAG = "DigestUtil";

    public static String sha256Hex(final String text) {
        return toHex(sha256Bytes(text));
    }

    public static String sha256Hex(final byte[] data) {
        return toHex(sha256Bytes(data));
    }

    public static byte[] sha256Bytes(final String text) {
        return digestUtf8(text, "SHA-256");
    }

    public static byte[] sha256Bytes(final byte[] data) {
        return digest2(data, "SHA-256");
    }

    private static byte[] digestUtf8(final String text, final String algo) {
        return digest2(text.getBytes(StandardCharsets.UTF_8), algo);
    }

    /**
     * Gets a new MessageDigest on each call, so no digest state is shared between calls or
     * threads.
     */
    private static byte[] digest2(final byte[] data, final String algo) {
        MessageDigest shaDigest;
        try {
            shaDigest = MessageDigest.getInstance(algo);
        } catch (final NoSuchAlgorithmException ex) {
            AppLogger.getInstance().debugFormat(TAG, "MessageDigest error: %s", ex.toString());
            return null;
        }
        return shaDigest.digest(data);
    }

    private static String toHex(final byte[] bytes) {
        return bytes == null ? null : ByteString.of(bytes).hex();
    }

}
