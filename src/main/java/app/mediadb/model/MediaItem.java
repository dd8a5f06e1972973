/*
 * Holds the fields every media row shares and reads them from the current cursor row. MediaLoader
 * stores the id to fetch and a cache flag, and its queryCursor runs the QueryBuilder that each
 * subclass returns from buildRequest. loadItem reaches the synchronous load from CursorItem, and
 * createLoader reaches the async loader.
 */
package app.mediadb.model;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.Loader;

import media.QueryBuilder;

/**
 * An item of the media database read from a single cursor row. Sub-classes
 * provide a nested loader that queries the item by its id.
 */
public abstract class MediaItem extends CursorItem {
    /**
     * The -1 and false defaults remain for any column the query did not return.
     */
    long mediaId = -1;
    String fullPath;
    String filePath;
    int size = -1;
    long dateAdded = -1;
    long dateModified = -1;
    String displayName;
    boolean mounted = false;

    public long getMediaId() {
        return mediaId;
    }

    public static abstract class MediaLoader<T extends MediaItem> extends CursorLoadable<T> {
        protected long mediaId;
        /**
         * Subclasses pass useCache into their URI helpers; it starts true, and nothing in
         * MediaLoader changes it.
         */
        protected boolean useCache = true;

        protected MediaLoader(long mediaId) {
            this.mediaId = mediaId;
        }

        @Override
        public Loader<T> createLoader(Context context) {
            return super.createLoader(context);
        }

        public T loadItem(Context context) {
            return super.load(context);
        }

        @Override
        protected Cursor queryCursor(Context context) {
            return buildRequest(context, mediaId).query2(context);
        }

        protected abstract QueryBuilder buildRequest(Context context, long mediaId);
    }


    @Override
    protected void loadFromCursor(Cursor cursor) {
        // _id is required: getColumnIndexOrThrow throws when it is missing, and the async loader
        // turns that into a null result.
        mediaId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        int columnIndex = cursor.getColumnIndex("full_path");
        if (columnIndex != -1) {
            fullPath = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("_data");
        if (columnIndex != -1) {
            filePath = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("_size");
        if (columnIndex != -1) {
            size = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("date_added");
        if (columnIndex != -1) {
            dateAdded = cursor.getLong(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("date_modified");
        if (columnIndex != -1) {
            dateModified = cursor.getLong(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("display_name");
        if (columnIndex != -1) {
            displayName = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("mount_state");
        if (columnIndex != -1) {
            // Only a mount_state of exactly 1 counts as mounted, so 0, 2 or any other value sets
            // mounted to false.
            mounted = cursor.getInt(columnIndex) == 1;
        }
    }
}
