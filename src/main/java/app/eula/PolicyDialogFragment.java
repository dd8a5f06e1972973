package app.eula;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Shows a policy page (the privacy policy's usage details) in a dialog that the reader closes.
 */
public final class PolicyDialogFragment extends DialogFragment {

    public static final Companion Companion = new Companion();

    private static final String KEY_URL = "url";

    /** Where the dialog is shown from. */
    public enum Type {
        PP_USAGE_ON_WELCOME
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.loadUrl(requireArguments().getString(KEY_URL));
        return new AlertDialog.Builder(requireContext())
                .setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public static final class Companion {
        private Companion() {
        }

        public String getTag() {
            return PolicyDialogFragment.class.getName();
        }

        /** The dialog of url; the page itself is for the screen type and country. */
        public PolicyDialogFragment newInstance(Fragment fragment, String url, Type type, String country) {
            PolicyDialogFragment dialog = new PolicyDialogFragment();
            Bundle args = new Bundle();
            args.putString(KEY_URL, url);
            dialog.setArguments(args);
            dialog.setTargetFragment(fragment, 0);
            return dialog;
        }
    }
}
