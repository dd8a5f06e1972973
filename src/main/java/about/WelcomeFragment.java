/*
 * Shows the terms screen where the user picks a country, ticks an agreement box and continues to
 * the privacy policy. Each resume shows a full-screen progress dialog, disables the checkbox, and
 * checks whether the terms URL from EulaManager can be reached; the result is handled on the UI
 * thread, which hides the progress and either enables agreement or shows an error snackbar. The
 * country picker reports back through onLocaleSelected, and a change of country unticks the box.
 * Views are looked up through a cache that is emptied in onDestroyView.
 */
package about;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.eulapp.pp.PpActivity;
import com.draratro.songpal.dj.widget.DJScrollView;
import com.draratro.songpal.dj.widget.FullScreenProgressDialog;

import app.helpers.AccessibilityUtils;
import app.helpers.LocaleUtils;
import app.helpers.LogUtils;
import app.helpers.SnackbarUtil;
import app.modes.ResourceIds;
import app.eula.CountrySelectionDialog;
import app.eula.EulaManager;
import util.Logger2;
import app.network.AndroidNetworkChecker;
import app.network.UrlChecker;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 利用規約画面です。
 */
public final class WelcomeFragment extends Fragment implements CountrySelectionDialog.CountrySelectionListener {

    private static final String CLASS_NAME = WelcomeFragment.class.getName();

    private static final String TAG = WelcomeFragment.class.getSimpleName();

    public static final WelcomeFragment.Companion Companion = new WelcomeFragment.Companion();

    // 進捗ダイアログ
    private FullScreenProgressDialog progressDialog;

    @Override
    public void onPause() {
        Logger2.logDebug(TAG, "onPause");
        // Hides the progress when the screen leaves the foreground; onResume shows it again and
        // repeats the check.
        dismissProgress();

        super.onPause();
    }

