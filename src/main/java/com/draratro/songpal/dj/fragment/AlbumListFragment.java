/*
 * Lists albums from an album query and opens an AlbumDetailFragment when a row is tapped.
 * createLoaderSource narrows the query to the PROJECTION columns, getLoaderId gives the base class
 * loader id 4, and createAdapter supplies the AlbumCursorAdapter that draws the rows. Each row
 * view carries an AlbumViewHolder tag that remembers the row's album id and its pending artwork
 * request. bindView fills the two texts, and loadArtwork then cancels the old request when a
 * recycled row now shows a different album before starting a cached thumbnail load. The click
 * handler reads the album id back from the same tag.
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

import media.ArtworkLoader;
import media.MediaRef;
import app.mediadb.query.AlbumQuery;
import app.mediadb.query.BaseQuery;
import app.util2.StringUtils;

/**
 * アルバムリストFragment.
 */
public class AlbumListFragment extends BaseBrowseListFragment {

    /**
     * データ取得時に指定するプロジェクション.
     */
    private static final String[] PROJECTION = {
            "_id",
            "album",
            "artist",
            "artist_id",
            "album_item_type",
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // listView may be null here, and in that case no click listener is set.
        if (listView == null) {
            return;
        }

        listView.setOnItemClickListener(this::onAlbumItemClicked);
    }

    /**
     * リスト項目をタップした時の処理.
     *
     * @param parent   the AdapterView where the click happened.
     * @param view     the view within the AdapterView that was clicked (this will be a view provided by the adapter)
     * @param position the position of the view in the adapter.
     * @param id       the row id of contents.
     */
    private void onAlbumItemClicked(AdapterView parent, View view, int position, long id) {
        // The album id comes from the row's view holder, not from the id parameter. newView tags
        // every row it creates, so the cast finds a holder.
        final AlbumViewHolder holder = (AlbumViewHolder) view.getTag();
        final AlbumDetailFragment nextFragment = AlbumDetailFragment.newInstance(holder.albumId, isHost, true);
        navigateTo(nextFragment, ArtistDetailFragment.class.getName());
    }

    public static AlbumListFragment newInstance(boolean isHost) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_HOST", isHost);
        AlbumListFragment fragment = new AlbumListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Overridable hook that returns an unfiltered AlbumQuery. createLoaderSource adds the column
     * projection on top of it.
     */
    protected BaseQuery createAlbumQuery() {
        return new AlbumQuery();
    }

    /**
     * アルバムアダプター.
     */
    private class AlbumCursorAdapter extends ResourceCursorAdapter {
        /**
         * Edge of the square thumbnail, read once from getListItemIconHeight when the adapter is
         * built.
         */
        private final int thumbnailSize;

        private AlbumCursorAdapter(Context context, Cursor cursor) {
            // Built with a null cursor and flags 0, so rows appear only after a cursor is
            // supplied.
            super(context, R.layout.list_2_line_i, cursor, 0);

            thumbnailSize = getListItemIconHeight();
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final View v = super.newView(context, cursor, parent);

            // Each created view gets one holder, and bindView reuses it whenever the view is
            // recycled.
            v.setTag(new AlbumViewHolder(v));

            return v;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final AlbumViewHolder holder = (AlbumViewHolder) view.getTag();
            // The id shown before this bind is kept so that loadArtwork can tell whether the
            // recycled row now shows a different album. A fresh holder starts at -1.
            final long prevAlbumId = holder.albumId;

            // データ取得
            holder.albumId = cursor.getLong(cursor.getColumnIndex("_id"));
            String topText = cursor.getString(cursor.getColumnIndex("album"));
            if (StringUtils.isEmpty(topText)) {
                topText = getString(R.string.Unknown_AlbumName);
            }
            holder.topText.setText(topText);

            String bottomText = cursor.getString(cursor.getColumnIndex("artist"));
            if (StringUtils.isEmpty(bottomText)) {
                // Uses the same rule as the detail header: type 1000 with an empty artist shows
                // the various-artists text, and any other type shows unknown artist.
                if (1000L == cursor.getLong(cursor.getColumnIndex("album_item_type"))) {
                    bottomText = getString(R.string.Unknown_Various_Artist);
                } else {
                    bottomText = getString(R.string.Unknown_Artist);
                }
            }
            holder.secondText.setText(bottomText);

            animateIfPending(view);

            loadArtwork(holder, context, prevAlbumId);
        }

        private void onArtworkLoaded(AlbumViewHolder holder, MediaRef ref, Bitmap bitmap) {
            // The handle is cleared first, even when the result is then dropped, so that
            // loadArtwork never cancels a request that has already finished.
            holder.imageRequest = null;

            if (isDetached() || getActivity() == null) {
                return;
            }

            if (bitmap != null) {
                holder.coverImage.setImageBitmap(bitmap);
            } else {
                holder.coverImage.setImageDrawable(AlbumListFragment.this.loadIconDrawable(R.drawable.a_browse_thumbnail_default_album));
            }
        }

        private void loadArtwork(AlbumViewHolder holder, Context context, long prevAlbumId) {
            // 既にロード中のアートワークをキャンセル
            if (holder.albumId != prevAlbumId) {
                if (holder.imageRequest != null) {
                    ArtworkLoader.getInstance().cancel(holder.imageRequest);
                }
                holder.coverImage.setImageBitmap(null);
            }

            ArtworkLoader loader = ArtworkLoader.getInstance();
            // The lambda captures this holder, so the bitmap goes to whatever row the holder
            // serves when the result arrives. The cancel above stops a previous album's art from
            // landing in a rebound row.
            holder.imageRequest = loader.loadAsyncAndCache(context, MediaRef.forAlbum(holder.albumId),
                    thumbnailSize, thumbnailSize, (ref, bitmap) -> onArtworkLoaded(holder, ref, bitmap));
        }
    }

    /**
     * アルバムViewホルダー.
     */
    private static class AlbumViewHolder {
        ArtworkLoader.LoadHandle imageRequest;
        /**
         * -1 means no album is bound yet, so the first bind counts as a change and blanks the
         * image before loading.
         */
        long albumId = -1;
        TextView topText;
        TextView secondText;
        ImageView coverImage;

        AlbumViewHolder(View view) {
            topText = view.findViewById(R.id.top_text);
            secondText = view.findViewById(R.id.second_text);
            coverImage = view.findViewById(R.id.image_parts);
        }
    }

    @Override
    protected BaseQuery createLoaderSource() {
        return createAlbumQuery()
                .setColumns(PROJECTION);
    }

    @Override
    protected int getLoaderId() {
        // Loader id 4 is for the album cursor. AlbumDetailFragment uses 5 for its album row.
        return 4;
    }

    @Override
    protected CursorAdapter createAdapter() {
        return new AlbumCursorAdapter(getContext(), null);
    }
}
