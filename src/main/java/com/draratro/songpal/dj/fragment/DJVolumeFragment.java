/*
 * Shows the volume controls in a dialog: an AlertDialog wraps the volume layout bound by
 * DJVolumeBase, and tapping outside does not cancel it. On each resume it rebinds the activity as
 * CommandSender, registers the observer and requests the current volume; pause and destroy forward
 * to the helper. The activity must implement CommandSender for the casts to succeed.
 */
package com.draratro.songpal.dj.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.protocol.CommandSender;

public class DJVolumeFragment extends DialogFragment {

	private DJVolumeBase mVolumeBase;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        mVolumeBase = new DJVolumeBase();
        mVolumeBase.onCreate();
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the dialog supplies the container through setView.
		View view = inflater.inflate(R.layout.volume, null);

        mVolumeBase.setControlInterface((CommandSender) getActivity());
		mVolumeBase.onCreateView(getActivity(), view);
		
		// The OK button is a negative button with a null listener, so pressing it only dismisses
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.ActionItem_Volume);
		builder.setView(view);
		// OKボタン
		builder.setNegativeButton(R.string.Common_OK, null);
		
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

    @Override
	public void onResume() {
        super.onResume();
        // Set on every resume as well as in onCreateDialog, so the sender is always the activity
        // attached at that time.
        mVolumeBase.setControlInterface((CommandSender) getActivity());
        mVolumeBase.onResume();
		mVolumeBase.getCurrentVolume();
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
}
