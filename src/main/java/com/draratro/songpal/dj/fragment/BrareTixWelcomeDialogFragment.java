/*
 * Shows a cancelable alert dialog with one OK button and a message passed in through the fragment
 * arguments, and reports its dismissal to a listener. newInstance stores the message,
 * onCreateDialog reads it back into the inflated layout, onAttach picks the listener from the
 * target fragment or the host, and onDismiss calls it.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.draratro.songpal.dj.R;

import java.util.EventListener;

/**
 * Dialog to display welcome screen.
 */
public class BrareTixWelcomeDialogFragment extends DialogFragment {
    public static final String TAG_CLASS_NAME = BrareTixWelcomeDialogFragment.class.getName();
    /**
     * Set only in onAttach. It stays null when neither the target fragment nor the host implements
     * DismissListener, and then dismissals are not reported.
     */
    private DismissListener dismissListener;
    
    /**
     *   Interface to notify when dialog finished.
     */
    public interface DismissListener extends EventListener {
        void onDismissed();
    }  

    /**
     *   Create new instance.
     */
    public static BrareTixWelcomeDialogFragment newInstance(String message) {
        BrareTixWelcomeDialogFragment dialog = new BrareTixWelcomeDialogFragment();
        Bundle bundle = new Bundle();
        // The key written here must match the one read in onCreateDialog, or the message view gets
        // null text.
        bundle.putString("MESSAGE_KEY", message );
        dialog.setArguments(bundle);

        return dialog;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each missing prerequisite (activity, inflater service, arguments) falls back to the
        // plain dialog from DialogFragment instead of the custom layout.
        if(getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        if(layoutInflater == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        
        if(getArguments() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        View rootView = layoutInflater.inflate(R.layout.party_queue_welcome_dialog, null);
        TextView textView = (TextView) rootView.findViewById(R.id.welcome_screen_message);
        textView.setText(getArguments().getString("MESSAGE_KEY"));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null listener means the OK button only closes the dialog, which then reaches onDismiss
        // like any other close.
        builder.setPositiveButton(R.string.Common_OK, null);
        builder.setCancelable(true);
        builder.setView(rootView);
        return builder.create();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The listener is notified before the superclass handles the dismissal.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keeps a listener already chosen on an earlier attach. Otherwise the target fragment wins
        // over the host context when both implement the interface.
        if (dismissListener != null) {
            return;
        }

        Fragment next = getTargetFragment();
        if (next instanceof DismissListener) {
            this.dismissListener = (DismissListener) next;
            return;
        }
        if (context instanceof DismissListener) {
            this.dismissListener = (DismissListener) context;
            return;
        }
    }
}
