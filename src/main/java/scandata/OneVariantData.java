/*
 * Only checks length: six or more bytes pass without their contents being looked at, and a null
 * array throws NullPointerException.
 */
package scandata;

/**
 * The advertisement data of type one: the two header bytes and a type byte, then its payload.
 */
public final class OneVariantData {

    private static final int MIN_LENGTH = 6;

    private OneVariantData() {
    }

    public static boolean isValid(byte[] value) {
        return value.length >= MIN_LENGTH;
    }
}
