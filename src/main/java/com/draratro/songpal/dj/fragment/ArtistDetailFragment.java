/*
 * Shows one artist as a list: a large header with the artist name, album count and artwork, then
 * the allAlbumsItem and artistLabelItem rows, then one row per album of that artist. Two data
 * sources feed it. The album cursor arrives in bindCursorData, described by getLoaderId and
 * createLoaderSource, and AlbumCursorAdapter binds it. Loader 1 with artistLoaderCallbacks fills
 * the header. Album rows fetch artwork through ArtworkLoader, while the header image comes from
 * ThumbnailLoader using the artist's tracks. The artist id and animation flag travel in the
 * fragment arguments.
 */
package com.draratro.songpal.dj.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import com.draratro.songpal.dj.R;

import app.mediadb.model.ArtistItem;
import app.mediadb.query.AlbumQuery;
import app.mediadb.query.BaseQuery;
import app.mediadb.query.BaseTrackQuery;
import app.mediadb.query.QueryFactory;
import thumbnail.ThumbnailLoader;

import about.ArtistFragment;

import androidx.loader.content.Loader;

import app.util2.StringUtils;

import media.ArtworkLoader;
import media.MediaRef;

public class ArtistDetailFragment extends BaseBrowseListFragment {

    /**
     * クエリの投影
     */
    private static final String[] PROJECTION = {
            "_id",
            "album",
            "artist",
            "album_item_type"
    };
    private static final String KEY_ARTIST_ID = "KEY_ARTIST_ID";
    private static final String KEY_IS_HOST = "KEY_IS_HOST";

    /**
     * Header views set in addHeaderViews and filled by artistLoaderCallbacks; they are null until
     * addHeaderViews runs.
     */
    private TextView firstColumn;
    private TextView secondColumn;
    private ImageView coverArt;

    /**
     * Loads the big header image, keyed by the artist id in onLoadFinished.
     */
    private ThumbnailLoader<Long> thumbnailLoader = new ThumbnailLoader<>();

    /**
     * Read in addHeaderViews; absent arguments or false turn off the header shadow slide and pass
     * false to the cover fade.
     */
    private static final String KEY_NEED_ANIM = "KEY_NEED_ANIM";
    /** すべてのアルバム、アーティスト関係のスクロールアイテム */
    private View allAlbumsItem;
    private View artistLabelItem;

    /**
     * Per-row state kept as the row view's tag. albumId starts at -1, so the first bind counts as
     * a change of album unless the cursor id is also -1. artworkRequest holds the pending artwork
     * load so it can be cancelled when the row is reused.
     */
    private static class AlbumViewHolder {

        ArtworkLoader.LoadHandle artworkRequest;
        long albumId = -1L;
        long artistId;
        ImageView artworkView;
        TextView titleText;
        TextView subtitleText;

        AlbumViewHolder(View view, long artistId) {
            this.artistId = artistId;
            titleText = view.<TextView>findViewById(R.id.top_text);
            subtitleText = view.<TextView>findViewById(R.id.second_text);
            artworkView = view.<ImageView>findViewById(R.id.image_parts);
        }
    }

    private class AlbumCursorAdapter extends ResourceCursorAdapter {

        /**
         * Read once when the adapter is built and used as both width and height of every artwork
         * request.
         */
        private final int artworkSize = getListItemIconHeight();
        private final long artistId;

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            // The old ids are captured before they are overwritten so that loadArtwork can tell
            // whether this recycled row now shows a different album.
            final AlbumViewHolder holder = (AlbumViewHolder) view.getTag();
            final long oldAlbumId = holder.albumId;
            final long oldArtistId = holder.artistId;
            holder.albumId = cursor.getLong(cursor.getColumnIndex("_id"));
            String album = cursor.getString(cursor.getColumnIndex("album"));
            if (StringUtils.isEmpty(album)) {
                album = getString(R.string.Unknown_AlbumName);
            }
            holder.titleText.setText(album);
            String artist = cursor.getString(cursor.getColumnIndex("artist"));
            // Only reached when the artist column is empty; the item type then decides which of
            // the two fallback strings is shown.
            if (StringUtils.isEmpty(artist)) {
                long itemType = cursor.getLong(cursor.getColumnIndex("album_item_type"));
                // 1000 marks an item of various artists
                if (1000L == itemType) {
                    artist = getString(R.string.Unknown_Various_Artist);
                } else {
                    artist = getString(R.string.Unknown_Artist);
                }
            }
            holder.subtitleText.setText(artist);

            loadArtwork(holder, context, oldAlbumId, oldArtistId);

            animateIfPending(view);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // super inflates list_2_line_i; the holder is attached once here and reused on every
            // later bind of this view, with the adapter's artist id fixed into it.
            final View view = super.newView(context, cursor, parent);
            view.setTag(new AlbumViewHolder(view, artistId));
            return view;
        }

