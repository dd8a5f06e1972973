/*
 * Shows the tracks of one album, filtered by the artist and album ids stored in the arguments,
 * under a header with album name, artist name, track count and cover art. The parent list gets its
 * track query from createQuery. startLoader then starts loader 3 for the album's metadata and an
 * asynchronous artwork request, and both results are written into the header views that
 * addHeaderViews assigns, so the header must be inflated before either callback fires. initLoader
 * destroys loader 3 first so that every restart loads the album again.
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

import media.ArtworkLoader;
import media.MediaRef;
import com.draratro.songpal.dj.R;
import app.mediadb.model.AlbumItem;
import app.mediadb.query.BaseTrackQuery;
import app.mediadb.query.TrackQuery;
import app.util2.StringUtils;

public class AlbumHeaderFragment extends TrackListFragment {

    /**
     * Returns -1 when there are no arguments or no stored id, and that -1 goes unchanged into the
     * album loader, the track query and the artwork reference.
     */
    protected long getAlbumId() {
        Bundle arg = getArguments();
        if (arg == null) {
            return -1;
        }

        return arg.getLong("KEY_ALBUM_ID", -1);
    }

    /**
     * Same fallback as getAlbumId: -1 without arguments or key, passed on unchanged to the track
     * query and the artwork reference.
     */
    protected long getArtistId() {
        Bundle arg = getArguments();
        if (arg == null) {
            return -1;
        }

        return arg.getLong("KEY_ARTIST_ID", -1);
    }

    /**
     * These stay null until addHeaderViews runs, and the loader and artwork callbacks write into
     * them without a null check.
     */
    private TextView firstColumn;
    private TextView secondColumn;
    private TextView thirdColumn;
    private ImageView coverArt;

    /**
     * KEY_NEED_ANIM is read back in addHeaderViews to decide whether the header animates in.
     */
    public static AlbumHeaderFragment newInstance(long artistId, long albumId, boolean isHost,
                                                  boolean needAnim) {
        Bundle arguments = new Bundle();
        arguments.putLong("KEY_ALBUM_ID", albumId);
        arguments.putLong("KEY_ARTIST_ID", artistId);
        arguments.putBoolean("KEY_IS_HOST", isHost);
        arguments.putBoolean("KEY_NEED_ANIM", needAnim);

        AlbumHeaderFragment fragment = new AlbumHeaderFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Handles loader 3, whose only result is the album metadata shown in the header text.
     */
    private final LoaderManager.LoaderCallbacks<AlbumItem> loaderCallbacks = new LoaderManager.LoaderCallbacks<AlbumItem>() {

        @Override
        public Loader<AlbumItem> onCreateLoader(int id, Bundle args) {
            // The id and args parameters are ignored, so the album always comes from the arguments
            // given at creation.
            return new AlbumItem.AlbumLoader(getAlbumId()).createLoader(requireContext());
        }

        @Override
        public void onLoadFinished(Loader<AlbumItem> loader, AlbumItem data) {
            // Drops the result when isDetached() is true or getActivity() is null, and leaves the header as it is.
            if (isDetached() || null == getActivity()) {
                return;
            }
            // A null result clears all three columns and shows the default thumbnail, so text from
            // an earlier load does not remain.
            if (data == null) {
                firstColumn.setText("");
                secondColumn.setText("");
                thirdColumn.setText("");
                coverArt.setImageDrawable(loadIconDrawable(R.drawable.a_browse_thumbnail_default_album));
                return;
            }
            // An empty album name is replaced by a localized placeholder.
            String text = data.getAlbum();
            if (StringUtils.isEmpty(text)) {
                text = getString(R.string.Unknown_AlbumName);
            }
            firstColumn.setText(text);


            text = data.getArtist();
            if (StringUtils.isEmpty(text)) {
                // item type 1000 marks a various-artists entry
                if (1000L == data.getItemType()) {
                    text = getString(R.string.Unknown_Various_Artist);
                } else {
                    text = getString(R.string.Unknown_Artist);
                }
            }
            secondColumn.setText(text);

            // The song count is formatted by getTrackTotalText with the activity as context.
            int trackTotal = data.getNumSongs();
            thirdColumn.setText(getTrackTotalText(getActivity(), trackTotal));
        }

        // Nothing from the loader is kept beyond the text set above, so there is nothing to
        // release here.
        @Override
        public void onLoaderReset(Loader<AlbumItem> loader) {
        }
    };


    /**
     * アルバムヘッダにアルバムのアートワークを更新します
     *
     * @param id  メディアID
     * @param bmp アートワーク画像
     */
    private void updateCoverArt(MediaRef id, Bitmap bmp) {
        // The artwork arrives asynchronously and may land after the fragment has left, so it is
        // dropped under the same condition as the album result.
        if (isDetached() || null == getActivity()) {
            return;
        }

        // A null bitmap gets the same default thumbnail that an empty album result uses.
        if (bmp != null) {
            coverArt.setImageBitmap(bmp);
        } else {
            coverArt.setImageDrawable(loadIconDrawable(R.drawable.a_browse_thumbnail_default_album));
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActionBarTitle("");
    }


    @Override
    protected boolean hasHeaderViews() {
        return false;
    }

    @Override
    protected void addHeaderViews(LayoutInflater inflater, ListView list) {
        super.addHeaderViews(inflater, list);

        // The header is inflated against the list for its layout parameters but not attached,
        // because addHeaderView attaches it, here as a non-selectable row.
        View headerView = inflater.inflate(R.layout.party_queue_browse_big_headerview_layout, list, false);
        firstColumn = (TextView) headerView.findViewById(R.id.first_column);
        secondColumn = (TextView) headerView.findViewById(R.id.second_column);
        thirdColumn = (TextView) headerView.findViewById(R.id.third_column);
        coverArt = (ImageView) headerView.findViewById(R.id.cover_art);
        list.addHeaderView(headerView, null, false);

        // Without arguments the header appears without animation.
        boolean needAnim = false;
        if (getArguments() != null) {
            needAnim = getArguments().getBoolean("KEY_NEED_ANIM");
        }


        // Only the shadow's slide depends on the flag; every header view still goes through
        // fadeIn, which receives the flag itself.
        if (needAnim) {
            slideInDown(headerView.findViewById(R.id.browse_bigheader_shadow));
        }

        fadeIn(firstColumn, needAnim);
        fadeIn(secondColumn, needAnim);
        fadeIn(thirdColumn, needAnim);
        fadeIn(coverArt, needAnim);
    }

    /**
     * The track list is narrowed to both ids, so tracks of this album by other artists are left
     * out.
     */
    @Override
    protected BaseTrackQuery createQuery() {
        return new TrackQuery()
                .setAlbumId(getAlbumId())
                .setArtistId(getArtistId());
    }

    @Override
    protected void initLoader() {
        // LoaderManager.initLoader reuses an existing loader with the same id, so destroying
        // loader 3 here makes the next startLoader build a new album loader.
        LoaderManager.getInstance(this).destroyLoader(3);
        super.initLoader();
    }

    @Override
    protected void startLoader() {
        // The same height is passed as width and height, so a square image of the big header
        // jacket size is requested.
        super.startLoader();
        LoaderManager.getInstance(this).initLoader(3, null/* bundle */, loaderCallbacks);
        int height = getBigHeaderJacketHeight();
        ArtworkLoader.getInstance().loadAsync(requireContext(), MediaRef.forArtistAlbum(getArtistId(), getAlbumId()), height, height,
                this::updateCoverArt);
    }

    public static AlbumHeaderFragment newInstanceWithoutAnim(long artistId, long albumId, boolean isHost) {
        return newInstance(artistId, albumId, isHost, false);
    }
}
