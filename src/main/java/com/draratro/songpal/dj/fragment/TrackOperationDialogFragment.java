/*
 * Shows a dialog with a fixed layout and a single cancel button. Cancel reports the "dialogId"
 * argument through onNegativeButtonClicked to a MessageDialogListener and then dismisses. The
 * listener is the target fragment if it qualifies, else the attaching context. Instances should
 * come from newInstance so that the argument is present and the dialog is non-cancelable.
 */
package com.draratro.songpal.dj.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.draratro.songpal.dj.R;

public class TrackOperationDialogFragment extends DialogFragment {

    public static final String TAG = TrackOperationDialogFragment.class.getName();

    private MessageDialogFragment.MessageDialogListener listener = null;

    private void onNegativeClick(DialogInterface dialog, int which) {
        if (listener != null) {
            // The arguments are non-null here: onCreateDialog only builds the dialog with this
            // button when getArguments() exists.
            listener.onNegativeButtonClicked(getArguments().getInt("dialogId"));
        }
        dismiss();
    }

    /**
     * Set non-cancelable so Back and outside touches do not close it; only the cancel button does.
     */
    public static TrackOperationDialogFragment newInstance(int dialogId) {
        final TrackOperationDialogFragment fragment = new TrackOperationDialogFragment();
        fragment.setCancelable(false);
        Bundle args = new Bundle();
        args.putInt("dialogId", dialogId);
        fragment.setArguments(args);
        return fragment;
    }

    private void attachListener(final Context activity) {
        // Reset first so no earlier listener survives when neither candidate implements the
        // interface. The getTargetFragment() fragment is checked before the context.
        listener = null;
        final Fragment fragment = getTargetFragment();
        if (fragment instanceof MessageDialogFragment.MessageDialogListener) {
            listener = (MessageDialogFragment.MessageDialogListener) fragment;
        }
        else if (activity instanceof MessageDialogFragment.MessageDialogListener) {
            listener = (MessageDialogFragment.MessageDialogListener) activity;
        }
    }

    @Override
    public void onDetach() {
        // Cleared on detach so that no callback goes to a listener after this fragment leaves it.
        listener = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // When getActivity() or getArguments() is null, the base dialog is returned instead of the custom layout.
        if (getActivity() == null || getArguments() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        @LayoutRes final int layout = R.layout.braretix_track_operation_dialog_layout;

        // Inflated with a null root because the AlertDialog hosts the view.
        View view = getActivity().getLayoutInflater().inflate(layout, null);

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setNegativeButton(android.R.string.cancel, this::onNegativeClick)
                .create();
    }

    @Override
    public void onAttach(@NonNull final Context activity) {
        super.onAttach(activity);
        attachListener(activity);
    }
}
