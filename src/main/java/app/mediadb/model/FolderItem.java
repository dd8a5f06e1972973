/*
 * Reads one folder row from the media database into a FolderItem. FolderLoader fetches it by
 * appending the id to the folders URI, requesting the shared path, name and mount columns along
 * with the song count, duration and parent.
 */
package app.mediadb.model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.FolderUris;

import media.QueryBuilder;

public class FolderItem extends MediaItem {
    private Long parentId;
    private int numSongs = 0;
    private int totalDuration = 0;

    @Override
    protected void loadFromCursor(Cursor cursor) {
        super.loadFromCursor(cursor);
        // Song count and duration stay 0 when their columns are missing.
        int columnIndex = cursor.getColumnIndex("numsongs");
        if (columnIndex != -1) {
            numSongs = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("total_duration");
        if (columnIndex != -1) {
            totalDuration = cursor.getInt(columnIndex);
        }
        // A parent column that is present but NULL sets parentId to null, meaning no parent; a
        // missing column leaves parentId unchanged.
        columnIndex = cursor.getColumnIndex("parent");
        if (columnIndex != -1) {
            if (!cursor.isNull(columnIndex)) {
                parentId = cursor.getLong(columnIndex);
            } else {
                parentId = null;
            }
        }
    }

    public String getDisplayName() {
        // Holds the display_name column that MediaItem reads, or null if the query lacked that
        // column.
        return displayName;
    }

    public int getNumSongs() {
        return numSongs;
    }

    public static class FolderLoader extends MediaLoader<FolderItem> {
        private final static String[] projection = {
                "_id",
                "_data",
                "display_name",
                "full_path",
                "mount_state",
                "numsongs",
                "total_duration",
                "parent"
        };

        public FolderLoader(long mediaId) {
            super(mediaId);
        }

        @Override
        protected QueryBuilder buildRequest(Context context, long mediaId) {
            // The id goes in as the last path segment, so no selection is needed.
            Uri uri = ContentUris.withAppendedId(FolderUris.getFoldersUri(useCache), mediaId);
            return new QueryBuilder(uri).setProjection(projection);
        }

        @Override
        protected FolderItem newItem(Context context) {
            return new FolderItem();
        }
    }
}
