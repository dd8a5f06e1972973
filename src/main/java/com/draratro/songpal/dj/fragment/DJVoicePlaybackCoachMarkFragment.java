/*
 * Shows the voice playback coach mark as two scrolling pages, each given by a layout resource id.
 * They are handled by the plain CoachAdapter with type 2 rather than a subclass; the rest follows
 * DJCoachMarkBaseFragment.
 */
package com.draratro.songpal.dj.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draratro.songpal.dj.R;

import java.util.ArrayList;
import java.util.List;

public class DJVoicePlaybackCoachMarkFragment extends DJCoachMarkBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View root = super.onCreateView(inflater,container,savedInstanceState);
		return root;
	}

    /*
     * 表示する画像を載せた、スクロールする Adapter を作成
     */
	@Override
	public CoachAdapter getAdapter(Context context) {
		
        List<Integer> mImageList = new ArrayList<Integer>();

        mImageList.add(R.layout.coachmark_voiceplayback_02);
        mImageList.add(R.layout.coachmark_voiceplayback_03);
        
		return new CoachAdapter(getActivity(),2,mImageList);
	}
}
