/*
 * Shows a screen for a missing Bluetooth connect permission and reports through
 * PermissionGrantedListener once that permission is found granted. Tapping the underlined caution
 * link runs requestBluetoothPermission. On Android 12 (API 31) and later, depending on the checked
 * state, it notifies the listener, requests the connect and scan permissions with request code
 * 101, or shows a non-cancelable message dialog. onResume repeats the granted check, so a grant
 * made while the fragment was paused is picked up when it returns.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.draratro.songpal.dj.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.helpers.PermissionState;
import app.helpers.StoragePermissionHelper;

/**
 * Bluetooth権限施設のFragment
 */
public final class BluetoothPermissionFragment extends BaseFragment{

    public static final Companion Companion = new Companion();
    private static final String TAG3 = BluetoothPermissionFragment.class.getSimpleName();
    public static final String CLASS_NAME = BluetoothPermissionFragment.class.getName();

    public Map<Integer, View> viewCache;
    private PermissionGrantedListener permissionListener;

    public interface PermissionGrantedListener{
        void onPermissionGranted();
    }

    private void requestBluetoothPermission(){
        // Below API 31 the tap does nothing, because these Bluetooth runtime permissions only
        // exist from that level.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.S)
            return;
        PermissionState permissionState = StoragePermissionHelper.checkPermissionState(getActivity(),"android.permission.BLUETOOTH_CONNECT");
        // A null state ends the method with no feedback to the user.
        if(permissionState == null)
            return;
        switch(permissionState) {
            case GRANTED:
                if(permissionListener!=null)
                    permissionListener.onPermissionGranted();
                return;
            // Asks the system again for both permissions. The result is delivered to the activity
            // with request code 101.
            case RATIONALE_REQUIRED:
                Activity activity = getActivity();
                if (activity != null) {
                    String[] scanPermissions = {"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"};
                    activity.requestPermissions(/*permissions*/scanPermissions, 101/*requestCode*/);
                }
                return;
            // Does not ask the system; instead it shows a dialog carrying the after-Android-12
            // message.
            case NOT_GRANTED:
                showSettingsDialog();
                return;
       }
    }

    private void showSettingsDialog() {
        // Uses an empty title, type 0 for an OK-only dialog and dialog id 0. No target fragment is
        // set, so OK notifies the host activity only if that activity implements
        // MessageDialogListener.
        MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithId("", getResources().getString(R.string.Msg_BTPermission_AfterOSdialog_afterAndroid12), 0, 0);
        // Back presses and outside taps do not dismiss the dialog, so only OK closes it.
        dialog.setCancelable(false);
        FragmentActivity a = getActivity();
        if (a != null) {
            FragmentManager fm = a.getSupportFragmentManager();
            if(fm != null){
               dialog.show(fm, null);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.S) return;

        PermissionState permissionState = StoragePermissionHelper.checkPermissionState(getActivity(),"android.permission.BLUETOOTH_CONNECT");
        // Only the granted state is acted on here, and the listener is told again on every resume
        // while the permission stays granted.
        if(permissionState == PermissionState.GRANTED){
            if(permissionListener!=null)
                permissionListener.onPermissionGranted();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the framework would not invoke onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // super runs first, so the host's MenuCallbacks items are added before the about menu.
        inflater.inflate(R.menu.about, menu);

        /* タイトルを初期化 */
        final FragmentManager manager = getParentFragmentManager();
        // The title is reset only when the parent back stack is empty.
        if (manager.getBackStackEntryCount() == 0) {
            setDefaultTitle();
        }
    }
    public BluetoothPermissionFragment() {
        super();

        viewCache = new LinkedHashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dashboard_not_bt_permission, container, false);
        TextView txtView = root.findViewById(R.id.caution_link_txt);
        // Adds the underline while keeping the view's existing paint flags.
        txtView.setPaintFlags(txtView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtView.setOnClickListener(v -> {
            requestBluetoothPermission();
        });

        getActivity();
        return root;
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Menu handling is left to MenuItemHelper, which is given this fragment and the host
        // callbacks.
        return MenuItemHelper.handleMenuItem(this, item, mainActivity);
    }

    public void clearViewCache() {
        viewCache.clear();
    }
    public void setPermissionListener(PermissionGrantedListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties viewCache each time the view is destroyed.
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