        /**
         * When the row now shows another album, the earlier request is cancelled and the image
         * cleared, so the previous album's artwork cannot land on or linger in this row. A new
         * request is started on every bind, even for the same album, and its result goes to
         * applyArtwork. holder.artistId is set only in the constructor, so in practice only
         * albumId can trigger the reset.
         */
        private void loadArtwork(final AlbumViewHolder holder, Context context, final long oldId, final long oldArtistId) {

            if (holder.albumId != oldId || holder.artistId != oldArtistId) {
                if (holder.artworkRequest != null) {
                    ArtworkLoader.getInstance().cancel(holder.artworkRequest);
                }
                holder.artworkView.setImageBitmap(null);
            }

            ArtworkLoader loader = ArtworkLoader.getInstance();
            holder.artworkRequest = loader.loadAsyncAndCache(context, MediaRef.forArtistAlbum(holder.artistId, holder.albumId), artworkSize, artworkSize, (key, fileRef) -> applyArtwork(holder, key, fileRef));
        }


        /**
         * Clears the pending handle first so a later bind does not cancel a finished request. It
         * then does nothing once the fragment is detached or has no activity. A null bitmap falls
         * back to the default album thumbnail.
         */
        private void applyArtwork(final AlbumViewHolder holder, MediaRef key, Bitmap fileRef) {
            holder.artworkRequest = null;

            if (isDetached()) {
                return;
            }

            if (getActivity() == null) { return; }

            if (fileRef != null) {
                holder.artworkView.setImageBitmap(fileRef);
            } else {
                holder.artworkView.setImageDrawable(loadIconDrawable(R.drawable.a_browse_thumbnail_default_album));
            }
        }

