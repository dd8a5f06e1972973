/*
 * Serializes typed fields into an Android Parcel, each preceded by a header that pairs a 16-bit
 * property id with the payload size. Fixed-size values get a one-int header with the size in the
 * upper half. Variable-size values get a marker int with 0xFFFF in the upper half, plus a size int
 * that is written as 0 and patched once the payload is written. Nested objects follow the same
 * pattern through beginObjectHeader and finishObjectHeader, which must be called in pairs around
 * the object's fields.
 */
package parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelWriter {

    public static void writeBoolean(Parcel parcel, int propertyId, boolean value) {
        // Booleans are stored as an int, 1 or 0, so the size is 4.
        writeHeaderField(parcel, propertyId, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeBundle(Parcel parcel, int propertyId, Bundle value, boolean allowNull) {
        // With allowNull, a null value is written as a zero-size header; without it, the field is
        // omitted and nothing is written.
        if (value == null) {
            if (allowNull) {
                writeHeaderField(parcel, propertyId, 0);
            }
            return;
        }


        int sizePosition = beginHeader(parcel, propertyId);
        parcel.writeBundle(value);
        finishHeader(parcel, sizePosition);
    }

    public static void writeFloat(Parcel parcel, int propertyId, float value) {
        writeHeaderField(parcel, propertyId, 4);
        parcel.writeFloat(value);
    }

    public static void writeBinder(Parcel parcel, int propertyId, IBinder value, boolean allowNull) {
        if (value == null) {
            if (allowNull) {
                writeHeaderField(parcel, propertyId, 0);
            }
            return;
        }


        int sizePosition = beginHeader(parcel, propertyId);
        parcel.writeStrongBinder(value);
        finishHeader(parcel, sizePosition);
    }

    public static void writeInt(Parcel parcel, int propertyId, int value) {
        writeHeaderField(parcel, propertyId, 4);
        parcel.writeInt(value);
    }

    public static void writeLong(Parcel parcel, int propertyId, long value) {
        writeHeaderField(parcel, propertyId, 8);
        parcel.writeLong(value);
    }

    public static void writeParcelable(Parcel parcel, int propertyId, Parcelable value, int flag, boolean allowNull) {
        if (value == null) {
            if (allowNull) {
                writeHeaderField(parcel, propertyId, 0);
            }
            return;
        }
        int sizePosition = beginHeader(parcel, propertyId);
        value.writeToParcel(parcel, flag);
        finishHeader(parcel, sizePosition);
    }

    public static void writeString(Parcel parcel, int propertyId, String value, boolean allowNull) {
        if (value == null) {
            if (allowNull) {
                writeHeaderField(parcel, propertyId, 0);
            }
            return;
        }
        int sizePosition = beginHeader(parcel, propertyId);
        parcel.writeString(value);
        finishHeader(parcel, sizePosition);
    }

    public static <T extends Parcelable> void writeArray(Parcel parcel, int propertyId, T[] value, int flag, boolean allowNull) {
        if (value == null) {
            if (allowNull) {
                writeHeaderField(parcel, propertyId, 0);
            }
            return;
        }

        int sizePosition = beginHeader(parcel, propertyId);
        int length = value.length;
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            T item = value[i];
            if (item == null) {
                parcel.writeInt(0);
            } else {
                writeNestedParcelable(parcel, item, flag);
            }
        }
        finishHeader(parcel, sizePosition);
    }

    public static <T extends Parcelable> void writeList(Parcel parcel, int propertyId, List<T> value, boolean allowNull) {
        if (value == null) {
            if (allowNull) {
                writeHeaderField(parcel, propertyId, 0);
            }
            return;
        }


        int sizePosition = beginHeader(parcel, propertyId);
        int length = value.size();
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            T item = value.get(i);
            if (item == null) {
                parcel.writeInt(0);
            } else {
                // List items are always written with flag 0, whereas writeArray passes its flag on
                // to each item.
                writeNestedParcelable(parcel, item, 0);
            }
        }
        finishHeader(parcel, sizePosition);
    }

    private static int beginHeader(Parcel parcel, int propertyId) {
        // propertyId must fit in the low 16 bits, because it is ORed into the same int as the
        // 0xFFFF marker.
        parcel.writeInt(0xFFFF0000 | propertyId);
        parcel.writeInt(0);

        // The returned position is the start of the payload, just past the placeholder, and
        // finishHeader finds the placeholder four bytes earlier.
        return parcel.dataPosition();
    }

    private static <T extends Parcelable> void writeNestedParcelable(Parcel parcel, T item, int flag) {
        int initStartPosition = parcel.dataPosition();
        // Reserves the int that is overwritten below with the item's byte length; a null item
        // writes 0 in that place instead.
        parcel.writeInt(1);
        int itemStartPosition = parcel.dataPosition();
        item.writeToParcel(parcel, flag);
        int endPosition  = parcel.dataPosition();
        parcel.setDataPosition(initStartPosition);
        parcel.writeInt(endPosition - itemStartPosition);
        parcel.setDataPosition(endPosition);
    }

    private static void finishHeader(Parcel parcel, int startPosition) {
        int endPosition = parcel.dataPosition();
        parcel.setDataPosition(startPosition - 4);
        // For example, a payload from position 8 to 28 writes 20 into the placeholder at 4, and
        // the position then returns to 28 so writing continues after the payload.
        parcel.writeInt(endPosition - startPosition);
        parcel.setDataPosition(endPosition);
    }

    private static void writeHeaderField(Parcel parcel, int field, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | field);
            parcel.writeInt(size);
        } else {
            // In the short form, property id 3 with size 4 packs to 0x00040003.
            int value = (size << 16) | field;
            parcel.writeInt(value);
        }
    }

    public static int beginObjectHeader(Parcel parcel) {
        // Uses the fixed property id 0x4F45. The returned position must be passed to
        // finishObjectHeader after the object's fields are written.
        return beginHeader(parcel, 0x4F45);
    }

    public static void finishObjectHeader(Parcel parcel, int header) {
        finishHeader(parcel, header);
    }
}
