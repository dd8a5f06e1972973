/*
 * Lists the device's storage volumes and gives each one a storage id. The id is reused from
 * StorageUuidStore when one is already recorded for the volume's identifiers. Otherwise it is
 * taken from the system UUID, a FAT volume id read by reflection, a fixed internal-storage id, or
 * an app-local id kept in a mediadb_volume_id file inside the app's directory on that volume.
 * Volumes are handled primary first, and ids already given to earlier volumes are passed along, so
 * a clash falls back to the app-local id. A static lock serializes the choice of id and the
 * updates to the store.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;

final class StorageVolumeDetector {
    /**
     * Fixed id used for internal storage that has neither a system UUID nor a FAT volume id.
     */
    static final String defaultStorageUuid = formatVolumeId(0);
    /**
     * Serializes decideStorageUuid so that callers read and update StorageUuidStore one at a time.
     */
    private static final Object lock = new Object();
    /**
     * An app-local id is accepted only if it is made of one or more letters, digits, underscores
     * or hyphens.
     */
    private static final Pattern appLocalIdPattern = Pattern.compile("^[\\w-]+$");


    /**
     * Picks the id for the volume at vpath. An id that StorageUuidStore already links to these
     * identifiers wins; failing that comes the system UUID, then the FAT volume id, then the
     * internal default, then the app-local id. A null assignedStorageUuids means no id is taken
     * yet. The result may be null when nothing identifies the volume.
     */
    private static String decideStorageUuid(Context context, String vpath, String vuuid, List<String> assignedStorageUuids) {
        String storageUuid;
        if (assignedStorageUuids == null) {
            assignedStorageUuids = new ArrayList<>();
        }

        synchronized (lock) {
            Integer volumeId = null;
            String appLocalId = null;
            boolean isInternalStorage = false;
            // If a lookup throws, the values not yet read stay null or false, and the choice goes
            // on with the rest.
            try {
                volumeId = readFatVolumeId(vpath);
                appLocalId = getAppLocalStorageId(context, vpath);
                isInternalStorage = StorageCompat.isInternalStorage(context, vpath);
            } catch (Exception e) {
                AppLog.info("StorageDetector", "", e);
            }

            StorageUuidStore storageUuidStore = StorageUuidStore.getInstance(context);
            storageUuid = storageUuidStore.getStorageUuid(vuuid, volumeId, appLocalId);

            if (storageUuid == null) {
                // On removable storage that has an app-local id, the system UUID and the FAT id
                // are dropped, so only the internal default or the app-local id can be chosen.
                if (Environment.isExternalStorageRemovable(new File(vpath)) && appLocalId != null) {
                    vuuid = null;
                    volumeId = null;
                }
                if (vuuid != null) {
                    storageUuid = vuuid;
                } else if (volumeId != null) {
                    storageUuid = formatVolumeId(volumeId);
                } else if (isInternalStorage) {
                    storageUuid = defaultStorageUuid;
                } else if (appLocalId != null) {
                    storageUuid = appLocalId;
                }
            }

            // An id already taken by another volume falls back to the app-local id
            if (storageUuid != null && assignedStorageUuids.contains(storageUuid)) {
                // Clearing these ties the stored record below to the app-local id alone;
                // appLocalId may itself be null.
                vuuid = null;
                volumeId = null;
                storageUuid = appLocalId;
            }
            AppLog.info("StorageDetector", "decideStorageUuid: mountPoint = " + vpath + ", storageUuid = " + storageUuid + ", systemStorageUuid = " + vuuid + ", volumeId = " + volumeId + ", appLocalStorageId = " + appLocalId);
            // Only a non-null id is recorded, together with the identifiers it was derived from.
            if (storageUuid != null) {
                storageUuidStore.putStorageUuid(context, storageUuid, vuuid, volumeId, appLocalId);
            }

        }
        return storageUuid;
    }

    /**
     * Lists the volumes with their decided ids. It returns null if any step outside the per-volume
     * handling throws, which makes getStorageVolumes use its fallback.
     */
    private static List<StorageVolume2> queryStorageVolumes(Context context) {
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            List<StorageVolume2> result = new ArrayList<>();
            List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
            Object[] volumes = storageVolumes.toArray();
            ArrayList<StorageVolumeAdapter> volumeAdapters = new ArrayList<>();
            for (Object volume : volumes) {
                try {
                    StorageVolumeAdapter volumeAdapter = new StorageVolumeAdapter(volume);
                    if (volumeAdapter.getPathFile() != null) {
                        // The primary volume goes to the front so its id is decided first; a later
                        // volume with the same id is the one moved to its app-local id.
                        if (StorageCompat.isPrimaryStorage(context, volumeAdapter.getPathFile().getCanonicalPath())) {
                            volumeAdapters.add(0, volumeAdapter);
                        } else {
                            volumeAdapters.add(volumeAdapter);
                        }
                    }

                } catch (IOException e) {
                }
            }
            ArrayList<String> assignKeyList = new ArrayList<>();
            for (StorageVolumeAdapter volumeAdapter : volumeAdapters) {
                try {
                    if (volumeAdapter.getPathFile() == null) {
                        continue;
                    }
                    // A volume whose canonical path cannot be resolved is left out of the result.
                    String vpath = volumeAdapter.getPathFile().getCanonicalPath();
                    String vuuid = volumeAdapter.getUuid();

                    vuuid = decideStorageUuid(context, vpath, vuuid, assignKeyList);
                    // Each decided id joins the taken list; a null entry never blocks anything,
                    // because only non-null ids are checked against it.
                    assignKeyList.add(vuuid);
                    result.add(new StorageVolume2(vpath, vuuid));
                } catch (IOException ignored) {
                }
            }
            return result;
        } catch (Exception e) {
            AppLog.error("StorageDetector", "getVolumeList is not available.", e);
            return null;
        }
    }

    /**
     * Never returns null. When the query fails, it returns a single entry for the external storage
     * directory before Android R, and an empty list from R on; this fallback passes no taken ids.
     */
    static List<StorageVolume2> getStorageVolumes(Context context) {
        List<StorageVolume2> result = queryStorageVolumes(context);
        if (result != null) {
            return result;
        }
        result = new ArrayList<>();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            try {
                String vpath = externalStorageDirectory.getCanonicalPath();

                String vuuid = decideStorageUuid(context, vpath, null, null);
                result.add(new StorageVolume2(vpath, vuuid));
            } catch (IOException ignored) {
            }
        }
        return result;
    }

    /**
     * Returns the first of the app's external files directories that lies under mountPoint, or
     * null. Null entries, which the platform gives for volumes that are not available, are
     * skipped.
     */
    private static String findExternalFilesDirPath(Context context, String mountPoint) throws IOException {
        File[] externalFilesDirs = context.getExternalFilesDirs(null);

        for (File dir : externalFilesDirs) {
            if (dir == null) continue;
            String path = dir.getCanonicalPath();
            // The first directory under the mount point wins.
            if (path.startsWith(mountPoint + File.separator)) {
                return path;
            }
        }
        return null;
    }

    /**
     * Returns the mediadb_volume_id file in this app's directory on the volume, whether or not it
     * exists yet. Returns null when the volume has no such directory or a path cannot be resolved.
     */
    private static File getVolumeIdFile(Context context, String mountPoint) {
        try {
            String path = findExternalFilesDirPath(context, mountPoint);
            if (path == null) {
                return null;
            }
            return new File(path + "/mediadb_volume_id");
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * Calls android.os.FileUtils.getFatVolumeId by reflection. Any failure, including
     * getFileUtilsClass throwing, yields null, so the FAT id is simply absent.
     */
    private static Integer readFatVolumeId(String mountPoint) {
        try {
            Class<?> fileUtils = getFileUtilsClass();
            Method getFatVolumeId = fileUtils.getMethod("getFatVolumeId", String.class);
            return (Integer) getFatVolumeId.invoke(null, mountPoint);
        } catch (Exception ignored) {
            AppLog.debug("StorageDetector", "FileUtils#getFatVolumeId is not found.");
            return null;
        }
    }

    /**
     * Throws instead of returning null, so that readFatVolumeId's catch handles a missing class.
     */
    private static Class<?> getFileUtilsClass() {
        Class<?> fileUtilsClass = null;
        try {
            fileUtilsClass = Class.forName("android.os.FileUtils");
        } catch (Exception e) {
            throw new RuntimeException("FileUtils class is not found.");
        }
        return fileUtilsClass;
    }

    /**
     * Returns the id already stored on the volume, or else stores a fresh unused id from
     * StorageUuidStore and returns that. If the write fails it returns null, so an id not saved on
     * the volume is never used.
     */
    private static String getAppLocalStorageId(Context context, String vpath) {
        File volumeIdFile = getVolumeIdFile(context, vpath);
        if (volumeIdFile == null) {
            return null;
        }
        String uuid = readAppLocalStorageId(volumeIdFile);
        if (uuid != null) {
            return uuid;
        }

        uuid = StorageUuidStore.getInstance(context).getUnusedAppLocalStorageId();
        if (writeAppLocalStorageId(volumeIdFile, uuid)) {
            return uuid;
        }
        return null;
    }

    /**
     * Reads only the first line. An empty or nonmatching line gives null and leaves the file in
     * place for getAppLocalStorageId to overwrite; a read error deletes the file.
     */
    private static String readAppLocalStorageId(File volumeIdFile) {
        if (volumeIdFile.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(volumeIdFile), "UTF-8"));
                String line = reader.readLine();
                if (TextUtils.isEmpty(line) || !appLocalIdPattern.matcher(line).matches()) {
                    return null;
                }
                return line;
            } catch (IOException e) {
                volumeIdFile.delete();
                AppLog.warn("StorageDetector", "readAppLocalStorageId failed", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Formats the id as eight uppercase hex digits split 4-4; 0x1A2B3C4D gives 1A2B-3C4D, and -1
     * gives FFFF-FFFF.
     */
    private static String formatVolumeId(int volumeId) {
        String hex = String.format(Locale.US, "%08X", volumeId);
        return hex.substring(0, 4) + "-" + hex.substring(4);
    }

    /**
     * Writes uuid as the whole content of the file, replacing anything written before, and returns
     * whether the write succeeded.
     */
    private static boolean writeAppLocalStorageId(File volumeIdFile, String uuid) {
        BufferedWriter writer = null;
        OutputStreamWriter outputStreamWriter = null;
        FileOutputStream out = null;
        try {
            // The do-while(false) body runs once, and each path returns from inside it.
            do {
                try {
                    volumeIdFile.createNewFile();
                    out = new FileOutputStream(volumeIdFile);
                    outputStreamWriter = new OutputStreamWriter(out, "UTF-8");
                    writer = new BufferedWriter(outputStreamWriter);
                    writer.write(uuid);
                    writer.flush();
                    return true;
                } catch (IOException e) {
                    AppLog.warn("StorageDetector", "writeAppLocalStorageId failed", e);
                    return false;
                }
            } while (false);
        } finally {
            try {
                // Only the outermost stream that was created is closed, since closing a wrapper
                // also closes the stream it wraps.
                if (writer != null) {
                    writer.close();
                } else if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                } else if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
