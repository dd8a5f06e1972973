/*
 * Restores playlists from their backups, then makes backups for playlists left without one. call
 * first counts playlists and reads the mounted volume ids. It then sorts every playlist row by
 * whether it has a backup id and starts a session from ReadingHelper. Next it visits each playlist
 * through forEachPlaylist, and last it recreates missing backups. Each visited id is removed from
 * the map filled before the loop, so whatever remains afterwards drives recreateMissingBackups.
 * The session is stopped in finally, even if a step throws.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;

class RestorePlaylistCommand extends ScanCommand<Void> {
    private MountListener backupSession;
    private Context context;
    /**
     * Key is a row's backup_id column and value is its _id. Entries whose key is never passed to
     * restorePlaylist are left for recreateMissingBackups.
     */
    private HashMap<Long, Long> expectedIdMap;
    /**
     * _id values of rows whose backup_id is null.
     */
    private ArrayList<Long> expectedIds;
    /**
     * Mounted volume ids; an M3U playlist is loaded only when its storage uuid is in this list.
     */
    private List<String> expectedNames;
    private int processedCount;
    private int totalCount;

    RestorePlaylistCommand(Context context) {
        this(context, null);
    }

    RestorePlaylistCommand(Context context, String tag) {
        super(tag, 10);
        this.expectedNames = new ArrayList<>();
        this.expectedIdMap = new HashMap<>();
        this.expectedIds = new ArrayList<>();
        this.totalCount = 0;
        this.processedCount = 0;
        this.context = context;
    }

    /**
     * Runs after the loop. It backs up each playlist still in expectedIdMap, then each playlist
     * that never had a backup, then the favorites when PlaylistEntity.findFavorite returns null.
     */
    private void recreateMissingBackups() {
        for (Long playlistId : this.expectedIdMap.values()) {
            AppLog.debug("RestorePlaylistCommand", "recreate a lost backup of Playlist (Id = " + playlistId + ")");
            MediaDbProviderUtil.createPlaylistBackup(this.context, playlistId.longValue());
        }
        for (Long pkey : this.expectedIds) {
            AppLog.debug("RestorePlaylistCommand", "create a new backup of Playlist (Id = " + pkey + ")");
            MediaDbProviderUtil.createPlaylistBackup(this.context, pkey.longValue());
        }
        if (PlaylistEntity.findFavorite(this.context) == null) {
            AppLog.debug("RestorePlaylistCommand", "create a backup of Favorites");
            MediaDbProviderUtil.createFavoritesBackup(this.context);
        }
    }

    /**
     * The id is removed from expectedIdMap before any check. An M3U playlist that is skipped for a
     * missing entity or an unmounted storage uuid therefore gets no recreated backup either.
     */
    private void restorePlaylist(long playlistId, PlaylistEntity.PlaylistType type) {
        try {
            this.expectedIdMap.remove(Long.valueOf(playlistId));
            if (type == PlaylistEntity.PlaylistType.M3U) {
                PlaylistEntity e = PlaylistEntity.findById(this.context, playlistId);
                if (e == null) {
                    return;
                }
                String storageUuid = e.getStorageUuid();
                if (storageUuid == null || !this.expectedNames.contains(storageUuid)) {
                    return;
                }
            }
            AppLog.debug("RestorePlaylistCommand", "load a backup playlist (Id = " + playlistId + ")");
            MediaDbProviderUtil.loadBackupPlaylist(this.context, playlistId);
        } catch (MediaProviderException ex) {
            throw ex;
        } catch (MediaDbException ex2) {
            throw ex2;
        } catch (Exception ex3) {
            AppLog.errorWithCause("RestorePlaylistCommand", "restorePlaylist failed", ex3);
        }
    }

    /**
     * Reads _id (column 0) and backup_id (column 1) of every row. A read error is logged, and
     * whatever was collected up to that point is kept.
     */
    private void loadExpectedEntities(Uri uri) {
        Cursor c = this.context.getContentResolver().query(uri, new String[]{"_id", "backup_id"}, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    if (!c.isNull(1)) {
                        this.expectedIdMap.put(Long.valueOf(c.getLong(1)), Long.valueOf(c.getLong(0)));
                    } else {
                        this.expectedIds.add(Long.valueOf(c.getLong(0)));
                    }
                }
            } catch (Exception e) {
                AppLog.error("RestorePlaylistCommand", "initExpectedEntityIdMap failed");
            } finally {
                c.close();
            }
        }
    }

    /**
     * Counts one more processed playlist and reports the integer percentage; the 3rd of 12 gives
     * 300 / 12 = 25. With no playlists counted, it reports 100.
     */
    private void reportProgress() {
        int progress = this.processedCount + 1;
        this.processedCount = progress;
        int i = this.totalCount;
        if (i > 0) {
            setProgress((progress * 100) / i);
        } else {
            setProgress(100);
        }
    }

    @Override
    public Void call() {
        try {
            this.totalCount = PlaylistEntity.countPlaylists(this.context);
            this.expectedNames = StorageManager2.getInstance(this.context).getVolumeIds();
            loadExpectedEntities(MediaDbProviderUtil.MediaContract.PlaylistUris.getPlaylistsUri(false));
            MountListener session = ReadingHelper.createConverter(this.context, false);
            this.backupSession = session;
            session.onStart();
            PlaylistEntity.forEachPlaylist(this.context, new PlaylistEntity.PlaylistCallback() {
                @Override
                public void onPlaylist(long id, PlaylistEntity.PlaylistType type) {
                    RestorePlaylistCommand.this.restorePlaylist(id, type);
                    RestorePlaylistCommand.this.reportProgress();
                }
            });
            recreateMissingBackups();
        } catch (Exception ex) {
            AppLog.errorWithCause("RestorePlaylistCommand", "RestorePlaylistCommand failed", ex);
            MediaDbNotifier.getInstance().postError(ex);
        } finally {
            MountListener mountListener = this.backupSession;
            if (mountListener != null) {
                mountListener.onStop();
            }
        }
        this.context = null;
        return null;
    }

    @Override
    public String toString() {
        return "RestorePlaylistCommand []";
    }
}
