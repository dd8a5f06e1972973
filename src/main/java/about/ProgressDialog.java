/*
 * Shows a borderless, non-cancelable progress layout and turns the back key into a callback.
 * onAttach picks a BackPressListener, preferring the target fragment over the host context. The
 * key listener set in onCreateView forwards a released back key to it. Without a listener the key
 * falls to default handling, which the non-cancelable setting keeps from closing the dialog.
 */
package about;

import android.app.Dialog;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;

import com.draratro.songpal.dj.R;

import java.util.EventListener;

public class ProgressDialog extends DialogFragment {

    public static final String NAME = ProgressDialog.class.getName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps an already chosen listener on re-attachment; the field is only ever assigned here.
        if (listener != null) {
            return;
        }

        // The target fragment is checked first, so it wins over an activity that also implements
        // the interface.
        Fragment notifier = getTargetFragment();

        if (notifier instanceof BackPressListener) {
            listener = (BackPressListener) notifier;
        } else if (context instanceof BackPressListener) {
            listener = (BackPressListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_progress, container);
        // The title feature has to be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);

        Dialog dialog = getDialog();
        final ProgressDialog self = this;
        dialog.setOnKeyListener((d, keyCode, event) -> self.onKey(d, keyCode, event));
        return v;
    }

    public interface BackPressListener extends EventListener {
        void onBack();
    }

    private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-up of back is handled; the matching key-down returns false and is not
        // consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        if (listener != null) {
            listener.onBack();
            // Returning true consumes the event so nothing else reacts to this back press.
            return true;
        }
        return false;
    }

    private BackPressListener listener;
}
