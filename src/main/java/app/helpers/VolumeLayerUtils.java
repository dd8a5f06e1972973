package app.helpers;

import androidx.fragment.app.FragmentActivity;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.fragment.VolumeFragment;

public final class VolumeLayerUtils {
    /**
     * Checks whether the current activity displays the volume control overlay.
     *
     * @param activity host activity
     * @return true if the volume layer container and VolumeFragment are both present
     */
    public static boolean hasVolumeLayer(final FragmentActivity activity) {
        // Both the container view and a fragment tagged VolumeFragment.TAG are required; either
        // one alone gives false.
        return activity.findViewById(R.id.volumelayer) != null && activity
                .getSupportFragmentManager()
                .findFragmentByTag(VolumeFragment.TAG) != null;
    }
}
