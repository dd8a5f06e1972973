/*
 * Only checks that the array holds at least four bytes; a null array throws NullPointerException.
 */
package scandata;

/**
 * The scan response data: the two header bytes and a type byte, then its payload.
 */
public final class ThreeVariantData {

    private static final int MIN_LENGTH = 4;

    private ThreeVariantData() {
    }

    public static boolean isValid(byte[] value) {
        return value.length >= MIN_LENGTH;
    }
}
