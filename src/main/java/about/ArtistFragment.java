/*
 * Lists the tracks of one artist: newInstance puts the artist id into the fragment arguments, and
 * createQuery, which the inherited list calls, reads that id back to filter the track query.
 */
package about;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mediadb.query.BaseTrackQuery;
import app.mediadb.query.TrackQuery;

import com.draratro.songpal.dj.fragment.TrackListFragment;

/**
 * アーティスト別の楽曲一覧画面
 */
public class ArtistFragment extends TrackListFragment {

    public static ArtistFragment newInstance(long artistId, boolean isHost) {
        Bundle args = new Bundle();
        args.putLong("KEY_ARTIST_ID", artistId);
        args.putBoolean("KEY_IS_HOST", isHost);
        ArtistFragment fragment = new ArtistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActionBarTitle("");
    }

    /**
     * Falls back to -1 both when no arguments were set and when the key is absent, so a fragment
     * built without newInstance queries with artist id -1.
     */
    protected long getArtistId() {
        Bundle args = getArguments();
        if (args == null) {
            return -1;
        }
        return args.getLong("KEY_ARTIST_ID", -1);
    }

    @Override
    protected BaseTrackQuery createQuery() {
        return new TrackQuery().setArtistId(getArtistId());
    }
}
