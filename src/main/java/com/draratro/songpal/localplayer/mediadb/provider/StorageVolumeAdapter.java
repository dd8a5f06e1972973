/*
 * Wraps a StorageVolume held as Object and reads its uuid and path through reflection. On API 30
 * and later it uses the public getDirectory call for the path.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.os.Build;
import android.os.storage.StorageVolume;

import java.io.File;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;

class StorageVolumeAdapter {
    private Object volume;
    /**
     * Loaded each time an adapter is created; if the class is missing, the constructor throws
     * RuntimeException.
     */
    private Class<?> volumeClass = loadStorageVolumeClass();

    /**
     * Logs and returns null when the reflective call fails.
     */
    String getUuid() {
        try {
            return (String) this.volumeClass.getMethod("getUuid", new Class[0]).invoke(this.volume, new Object[0]);
        } catch (Exception e) {
            AppLog.info("StorageVolumeAdapter", "StorageVolume#getUuid is not available.");
            return null;
        }
    }

    StorageVolumeAdapter(Object volume) {
        this.volume = volume;
    }

    /**
     * Any failure, including a volume that is not a StorageVolume, surfaces as RuntimeException.
     */
    File getPathFile() {
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                return ((StorageVolume) this.volume).getDirectory();
            }
            return new File(getPathString());
        } catch (Exception e) {
            throw new RuntimeException("getPathFile() is not available.");
        }
    }

    private String getPathString() {
        try {
            return (String) this.volumeClass.getMethod("getPath", new Class[0]).invoke(this.volume, new Object[0]);
        } catch (Exception e) {
            throw new RuntimeException("getPath() is not available.");
        }
    }

    private static Class<?> loadStorageVolumeClass() {
        try {
            return Class.forName("android.os.storage.StorageVolume");
        } catch (Exception e) {
            throw new RuntimeException("StorageVolume class is not found.");
        }
    }
}
