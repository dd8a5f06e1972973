/*
 * Lists artists from an ArtistItemQuery limited to four columns and gives the base browse list
 * that query, the adapter and loader id 0. Each row shows the artist name, the song count and a
 * thumbnail. bindView stores the artist id in a holder kept as the row's tag, and the click
 * handler reads that id back from the tag to open the artist's detail. One ThumbnailLoader keyed
 * by artist id is shared by every row, and a recycled row cancels its old request when it is bound
 * to another artist.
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
import app.mediadb.query.ArtistItemQuery;
import app.mediadb.query.BaseQuery;
import app.mediadb.query.TrackQuery;
import thumbnail.ThumbnailLoader;
import app.util2.StringUtils;

public class ArtistListFragment extends BaseBrowseListFragment {

    /**
     * artistId holds the artist currently bound to the row and starts at 0 before the first bind;
     * artwork requests, cancellation and click navigation all use it.
     */
    private static class ArtistViewHolder {
        TextView topText;
        TextView secondText;
        ImageView imageView;
        long artistId;

        ArtistViewHolder(View view) {
            topText = (TextView) view.findViewById(R.id.top_text);
            secondText = (TextView) view.findViewById(R.id.second_text);
            imageView = (ImageView) view.findViewById(R.id.image_parts);
        }
    }

    private class ArtistCursorAdapter extends ResourceCursorAdapter {
        /**
         * The id argument is ignored: the holder captured by the request decides which row gets
         * the image, and a null bitmap gets the default artist thumbnail.
         */
        private void setArtwork(ArtistViewHolder holder, Long id, Bitmap bmp) {
            if (bmp != null) {
                holder.imageView.setImageBitmap(bmp);
            } else {
                holder.imageView.setImageDrawable(loadIconDrawable(R.drawable.a_browse_thumbnail_default_artist));
            }
        }

        /**
         * For example, a recycled row that showed artist 5 and is now bound to artist 9 cancels
         * the request for 5, clears its image so the old artwork does not stay visible, then
         * requests 9. On the first bind prevId is 0.
         */
        private void loadArtwork(ArtistViewHolder holder, long prevId) {
            if (holder.artistId != prevId) {
                // 表示すべきものが変化した
                artworkLoader.cancel(prevId);
                holder.imageView.setImageBitmap(null);
            }

            TrackQuery query = new TrackQuery()
                    .setArtistId(holder.artistId);
            // アルバム内の順番で取得更新
            query.setSortOrder("effective_album_kana_order,disc, track, display_name_key, media_id");
            // The thumbnail size is the list item icon height, and the result is delivered through
            // setArtwork.
            artworkLoader.load(getContext(), holder.artistId, query, getListItemIconHeight(), (id, bmp) -> {
                setArtwork(holder, id, bmp);
            });
        }


        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // newView attaches a holder to every view it creates, so the cast finds one here.
            ArtistViewHolder holder = (ArtistViewHolder) view.getTag();

            // The previous id is saved before it is overwritten because loadArtwork needs both
            // ids.
            long prevId = holder.artistId;
            holder.artistId = cursor.getLong(cursor.getColumnIndex("_id"));

            String text = cursor.getString(cursor.getColumnIndex("artist"));
            // An empty name gets one of two localized placeholders, chosen by the item type
            // column.
            if (StringUtils.isEmpty(text)) {
                long itemType = cursor.getLong(cursor.getColumnIndex("artist_item_type"));
                // item type 1000 marks a various-artists entry
                if (1000L == itemType) {
                    text = getString(R.string.Unknown_Various_Artist);
                } else {
                    text = getString(R.string.Unknown_Artist);
                }
            }
            holder.topText.setText(text);

            int numSongs = cursor.getInt(cursor
                    .getColumnIndex("numsongs"));

            holder.secondText.setText(getTrackTotalText(context, numSongs));
            animateIfPending(view);

            // アルバムアート
            loadArtwork(holder, prevId);
        }

        private ArtistCursorAdapter(Context context, Cursor cursor) {
            // Flags 0 set neither auto-requery nor content observer registration, and the adapter
            // starts with no cursor.
            super(context, R.layout.list_2_line_i, cursor, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = super.newView(context, cursor, parent);
            view.setTag(new ArtistViewHolder(view));
            return view;
        }
    }

    /**
     * This loader is shared by all rows and keyed by artist id, the same key that loadArtwork
     * cancels with.
     */
    private ThumbnailLoader<Long> artworkLoader = new ThumbnailLoader<Long>();

    /**
     * The artist id comes from the holder of the clicked row, not from the id argument.
     */
    private void onArtistClick(AdapterView parent, View v, int position, long id) {
        navigateTo(ArtistDetailFragment.newInstance(
                ((ArtistViewHolder) v.getTag()).artistId,
                isHost), ArtistDetailFragment.class.getName());
    }

    public static ArtistListFragment newInstance(boolean isHost) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("KEY_IS_HOST", isHost);
        ArtistListFragment fragment = new ArtistListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a list view no click listener is set.
        if (listView == null) {
            return;
        }
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            onArtistClick(parent, view1, position, id);
        });
    }

    /**
     * bindView looks up each of these columns by name, so a column removed here would give
     * getColumnIndex -1 there.
     */
    private static final String[] PROJECTION = {
            "_id",
            "artist",
            "numsongs",
            "artist_item_type"
    };


    protected BaseQuery createBaseQuery() {
        return new ArtistItemQuery();
    }

    @Override
    protected CursorAdapter createAdapter() {
        return new ArtistCursorAdapter(getContext(), null);
    }

    @Override
    protected BaseQuery createLoaderSource() {
        // The loader reads the base query restricted to PROJECTION.
        return createBaseQuery().setColumns(PROJECTION);
    }

    @Override
    protected int getLoaderId() {
        return 0;
    }
}
