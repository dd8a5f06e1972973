/*
 * Shows a progress dialog with no title, a transparent window and an optional message. It cannot
 * be cancelled, so the back key is instead passed, on key-up, to a BackKeyListener found at attach
 * time. setMessage must come before the view is created, since the message is read only in
 * onCreateView.
 */
package com.draratro.songpal.dj.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.draratro.songpal.dj.R;

import java.util.EventListener;

import app.util2.StringUtils;

public class ProgressDialogFragment extends DialogFragment {

    public static final String TAG = ProgressDialogFragment.class.getName();

    public interface BackKeyListener extends EventListener {
        void onBackPressed();
    }

    private BackKeyListener listener = null;

    private String message;

    /**
     * Only the key-up of BACK is consumed, and only when a listener exists. Key-down and other
     * keys return false and fall through to the dialog.
     */
    private boolean onKey(@NonNull DialogInterface dialog, int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && listener != null) {
            listener.onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener found on an earlier attach is kept, so reattaching does not replace it.
        if (listener != null) {
            return;
        }
        // The fragment from getTargetFragment() takes precedence over the host context.
        Fragment fragment = getTargetFragment();
        if (fragment instanceof BackKeyListener) {
            listener = (BackKeyListener) fragment;
        } else if (context instanceof BackKeyListener) {
            listener = (BackKeyListener) context;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.party_queue_input_name_progress_dialog_layout, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Back and outside touches therefore cannot close the dialog; it has to be dismissed by
        // its owner.
        setCancelable(false);

        getDialog().setOnKeyListener(this::onKey);

        final TextView messageView = view.findViewById(R.id.progress_message);
        // When StringUtils.isEmpty reports the message empty, the text view is hidden and only the
        // progress layout shows.
        if (! StringUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Has no visible effect once onCreateView has run.
     */
    public void setMessage(final String message) {
        this.message = message;
    }
}
