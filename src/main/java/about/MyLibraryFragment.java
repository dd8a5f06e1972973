package about;

import android.os.Bundle;

import app.mediadb.query.BaseTrackQuery;
import app.mediadb.query.TrackQuery;

import com.draratro.songpal.dj.fragment.TrackListFragment;

/**
 * Track tab of BrareTixTabsFragment, supplying a TrackQuery as the list's query.
 */
public class MyLibraryFragment extends TrackListFragment {
    public static MyLibraryFragment newInstance(boolean isHost) {
        final Bundle bundle = new Bundle();
        // Must equal the key string BrareTixTabsFragment uses; keep the two in step.
        bundle.putBoolean("KEY_IS_HOST", isHost);

        final MyLibraryFragment fragment = new MyLibraryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BaseTrackQuery createQuery() {
        return new TrackQuery();
    }
}
