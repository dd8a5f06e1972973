/*
 * Shows a fixed information alert with a memory-shortage message and one OK button. It has no
 * arguments, state or callbacks, and pressing OK only closes the alert.
 */
package about;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.draratro.songpal.dj.R;

public class MemoryShortageDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Without an attached activity there is no context for the builder, so the base dialog is
        // returned instead.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        return dialog.setTitle(R.string.Common_Information)
                .setMessage(R.string.ErrMsg_MemoryShortage)
                .setPositiveButton(R.string.Common_OK, null)
                .create();
    }
}
