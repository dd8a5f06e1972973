/*
 * Binds the screen to an EffectController built fresh in each onResume from a connection checker,
 * a BLE scan controller and a torch controller, with this fragment as its listener. Each listener
 * callback posts its view change to the UI thread through runOnUi, so it does not matter which
 * thread calls it. onPause stops the controller and drops it.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.draratro.songpal.dj.R;

import java.util.ArrayList;
import java.util.List;

import app.lighting2.ConnectionChecker;
import app.lighting2.EffectController;
import app.lighting2.LightingListener;
import app.lighting2.PacketRecord;
import app.lighting2.TorchController;
import app.party.ui.ScanResultAdapter;
import ble.BleScanController;
import ble.BleScannerProvider;

/**
 * Party light: while this screen is in front, the phone's screen takes the colour of the
 * speaker's light beacons and the torch follows the beat. The scan runs from onResume to onPause;
 * the packets received are listed below the light.
 */
public class StartFragment extends Fragment implements LightingListener {
    public static final String TAG = StartFragment.class.getName();

    private EffectController controller;
    private View lightView;
    private ScanResultAdapter historyAdapter;

    public static StartFragment newInstance() {
        return new StartFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.partylight_start, container, false);
        lightView = view.findViewById(R.id.party_light);
        historyAdapter = new ScanResultAdapter(inflater.getContext(), new ArrayList<>());
        ((ListView) view.findViewById(R.id.scan_result_list)).setAdapter(historyAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new controller is made on every resume because the previous one was stopped and set to
        // null in onPause. start is therefore never called twice on the same controller.
        controller = new EffectController(new ConnectionChecker(),
                new BleScanController(BleScannerProvider.getInstance().getScanner(requireContext())),
                new TorchController(requireContext()), this);
        controller.start();
    }

    @Override
    public void onPause() {
        // The controller is stopped before super.onPause and then set to null, so a later resume
        // cannot reuse a stopped one.
        controller.stop();
        controller = null;
        super.onPause();
    }

    private void runOnUi(Runnable action) {
        final Activity activity = getActivity();
        if (activity != null) {
            // lightView is checked inside the posted action, not before posting. The view may be
            // destroyed between posting and running, and onDestroyView sets it to null.
            activity.runOnUiThread(() -> {
                if (lightView != null) {
                    action.run();
                }
            });
        }
    }

    /**
     * Only the colour is used here; beatInterval and noSound are not read by this screen.
     */
    @Override
    public void onLightingChanged(int red, int green, int blue, float beatInterval, boolean noSound) {
        runOnUi(() -> lightView.setBackgroundColor(Color.rgb(red, green, blue)));
    }

    @Override
    public void onHistoryChanged(List<PacketRecord> records) {
        runOnUi(() -> {
            // The list is replaced whole with the latest records, not appended to.
            historyAdapter.clear();
            historyAdapter.addAll(records);
        });
    }

    @Override
    public void onIdleTimeout() {
        // An idle timeout turns the light off by painting the view black.
        runOnUi(() -> lightView.setBackgroundColor(Color.BLACK));
    }

    @Override
    public void onDestroyView() {
        lightView = null;
        super.onDestroyView();
    }
}
