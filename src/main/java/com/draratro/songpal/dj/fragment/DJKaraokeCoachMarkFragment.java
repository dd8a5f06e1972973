/*
 * Shows the karaoke coach mark as a single scrolling page built from one layout. It forces the
 * view to lay out again on resume; everything else comes from DJCoachMarkBaseFragment.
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

public class DJKaraokeCoachMarkFragment extends DJCoachMarkBaseFragment {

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
        // One layout resource id per page; this list has a single entry, passed to the adapter
        // with type 3.
        List<Integer> mImageList = new ArrayList<Integer>();
        mImageList.add(R.layout.coachmark_karaoke);
		return new DJKCoachLandAdapter(getActivity(),this,3,mImageList);
	}

    @Override
	public void onResume(){
        super.onResume();
        // レイアウトを確定させる
        getView().requestLayout();
    }

    /**
     * Coachmark用アダプタ
     */
    protected class DJKCoachLandAdapter extends CoachAdapter{

		/**
		 * Forwards context, type and page list to CoachAdapter unchanged.
		 */
		public DJKCoachLandAdapter(Context context, DJCoachMarkBaseFragment coachfragment, int Type, List<Integer> list) {
			super(context, Type, list);
		}

		protected void setupview(View view) {
			super.setupview(view);
		}
    }
}
