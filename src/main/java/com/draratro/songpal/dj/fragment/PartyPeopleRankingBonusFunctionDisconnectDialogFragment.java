/*
 * A non-cancelable confirmation dialog shows an explanation layout with OK and Cancel buttons and
 * reports the user's choice to the hosting Activity. The model name given to newInstance is stored
 * in the arguments bundle, read back in onCreate, and written to saved state so it survives
 * recreation. On OK it is handed back to the host. The host must implement
 * DisconnectDialogListener; onAttach holds it only through a weak reference, so a click is
 * silently dropped when the host is not a listener or has been collected.
 */
package com.draratro.songpal.dj.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.util.SpLog;

import java.lang.ref.WeakReference;

public final class PartyPeopleRankingBonusFunctionDisconnectDialogFragment extends DialogFragment {

    private static final String TAG = PartyPeopleRankingBonusFunctionDisconnectDialogFragment.class.getSimpleName();
    private static final String KEY_MODEL_NAME = "KEY_MODEL_NAME";

    private String mModelName;
    private WeakReference<DisconnectDialogListener> mListener;

    /**
     * TextUtils.isEmpty rejects both null and "", so a created dialog always starts with a
     * non-empty name. The name goes into the arguments rather than a field because the framework
     * recreates fragments through the no-argument constructor and only the arguments are carried
     * over.
     */
    public static PartyPeopleRankingBonusFunctionDisconnectDialogFragment newInstance(@NonNull final String modelName) {
        if (TextUtils.isEmpty(modelName)) {
            throw new IllegalArgumentException("modelName is Empty !!");
        }
        final Bundle arguments = new Bundle();
        arguments.putString(KEY_MODEL_NAME, modelName);
        final PartyPeopleRankingBonusFunctionDisconnectDialogFragment fragment =
                new PartyPeopleRankingBonusFunctionDisconnectDialogFragment();
        fragment.setArguments(arguments);
        // With cancelable off, back press and outside touches do not dismiss the dialog, so one of
        // the two buttons is the only way out.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        SpLog.d(TAG, "onAttach(Context)");
        super.onAttach(context);

        // For a host that is not a listener the error is only logged; mListener is not assigned
        // here, and the click handlers then skip the callback.
        if (!(context instanceof DisconnectDialogListener)) {
            SpLog.e(TAG, "Attached unexpected Activity !");
        } else {
            mListener = new WeakReference<>((DisconnectDialogListener) context);
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        final LayoutInflater inflater = activity.getLayoutInflater();
        // A null parent is passed because AlertDialog supplies its own container for the view; the
        // lint warning about dropped layout params is suppressed for that reason.
        @SuppressLint("InflateParams")
        final View rootView = inflater.inflate(R.layout.party_people_ranking_disconnect_explanation_dialog, null);
        dialogBuilder.setView(rootView)
                .setPositiveButton(R.string.Common_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (mListener == null) {
                            SpLog.d(TAG, "mListener == null !!!");
                        } else {
                            final DisconnectDialogListener listener = mListener.get();
                            if (listener != null) {
                                // mModelName comes from onCreate and can be null only if neither
                                // saved state nor arguments held the key.
                                listener.onDisconnectExplanationDialogPositiveClick(dialog, mModelName);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        if (mListener == null) {
                            SpLog.d(TAG, "mListener == null !!!");
                        } else {
                            final DisconnectDialogListener listener = mListener.get();
                            if (listener != null) {
                                listener.onDisconnectExplanationDialogNegativeClick(dialog);
                            }
                        }
                    }
                });
        return dialogBuilder.create();
    }

    @Override
    public void onCreate(final Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        // Restore args.
        if (saveInstanceState != null) {
            mModelName = saveInstanceState.getString(KEY_MODEL_NAME);
        } else {
            final Bundle arguments = getArguments();
            if (arguments == null) {
                SpLog.d(TAG, "result of getArguments() is null !");
            } else {
                mModelName = arguments.getString(KEY_MODEL_NAME);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writing the name here is what lets the saved-state branch of onCreate restore it.
        outState.putString(KEY_MODEL_NAME, mModelName);
        super.onSaveInstanceState(outState);
    }

    /**
     * Implemented by the hosting Activity; the positive callback receives the model name, the
     * negative callback receives only the dialog.
     */
    public interface DisconnectDialogListener {
        void onDisconnectExplanationDialogPositiveClick(final DialogInterface dialog, final String modelName);

        void onDisconnectExplanationDialogNegativeClick(final DialogInterface dialog);
    }
}
