/*
 * A karaoke help screen built on CoachmarkBaseFragment. It gives the base class a pager adapter
 * with a single coach-mark layout tied to SoundMode.KARAOKE, and it reports the same analytics
 * screen name for every page. It also requests a new layout pass each time it resumes.
 */
package com.draratro.songpal.dj.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.analytics.ScreenName;
import com.draratro.songpal.dj.R;
import app.modes.SoundMode;

public class KaraokeHelpFragment extends CoachmarkBaseFragment {
    public static final String FRAGMENT_NAME = KaraokeHelpFragment.class.getName();

    @Override
    public CoachPagerAdapter createAdapter(Context context) {
        // Each entry is one page layout resource id, so a single entry gives the pager one page.
        List<Integer> guideImgList = new ArrayList<>();
        guideImgList.add(R.layout.coachmark_karaoke);
        return new KaraokeCoachMarkAdapter(getActivity(), this,
                SoundMode.KARAOKE, guideImgList);
    }

    protected class KaraokeCoachMarkAdapter extends CoachPagerAdapter {
        public KaraokeCoachMarkAdapter(Context context,
                                    CoachmarkBaseFragment fragment, SoundMode mode,
                                    List<Integer> guideImgList) {
            // The mode and layout list go to the base adapter, and initCloseButton below only
            // calls the base version.
            super(context, mode, guideImgList);
        }

        @Override
        protected void initCloseButton(View root) {
            super.initCloseButton(root);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView is not null here because the view exists from onCreateView until it is
        // destroyed, which comes after pause.
        getView().requestLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected ScreenName createPage(int position) {
        // The position is ignored, so every page reports KARAOKE_HELP.
        return ScreenName.KARAOKE_HELP;
    }
}
