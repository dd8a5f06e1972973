/*
 * Hosts the volume controls around a single VolumeControl. It is created in onCreate and bound to
 * the application's playback session there, then attached to the inflated view in onCreateView. It
 * pauses in onPause, resumes and reloads its settings when the service is connected and resumed,
 * and is released in onDestroy.
 */
package com.draratro.songpal.dj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import about.VolumeControl;

import app.cysalio.CysalioSession;

public class VolumeFragment extends BaseFragment {
    public static final String TAG = VolumeFragment.class.getName();

    private VolumeControl volumeController;    // 音量制御

    @Override
    public void onPause() {
        volumeController.pause();

        super.onPause();
    }

    @Override
    public void onServiceConnectedAndResumed() {
        super.onServiceConnectedAndResumed();

        // Resumes before refreshing, so the reload happens on a running controller.
        volumeController.resume();
        volumeController.refreshSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        volumeController = new VolumeControl();

        // The volume observer is set up before the session is attached.
        volumeController.initVolumeObserver();
        CysalioSession session = ((MyApplication) (MyApplication.getAppContext())).getPlaybackSettings();
        volumeController.setController(session);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.volume, container, false);
        // Binds the controller to this activity and the inflated volume layout.
        volumeController.setup(getActivity(), v);
        return v;
    }

    @Override
    public void onDestroy() {
        volumeController.release();
        // Nulled after release; every other lifecycle method here dereferences it, so none may run
        // after onDestroy.
        volumeController = null;

        super.onDestroy();
    }
}
