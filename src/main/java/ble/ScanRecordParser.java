/*
 * Decodes a raw BLE advertisement into its length-type-data structures and keeps only the
 * manufacturer-specific structures whose company id matches the filter. Each kept payload is
 * sorted into one of four numbered slots by its header bytes. A payload that matches no header is
 * treated as a continuation fragment and appended to a two-variant payload already found in the
 * same record. A malformed or truncated record makes parse log the raw bytes and return an empty
 * array.
 */
package ble;

import android.util.SparseArray;

import java.util.Arrays;

import util.Logger2;
import app.packet.DeviceId;
import scandata.ManufacturerFilter;
import scandata.ManufacturerId;
import scandata.OneVariantData;
import scandata.ThreeVariantData;
import scandata.TwoVariantData;

class ScanRecordParser {

    private static final String TAG = "h";

    static SparseArray<byte[]> parse(byte[] scanRecord, ManufacturerFilter manufacturerFilter) {
        SparseArray<byte[]> manufacturerData = new SparseArray<>();

        int currentPos = 0;
        try {
            while (currentPos < scanRecord.length) {
                // Each structure starts with a length byte that counts the type byte plus the
                // data. A zero length marks padding and is skipped one byte at a time.
                int length = scanRecord[currentPos++] & 0xFF;
                if (length == 0) {
                    continue;
                }
                int dataLength = length - 1;
                int fieldName = scanRecord[currentPos++] & 0xFF;

                if (fieldName == 0xFF) { // Manufacturer specific data
                    // The company id is the first two data bytes in little-endian order; for
                    // example, bytes 0x34 0x12 give 0x1234.
                    int manufacturerId = ((scanRecord[currentPos + 1] & 0xFF) << 8) +
                            (scanRecord[currentPos] & 0xFF);
                    if (manufacturerId != manufacturerFilter.getManufacturerId()) {
                        currentPos += dataLength;
                        continue;
                    }

                    // Keeps the data after the two id bytes. For the structure 05 FF 34 12 AA BB
                    // at offset 0, dataLength is 4, currentPos is 2 here, and the copy takes
                    // indices 4 to 6, which is AA BB.
                    byte[] value = copyOfRange(scanRecord, currentPos + 2,
                            currentPos + dataLength);

                    classifyManufacturerData(value,manufacturerData);
                }
                currentPos += dataLength;
            }

            return manufacturerData;
        } catch (Exception e) {
            // This catch receives out-of-range reads from a truncated structure, and the negative
            // copy size raised when a manufacturer structure has fewer than two data bytes.
            Logger2.error(TAG, "unable to parse scan record: " + Arrays.toString(scanRecord));
            return new SparseArray<>();
        }
    }

    private static byte[] copyOfRange(byte[] original, int start, int end) {
        final int origLength = end - start;
        final byte[] copy = new byte[origLength];
        System.arraycopy(original, start, copy, 0, origLength);
        return copy;
    }

    private static boolean isVariantOne(byte[] value ){
        byte[] oneMatch = ManufacturerId.ADV_DATA.getHeaderBytes();

        if(value.length < oneMatch.length)
            return false;
        if (!Arrays.equals(oneMatch, Arrays.copyOf(value, oneMatch.length))) {
            return false;
        }
        if(value[2]!=0x01)
            return false;
        if(OneVariantData.isValid(value) || TwoVariantData.isValid(value))
            return true;
        else {
            Logger2.warn(TAG, " INVALID ManufacturerBytes !");
            return false;
        }
    }

    private static boolean isVariantTwo(byte[] value ){
        byte[] oneMatch = ManufacturerId.ADV_DATA.getHeaderBytes();

        if(value.length < oneMatch.length)
            return false;
        if (!Arrays.equals(oneMatch, Arrays.copyOf(value, oneMatch.length))) {
            return false;
        }
        // Unlike the other checks, a variant-two payload needs only the header and this byte, with
        // no validity test.
        if(value[2]!=0x02)
            return false;
        return true;
    }

    private static boolean isVariantThree(byte[] value ){
        byte[] threeMatch = ManufacturerId.THREE_VARIANT_DATA.getHeaderBytes();

        if(value.length < threeMatch.length)
            return false;
        if (!Arrays.equals(threeMatch, Arrays.copyOf(value, threeMatch.length))) {
            return false;
        }
        if(ThreeVariantData.isValid(value)) {
            return true;
        }
        else {
            Logger2.warn(TAG, " INVALID ManufacturerBytes !");
            return false;
        }
    }

    private static boolean isVariantFour(byte[] value ){
        byte[] deviceDataMatch = ManufacturerId.DEVICE_DATA.getHeaderBytes();

        if(value.length < deviceDataMatch.length)
            return false;
        if (!Arrays.equals(deviceDataMatch, Arrays.copyOf(value, deviceDataMatch.length))) {
            return false;
        }
        if(DeviceId.isValid(value)) {
            return true;
        }
        else {
            Logger2.warn(TAG, " INVALID ManufacturerBytes !");
            return false;
        }
    }

    private static void  classifyManufacturerData(byte[] value,SparseArray<byte[]> manufacturerData) {
        // Slots are 0 for variant one, 1 for variant two, 2 for variant four and 3 for variant
        // three. The order matters because variants one and two share the same header and differ
        // only in the third byte, 0x01 versus 0x02.
        if(isVariantOne(value) )
            manufacturerData.put(0,value);
        else if(isVariantTwo(value))
            manufacturerData.put(1,value);
        else if(isVariantFour(value))
            manufacturerData.put(2,value);
        else if(isVariantThree(value))
            manufacturerData.put(3,value);
        else {
            // 非首包数据追加到已有的二类数据之后
            for(int i=0;i<manufacturerData.size();i++) {
                byte[] out = manufacturerData.get(manufacturerData.keyAt(i));
                if(out!=null && isVariantTwo(out)) {
                    byte[] data3 = new byte[out.length + value.length];
                    System.arraycopy(out, 0, data3, 0, out.length);
                    System.arraycopy(value, 0, data3, out.length, value.length);
                    // The joined bytes replace slot 1, so several fragments in one record chain
                    // onto it in order. A fragment seen before any two-variant payload is dropped.
                    manufacturerData.put(1, data3);
                    return;
                }
            }
        }
    }
}
