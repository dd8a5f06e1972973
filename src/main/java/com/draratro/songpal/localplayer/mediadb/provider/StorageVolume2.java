/*
 * Holds a storage path and volume id, and reports mount state and removability by asking the
 * platform's Environment about that path.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.os.Environment;

import java.io.File;

class StorageVolume2 {
    private final String path;
    private final String volumeId;

    StorageVolume2(String path, String volumeId) {
        this.path = path;
        this.volumeId = volumeId;
    }

    boolean isMounted() {
        // A null volume id counts as unmounted, with no platform query.
        if (this.volumeId == null) {
            return false;
        }
        String state = queryState();
        // Read-only mounts also count as mounted; any other state, including null, yields false.
        return "mounted".equals(state) || "mounted_ro".equals(state);
    }

    String getPath() {
        return this.path;
    }

    String queryState() {
        return Environment.getExternalStorageState(new File(this.path));
    }

    String getVolumeId() {
        return this.volumeId;
    }

    boolean isRemovable() {
        return Environment.isExternalStorageRemovable(new File(this.path));
    }
}