    @Override
    public void onResume() {
        Logger2.logDebug(TAG, "onResume");
        super.onResume();
        // The agreement box is disabled before the URL check starts, so the user cannot agree
        // until handleEulaCheckResult reports the terms page as reachable.
        showProgress();
        setAgreeEnabled(false);
        startEulaCheck();
        setupEulaText();
    }

    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.welcome_layout, container, false);

        final FragmentActivity activity = getActivity();
        // Without an activity the layout is returned bare, with no click listeners and no progress
        // dialog.
        if (activity == null)
            return view;

        progressDialog = new FullScreenProgressDialog(activity);

        Button agreeButton = (Button) view.findViewById(ResourceIds.agreeButton);
        agreeButton.setOnClickListener(v -> onAgreeClick(view, this, v));

        Context context = requireContext();
        ArrayList<Locale> sortedLocaleList = LocaleUtils.getSortedLocaleList(context);
        String countryCode = LocaleUtils.getSelectedIsoCountryCode(context);
        // An empty language with the stored country code gives a locale whose display name is just
        // the country.
        Locale selectedLocale = new Locale("", countryCode);
        ((TextView) view.findViewById(ResourceIds.countryText)).setText(LocaleUtils.getDisplayName(context, selectedLocale));

        ((TextView) view.findViewById(ResourceIds.countryText)).setOnClickListener(v -> onCountryClick(this, context, sortedLocaleList, v));
        ((DJScrollView) view.findViewById(ResourceIds.scrollView)).setScrollChangeListener((scrollTop, scrollBottom) -> updateScrollIndicator(view, scrollTop, scrollBottom));

        return view;
    }

    private void setupEulaText() {
        String eulaTxt = getString(R.string.Common_EULA);
        String text = getString(R.string.Msg_Check_EULAPP, eulaTxt);

        SpannableString spannable = new SpannableString(text);
        ClickableSpan link = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onEulaLinkClicked(WelcomeFragment.this);
            }
        };
        // The span covers the first occurrence of the EULA word; for example, in the message "Read
        // the EULA first" with the word "EULA", indexOf gives 9 and the span runs from 9 to 13.
        // The formatted message must contain the word, since indexOf returns -1 otherwise.
        spannable.setSpan(link, StringsKt.indexOf(text, eulaTxt, 0, false), StringsKt.indexOf(text, eulaTxt, 0, false) + eulaTxt.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        TextView eulaTextView = (TextView) findCachedView(ResourceIds.eulaText);
        eulaTextView.setText(spannable);
        // LinkMovementMethod makes the span respond to taps.
        eulaTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // With TalkBack on, the whole text view also gets a click listener that opens the same
        // page as the span.
        if (AccessibilityUtils.INSTANCE.isTalkBackEnabled()) {
            ((TextView) findCachedView(ResourceIds.eulaText)).setOnClickListener(v -> onEulaTextClicked(this, v));
        }
    }
    public static final void onEulaLinkClicked(final WelcomeFragment fragment) {
        fragment.openEulaPage();
    }

    public static final String getClassName() {
        return CLASS_NAME;
    }

    /**
     * Continues to the privacy policy only when the agreement box is ticked; otherwise it shows
     * the caution snackbar naming the EULA.
     */
    private static void onAgreeClick(View view, WelcomeFragment fragment, View v) {
        if (((CheckBox) view.findViewById(ResourceIds.agreeCheckBox)).isChecked()) {
            fragment.openPrivacyPolicy();
        } else {
            fragment.showCautionMessage();
        }
    }

    /**
     * The dialog targets this fragment, so the chosen locale comes back through onLocaleSelected.
     * The current country is read again at click time, while the locale list is the one built in
     * onCreateView. Nothing happens when there is no fragment manager.
     */
    private static void onCountryClick(WelcomeFragment fragment, Context context, ArrayList<Locale> sortedLocaleList, View v) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager != null) {
            String countryCode = LocaleUtils.getSelectedIsoCountryCode(context);
            Locale selectedLocale = new Locale("", countryCode);
            CountrySelectionDialog dialog = CountrySelectionDialog.newInstance(sortedLocaleList, selectedLocale.getCountry(), CountrySelectionDialog.ScreenType.Welcome);
            dialog.setTargetFragment(fragment, 0);
            dialog.show(fragmentManager, null);
        }
    }

    private static void onEulaTextClicked(WelcomeFragment fragment, View v) {
        fragment.openEulaPage();
    }

    /**
     * Only the second flag decides visibility: the indicator shows when it is true and is
     * otherwise hidden but keeps its layout space.
     */
    private static void updateScrollIndicator(View view, boolean scrollTop, boolean scrollBottom) {
        int visibility = scrollBottom ? View.VISIBLE : View.INVISIBLE;
        view.findViewById(ResourceIds.scrollIndicator).setVisibility(visibility);
    }

    @SuppressLint("UseSparseArrays")
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showCautionMessage() {
        SnackbarUtil.Companion snackbar = SnackbarUtil.Companion;
        String message = getString(R.string.Msg_Caution_EULAPP);
        Object[] args = new Object[]{getString(R.string.Common_EULA)};
        // The EULA word fills the message's format placeholder.
        String msg = String.format(message, Arrays.copyOf(args, 1));
        snackbar.showLongOnFragment(this, msg);
    }

    /**
     * Opens the agreement URL in the activity that handles ACTION_VIEW for it, logging the URL
     * first.
     */
    private void openEulaPage() {
        Uri uri = Uri.parse(EulaManager.getAgreementState().getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        LogUtils.logMessage(MyApplication.getAppContext(), uri.toString());
        startActivity(intent);
    }

    private void openPrivacyPolicy() {
        final FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), PpActivity.class);
        // Launched from the activity rather than the fragment, with request code 1, so the result
        // goes to the activity's onActivityResult.
        act.startActivityForResult(intent, 1);
    }

    /**
     * Enabling or disabling also recolors the label; enabling re-applies the stored country
     * through updateCountry.
     */
    private void setAgreeEnabled(boolean flag) {
        ((CheckBox) findCachedView(ResourceIds.agreeCheckBox)).setEnabled(flag);
        int colorId = flag ? R.color.color_c1 : R.color.color_c3;
        ((TextView) findCachedView(ResourceIds.agreeLabel)).setTextColor(ContextCompat.getColor(requireContext(), colorId));
        if (flag) {
            String countryCode = LocaleUtils.getSelectedIsoCountryCode(requireContext());
            Locale selectedLocale = new Locale("", countryCode);
            updateCountry(selectedLocale);
        }
    }

    private void showProgress() {
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void startEulaCheck() {
        final FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }
        UrlChecker checker = new UrlChecker(new AndroidNetworkChecker(act));
        // The callback is passed to postResultToUi, which runs the handling on the UI thread.
        checker.checkUrl(EulaManager.getAgreementState().getUrl(), result -> postResultToUi(act, this, result));
    }

    private static void postResultToUi(FragmentActivity act, WelcomeFragment fragment, UrlChecker.AccessStatus result) {
        act.runOnUiThread(() -> handleEulaCheckResult(fragment, result));
    }

    private static void handleEulaCheckResult(WelcomeFragment fragment, UrlChecker.AccessStatus result) {
        // The result can arrive after the fragment is removed; returning early avoids
        // requireContext and view lookups on a detached fragment.
        if (!fragment.isAdded()) {
            return;
        }

        fragment.dismissProgress();

        switch (result) {
            case ACCESSIBLE: {
                // Both setAgreeEnabled(true) and this branch call updateCountry with the stored
                // country code, so the displayed name and the region both match it.
                fragment.setAgreeEnabled(true);
                String countryCode = LocaleUtils.getSelectedIsoCountryCode(fragment.requireContext());
                fragment.updateCountry(new Locale("", countryCode));
                break;
            }
            // Either error leaves agreement disabled until the next resume runs the check again.
            case ACCESS_ERROR:
                fragment.showAccessErrorMessage();
                fragment.setAgreeEnabled(false);
                break;
            case NETWORK_ERROR:
                fragment.showConnectError();
                fragment.setAgreeEnabled(false);
                break;
        }
    }

    private void showAccessErrorMessage() {
        SnackbarUtil.Companion snackbar = SnackbarUtil.Companion;
        String message = getString(R.string.Msg_Caution_Load_EULAPP);
        Object[] args = new Object[]{getString(R.string.Common_EULA)};
        String msg = String.format(message, Arrays.copyOf(args, 1));
        snackbar.showLongOnFragment(this, msg);
    }

    private void showConnectError() {
        SnackbarUtil.Companion.showLongOnFragmentRes(this, R.string.Msg_Connect_Error_EULAPP);
    }

    private void updateCountry(Locale selectedLocale) {
        Context context = requireContext();
        // The comparison ignores case: with "Japan" shown, picking Germany unticks the box, while
        // a name that differs only in case keeps it ticked.
        String countryName = LocaleUtils.getDisplayName(context, selectedLocale);
        // 表示中の国と異なる国が選ばれた場合は同意チェックを外す
        if (!StringsKt.equals(((TextView) findCachedView(ResourceIds.countryText)).getText().toString(), countryName, true)) {
            ((CheckBox) findCachedView(ResourceIds.agreeCheckBox)).setChecked(false);
        }
        ((TextView) findCachedView(ResourceIds.countryText)).setText(countryName);
        // Runs after the text update on every call, even when the country did not change.
        LocaleUtils.applyRegion(selectedLocale.getCountry());
    }

    public WelcomeFragment() {
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * On first use this looks up the id in the fragment's root view and caches the result. It
     * returns null when the view does not exist yet or the id is missing, and those misses are not
     * cached, so later calls try again.
     */
    public View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = getView();
            if (view == null) {
                return null;
            }
            view = view.findViewById(id);
            if (view == null) {
                return null;
            }
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onLocaleSelected(@NonNull Locale selectedLocale) {
        updateCountry(selectedLocale);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here stops findCachedView from returning views of a destroyed
        // hierarchy once the view is recreated.
        clearViewCache();
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Returns the fully qualified class name, usable as a fragment tag.
         */
        public final String getTag() {
            return CLASS_NAME;
        }

        @NonNull
        public final WelcomeFragment newInstance() {
            return new WelcomeFragment();
        }
    }
}
