/*
 * Keeps a process-wide map from mount path to storage volume and reports mount and unmount changes
 * to the media content provider. getInstance creates the single instance and, until storage
 * permission is granted, retries initialization on each call. Initialization records the mounted
 * volumes and sends a mounted update for each. updateMountedVolumes later compares a fresh volume
 * list with the map and applies additions and removals before sending updates. The lookup methods
 * map a file to its longest matching mount root, its volume id and its path relative to that root.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentValues;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;

final class StorageManager2 {

    private static StorageManager2 instance;

    /**
     * Keys are volume paths from StorageVolume2.getPath(); the concurrent map lets lookups read
     * while updateMountedVolumes changes it.
     */
    private final Map<String, StorageVolume2> volumesByPath = new ConcurrentHashMap<String, StorageVolume2>();

    /**
     * Stays false until initialize runs with storage permission; updateMountedVolumes does nothing
     * while it is false.
     */
    private boolean initialized = false;


    /**
     * Static and replaceable; both initialize and updateMountedVolumes read volumes through it.
     */
    static VolumeLister volumeLister = StorageVolumeDetector::getStorageVolumes;

    private StorageManager2(Context context) {

    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    static synchronized StorageManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new StorageManager2(context);
        }
        // Checked on every call, so an instance created before permission was granted is
        // initialized on a later call.
        if (!instance.initialized) {
            instance.initialize(context);
        }
        return instance;
    }

    private void initialize(Context context) {
        // ストレージ権限がない場合は初期化済みにしない。
        if (!StorageCompat.hasStoragePermission(context)) {
            return;
        }
        AppLog.info("StorageInfo", "initialize");
        // マウントされているルートのみ取得
        List<StorageVolume2> volumes = volumeLister.loadVolumes(context);
        String path;
        for (StorageVolume2 vol : volumes) {
            path = vol.getPath();
            if (vol.isMounted()) {
                // The volume is stored before getVolumeId runs, because getVolumeId resolves the
                // id through this map and would return null otherwise.
                volumesByPath.put(path, vol);
                String volumeId = getVolumeId(new File(path));
                notifyMountState(context, volumeId, true);
            }
        }
        initialized = true;
    }

    /**
     * Notify mount state changes to the content provider
     *
     * @param context context
     */
    private void notifyMountState(Context context, String id, boolean isMount) {
        AppLog.debug("StorageInfo", "notifyContentProvider(" + id + ", " + isMount + ")");
        // A null id, which getVolumeId returns for an unresolvable path, sends no update.
        if (id == null) {
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("mounted", isMount);
        // Failures are logged and not rethrown, so one failed update does not stop the callers'
        // loop over the other volumes.
        try {
            context.getContentResolver().update(MediaDbProviderUtil.StorageUris.getStorageUri(id), values, null,
                    null);
        } catch (Exception ex) {
            AppLog.warn("StorageInfo", "mount state notification failed", ex);
        }
    }

    /**
     * DBに保持しているRelativePathと現在の環境におけるVolumeから生成したフルパスに変換を行う.
     *
     * @param volumeId volume id in db
     * @param relPath relative path in db
     * @return full path. null if volumeId is not found.
     */
    String buildVolumePath(String volumeId, String relPath) {
        // Linear scan; volumeId must be non-null because equals is called on it. A volume at
        // /storage/sd with relPath Music/a.mp3 gives /storage/sd/Music/a.mp3.
        for (StorageVolume2 vol : volumesByPath.values()) {
            if (volumeId.equals(vol.getVolumeId())) {
                return vol.getPath() + "/" + relPath;
            }
        }
        return null;
    }

    /**
     * VolumeIdから現在の環境のVolumePathを出力する。
     */
    String getVolumePath(String volumeId) {
        for (StorageVolume2 vol : volumesByPath.values()) {
            if (volumeId.equals(vol.getVolumeId())) {
                return vol.getPath();
            }
        }
        return null;
    }

    String findMountedRoot(String path) {
        String cand = null;
        for (String mounted : volumesByPath.keySet()) {
            // A mount matches the path itself or any path below it. The separator is appended
            // before the prefix test, so /storage/sd does not match /storage/sd2. The longest
            // match wins: with /storage and /storage/emulated/0 both mounted,
            // /storage/emulated/0/a.mp3 resolves to /storage/emulated/0.
            if (path.equals(mounted)
                    || path.startsWith(mounted.endsWith(File.separator) ? mounted : mounted + File.separator)) {
                if (cand == null || mounted.length() > cand.length()) {
                    cand = mounted;
                }
            }
        }
        return cand;
    }

    List<String> getMountedPaths() {
        List<String> paths = new ArrayList<String>();
        for (String path : volumesByPath.keySet()) {
            paths.add(path);
        }
        return paths;
    }

    List<String> getVolumeIds() {
        List<String> ids = new ArrayList<String>();
        for (StorageVolume2 v : volumesByPath.values()) {
            ids.add(v.getVolumeId());
        }
        return ids;
    }

    /**
     * 本メソッドを実行するタイミングでの
     * Volumeマウントポイントからの実パスがpathであるファイルのDB内相対パスを返す
     */
    String getRelativePath(File childFile) {
        String base = resolveRoot(childFile);
        if (base == null) {
            return null;
        }
        try {
            String childCanonicalPath = childFile.getCanonicalPath();
            if (childCanonicalPath.equals(base)) {
                return "";
            }
            // Skips the root plus one separator: base /storage/sd and child
            // /storage/sd/Music/a.mp3 give Music/a.mp3.
            return childCanonicalPath.substring(base.length() + 1);
        } catch (IOException e) {
            return null;
        }
    }


    /**
     * ファイルが属するVolumeのIDを登録されたものから検索して取得する
     */
    String getVolumeId(File childFile) {
        String rootPath = resolveRoot(childFile);
        if (rootPath == null) {
            return null;
        }
        if (volumesByPath.containsKey(rootPath)) {
            return volumesByPath.get(rootPath).getVolumeId();
        }
        return null;
    }

    List<String> getNonRemovablePaths() {
        List<String> result = new ArrayList<String>();
        for (Map.Entry<String, StorageVolume2> entry : volumesByPath.entrySet()) {
            if (!entry.getValue().isRemovable()) {
                result.add(entry.getKey());
            }
        }
        return result;
    }


    /**
     * チェックするときのprefixを求める。
     */
    String resolveRoot(File childFile) {
        try {
            // Matches the canonical path, with links and relative segments resolved, against the
            // mount keys; an IOException yields null.
            final String path = childFile.getCanonicalPath();
            return findMountedRoot(path);
        } catch (IOException e) {
            return null;
        }
    }


    boolean isMounted(String path) {
        try {
            File file = new File(path);
            // Exact match only: unlike findMountedRoot, a path below a mount point returns false.
            return volumesByPath.keySet().contains(file.getCanonicalPath());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 現在マウントされているVolumeと保持しているVolumeを比較し、
     * マウント状態の変化をDBに通知する。
     *
     * @param context context
     */
    synchronized void updateMountedVolumes(Context context) {
        // 初期化前は何もしない。
        if (!initialized) {
            return;
        }
        AppLog.info("StorageInfo", "updateMountedStorages");
        final Set<String> mountedList = new HashSet<String>();
        // Keyed by volume id, so when several volumes resolve to the same id, including null, only
        // the last state for that id is sent.
        final Map<String, Boolean> updateList = new HashMap<String, Boolean>();
        String path;
        List<StorageVolume2> volumes = volumeLister.loadVolumes(context);
        for (StorageVolume2 vol : volumes) {
            path = vol.getPath();
            if (vol.isMounted()) {
                // Records every path mounted now, new or known, so the next loop can find volumes
                // that went away.
                mountedList.add(path);
                if (!volumesByPath.containsKey(path)) {
                    volumesByPath.put(path, vol);
                    updateList.put(getVolumeId(new File(path)), Boolean.TRUE);
                }
            }
        }
        // マウントされなくなったVolume
        for (String p : new HashSet<String>(volumesByPath.keySet())) {
            // Loops over a copy of the keys because entries are removed inside the loop. The id is
            // read before removal, since getVolumeId could not resolve it afterwards.
            if (!mountedList.contains(p)) {
                updateList.put(getVolumeId(new File(p)), Boolean.FALSE);
                volumesByPath.remove(p);
            }
        }

        // Notifications are sent only after the map is fully updated, with one provider update per
        // id.
        for (Map.Entry<String, Boolean> entry : updateList.entrySet()) {
            notifyMountState(context, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Reports state without creating the instance or starting initialization.
     */
    static synchronized boolean isInitialized() {
        return (instance != null && instance.initialized);
    }

    interface VolumeLister {
        List<StorageVolume2> loadVolumes(Context context);
    }
}