        /**
         * Starts without a cursor; flags 0 means the adapter neither auto-requeries nor registers
         * a content observer.
         */
        private AlbumCursorAdapter(Context context, Cursor cursor, long artistId) {
            super(context, R.layout.list_2_line_i, cursor, 0);
            this.artistId = artistId;
        }
    }

    /**
     * Fills the big header from the ArtistItem for getArtistId(); this loader uses id 1 and is
     * started in startLoader.
     */
    private final LoaderManager.LoaderCallbacks<ArtistItem> artistLoaderCallbacks = new LoaderManager.LoaderCallbacks<ArtistItem>() {
        @Override
        public Loader<ArtistItem> onCreateLoader(int id, Bundle args) {
            ArtistItem.ArtistLoader loader = new ArtistItem.ArtistLoader(getArtistId());
            return loader.createLoader(requireContext());
        }

        @Override
        public void onLoadFinished(Loader<ArtistItem> loader, ArtistItem artistItem) {
            if (isDetached()) {
                return;
            }

            if (null == getActivity()) { return; }

            // A null result blanks both header texts and leaves the cover art as it is.
            if (null == artistItem) {
                firstColumn.setText("");
                secondColumn.setText("");
                return;
            }
            String artist = artistItem.getArtist();
            if (StringUtils.isEmpty(artist)) {
                if (1000L == artistItem.getItemType()) {
                    artist = getString(R.string.Unknown_Various_Artist);
                } else {
                    artist = getString(R.string.Unknown_Artist);
                }
            }
            // The two text lines fade in only when the shown name changes, so a reload for the
            // same artist updates the text without animating again.
            if (!artist.equals(firstColumn.getText().toString())) {
                fadeIn(secondColumn, true);
                fadeIn(firstColumn, true);
            }
            firstColumn.setText(artist);
            secondColumn.setText(getAlbumTotalText(getActivity(), artistItem.getNumAlbums()));

            // The header artwork is taken from the artist's tracks, ordered by album order, disc
            // and track, and sized to the big header height. A null bitmap shows the default
            // artist thumbnail.
            BaseTrackQuery trackQuery = QueryFactory.byArtist(getArtistId(), null);
            trackQuery.setSortOrder("effective_album_kana_order,disc, track, display_name_key, media_id");

            thumbnailLoader.load(getContext(), getArtistId(), trackQuery,
                    getBigHeaderJacketHeight(),
                    (id, bitmap) -> {
                        if (null != bitmap) {
                            coverArt.setImageBitmap(bitmap);
                        } else {
                            coverArt.setImageDrawable((loadIconDrawable(R.drawable.a_browse_thumbnail_default_artist)));
                        }
                    });
        }

        @Override
        public void onLoaderReset(Loader<ArtistItem> loader) {
        }
    };

    /**
     * アイテムクリック設定ラッパー
     */
    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // Header rows carry no AlbumViewHolder tag, and of those only allAlbumsItem is added as
        // selectable, so a null tag opens ArtistFragment. Album rows open AlbumHeaderFragment for
        // their album id.
        final AlbumViewHolder holder = (AlbumViewHolder) view.getTag();
        if (null == holder) {
            navigateTo(ArtistFragment.newInstance(getArtistId(), isHost), ArtistFragment.class.getName());
        } else {
            navigateTo(AlbumHeaderFragment.newInstance(getArtistId(), holder.albumId, isHost, true),
                    AlbumHeaderFragment.class.getName());
        }
    }

    public static ArtistDetailFragment newInstance(long id, boolean isHost,
                                                    boolean needAnim) {
        ArtistDetailFragment f = new ArtistDetailFragment();
        final Bundle b = new Bundle();
        b.putLong(KEY_ARTIST_ID, id);
        b.putBoolean(KEY_IS_HOST, isHost);
        b.putBoolean(KEY_NEED_ANIM, needAnim);
        f.setArguments(b);

        return f;
    }

    /**
     * Defaults needAnim to true.
     */
    public static ArtistDetailFragment newInstance(long id,
                                                    boolean isHost) {
        return newInstance(id, isHost, true);
    }

    protected BaseQuery createBaseQuery() {
        return new AlbumQuery().setArtistId(getArtistId());
    }

    /**
     * Returns -1 when the fragment has no arguments or no artist id was stored.
     */
    protected long getArtistId() {
        if (getArguments() == null) {
            return -1L;
        }
        return getArguments().getLong(KEY_ARTIST_ID, -1L);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The artist name is shown in the list header, so the action bar title is emptied.
        setActionBarTitle("");
        ListView lv = this.listView;
        if (null == lv) {
            return;
        }

        lv.setOnItemClickListener((parent, v, position, id) -> onItemClicked(parent, v, position, id));
    }

    @Override
    protected int getLoaderId() {
        return 2;
    }

    @Override
    protected void initLoader() {
        // Loader 1 belongs to artistLoaderCallbacks; destroying it first makes initLoader(1, ...)
        // in startLoader create a fresh loader instead of returning an existing one with its old
        // result.
        LoaderManager.getInstance(this).destroyLoader(1);
        super.initLoader();
    }

    @Override
    protected CursorAdapter createAdapter() {
        // Created without a cursor; album rows appear once bindCursorData passes data on.
        return new AlbumCursorAdapter(getContext(), null, getArtistId());
    }

    @Override
    protected BaseQuery createLoaderSource() {
        // Restricts the album query to the four columns that bindView reads by name.
        return createBaseQuery().setColumns(PROJECTION);
    }

    @Override
    public void bindCursorData(Loader<Cursor> loader, Object data) {
        if (isDetached()) {
            return;
        }
        if (getActivity() == null) { return; }
        ListView lv = this.listView;
        if (null == lv) {
            return;
        }
        // Once these two rows are added the header count exceeds one, so later cursor deliveries
        // skip this block and the rows are never added twice.
        if (lv.getHeaderViewsCount() <= 1) {
            // allAlbumsItem is selectable and so reaches onItemClicked; the label row is not.
            lv.addHeaderView(allAlbumsItem, null, true);
            lv.addHeaderView(artistLabelItem, null, false);
            slideInLeft(allAlbumsItem);
            slideInLeft(artistLabelItem);
        }
        super.bindCursorData(loader, data);
    }

    @Override
    protected void addHeaderViews(LayoutInflater inflater, ListView lv) {

        super.addHeaderViews(inflater, lv);

        // Inflated against lv to get its layout params but not attached; addHeaderView attaches it
        // as a non-selectable header.
        View header = inflater.inflate(R.layout.party_queue_browse_big_headerview_layout, lv, false);
        firstColumn = (TextView) header.findViewById(R.id.first_column);
        secondColumn = (TextView) header.findViewById(R.id.second_column);
        coverArt = (ImageView) header.findViewById(R.id.cover_art);

        allAlbumsItem = inflater.inflate(R.layout.list_1_line_x_item, lv, false);
        artistLabelItem = inflater.inflate(R.layout.party_queue_browse_artist_label_item, lv, false);

        lv.addHeaderView(header, null, false);

        Bundle bundle = getArguments();
        boolean needAnim = false;
        if ((null != bundle) && bundle.getBoolean(KEY_NEED_ANIM)) {
            needAnim = true;
        }
        if (needAnim) {
            slideInDown(header.findViewById(R.id.browse_bigheader_shadow));
        }
        // The cover fade follows the same animation flag as the shadow slide.
        fadeIn(coverArt, needAnim);
    }

    @Override
    protected void startLoader() {
        super.startLoader();
        final LoaderManager manager = LoaderManager.getInstance(this);
        // Starts or reconnects loader 1 for the header in addition to whatever the base class
        // starts.
        manager.initLoader(1, null, artistLoaderCallbacks);
    }
}
