/*
 * Shows an alert whose title and message come from the creation arguments. Pressing OK posts the
 * request string to the parent fragment manager as a fragment result, then dismisses. newInstance
 * packs the three values into the arguments, onCreateDialog reads them back, and onOkClicked
 * publishes the request under RESULT_KEY.
 */
package about;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.draratro.songpal.dj.R;

public class MessageDialog extends DialogFragment {
    /**
     * The simple class name is both the request key that listeners register for and the key of the
     * request text inside the result bundle.
     */
    public static final String RESULT_KEY = MessageDialog.class.getSimpleName();
    public static MessageDialog newInstance(CharSequence title, CharSequence meseage, String request) {
        MessageDialog fragment = new MessageDialog();
        Bundle arguments = new Bundle();
        arguments.putCharSequence("title", title);
        arguments.putCharSequence("message", meseage);
        // request is a String stored with putCharSequence, so it comes back as a CharSequence when
        // read.
        arguments.putCharSequence("request", request);
        fragment.setArguments(arguments);
        return fragment;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        Bundle args = getArguments();
        // With no arguments each text falls back to an empty string; with arguments but a missing
        // key, getCharSequence yields null instead.
        final CharSequence title = args != null ? getArguments().getCharSequence("title") : "";
        final CharSequence message = args != null ? getArguments().getCharSequence("message") : "";
        final CharSequence request = args != null ? getArguments().getCharSequence("request") : "";
        final String okText = getActivity().getString(R.string.Common_OK);
        final MessageDialog self = this;
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, (dialog, which) -> {
                    self.onOkClicked(request, dialog, which);
                }).create();
    }

    private void onOkClicked(CharSequence request, DialogInterface dialog, int which) {
        final Bundle result = new Bundle();
        result.putCharSequence(RESULT_KEY, request);
        // Only a result listener registered on the parent fragment manager under RESULT_KEY gets
        // this bundle, which carries the request the dialog was created with.
        getParentFragmentManager().setFragmentResult(RESULT_KEY, result);

        dismiss();
    }

}
