/*
 * Shows the two-page voice playback coachmark. The layout list feeds the pager adapter in page
 * order, and createPage maps each page position to its analytics screen name.
 */
package com.draratro.songpal.dj.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draratro.songpal.dj.R;

import app.analytics.ScreenName;
import app.modes.SoundMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoicePlaybackCoachmarkFragment extends CoachmarkBaseFragment {

    public static final String TAG = VoicePlaybackCoachmarkFragment.class.getName();

    /**
     * Double-brace initialisation builds an anonymous ArrayList subclass, wrapped as unmodifiable;
     * the list order is the page order.
     */
    private static final List<Integer> coachmarkLayouts =
            Collections.unmodifiableList(new ArrayList<Integer>() {
                {
                    add(R.layout.coachmark_voiceplayback_02);
                    add(R.layout.coachmark_voiceplayback_03);
                }
            });

    @Override
    protected ScreenName createPage(final int position) {
        // Position 0 gives HELP1 and position 1 gives HELP2. Any other position makes get throw
        // IndexOutOfBoundsException, and an unlisted layout throws IllegalArgumentException.
        switch (coachmarkLayouts.get(position)) {
            case R.layout.coachmark_voiceplayback_02:
                return ScreenName.VOICE_PLAYBACK_HELP1;
            case R.layout.coachmark_voiceplayback_03:
                return ScreenName.VOICE_PLAYBACK_HELP2;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public CoachPagerAdapter createAdapter(Context context) {
        // Uses getActivity() rather than the context argument, with the voice playback sound mode.
        return new CoachPagerAdapter(getActivity(), SoundMode.VOICE_PB, coachmarkLayouts);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
