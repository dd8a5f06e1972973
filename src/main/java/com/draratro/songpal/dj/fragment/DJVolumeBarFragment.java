/*
 * Hosts the inline volume bar. It creates a DJVolumeBase, hands it the activity as CommandSender
 * and lets it bind the volume layout. Pause, destroy and the resumed-and-connected event are
 * forwarded to the helper. The hosting activity must implement CommandSender, or the cast in
 * onCreate throws ClassCastException.
 */
package com.draratro.songpal.dj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.protocol.CommandSender;

public class DJVolumeBarFragment extends DJBaseFragment {

    private DJVolumeBase mVolumeBase;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
			
            mVolumeBase = new DJVolumeBase();
            mVolumeBase.onCreate();
            mVolumeBase.setControlInterface((CommandSender) getActivity());
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {

            // Inflate the layout for this fragment
			View v = inflater.inflate(R.layout.volume, container,false);
            mVolumeBase.onCreateView(getActivity(), v);
            
            return v;
		}

        @Override
		public void onPause() {
            mVolumeBase.onPause();
			super.onPause();
		}
		
		@Override
		public void onDestroy() {
            mVolumeBase.recycle();
            mVolumeBase = null;
			super.onDestroy();
		}

		@Override
        public void onResumedAndServiceConnected() {
            super.onResumedAndServiceConnected();
			// Runs only once the base reports both resumed and service connected: it registers the
			// volume observer, then asks the device for its current volume.
			mVolumeBase.onResume();
			mVolumeBase.getCurrentVolume();
		}
}
