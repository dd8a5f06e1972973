package about;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.helpers.ResourceTextReader;
import app.modes.ResourceIds;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.DJScrollView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseInfoDialogFragment
        extends DialogFragment {

    @SuppressWarnings("unused")
    public static final Companion Companion = new Companion();

    @NotNull
    private final String separator = "\n\n";

    public static final class Companion {

        private Companion() {}

        public final LicenseInfoDialogFragment newInstance() {
            return new LicenseInfoDialogFragment();
        }
    }

    private static final String logTag = LicenseInfoDialogFragment.class.getSimpleName();

    @NotNull
    public static final String className = LicenseInfoDialogFragment.class.getName();


    @NotNull
    public Map<Integer,View> viewCache = new LinkedHashMap();

    public LicenseInfoDialogFragment() {
        super();
    }

    private final String buildLicenseText() {
        String text = "";
        text = text + getString(R.string.Copyright);
        text = text + separator;
        text = text + getString(R.string.Copyright_Bluetooth);
        text = text + separator;
        text = text + getString(R.string.Copyright_WiFi);
        text = text + separator;
        text = text + getString(R.string.Copyright_MP3);
        text = text + separator;
        text = text + getString(R.string.Copyright_Other);
        text = text + separator;

        final Context context = getContext();
        if (context != null) {
            final String info = ResourceTextReader.readRawText(context, 2131820544);
            if (info != null) {
                text = text + info;
            }
        }

        return text;
    }

    /**
     * Each flag maps to VISIBLE or GONE, so a hidden indicator takes no layout space. A missing
     * dialog or view leaves that indicator as it is.
     */
    private final void updateScrollHints(boolean canScrollUp, boolean canScrollDown) {
        final Dialog dialog = getDialog();

        View upView = dialog == null ? null :
                dialog.findViewById(ResourceIds.scrollUpIndicator);
        if (upView != null) {
            upView.setVisibility(canScrollUp ? View.VISIBLE : View.GONE);
        }
        final Dialog dialog2 = getDialog();
        View downView =
                dialog2 == null ? null :
                        dialog2.findViewById(ResourceIds.scrollDownIndicator);
        if (downView != null) {
            downView.setVisibility(canScrollDown ? View.VISIBLE : View.GONE);
        }
    }

    @NotNull
    @Override
    public Dialog onCreateDialog(@SuppressWarnings("HiddenField") @Nullable final Bundle savedInstanceState) {
        final Activity act = getActivity();
        if (act == null) {
            // Without an activity there is no inflater, so the plain base dialog is returned
            // without the license layout.
            return super.onCreateDialog(savedInstanceState);
        }
        final View view = act.getLayoutInflater().inflate(R.layout.dialog_license_info, null);

        final DJScrollView scroll = view.findViewById(ResourceIds.licenseScrollView);
        // The listener's two booleans pass unchanged to updateScrollHints as the up and down
        // flags.
        scroll.setScrollChangeListener((showUpHint, showDownHint) -> onScrollChanged(this, showUpHint, showDownHint));

        final TextView body = view.findViewById(ResourceIds.licenseText);
        body.setText(buildLicenseText());

        // The OK handler does nothing itself; the AlertDialog's positive button closes the dialog
        // on its own.
        final AlertDialog alertDialog = new AlertDialog.Builder(act)
                .setView(view)
                .setPositiveButton(R.string.Common_OK, (dialog, which) -> onOkClicked(dialog, which))
                .create();

        return alertDialog;
    }

    private static final void onScrollChanged(LicenseInfoDialogFragment this0, boolean canScrollUp, boolean canScrollDown) {
        this0.updateScrollHints(canScrollUp, canScrollDown);
    }

    private static final void onOkClicked(DialogInterface dialog, int which) {
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is emptied when the view is torn down, so it holds no views from the destroyed
        // hierarchy.
        this.clearViewCache();
    }
}
