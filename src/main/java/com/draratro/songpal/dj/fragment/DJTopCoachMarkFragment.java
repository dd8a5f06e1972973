/*
 * Coach-mark overlay for the top screen. It hands the base class an adapter built from one layout
 * resource with the type value 4, and asks for a fresh layout pass whenever the fragment resumes.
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

public class DJTopCoachMarkFragment extends DJCoachMarkBaseFragment {

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;

        view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }
    
    @Override
    public CoachAdapter getAdapter(Context context) {

		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(R.layout.coachmark_top);
		// The list holds a single layout resource, coachmark_top, and CoachAdapter receives the
		// activity as its context together with the type value 4.
		return new TopCoachLandAdapter(getActivity(),this, 4, list);
	}

    @Override
	public void onResume() {
		super.onResume();
		// Each resume asks the root view to be measured and laid out again.
		getView().requestLayout();
	}

    /**
     * アダプタクラス
     */
    protected class TopCoachLandAdapter extends CoachAdapter {
	    public TopCoachLandAdapter(Context context, DJCoachMarkBaseFragment coachfragment, int Type, List<Integer> list) {
	        super(context, coachfragment, Type, list);
	    }

	    @Override
		protected void setupview(View view) {
	    	super.setupview(view);
		}

	}
}
