/*
 * Shows one album's tracks under a large header that holds the album title, the artist, the track
 * count and the cover art. newInstance stores the album id in the arguments, and getAlbumId reads
 * it back for both the track query in createQuery and the album loader. startLoader starts the
 * inherited track load, then loader 5 for the album row, then an asynchronous cover-art request
 * sized to the big header. Both callbacks write into the header views that addHeaderViews looks
 * up, so that method must have run before either result arrives.
 */
package com.draratro.songpal.dj.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.draratro.songpal.dj.R;

import media.ArtworkLoader;
import media.MediaRef;
import app.mediadb.model.AlbumItem;
import app.mediadb.query.BaseTrackQuery;
import app.mediadb.query.TrackQuery;
import app.util2.StringUtils;

/**
 * アルバムの詳細Fragment.
 */
public class AlbumDetailFragment extends TrackListFragment {

    private ImageView coverArt;
    private TextView firstColumn;
    private TextView secondColumn;
    private TextView thirdColumn;

    /**
     * Loads a single AlbumItem. onCreateLoader builds a new loader from getAlbumId() each time, so
     * the id in the arguments at creation time decides which album is fetched.
     */
    private final LoaderManager.LoaderCallbacks<AlbumItem> loaderCallbacks = new LoaderManager.LoaderCallbacks<AlbumItem>() {
        @Override
        public Loader<AlbumItem> onCreateLoader(int id, Bundle args) {
            return new AlbumItem.AlbumLoader(getAlbumId()).createLoader(requireContext());
        }

        @Override
        public void onLoadFinished(Loader<AlbumItem> loader, AlbumItem album) {
            // Results that arrive after isDetached() is true, or without getActivity(), are ignored.
            if (isDetached() || getActivity() == null) {
                return;
            }

            // A null album clears all three texts and shows the default album thumbnail, so values
            // from an earlier load are not left on screen.
            if (album == null) {
                firstColumn.setText("");
                secondColumn.setText("");
                thirdColumn.setText("");
                coverArt.setImageDrawable(AlbumDetailFragment.this.loadIconDrawable(R.drawable.a_browse_thumbnail_default_album));
                return;
            }

            // アルバム名
            String albumName = album.getAlbum();
            if (StringUtils.isEmpty(albumName)) {
                albumName = getString(R.string.Unknown_AlbumName);
            }
            firstColumn.setText(albumName);

            String artistName = album.getArtist();
            if (StringUtils.isEmpty(artistName)) {
                // When the artist is empty, item type 1000 picks the various-artists placeholder
                // and any other type gets the plain unknown-artist text. AlbumListFragment's
                // adapter applies the same rule.
                if (1000L == album.getItemType()) {
                    artistName = getString(R.string.Unknown_Various_Artist);
                } else {
                    artistName = getString(R.string.Unknown_Artist);
                }
            }
            secondColumn.setText(artistName);

            // トラック数
            thirdColumn.setText(getTrackTotalText(getActivity(), album.getNumSongs()));
        }

        @Override
        public void onLoaderReset(Loader<AlbumItem> loader) {

        }
    };

    /**
     * コンストラクタ.
     */
    public AlbumDetailFragment() {
        super();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setActionBarTitle("");
    }

    /**
     * Receives the cover-art result requested in startLoader. A null bitmap falls back to the
     * default album thumbnail, and results that arrive after detach are dropped, as the album
     * loader's are.
     */
    private void onCoverArtLoaded(MediaRef ref, Bitmap bitmap) {
        if (isDetached() || getActivity() == null) {
            return;
        }

        if (bitmap != null) {
            coverArt.setImageBitmap(bitmap);
        } else {
            coverArt.setImageDrawable(loadIconDrawable(R.drawable.a_browse_thumbnail_default_album));
        }
    }

    /**
     * getAlbumId reads KEY_ALBUM_ID and addHeaderViews reads KEY_NEED_ANIM. KEY_IS_HOST is not
     * read in this class.
     */
    public static AlbumDetailFragment newInstance(long albumId, boolean isHost, boolean needAnim) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("KEY_ALBUM_ID", albumId);
        bundle.putBoolean("KEY_IS_HOST", isHost);
        bundle.putBoolean("KEY_NEED_ANIM", needAnim);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected long getAlbumId() {
        final Bundle arguments = getArguments();
        // With no arguments the id is -1. With arguments but no KEY_ALBUM_ID, Bundle.getLong
        // returns 0.
        if (arguments == null) {
            return -1L;
        }
        return arguments.getLong("KEY_ALBUM_ID");
    }

    @Override
    protected void initLoader() {
        // Destroying loader 5 first makes the later initLoader(5, ...) call in startLoader build a
        // new album loader instead of reusing an existing one and its cached result.
        LoaderManager.getInstance(this).destroyLoader(5);
        super.initLoader();
    }

    @Override
    protected void addHeaderViews(LayoutInflater inflater, ListView listView) {
        super.addHeaderViews(inflater, listView);

        final View headerView = inflater.inflate(R.layout.party_queue_browse_big_headerview_layout, listView, false);

        this.firstColumn = headerView.findViewById(R.id.first_column);
        this.secondColumn = headerView.findViewById(R.id.second_column);
        this.thirdColumn = headerView.findViewById(R.id.third_column);
        this.coverArt = headerView.findViewById(R.id.cover_art);

        // The header is added as not selectable, so it does not act as a clickable list item.
        listView.addHeaderView(headerView, null, false);

        // Missing arguments mean no animation.
        final boolean needAnim = (getArguments() != null) && (getArguments().getBoolean("KEY_NEED_ANIM"));

        // Animation
        if (needAnim) {
            // Only the shadow slides in. The four header views always pass through fadeIn, and the
            // flag tells it whether to animate.
            slideInDown(headerView.findViewById(R.id.browse_bigheader_shadow));
        }
        fadeIn(firstColumn, needAnim);
        fadeIn(secondColumn, needAnim);
        fadeIn(thirdColumn, needAnim);
        fadeIn(coverArt, needAnim);
    }

    @Override
    protected void startLoader() {
        super.startLoader();
        LoaderManager.getInstance(this).initLoader(5, null, loaderCallbacks);

        final int bigHeaderJacketHeight = getBigHeaderJacketHeight();
        // Width and height are both the big-header jacket height, which gives a square request.
        // The handle returned by loadAsync is not kept, so this request is never cancelled.
        ArtworkLoader.getInstance().loadAsync(requireContext(), MediaRef.forAlbum(getAlbumId()), bigHeaderJacketHeight, bigHeaderJacketHeight, this::onCoverArtLoaded);
    }

    @Override
    protected BaseTrackQuery createQuery() {
        return new TrackQuery().setAlbumId(getAlbumId());
    }
}
