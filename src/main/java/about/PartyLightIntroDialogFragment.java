/*
 * Shows an intro dialog with a custom layout: an underlined support link that opens a URL through
 * an ACTION_VIEW intent and logs the tap, and an OK button that forwards to a Callback. The
 * callback is resolved on attach, first from the target fragment and then from the host context,
 * and cleared on detach. The dialog ignores touches outside it. Instances come from the static
 * FACTORY.
 */
package about;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.draratro.songpal.dj.R;

import app.analytics.UiEvent;
import app.device2.CysalioActionLogger;
import app.modes.ResourceIds;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PartyLightIntroDialogFragment extends DialogFragment {
    public static final Factory FACTORY;
    public static final String TAG;
    /**
     * Emptied by clearViews after the view is destroyed; insertion order is kept.
     */
    public Map<Integer, View> viewCache;
    private Callback callback;

    static {
        TAG = PartyLightIntroDialogFragment.class.getName();
        FACTORY = new Factory();
    }

    /**
     * With no resolved callback a tap on OK only dismisses the dialog.
     */
    private static final void onOkClicked(PartyLightIntroDialogFragment fragment, DialogInterface dialog, int which) {
        Callback callback = fragment.callback;
        if (callback != null) {
            callback.onOk();
        }
    }

    public static final PartyLightIntroDialogFragment newInstance() {
        return FACTORY.create5();
    }

    public void clearViews() {
        this.viewCache.clear();
    }

    public PartyLightIntroDialogFragment() {
        this.viewCache = new LinkedHashMap<>();
    }

    // the parent fragment is preferred over the host as receiver of the OK event
    private final void resolveCallback(Context context) {
        // Reset first so a callback from an earlier attach is not kept when neither candidate
        // implements Callback.
        this.callback = null;
        Fragment parentFragment = getTargetFragment();
        if (parentFragment instanceof Callback) {
            this.callback = (Callback) parentFragment;
        } else if (context instanceof Callback) {
            this.callback = (Callback) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an activity the default dialog is returned, with no layout and no OK button.
        Activity activity = getActivity();
        if (activity == null) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            return dialog;
        }

        // Captured for the static click handlers below.
        PartyLightIntroDialogFragment me = this;

        // Inflated with no parent because AlertDialog places the view itself.
        View layout = activity.getLayoutInflater().inflate(R.layout.partylight_feature_intro_dialog, null);
        // underline the support link
        ((TextView) layout.findViewById(ResourceIds.supportLink)).setPaintFlags(((TextView) layout.findViewById(ResourceIds.supportLink)).getPaintFlags() | 8);
        ((TextView) layout.findViewById(ResourceIds.supportLink)).setOnClickListener((view) -> onSupportLinkClicked(me, view));

        Dialog dialog = new AlertDialog.Builder(activity).setView(layout).setPositiveButton(R.string.Common_OK, (dialogInterface, i) -> onOkClicked(me, dialogInterface, i)).create();
        // Only outside touches are ignored; back can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The URL comes from a string resource; the activity is started before the event is logged.
     */
    private static final void onSupportLinkClicked(PartyLightIntroDialogFragment fragment, View view) {
        fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(fragment.getString(R.string.partylight_support_audio_devices_url))));
        CysalioActionLogger.Companion.getInstance().onUpdate(UiEvent.PARTY_LIGHT_SUPPORT_DEVICES_FROM_DIALOG);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        resolveCallback(context);
    }

    @Override
    public void onDetach() {
        // Drops the reference so the detached host or target is no longer held.
        this.callback = null;
        super.onDetach();
    }

    public interface Callback {
        void onOk();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }


    /**
     * Its constructor is private, so FACTORY is the only instance.
     */
    public static final class Factory {
        private Factory() {
        }

        public final PartyLightIntroDialogFragment create5() {
            return new PartyLightIntroDialogFragment();
        }
    }
}
