/*
 * Keeps one storage UUID per storage and finds it from whichever of three keys a caller has,
 * holding the instance lock for every read and write. The singleton is built on first use from the
 * serialized map file, or from the database when the file is missing or unreadable; afterwards the
 * whole state is written to the database. Each put rewrites the file first and then passes the
 * UUID with every key it now has to StorageUuidDatabase.insertStorage. Deletes clear the database,
 * the maps and the file. App-local ids handed out at random stay reserved until they are put.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;

import androidx.annotation.Keep;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import util.Logger2;

/**
 * Maps three identifier kinds (volume label, numeric volume id, app-local id) to a storage UUID.
 * The maps are saved by Java serialization to a file and mirrored into StorageUuidDatabase as a backup.
 */
@Keep
class StorageUuidStore implements Serializable {
    private static final String TAG = "StorageUuidStore";

    private static final String FILENAME_STORAGE_UUID_MAP =
            "storage_uuid_map.dat";

    private static final long serialVersionUID = 4709189652760308019L;

    private static StorageUuidStore sInstance;

    /**
     * Keys are volume labels and values are storage UUIDs. Each UUID appears under at most one key
     * per map, because every put first removes its old key.
     */
    private final HashMap<String, String> mSystemStorageUuidMap;
    private final HashMap<Integer, String> mVolumeIdMap;
    private final HashMap<String, String> mAppLocalStorageIdMap;
    /**
     * Ids returned by getUnusedAppLocalStorageId but not yet put; as a field, this list is
     * serialized along with the maps.
     */
    private final List<String> mReservedAppLocalStorageIds;

    private StorageUuidStore() {
        mSystemStorageUuidMap = new HashMap<>();
        mVolumeIdMap = new HashMap<>();
        mAppLocalStorageIdMap = new HashMap<>();
        mReservedAppLocalStorageIds = new ArrayList<>();
    }

    /**
     * Collects the distinct UUIDs from all three maps and writes one record per UUID, with its key
     * from each map or null. It stops and returns false at the first failed insert.
     */
    private synchronized boolean backUpAllStorageUuids(Context context) {
        StorageUuidDatabase storageDao = null;
        try {
            storageDao = new StorageUuidDatabase(context);

            Set<String> storageUuidSet = new HashSet<>();
            storageUuidSet.addAll(mSystemStorageUuidMap.values());
            storageUuidSet.addAll(mVolumeIdMap.values());
            storageUuidSet.addAll(mAppLocalStorageIdMap.values());
            for (String storageUuid : storageUuidSet) {
                if (!storageDao.insertStorage(
                        storageUuid,
                        getKeyForStorageUuid(mSystemStorageUuidMap, storageUuid),
                        getKeyForStorageUuid(mVolumeIdMap, storageUuid),
                        getKeyForStorageUuid(mAppLocalStorageIdMap, storageUuid)
                )) {
                    return false;
                }
            }
            return true;

        } catch (Exception e) {
            return false;

        } finally {
            if (storageDao != null) {
                storageDao.close();
            }
        }
    }

