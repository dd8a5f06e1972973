/*
 * Builds a modal alert dialog from a layout holding a scrollable message and an underlined link.
 * Tapping the link opens a support URL from string resources in a viewing activity. The dialog
 * reports its dismissal to a listener, which is the parent fragment if it implements
 * DialogDismissListener, or else the attaching context. The listener is resolved in onAttach and
 * cleared in onDetach.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.draratro.songpal.dj.R;

public final class HostNotFoundDialogFragment extends DialogFragment {
    public static final String TAG = HostNotFoundDialogFragment.class.getName();

    /**
     * Null whenever neither the parent fragment nor the context implements the interface.
     * onDismiss checks for that.
     */
    private DialogDismissListener listener = null;
    private boolean dismissMessagePending = false;

    public interface DialogDismissListener {
        void onDialogDismissed();
    }

    private void openSupportLink(final View view) {
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.partyplaylist_support_audio_devices_url)));
        startActivity(intent);
    }

    /**
     * Reset to null first, so a listener from an earlier attach is not kept when the new host does
     * not qualify. The parent fragment is checked before the context, so it wins when both
     * implement the interface.
     */
    private void attachListener(final Context context) {
        listener = null;
        final Fragment fragment = getParentFragment();
        if (fragment instanceof DialogDismissListener) {
            listener = (DialogDismissListener)fragment;
        } else if (context instanceof DialogDismissListener) {
            listener = (DialogDismissListener)context;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Remembered so that onDestroyView clears the dialog's dismiss message.
        dismissMessagePending = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Without an activity or an inflater, the default dialog from the superclass is returned
        // instead of the custom layout.
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        final LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        final View view = inflater.inflate(R.layout.party_queue_host_not_found_dialog, null);

        final TextView linkMessageView = view.findViewById(R.id.host_not_found_link_message);
        linkMessageView.setPaintFlags(linkMessageView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linkMessageView.setOnClickListener((v) -> openSupportLink(v));

        final ScrollView scrollView = view.findViewById(R.id.scroll_area);
        scrollView.setScrollIndicators(ScrollView.SCROLL_INDICATOR_TOP | ScrollView.SCROLL_INDICATOR_BOTTOM,
                ScrollView.SCROLL_INDICATOR_TOP | ScrollView.SCROLL_INDICATOR_BOTTOM);

        // The OK button has no listener, so pressing it just dismisses the dialog. The dialog is
        // set not to cancel, and not to cancel on an outside touch.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final Dialog dialog = builder
                .setView(view)
                .setPositiveButton(R.string.Common_OK, null)
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The listener is told before the superclass handles the dismissal.
        if (listener != null) {
            listener.onDialogDismissed();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        attachListener(context);
    }

    @Override
    public void onDestroyView() {
        // The flag is reset, so the dismiss message is cleared once for each saved state.
        if (getDialog() != null && dismissMessagePending) {
            dismissMessagePending = false;
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public static HostNotFoundDialogFragment newInstance() {
        return new HostNotFoundDialogFragment();
    }
}
