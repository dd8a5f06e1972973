/*
 * Decides, as the SizeThreshold check, whether the data partition has at least the requested
 * number of free bytes.
 */
package app.helpers;

import android.os.Environment;
import android.os.StatFs;

import app.feature.SizeThreshold;

import util.Logger2;

public class StorageSpaceChecker implements SizeThreshold {
    private static final String TAG = "z";

    @Override
    public boolean accept(long thresholdBytes) {
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);

        long freeBlocks = stat.getAvailableBlocksLong();
        long blockSize = stat.getBlockSizeLong();

        // For example, 1,000 available blocks × 4,096 bytes = 4,096,000 bytes; reserved blocks are
        // not counted.
        long freeBytes = freeBlocks * blockSize;
        Logger2.debug(TAG, "freeBytes : " + freeBytes + ", thresholdBytes : " + thresholdBytes);

        // Storageの空き容量が指定した容量以上の場合はtrueを返す
        return freeBytes >= thresholdBytes;
    }
}
