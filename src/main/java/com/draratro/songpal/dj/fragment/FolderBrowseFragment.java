/*
 * Lists media folders from a track query and lets the user open one to see its tracks. A cursor of
 * folder id, display name and data path is bound into rows by FolderAdapter, which keeps each
 * row's current folder id and display path in a FolderViewHolder attached as the row's tag. A
 * click reads that holder and navigates to a FolderTracksFragment, passing on the host flag from
 * this fragment's arguments. Each bound row also starts a thumbnail load for its folder. When a
 * recycled row changes folder, the previous folder's pending load is cancelled first.
 */
package com.draratro.songpal.dj.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.draratro.songpal.dj.R;

import thumbnail.ThumbnailLoader;
import app.mediadb.query.BaseQuery;
import app.mediadb.query.TrackQuery;
import app.mediadb.query.TrackQuery2;

public class FolderBrowseFragment extends BaseBrowseListFragment {
    /**
     * These are the only columns bindView reads by name. Dropping one makes getColumnIndex return
     * -1, and the cursor read then fails.
     */
    private static final String[] PROJECTION = new String[] {
            "_id",
            "display_name",
            "_data"
    };

    /**
     * The holder is created once per row view in newView and reused across binds. Its folderId
     * starts at 0 until the first bind.
     */
    private static class FolderViewHolder {
        long folderId;
        String path;
        ImageView thumbnailView;
        TextView nameView;
        TextView pathView;

        FolderViewHolder(View view) {
            nameView = view.findViewById(R.id.top_text);
            pathView = view.findViewById(R.id.second_text);
            thumbnailView = view.findViewById(R.id.image_parts);
        }
    }

    private ThumbnailLoader<Long> thumbnailCache = new ThumbnailLoader<>();

    /**
     * Strips the trailing folder name and its separator from the data path, then prefixes "/". For
     * example, "Music" with "sdcard/Music" removes 5+1 characters and gives "/sdcard". If the path
     * equals the name, it gives "/". If the name is absent, the path comes back unchanged with "/"
     * added. Both arguments must be non-null.
     */
    private String buildFolderPath(String displayName, String fullPath) {
        if (fullPath.contains(displayName)) {
            int removeLength = displayName.length();
            if (!fullPath.equals(displayName)) {
                removeLength++;
            }
            fullPath = fullPath.substring(0, fullPath.length() - removeLength);
        }
        return "/" + fullPath;
    }

    /**
     * Shows the loaded bitmap, or the generic folder drawable when no bitmap was produced.
     */
    private void setThumbnail(FolderViewHolder holder, Long folderId, Bitmap bitmap) {
        if (bitmap != null) {
            holder.thumbnailView.setImageBitmap(bitmap);
        } else {
            holder.thumbnailView.setImageDrawable(loadIconDrawable(R.drawable.a_browse_thumbnail_folder));
        }
    }

    /**
     * Relies on the tag set in newView. Nothing happens when the fragment has no arguments,
     * because the host flag is read from them.
     */
    private void onFolderItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        FolderBrowseFragment.FolderViewHolder viewHolder = (FolderBrowseFragment.FolderViewHolder) view.getTag();
        if (getArguments() != null) {
            navigateTo(FolderTracksFragment.newInstance(viewHolder.folderId, getArguments().getBoolean("KEY_IS_HOST"), viewHolder.path), FolderTracksFragment.class.getName());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click listener can only be attached when the base class has supplied a list view.
        if (listView == null){
            return;
        }
        listView.setOnItemClickListener((adapterView, view1, i, l) -> FolderBrowseFragment.this.onFolderItemClick(adapterView, view1, i, l));
    }

    public static FolderBrowseFragment newInstance(boolean isHost) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_HOST", isHost);
        FolderBrowseFragment result = new FolderBrowseFragment();
        result.setArguments(bundle);
        return result;
    }

    protected BaseQuery createQuery() {
        return new TrackQuery2();
    }

    @Override
    protected CursorAdapter createAdapter() {
        return new FolderBrowseFragment.FolderAdapter(getContext(), null);
    }

    @Override
    protected BaseQuery createLoaderSource() {
        // Restricts the folder query to PROJECTION, so the adapter's column lookups find their
        // columns.
        return createQuery().setColumns(PROJECTION);
    }

    @Override
    protected int getLoaderId() {
        return 7;
    }

    private class FolderAdapter extends ResourceCursorAdapter {
        private FolderAdapter(Context context, Cursor cursor) {
            super(context, R.layout.list_2_line_i, cursor, 0);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            FolderBrowseFragment.FolderViewHolder holder = (FolderBrowseFragment.FolderViewHolder) view.getTag();

            // Captured before the holder is overwritten, so loadThumbnail can tell whether this
            // recycled row now shows a different folder.
            long lastFolderId = holder.folderId;

            holder.folderId = cursor.getLong(cursor.getColumnIndex("_id"));

            String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
            holder.nameView.setText(displayName);

            String fullPath = cursor.getString(cursor.getColumnIndex("_data"));
            String displayPath = buildFolderPath(displayName, fullPath);
            holder.pathView.setText(displayPath);
            holder.path = displayPath;

            animateIfPending(view);
            loadThumbnail(holder, lastFolderId);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = super.newView(context, cursor, parent);
            view.setTag(new FolderBrowseFragment.FolderViewHolder(view));
            return view;
        }
    }

    /**
     * Only a change of folder cancels the old request and blanks the image, so a recycled row does
     * not briefly show another folder's art. The thumbnail is requested from that folder's tracks
     * in the given sort order, at list icon size.
     */
    private void loadThumbnail(FolderViewHolder holder, long previousFolderId) {
        if (holder.folderId != previousFolderId) {
            thumbnailCache.cancel(previousFolderId);
            holder.thumbnailView.setImageBitmap(null);
        }
        TrackQuery path = new TrackQuery().setParentId(holder.folderId);
        path.setSortOrder("title_kana_order,disc, track, display_name_key, media_id");
        thumbnailCache.load(getContext(), holder.folderId, path, getListItemIconHeight(), (id, bitmap) -> setThumbnail(holder, id, bitmap));
    }

}
