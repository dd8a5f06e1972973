/*
 * Shows an alert that asks the user to allow notifications, with one button that opens the system
 * notification settings for a fixed package and one that only closes. Both button handlers call
 * the optional listener first and then dismiss the dialog; the settings button also launches the
 * settings screen between those two steps. The listener is dropped in onDetach, so it must be set
 * again after the fragment is reattached. Instances come from create or the Companion factory, and
 * both just construct the fragment.
 */
package about;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import util.Logger2;

import com.draratro.songpal.dj.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 通知設定ダイアログです。
 */
public final class NotificationSettingsDialogFragment extends DialogFragment {

    public static final String CLASS_NAME = NotificationSettingsDialogFragment.class.getName();

    @NonNull
    private final String logTag = NotificationSettingsDialogFragment.class.getSimpleName();

    /**
     * Null means no callback; it is checked before each call and cleared in onDetach so a detached
     * fragment keeps no reference to it.
     */
    @Nullable
    private Listener listener;

    /**
     * NotificationSettingsDialogFragment のリスナーです。
     */
    public interface Listener {
        /**
         * 通知設定ボタンがタップされた場合呼び出されます。
         */
        public void onOpenSettings();

        /**
         * 閉じるボタンがタップされた場合呼び出されます。
         */
        public void onClose();
    }

    /**
     * The order is listener, then settings launch, then dismiss, so the listener runs while the
     * dialog is still shown; launch failures are only logged, so dismiss still runs.
     */
    private static void onOpenSettingsClick(@NonNull final NotificationSettingsDialogFragment fragment, DialogInterface dialog, int id) {
        if (fragment.listener != null) {
            fragment.listener.onOpenSettings();
        }
        fragment.openNotificationSettings();
        fragment.dismiss();
    }

    private static void onCloseClick(@NonNull final NotificationSettingsDialogFragment fragment, DialogInterface dialog, int id) {
        if (fragment.listener != null) {
            fragment.listener.onClose();
        }
        fragment.dismiss();
    }

    @NonNull
    public static NotificationSettingsDialogFragment create() {
        return new NotificationSettingsDialogFragment();
    }

    /**
     * リスナーを設定します。
     *
     * @param listener リスナー
     */
    public void setListener(@Nullable final NotificationSettingsDialogFragment.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    /**
     * Uses the platform action string and package extra key, and adds NEW_TASK and
     * EXCLUDE_FROM_RECENTS so the settings screen opens as its own task without a recents entry.
     * It is started with request code 0. A missing settings activity or an IllegalStateException
     * from the launch is logged and otherwise ignored.
     */
    private void openNotificationSettings() {
        Intent localIntent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        localIntent.putExtra("android.provider.extra.APP_PACKAGE", "net.example.mixapp");
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            startActivityForResult(localIntent, 0);
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            Logger2.logError(this.logTag, "ActivityNotFoundException when show notification-settings");
        } catch (IllegalStateException localStateException) {
            Logger2.logError(this.logTag, "IllegalStateException when show notification-settings");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final FragmentActivity act = getActivity();
        // Without an attached activity the default dialog is returned, with no message or buttons.
        if (act == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        final AlertDialog dialog = new AlertDialog.Builder(act)
                .setMessage(R.string.Msg_Notification_Permission_Mcplugin)
                .setPositiveButton(R.string.Button_Permission_iOS_Settings,
                        (dialog1, id) -> onOpenSettingsClick(this, dialog1, id))
                .setNegativeButton(R.string.Common_Close,
                        (dialog12, id) -> onCloseClick(this, dialog12, id))
                .setCancelable(false).create();
        // Keeps a tap outside the dialog from closing it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @SuppressLint("UseSparseArrays")
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Called from onDestroyView so the map is emptied along with the view hierarchy.
     */
    public void clearViewCache() {
        viewCache.clear();
    }

    public static final class Factory {
        private Factory() {
        }

        @NonNull
        public final NotificationSettingsDialogFragment create() {
            return new NotificationSettingsDialogFragment();
        }
    }

    @NonNull
    public static final NotificationSettingsDialogFragment.Factory Companion = new NotificationSettingsDialogFragment.Factory();
}
