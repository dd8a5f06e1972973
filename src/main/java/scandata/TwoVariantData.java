/*
 * Validity is length alone: four or more bytes pass whatever they contain, and null throws
 * NullPointerException.
 */
package scandata;

/**
 * The first part of advertisement data of type two, which later records extend: the two header bytes and a type byte, then its payload.
 */
public final class TwoVariantData {

    private static final int MIN_LENGTH = 4;

    private TwoVariantData() {
    }

    public static boolean isValid(byte[] value) {
        return value.length >= MIN_LENGTH;
    }
}
