/*
 * Shows a cancelable dialog whose body is the layout resource passed to newInstance, with one OK
 * button. OK and cancel both call the listener's onSessionStart when one is set, and OK also
 * dismisses the dialog. The listener is not saved, so after the fragment is recreated it stays
 * null until setListener is called again.
 */
package about;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.input.SessionListener;

import com.draratro.songpal.dj.R;

/**
 * リソース文字表示ダイアログ.
 */
public class ResourceDialogFragment
        extends DialogFragment {

    /**
     * リスナー.
     */
    private SessionListener listener;

    private void onOkClicked(@NonNull final DialogInterface dialog, final int which) {
        if (listener != null) {
            listener.onSessionStart();
        }
        dismiss();
    }

    /**
     * 新しいインスタンスの生成.
     * @return 生成されたインスタンス
     */
    @NonNull
    public static ResourceDialogFragment newInstance(final int layoutResId) {
        final ResourceDialogFragment fragment = new ResourceDialogFragment();
        fragment.setCancelable(true);
        final Bundle args = new Bundle();
        args.putInt("KEY_RESOURCE_ID", layoutResId);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        // Without arguments the layout id is unknown, so the base dialog is shown instead.
        if (getActivity() == null || getArguments() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        return new AlertDialog.Builder(getActivity())
                .setView(getActivity().getLayoutInflater().inflate(getArguments().getInt("KEY_RESOURCE_ID"), null))
                .setPositiveButton(R.string.Common_OK,
                        (dialog, which) -> onOkClicked(dialog, which))
                .create();
    }

    @Override
    public void onCancel(@NonNull final DialogInterface dialog) {
        // Cancel closes the dialog by itself, so only the listener is called here.
        if (listener != null) {
            listener.onSessionStart();
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the listener keeps the destroyed fragment from holding it.
        listener = null;
        super.onDestroy();
    }

    /**
     * セッションリスナーの設定.
     * @param listener セッションリスナー
     */
    public void setListener(@SuppressWarnings("SameParameterValue") @NonNull final SessionListener listener) {
        this.listener = listener;
    }
}
