/*
 * Builds an alert dialog around a WebView that loads the URL given to newInstance. The URL and
 * type travel in the fragment arguments, so they survive recreation. The target fragment set in
 * newInstance decides the buttons. If it implements Listener, Agree and Disagree each remove the
 * dialog first and then report the type, and a cancel reports onCancel. Otherwise a single Close
 * button only dismisses.
 */
package app.eula;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.draratro.songpal.dj.R;

/**
 * Shows a policy page (EULA, privacy policy or its usage details) in a dialog. Shown for a
 * Listener, it asks the reader to agree or disagree and tells the listener; otherwise the reader
 * only closes it.
 */
public final class ReconfirmDialog extends DialogFragment {

    public static final String TAG = ReconfirmDialog.class.getName();

    private static final String KEY_URL = "url";
    private static final String KEY_TYPE = "type";

    /** Which policy is shown, and from where. */
    public enum Type {
        RECONFIRM_EULA,
        RECONFIRM_PP,
        RECONFIRM_PP_USAGE,
        PP_USAGE_ON_ABOUT_THIS_APP,
        PP_USAGE_ON_WELCOME
    }

    /** Told the reader's answer for the dialog's type. */
    public interface Listener {
        void onConfirm(Type screenType);

        void onDecline(View view, Type screenType);

        void onCancel(Type screenType);
    }

    /** The dialog of url for the given type; the page itself is for region. */
    public static ReconfirmDialog newInstance(Fragment fragment, String url, Type type, String region) {
        ReconfirmDialog dialog = new ReconfirmDialog();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        // The enum is stored by name and read back with valueOf in getType, so renaming a constant
        // breaks dialogs rebuilt from saved arguments.
        args.putString(KEY_TYPE, type.name());
        dialog.setArguments(args);
        dialog.setTargetFragment(fragment, 0);
        return dialog;
    }

    private Type getType() {
        // Throws if the type argument is missing or names no constant. newInstance always sets it.
        return Type.valueOf(requireArguments().getString(KEY_TYPE));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.loadUrl(requireArguments().getString(KEY_URL));
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setView(webView);
        // The target is checked each time the dialog is built, so one class serves both the
        // answering case and the read-only case.
        if (getTargetFragment() instanceof Listener) {
            Listener listener = (Listener) getTargetFragment();
            // Gone before the listener hears the answer, so that it can show the next policy under the same tag.
            builder.setPositiveButton(R.string.Common_Agree, (dialog, which) -> { getParentFragmentManager().beginTransaction().remove(this).commitNow(); listener.onConfirm(getType()); })
                    .setNegativeButton(R.string.Common_Disagree, (dialog, which) -> { getParentFragmentManager().beginTransaction().remove(this).commitNow(); listener.onDecline(getView(), getType()); });
        } else {
            // A null click listener still dismisses the dialog, and nothing is reported.
            builder.setPositiveButton(R.string.Common_Close, null);
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs on back or a touch outside the dialog, not for the buttons, which dismiss rather
        // than cancel. So a Listener hears onCancel only when no button was pressed.
        if (getTargetFragment() instanceof Listener) {
            ((Listener) getTargetFragment()).onCancel(getType());
        }
    }
}
