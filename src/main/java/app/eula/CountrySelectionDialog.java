/*
 * Shows a dialog with one radio button per locale passed in through the fragment arguments, and
 * reports the chosen locale to a CountrySelectionListener. Each button's id is its index in the
 * locale list, so a checked id maps straight back to a Locale. The button whose country matches
 * the current code is preselected, and if none matches, the last entry, labelled as "Other", is
 * preselected. On the Welcome screen a tap reports at once and closes the dialog; the other screen
 * types keep the choice until OK is pressed. After the first layout pass the list scrolls to the
 * selected row, scrolling shows or hides the dividers, and the Back key is handled per screen
 * type.
 */
package app.eula;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.helpers.LocaleUtils;

import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.DJScrollView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 国を選択するダイアログです。
 */
public class CountrySelectionDialog extends DialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = CountrySelectionDialog.class.getSimpleName();

    /**
     * Tag used when showing this dialog, so callers can look up an existing instance before
     * showing another.
     */
    public static final String FRAGMENT_TAG = CountrySelectionDialog.class.getName();

    /**
     * Resolved in onAttach and may stay null, so every call on it is guarded.
     */
    private CountrySelectionListener listener;
    /**
     * Default until onCreateDialog reads the screen type from the arguments.
     */
    private ScreenType screenType = ScreenType.ReAgreeEulaPp;

    private DJScrollView scrollView;
    private View topDivider;
    private View bottomDivider;

    /**
     * Row height in pixels, set in onCreateDialog and used by onGlobalLayout to turn the selected
     * index into a scroll offset.
     */
    private int itemHeight;
    /**
     * Index into the locale list; -1 means nothing is selected yet.
     */
    private int selectedIndex = -1;

    /**
     * Rounds dp times screen density, e.g. 48 dp at density 2.625 gives 126 px.
     */
    private int dpToPx(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * checkedId equals the list index because each button's id is set to its loop index. Welcome
     * reports the locale and closes right away; the other types only remember the index for
     * onOkClicked.
     */
    private void onRadioChecked(ArrayList localeList, RadioGroup radioGroup, int checkedId) {
        if (screenType == ScreenType.Welcome) {
            if (listener != null) {
                listener.onLocaleSelected((Locale) localeList.get(checkedId));
            }
            dismiss();
        } else {
            selectedIndex = checkedId;
        }
    }

    /**
     * Relies on selectedIndex having been set by the creation loop or by a later radio check.
     */
    private void onOkClicked(ArrayList localeList, DialogInterface dialog, int id) {
        if (listener != null) {
            listener.onLocaleSelected((Locale) localeList.get(selectedIndex));
        }
        dialog.dismiss();
    }

    /**
     * Returns early until both divider views have been looked up in onCreateDialog. On the Welcome
     * screen the bottom divider is left as it is.
     */
    private void updateDividers(boolean isTop, boolean isBottom) {
        if (topDivider == null || bottomDivider == null) {
            return;
        }

        topDivider.setVisibility(isTop ? View.VISIBLE : View.INVISIBLE);
        if (screenType != ScreenType.Welcome) {
            bottomDivider.setVisibility(isBottom ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Acts only on the release of Back, so one press is handled once even though both down and up
     * events arrive. ReAgreeEulaPp finishes the host activity and consumes the key. The other two
     * types dismiss the dialog and return false.
     */
    private boolean onKeyBack(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }

        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }

        if (ScreenType.ReAgreeEulaPp.equals(screenType)) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
            return true;
        }

        if (ScreenType.AboutThisAppSelectionCountry.equals(screenType)) {
            dismiss();
            return false;
        }

        if (ScreenType.Welcome.equals(screenType)) {
            dismiss();
        }

        return false;
    }

    /** Generate CountrySelectionDialog. */
    public static CountrySelectionDialog newInstance(ArrayList<Locale> localeList, String currentCountryCode, ScreenType screenType) {
        // Arguments go into a Bundle so they survive fragment recreation; onCreateDialog reads
        // them back under the same keys.
        CountrySelectionDialog dialogFragment = new CountrySelectionDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable(KeyBundle.KEY_LOCALE_LIST, localeList);
        bundle.putSerializable(KeyBundle.KEY_SCREEN_TYPE, screenType);
        bundle.putString(KeyBundle.KEY_COUNTRY_CODE, currentCountryCode);
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    /** Create CountrySelectionDialog. */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        // Without arguments, the base class builds a default dialog.
        if (bundle == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        // 言語リスト
        ArrayList localeList = (ArrayList) bundle.getSerializable(KeyBundle.KEY_LOCALE_LIST);
        String countryCode = bundle.getString(KeyBundle.KEY_COUNTRY_CODE);
        screenType = (ScreenType) bundle.getSerializable(KeyBundle.KEY_SCREEN_TYPE);

        // A missing locale list yields an empty AlertDialog with no content.
        if (localeList == null) {
            return new AlertDialog.Builder(requireActivity()).create();
        }

        // ダイアログビルダー生成
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // xmlファイル読み込み
        LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.selection_country_dialog_fragment, null);
        builder.setView(dialogView);

        Context context = requireContext(); // Activity以外からresourceを取得

        RadioGroup radioGroup = dialogView.findViewById(R.id.selection_radio_group);
        // Rows are 48 dp high, and button text is padded 32 dp from the left.
        itemHeight = dpToPx(48, context);
        int textLeftMarginPx = dpToPx(32, context);

        // 国名を登録
        for (int i = 0; i < localeList.size(); i++) {
            Locale itemLocale = (Locale) localeList.get(i);

            // 登録する RadioButtonを生成
            RadioButton radioButton = new RadioButton(requireActivity());
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Small sequential ids double as list indexes for onRadioChecked.
            radioButton.setId(i);

            // 言語の国名を表示する
            String countryName = LocaleUtils.getCountryName(context, itemLocale);
            radioButton.setText(countryName);
            radioGroup.addView(radioButton);

            radioButton.setPadding(textLeftMarginPx, 0, 0, 0);
            // The height is written to the layout params the button holds after it has been added
            // to the group.
            ViewGroup.LayoutParams radioButtonParams = radioButton.getLayoutParams();
            radioButtonParams.height = itemHeight;
            radioButton.setLayoutParams(radioButtonParams);

            // Comparison ignores case, so "jp" matches "JP". If several entries match, the last
            // one wins, because each match overwrites selectedIndex and checking a new button
            // unchecks the previous one in the group.
            if (itemLocale.getCountry().equalsIgnoreCase(countryCode)) { // 設定されている言語をチェックする
                selectedIndex = i;
                radioButton.setChecked(true);
            }

            // The last entry always shows the "Other" label instead of its country name. Example:
            // with five entries and no match, selectedIndex becomes 4.
            if (i == (localeList.size() - 1)) { // 「その他」は、最下部に表示する
                radioButton.setText(getString(R.string.Common_Other));
                if (selectedIndex < 0) { // 地域が未設定の場合にも「その他」を設定しておく
                    selectedIndex = i;
                    radioButton.setChecked(true);
                }
            }
        }

        // The listener is attached only after the loop, so the setChecked calls above do not fire
        // onRadioChecked, which on the Welcome screen would report and dismiss immediately.
        radioGroup.setOnCheckedChangeListener((view, id) -> { onRadioChecked(localeList, view, id); });

        // Non-Welcome screens get an OK button and a visible message. Welcome has no button, so
        // selection happens by tap, and its margins are tightened instead.
        if (screenType != ScreenType.Welcome) {
            builder.setPositiveButton(R.string.Common_OK, (dialog, id) -> { onOkClicked(localeList, dialog, id); });
            TextView messageText = dialogView.findViewById(R.id.selection_country_message_text);
            messageText.setVisibility(View.VISIBLE);
        } else {
            TextView titleText = dialogView.findViewById(R.id.selection_country_title_text);
            ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
            // タイトルとスクロール領域の下マージンを調整する
            int topMarginPx = dpToPx(24, context);
            titleParams.setMargins(titleParams.leftMargin, titleParams.topMargin, titleParams.rightMargin, topMarginPx);
            titleText.setLayoutParams(titleParams);

            RelativeLayout scrollArea = dialogView.findViewById(R.id.selection_country_scroll_area);
            ViewGroup.MarginLayoutParams scrollParams = (ViewGroup.MarginLayoutParams) scrollArea.getLayoutParams();
            int bottomMarginPx = dpToPx(21, context);
            scrollParams.setMargins(scrollParams.leftMargin, scrollParams.topMargin, scrollParams.rightMargin, bottomMarginPx);
        }

        topDivider = dialogView.findViewById(R.id.top_divider);
        bottomDivider = dialogView.findViewById(R.id.bottom_divider);

        scrollView = dialogView.findViewById(R.id.selection_scroll_view);
        // Deferring the scroll to the global layout callback ensures the rows have been measured;
        // onGlobalLayout removes this listener after its first call.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        scrollView.setScrollChangeListener((isTop, isBottom) -> { updateDividers(isTop, isBottom); });

        // ダイアログインスタンス生成
        final Dialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Routes key events to onKeyBack, which handles Back because the fragment is made
        // non-cancelable below.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> onKeyBack(dialog1, keyCode, event));
        setCancelable(false);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // ターゲットのFragmentがCountrySelectionListenerを実装している場合はFragmentからのcallbackを取得する
        // それ以外はCountrySelectionListenerを実装したContextからのcallbackを取得する
        Fragment fragment = getTargetFragment();
        if (fragment instanceof CountrySelectionListener) {
            listener = (CountrySelectionListener) fragment;
        } else if (context instanceof CountrySelectionListener) {
            listener = (CountrySelectionListener) context;
        }
    }

    @Override
    public void onGlobalLayout() {
        if (scrollView == null) {
            return;
        }

        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        scrollView.scrollTo(0, selectedIndex * itemHeight);
    }

    /** Listener that processes the results when an item in the list is selected. リスト内のアイテムが選択された時に、その結果を処理するリスナー */
    public interface CountrySelectionListener {
        /**
         * Receives the Locale taken from the list entry the user chose.
         */
        void onLocaleSelected(Locale selectedLocale);
    }


    /**
     * Welcome reports a selection on tap; ReAgreeEulaPp and AboutThisAppSelectionCountry report it
     * through the OK button and differ in how Back is handled.
     */
    public enum ScreenType {
        Welcome,
        ReAgreeEulaPp,
        AboutThisAppSelectionCountry,
    }

    /**
     * Bundle keys shared by newInstance and onCreateDialog.
     */
    private static class KeyBundle {
        public static final String KEY_LOCALE_LIST = "key_locale_list";
        public static final String KEY_COUNTRY_CODE = "key_country_code";
        public static final String KEY_SCREEN_TYPE = "key_screen_type";
    }
}