    /**
     * Creation happens once per process; the backup's result is ignored, so a database failure
     * still returns the loaded store.
     */
    static synchronized StorageUuidStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = StorageUuidStore.load(context);
            sInstance.backUpAllStorageUuids(context);
        }
        return sInstance;
    }

    /**
     * Linear search by value; returns null when the UUID has no key in this map.
     */
    private <K> K getKeyForStorageUuid(Map<K, String> map, String storageUuid) {
        for (Map.Entry<K, String> entry : map.entrySet()) {
            String uuid = entry.getValue();
            if (uuid.equals(storageUuid)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * readObject restores the final fields from the stream without running this class's
     * constructor.
     */
    private static synchronized StorageUuidStore load(Context context) {
        File file = getMapFile(context);
        if (!file.exists()) {
            return loadFromBackup(context);
        }
        ObjectInputStream in = null;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            in = new ObjectInputStream(fin);
            return (StorageUuidStore) in.readObject();

        } catch (Exception e) {
            Logger2.warn(TAG, "loadStorageUuidMap failed", e);

        } finally {
            try {
                // Closing the object stream also closes the file stream under it, so only one of
                // them is closed.
                if (in != null) {
                    in.close();
                } else if (fin != null) {
                    fin.close();
                }
            } catch (Exception e) {
                // Ignore
            }
        }

        // Recover from the above error by loading from the backup, then
        // recreating the map file.
        if (!file.delete()) {
            Logger2.error(TAG, "deleting the invalid storage UUID map file failed");
        }
        return loadFromBackup(context);
    }

    /**
     * If reading the database fails, the store keeps whatever records were added before the
     * failure, possibly none, and that state is still saved to the file.
     */
    private static StorageUuidStore loadFromBackup(Context context) {
        StorageUuidStore store = new StorageUuidStore();
        StorageUuidDatabase storageDao = null;

        try {
            storageDao = new StorageUuidDatabase(context);
            List<StorageUuidDatabase.StorageRecord> records = storageDao.getStorages();
            if (records != null) {
                for (StorageUuidDatabase.StorageRecord record : records) {
                    store.putStorageUuidInternal(record.storageUuid, record.systemStorageUuid,
                            record.volumeId, record.appLocalStorageId);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "loadFromBackup failed");

        } finally {
            if (storageDao != null) {
                storageDao.close();
            }
        }

        // Save to the map file.
        saveToFile(context, store);
        return store;
    }

    /**
     * For each non-null key, the UUID's previous key in that map is removed before the new one is
     * added. Example: U1 stored under label A, then called with label B, drops A so B maps to U1;
     * if B already mapped to U2, U2 loses it. A null key leaves that map unchanged.
     */
    private synchronized void putStorageUuidInternal(String uuid, String volumeLabelUuid,
            Integer volumeNumber, String appLocalStorageId) {
        if (volumeLabelUuid != null) {
            removeStorageUuidFromMap(mSystemStorageUuidMap, uuid);
            mSystemStorageUuidMap.put(volumeLabelUuid, uuid);
        }
        if (volumeNumber != null) {
            removeStorageUuidFromMap(mVolumeIdMap, uuid);
            mVolumeIdMap.put(volumeNumber, uuid);
        }
        if (appLocalStorageId != null) {
            removeStorageUuidFromMap(mAppLocalStorageIdMap, uuid);
            mAppLocalStorageIdMap.put(appLocalStorageId, uuid);
            // Once assigned, an app-local id is no longer reserved.
            mReservedAppLocalStorageIds.remove(appLocalStorageId);
        }
    }

    private void removeStorageUuidFromMap(Map<?, String> map, String storageUuid) {
        // Keys are collected first and removed afterwards, because removing inside the entry loop
        // would throw ConcurrentModificationException.
        List<Object> list = new ArrayList<>();
        for (Map.Entry<?, String> entry : map.entrySet()) {
            String uuid = entry.getValue();
            if (uuid.equals(storageUuid)) {
                list.add(entry.getKey());
            }
        }
        for (Object key : list) {
            map.remove(key);
        }
    }

    private static synchronized boolean saveToFile(Context context, StorageUuidStore store) {
        FileOutputStream fout = null;
        ObjectOutputStream out = null;
        try {
            File file = getMapFile(context);
            // createNewFile does nothing when the file exists; the output stream then truncates
            // it, so each save replaces the whole file.
            file.createNewFile();

            fout = new FileOutputStream(file);
            out = new ObjectOutputStream(fout);
            out.writeObject(store);
            return true;

        } catch (Exception e) {
            Logger2.error(TAG, "saveStorageUuidMap failed", e);

        } finally {
            try {
                if (out != null) {
                    out.close();
                } else if (fout != null) {
                    fout.close();
                }
            } catch (Exception e) {
                // Ignore
            }
        }
        return false;
    }

    /**
     * A database failure is swallowed so the UUID is still removed from the maps and the file.
     */
    synchronized void deleteStorageUuid(Context context, String storageUuid) {
        StorageUuidDatabase storageDao = null;
        try {
            storageDao = new StorageUuidDatabase(context);
            storageDao.deleteStorage(storageUuid);
        } catch (Exception e) {
            // Still remove the UUID from the maps below.
        } finally {
            if (storageDao != null) {
                storageDao.close();
            }
        }

        removeStorageUuidFromMap(mSystemStorageUuidMap, storageUuid);
        removeStorageUuidFromMap(mVolumeIdMap, storageUuid);
        removeStorageUuidFromMap(mAppLocalStorageIdMap, storageUuid);
        saveToFile(context, this);
    }

    /**
     * Keys are tried in the order label, volume id, app-local id, and the first known one wins.
     * Example: an unknown label with a known volume id 3 returns the UUID stored for 3. All-null
     * input returns null.
     */
    synchronized String getStorageUuid(String volumeLabel, Integer volumeId, String appLocalId) {
        if (volumeLabel != null && mSystemStorageUuidMap.containsKey(volumeLabel)) {
            return mSystemStorageUuidMap.get(volumeLabel);
        }
        if (volumeId != null && mVolumeIdMap.containsKey(volumeId)) {
            return mVolumeIdMap.get(volumeId);
        }
        if (appLocalId != null && mAppLocalStorageIdMap.containsKey(appLocalId)) {
            return mAppLocalStorageIdMap.get(appLocalId);
        }
        return null;
    }

    /**
     * Draws random UUIDs until one is neither mapped nor reserved, then reserves it so a second
     * call before putStorageUuid cannot return the same id.
     */
    synchronized String getUnusedAppLocalStorageId() {
        String id;
        do {
            id = UUID.randomUUID().toString();
        } while (mAppLocalStorageIdMap.containsKey(id) || mReservedAppLocalStorageIds.contains(id));

        mReservedAppLocalStorageIds.add(id);
        return id;
    }

    synchronized boolean putStorageUuid(Context context, String storageUuid,
            String volumeLabel, Integer volumeId, String appLocalId) {
        // At least one key is required; with none, nothing changes and false is returned.
        if (volumeLabel == null && volumeId == null && appLocalId == null) {
            return false;
        }

        putStorageUuidInternal(storageUuid, volumeLabel, volumeId, appLocalId);

        // The database is updated only after the file save succeeds, and it receives every key the
        // UUID now has, not just those passed. Example: U1 known by label A, then put with only
        // volume id 5, gives a record with both A and 5.
        if (saveToFile(context, this)) {
            String resolvedVolumeLabel =
                    getKeyForStorageUuid(mSystemStorageUuidMap, storageUuid);
            Integer resolvedVolumeId =
                    getKeyForStorageUuid(mVolumeIdMap, storageUuid);
            String resolvedAppStorageId =
                    getKeyForStorageUuid(mAppLocalStorageIdMap, storageUuid);
            StorageUuidDatabase storageDao = null;
            try {
                storageDao = new StorageUuidDatabase(context);
                return storageDao.insertStorage(storageUuid, resolvedVolumeLabel, resolvedVolumeId,
                        resolvedAppStorageId);

            } catch (Exception e) {
                return false;

            } finally {
                if (storageDao != null) {
                    storageDao.close();
                }
            }

        } else {
            return false;
        }
    }

    private static File getMapFile(Context context) {
        // The map file lives in the app's private files directory.
        return new File(context.getFilesDir() + File.separator +
                FILENAME_STORAGE_UUID_MAP);
    }
}
