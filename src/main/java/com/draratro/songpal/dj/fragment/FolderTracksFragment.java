/*
 * Shows the tracks of one folder beneath a large header with the folder's name, display path,
 * track count and cover art. The folder id, host flag and display path arrive as arguments from
 * newInstance. startLoader adds a second loader (id 8) that fetches the FolderItem for the header,
 * and requests cover art built from the folder's tracks. initLoader destroys that loader first, so
 * the next start creates a new one. Rows reuse the parent track adapter but replace the title with
 * the file name taken from the track's full path.
 */
package com.draratro.songpal.dj.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.draratro.songpal.dj.R;

import thumbnail.ThumbnailLoader;
import app.mediadb.model.FolderItem;
import app.mediadb.query.BaseTrackQuery;
import app.mediadb.query.TrackQuery;

import app.util2.StringUtils;

public class FolderTracksFragment extends TrackListFragment {
    /**
     * These header views stay null until addHeaderViews runs. onLoadFinished and setCoverArt
     * dereference them.
     */
    private TextView titleView;
    private TextView pathView;
    private TextView detailView;
    private ImageView coverView;

    private ThumbnailLoader<Long> thumbnailCache = new ThumbnailLoader<>();

    /**
     * Falls back to the folder drawable when no cover bitmap was produced.
     */
    private void setCoverArt(Long id, Bitmap bitmap) {
        if (bitmap != null) {
            coverView.setImageBitmap(bitmap);
        } else {
            coverView.setImageDrawable(loadIconDrawable(R.drawable.a_browse_thumbnail_folder));
        }
    }

    public static FolderTracksFragment newInstance(long folderId, boolean isHost, String path) {

        FolderTracksFragment result = new FolderTracksFragment();
        Bundle args = new Bundle();
        args.putLong("KEY_FOLDER_ID", folderId);
        args.putBoolean("KEY_IS_HOST", isHost);
        args.putString("KEY_DISPLAY_PATH", path);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActionBarTitle("");
    }

    /**
     * Returns -1 when there are no arguments or no folder id in them. The track query and header
     * loader then use -1 as the parent id.
     */
    protected long getFolderId() {
        if (getArguments() == null) {
            return -1L;
        }
        return getArguments().getLong("KEY_FOLDER_ID", -1L);
    }

    @Override
    protected void addHeaderViews(LayoutInflater layoutInflater, ListView listView) {
        super.addHeaderViews(layoutInflater, listView);
        View headerView = layoutInflater.inflate(R.layout.party_queue_browse_big_headerview_layout, listView, false);
        titleView = headerView.findViewById(R.id.first_column);
        pathView = headerView.findViewById(R.id.second_column);
        detailView = headerView.findViewById(R.id.third_column);
        coverView = headerView.findViewById(R.id.cover_art);
        // Added as non-selectable, with no data, so the header is not treated as a clickable track
        // row.
        listView.addHeaderView(headerView, null, false);
        slideInDown(headerView.findViewById(R.id.browse_bigheader_shadow));
        fadeIn(titleView, true);
        fadeIn(pathView, true);
        fadeIn(detailView, true);
        fadeIn(coverView, true);
    }

    @Override
    protected void startLoader() {
        super.startLoader();
        // Loader id 8 is separate from the track list's own loader. It delivers only the header's
        // FolderItem through loaderCallbacks.
        LoaderManager.getInstance(this).initLoader(8, null, loaderCallbacks);
        TrackQuery trackQuery = new TrackQuery().setParentId(getFolderId());
        thumbnailCache.load(getContext(), getFolderId(), trackQuery, getBigHeaderJacketHeight(), (id, bitmap) -> setCoverArt(id, bitmap));
    }

    @Override
    protected void initLoader() {
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        // Destroying loader 8 makes a later initLoader(8, ...) build a fresh FolderLoader rather
        // than reuse the existing one and its last result.
        loaderManager.destroyLoader(8);
        super.initLoader();
    }

    @Override
    protected BaseTrackQuery createQuery() {
        return new TrackQuery().setParentId(getFolderId());
    }

    private class FolderTrackAdapter extends TrackAdapter {
        FolderTrackAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        /**
         * Replaces the parent's title with the last "/" segment of full_path. For example,
         * "Music/Album/song.flac" shows "song.flac". When the path is empty, the Unknown track
         * name string is split instead, and since it has no "/" it shows whole.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
            TrackViewHolder holder = (TrackViewHolder) view.getTag();
            String fullPath = cursor.getString(cursor.getColumnIndex("full_path"));
            final String separator = "/";
            String[] words = (StringUtils.isEmpty(fullPath) ?
                    getString(R.string.Unknown_TrackName) : fullPath).split(separator);
            String lastWord = words[words.length - 1];
            holder.titleView.setText(lastWord);
        }
    }

    @Override
    protected CursorAdapter createAdapter() {
        return new FolderTrackAdapter(getContext(), null);
    }

    private final LoaderManager.LoaderCallbacks<FolderItem> loaderCallbacks = new LoaderManager.LoaderCallbacks<FolderItem>() {
        @Override
        public Loader<FolderItem> onCreateLoader(int id, Bundle args) {
            return new FolderItem.FolderLoader(getFolderId()).createLoader(requireContext());
        }

        @Override
        public void onLoadFinished(Loader<FolderItem> loader, FolderItem folderItem) {
            // Skips the update once the fragment is leaving or detached, so header views and
            // resources are not touched without an activity.
            if (isRemoving() || getActivity() == null) {
                return;
            }
            // A null result resets the header to blank text and the folder icon.
            if (folderItem == null) {
                titleView.setText("");
                pathView.setText("");
                detailView.setText("");
                coverView.setImageDrawable(loadIconDrawable(R.drawable.a_browse_thumbnail_folder));
                return;
            }
            String title = folderItem.getDisplayName();
            titleView.setText(title);

            // The path shown comes from the arguments set by the browse screen, not from the
            // loaded FolderItem.
            if (getArguments() != null) {
                String path = getArguments().getString("KEY_DISPLAY_PATH");
                pathView.setText(path);
            }

            detailView.setText(getTrackTotalText(getActivity(), folderItem.getNumSongs()));
        }

        @Override
        public void onLoaderReset(Loader<FolderItem> loader) {
        }
    };
}
