/*
 * Screen where the user types a party name, as host or guest, acting as the view side of a
 * presenter. The PartyDialogView passed to onValue receives the user's actions and calls back into
 * the PartyView methods here to show dialogs, errors, loading and the keyboard. Dialogs are
 * created with this fragment as their target, so their button, dismiss and back-key callbacks
 * return here and are passed on to the listener. Bound views exist only between onCreateView and
 * onDestroyView, and the listener only until onDetach. loadingDialog tracks at most one progress
 * dialog, from showSubtitle until refreshView.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.draratro.songpal.dj.MotionSensorCallbacks;
import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.DJScrollView;

import app.feature.FeatureChecks;
import app.helpers.VolumeLayerUtils;
import app.helpers.WifiNetworkUtil;
import app.helpers.WifiStateReceiver;
import app.party2.AlertDialogOption;
import app.party2.KeyResult;
import app.party2.PartyDialogView;
import app.party2.PartyView;
import app.party2.WifiState;

import fentebex.PartyError;

import about.ActionCallback;

import util.DebugLog;
import app.util2.StringUtils;

public class BrareTixInputNameFragment extends BaseFragment implements ActionCallback, PartyView,
        BrareTixWelcomeDialogFragment.DismissListener, HostNotFoundDialogFragment.DialogDismissListener,
        MessageDialogFragment.MessageDialogListener, ProgressDialogFragment.BackKeyListener {

    public final static String TAG = BrareTixInputNameFragment.class.getName();
    @BindView(R.id.scroll_area)
    DJScrollView mScrollView;
    @BindView(R.id.bottom_divider)
    View mBottomDivider;
    @BindView(R.id.input_name_edit_text)
    AppCompatEditText mInputNameEditText;
    @BindView(R.id.input_name_screen_title)
    TextView mTitle;
    @BindView(R.id.input_name_message)
    TextView mMessage;
    @BindView(R.id.start_party_button)
    Button mStartButton;
    @BindView(R.id.content_layout)
    RelativeLayout mContentView;
    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it and sets it to
     * null.
     */
    private Unbinder unbinder;
    /**
     * Injected through onValue and cleared in onDetach; every use in this class checks it for null
     * first.
     */
    private PartyDialogView listener;
    /**
     * Non-null only from showSubtitle until refreshView, which keeps a second progress dialog from
     * being shown while one is up.
     */
    private ProgressDialogFragment loadingDialog;

    /**
     * Filters run in array order: the ASCII check first, then the 16-character cap. For example,
     * pasting "abc" into a field that already holds 15 characters passes the ASCII check, and the
     * length filter then keeps only "a".
     */
    private void setupInputFilters() {
        InputFilter asciiFilter = (source, start, end, dest, dstart, dend) ->
                filterAsciiOnly(source, start, end, dest, dstart, dend);
        InputFilter lengthFilter = new InputFilter.LengthFilter(16);

        mInputNameEditText.setFilters(new InputFilter[]{asciiFilter, lengthFilter});
        mInputNameEditText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }
    private void setupScrollListener() {
        // Checks once, after a layout where the message text is non-empty, whether the content is
        // taller than the scroll view and shows the divider if so. If the message is still empty
        // it returns before removing itself, so it stays registered and checks again on later
        // layouts.
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mScrollView == null || mBottomDivider == null) return;
                if (mMessage == null || StringUtils.isEmpty(mMessage.getText().toString())) return;

                View child = mScrollView.getChildAt(0);
                if (child != null && child.getHeight() > mScrollView.getHeight()) {
                    mBottomDivider.setVisibility(View.VISIBLE);
                } else {
                    mBottomDivider.setVisibility(View.GONE);
                }
                mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // After the first check, scroll changes keep the divider visible only while there is
        // content left below.
        mScrollView.setScrollChangeListener(this::updateDividerVisibility);
    }
    /**
     * Checks the whole inserted chunk at once: if any character falls outside space to tilde, the
     * entire chunk is replaced by an empty string. For example, pasting "ab" followed by an
     * accented letter inserts nothing at all, not "ab".
     */
    private static CharSequence filterAsciiOnly(CharSequence source, int start, int end,
                                                Spanned dest, int dstart, int dend) {
        String inputString = source.toString();
        String pattern = "^[\\u0020-\\u007E]+$"; // ASCII printable characters
        if (inputString.matches(pattern)) {
            return inputString;
        }
        return "";
    }
    private void updateDividerVisibility(boolean topRemain, boolean bottomRemain) {
        if (mBottomDivider == null) return;
        mBottomDivider.setVisibility(bottomRemain ? View.VISIBLE : View.GONE);
    }
    /**
     * Focus is requested before showSoftInput because the keyboard attaches to the focused view.
     * The method does nothing once the views are unbound.
     */
    private void showSoftKeyboard() {
        if (mInputNameEditText == null) {
            return;
        }

        mInputNameEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mInputNameEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(mInputNameEditText, 0);
    }

    /**
     * Receives each Wi-Fi state change from the receiver registered in showRetry.
     */
    private void forwardWifiState(WifiState wifiState) {
        if (listener != null) {
            listener.showItems(wifiState);
        }
    }

    /**
     * The KEY_HOST_PARTY flag set here is read in onAttach, where a missing argument counts as
     * host.
     */
    public static BrareTixInputNameFragment newInstance(boolean hostParty) {
        BrareTixInputNameFragment brareTixInputNameFragment = new BrareTixInputNameFragment();
        Bundle args = new Bundle();
        args.putBoolean("KEY_HOST_PARTY", hostParty);
        brareTixInputNameFragment.setArguments(args);
        return brareTixInputNameFragment;
    }

    /**
     * Returns without showing anything when there is no activity or a MessageDialogFragment is
     * already shown under its tag, so repeated errors do not stack dialogs. The AlertDialogOption
     * code is passed as the dialog id, and the button callbacks turn it back into an option with
     * fromCode.
     */
    private void showAlertDialog(CharSequence title, CharSequence message, int positiveButton, AlertDialogOption alertDialogOption, boolean cancelable) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.findFragmentByTag(MessageDialogFragment.CLASS_NAME) != null) {
            return;
        }
        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstanceWithId(title, message
                , positiveButton, alertDialogOption.getCode());
        dialogFragment.setCancelable(cancelable);
        dialogFragment.setTargetFragment(this, 0);

        dialogFragment.show(fm, MessageDialogFragment.CLASS_NAME);
    }

    /**
     * Shows at most one host-not-found dialog, using the same tag check as showAlertDialog.
     */
    private void showHostNotFoundDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.findFragmentByTag(HostNotFoundDialogFragment.TAG) != null) {
            return;
        }
        HostNotFoundDialogFragment dialogFragment = HostNotFoundDialogFragment.newInstance();
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(fm, HostNotFoundDialogFragment.TAG);
    }

    /**
     * Shows the welcome dialog carrying the given title, unless one is already on screen under its
     * tag.
     */
    @Override
    public void showTitle(String title) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.findFragmentByTag(BrareTixWelcomeDialogFragment.TAG_CLASS_NAME) != null) {
            return;
        }
        BrareTixWelcomeDialogFragment dialogFragment = BrareTixWelcomeDialogFragment.newInstance(title);
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(fm, BrareTixWelcomeDialogFragment.TAG_CLASS_NAME);
    }

    /**
     * The listener is dropped before detaching so that late callbacks from dialogs or the Wi-Fi
     * receiver reach no presenter.
     */
    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onNegativeButtonClicked(int dialogId) {
        if (listener != null) {
            listener.showAlert(AlertDialogOption.fromCode(dialogId));
        }
    }

    /**
     * Only the help item maps to HELP; every other item is offered to the listener as NOT_HANDLE.
     * If there is no listener or it returns false, the item falls through to MenuItemHelper.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        KeyResult keyResult;
        int id = item.getItemId();
        if (id == R.id.action_help) {
            keyResult = KeyResult.HELP;
        } else {
            keyResult = KeyResult.NOT_HANDLE;
        }

        if (this.listener != null && this.listener.handleKey(keyResult)) {
            return true;
        }
        return MenuItemHelper.handleMenuItem(this, item, mainActivity);
    }


    /**
     * On phones the orientation is pinned to the current rotation while the progress dialog is up;
     * for example, ROTATION_90 becomes SCREEN_ORIENTATION_LANDSCAPE. refreshView later releases it
     * with SCREEN_ORIENTATION_UNSPECIFIED. A call made while loadingDialog is already set neither
     * creates a dialog nor changes its message.
     */
    @Override
    public void showSubtitle(String status) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (getResources().getBoolean(R.bool.isPhone)) {
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_0) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (rotation == Surface.ROTATION_180) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if (rotation == Surface.ROTATION_90) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (rotation == Surface.ROTATION_270) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogFragment();
            loadingDialog.setTargetFragment(this, 0);
            if (!StringUtils.isEmpty(status)) {
                loadingDialog.setMessage(status);
            }
            loadingDialog.show(getActivity().getSupportFragmentManager(), ProgressDialogFragment.TAG);
        }
    }

    /**
     * Paired with onResume: loading is hidden on pause and shown again, with a refresh, on resume.
     */
    @Override
    public void onPause() {
        if (listener != null) {
            listener.hideLoading();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            listener.showLoading();
            listener.refresh();
        }
        Activity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            // Rebuilds the options menu each time the screen resumes, because onCreateOptionsMenu
            // includes items according to feature and settings checks.
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Saves the visible title, message and button texts; onActivityCreated puts them back after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (null != mTitle) {
            outState.putString("TITLE_SAVED_INSTANCE_KEY", mTitle.getText().toString());
        }
        if (null != mMessage) {
            outState.putString("MESSAGE_SAVED_INSTANCE_KEY", mMessage.getText().toString());
        }
        if (null != mStartButton) {
            outState.putString("BUTTON_TEXT_SAVED_INSTANCE_KEY", mStartButton.getText().toString());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Host and guest variants of an error share one dialog. Only the Wi-Fi-setting-off case passes
     * 1 as the positive-button argument; all others pass 0. The AlertDialogOption chosen here
     * comes back through the button callbacks and tells the listener what to do next. Errors not
     * listed show nothing.
     */
    @Override
    public void showPartyInfo(PartyError error) {
        switch (error) {
            case HOST_WIFI_SETTING_OFF:
            case GUEST_WIFI_SETTING_OFF:
                showAlertDialog("", getString(R.string.Playqueue_WiFi_Error_Android), 1, AlertDialogOption.ALERT_DIALOG_WIFI_SETTING, false);
                break;
            case HOST_FAILED_WIFI_TURN_ON:
                showAlertDialog("", getString(R.string.Playqueue_CannotturnonWiFi_Error_Android), 0, AlertDialogOption.ALERT_DIALOG_NO_OPTION, false);
                break;
            case GUEST_FAILED_WIFI_TURN_ON:
                showAlertDialog("", getString(R.string.Playqueue_CannotturnonWiFi_Error_Android), 0, AlertDialogOption.ALERT_DIALOG_RETURN_TOP_SCREEN, false);
                break;
            case HOST_PARTY_TEXT_BLANK:
            case GUEST_PARTY_TEXT_BLANK:
                showAlertDialog("", getString(R.string.Playqueue_Error_Name_Blank), 0, AlertDialogOption.ALERT_DIALOG_NO_OPTION, false);
                break;
            case HOST_PARTY_TEXT_NON_ASCII:
            case GUEST_PARTY_TEXT_NON_ASCII:
                showAlertDialog("", getString(R.string.Playqueue_Error_CharacterFailed), 0, AlertDialogOption.ALERT_DIALOG_NO_OPTION, false);
                break;
            case HOST_PARTY_TEXT_OVER_LENGTH:
            case GUEST_PARTY_TEXT_OVER_LENGTH:
                showAlertDialog("", getString(R.string.Playqueue_Error_MaxLengthError_Username), 0, AlertDialogOption.ALERT_DIALOG_NO_OPTION, false);
                break;
            case HOST_PARTY_INITIALIZE_FAILED:
            case HOST_PARTY_INITIALIZE_FAILED_CAUSED_BY_DNSSD:
            case GUEST_PARTY_INITIALIZE_FAILED:
                showAlertDialog("", getString(R.string.Taiko_Error_OperatingFailed), 0, AlertDialogOption.ALERT_DIALOG_NO_OPTION, false);
                break;
            case GUEST_PARTY_HOST_NOT_FOUND:
                showHostNotFoundDialog();
                break;
            case HOST_PARTY_INSUFFICIENT_STORAGE:
                showAlertDialog("", getString(R.string.Playqueue_Buffer_Check), 0, AlertDialogOption.ALERT_DIALOG_SHOW_PARTY_PLAYLIST, false);
                break;
            default:
                break;
        }
    }

    /**
     * The 100 ms delay posts the keyboard request through the edit text's message queue instead of
     * showing it at once.
     */
    @Override
    public synchronized void showPartyLoading() {
        mInputNameEditText.postDelayed(() -> showSoftKeyboard(), 100);
    }

    /**
     * Restarts loading, asks the listener to refresh, then resets the title to the default.
     */
    @Override
    public void onConfirm() {
        if (this.listener != null) {
            listener.showLoading();
            listener.refresh();
        }
        setDefaultTitle();
    }

    @Override
    public void onDismissed() {
        if (this.listener != null) {
            listener.showPlaylist();
        }
    }

    /**
     * Drops focus and hides the keyboard. HIDE_NOT_ALWAYS lets a keyboard the user opened
     * explicitly stay up.
     */
    @Override
    public synchronized void showPlaylistView() {
        mInputNameEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) mInputNameEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(mInputNameEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Leaves the screen by sending a back press to the activity, skipped when the activity is gone
     * or destroyed.
     */
    @Override
    public void dismiss() {
        Activity act = getActivity();
        if (act != null && !act.isDestroyed()) {
            act.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.dismissAll();
        }
    }

    /**
     * The dialog id is the AlertDialogOption code that showAlertDialog stored, so the listener
     * receives the same option.
     */
    @Override
    public void onPositiveButtonClicked(int dialogId) {
        if (listener != null) {
            listener.onAlertOptionSelected(AlertDialogOption.fromCode(dialogId));
        }
    }

    /**
     * Registers a Wi-Fi state receiver on the application context, then asks for Wi-Fi to be
     * turned on. Each state change is forwarded to the listener through forwardWifiState.
     */
    @Override
    public void showRetry() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        WifiStateReceiver mWifiStateReceiver = new WifiStateReceiver(wifiState -> forwardWifiState(wifiState));
        MyApplication.getAppContext().getApplicationContext().registerReceiver(mWifiStateReceiver, new IntentFilter(
                android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION) {{
            addAction(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);
        }});
        WifiNetworkUtil.enableWifi(activity);
    }

    public void onProgressDialogCanceled() {
        if (listener != null) {
            listener.hideLoading();
        }
    }

    /**
     * The listener is started only on a fresh creation; after recreation the saved texts are
     * restored instead.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState==null){
            if (listener != null) {
                listener.start();
            }
        }
        if (null != savedInstanceState) {
            String titleString = savedInstanceState.getString("TITLE_SAVED_INSTANCE_KEY");
            if (null != titleString) {
                mTitle.setText(titleString);
            }
            String messageString = savedInstanceState.getString("MESSAGE_SAVED_INSTANCE_KEY");
            if (null != messageString) {
                mMessage.setText(messageString);
            }
            String buttonString = savedInstanceState.getString("BUTTON_TEXT_SAVED_INSTANCE_KEY");
            if (null != buttonString) {
                mStartButton.setText(buttonString);
            }
        }
    }

    /**
     * true opens the play queue; false leaves this screen and shows guest track info. Each step
     * runs only if the main activity implements the matching callback interface.
     */
    @Override
    public void setEnabled(boolean positive) {
        if (positive) {
            if (mainActivity instanceof MotionSensorCallbacks.ContentCallbacks) {
                ((MotionSensorCallbacks.ContentCallbacks) mainActivity).showPlayQueue();
            }
        } else {
            dismiss();
            if (mainActivity instanceof MotionSensorCallbacks.PlaybackControlCallbacks) {
                ((MotionSensorCallbacks.PlaybackControlCallbacks) mainActivity).showBrareTixGuestTrackInfo();
            }
        }
    }

    /**
     * The typed name goes to the listener unvalidated. Blank, non-ASCII or over-length names come
     * back as showPartyInfo errors.
     */
    @OnClick(R.id.start_party_button)
    void onPartyStartButtonClick() {
        DebugLog.debug(TAG, "Input Name : [ " + mInputNameEditText.getText().toString() + " ]");
        if (this.listener != null) {
            this.listener.showMessage(mInputNameEditText.getText().toString());
        }
    }

    /**
     * Tells an activity that implements HostModeListener which mode this screen runs in. Host is
     * the default when the arguments or the flag are missing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HostModeListener) {
            boolean isHostParty;
            if (getArguments() != null) {
                isHostParty = getArguments().getBoolean("KEY_HOST_PARTY", true);
            } else {
                isHostParty = true;
            }
            ((HostModeListener) context).onHostModeChanged(this, isHostParty);
        }
    }


    /**
     * Does nothing unless a progress dialog from showSubtitle is up. It then releases the pinned
     * phone orientation and dismisses and forgets the dialog.
     */
    @Override
    public void refreshView() {
        if (getActivity() == null || loadingDialog == null) {
            return;
        }
        if (getResources().getBoolean(R.bool.isPhone)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        loadingDialog.dismiss();
        loadingDialog = null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    /**
     * Party ranking and SNS post items appear only when their checks pass; about and help are
     * always added, in that order after them.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (FeatureChecks.isPartyModeEnabled()) {
            inflater.inflate(R.menu.party_people_ranking, menu);
        }
        if (((MyApplication) MyApplication.getAppContext()).getSettings().isSnsPostEnabled()) {
            inflater.inflate(R.menu.sns_post, menu);
        }
        inflater.inflate(R.menu.about, menu);
        inflater.inflate(R.menu.help, menu);
    }

    /**
     * Bottom padding is set to 0 when the activity has no volume layer. The filters and scroll
     * listener are set up after binding because they use the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.party_queue_input_name, container, false);
        this.unbinder = ButterKnife.bind(this, view);

        if (getActivity() != null && !VolumeLayerUtils.hasVolumeLayer(getActivity())) {
            mContentView.setPadding(mContentView.getPaddingLeft(), mContentView.getPaddingTop(), mContentView.getPaddingRight(), 0);
        }

        setupInputFilters();
        setupScrollListener();

        return view;
    }

    /**
     * Fills in the suggested name only while the field is empty, so it never overwrites typed
     * text, and puts the cursor after it.
     */
    @Override
    public void showTip(String tip) {
        if (mInputNameEditText != null && mInputNameEditText.getText() != null && StringUtils.isEmpty(mInputNameEditText.getText().toString())) {
            mInputNameEditText.setText(tip, TextView.BufferType.NORMAL);
            mInputNameEditText.setSelection(tip.length());
        }
    }

    @Override
    public void onDestroyView() {
        if (null != this.unbinder) {
            this.unbinder.unbind();
            this.unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDialogDismissed() {
        dismiss();
    }

    @Override
    public void showHint(String hint) {
        mStartButton.setText(hint);
    }

    @Override
    public void hidePartyLoading() {

    }

    /**
     * Alpha 255 makes the edit text's background fully opaque; clear sets it back to 0.
     */
    @Override
    public void showEmptyState() {
        Drawable mBackground = mInputNameEditText.getBackground();
        mBackground.setAlpha(255);
    }

    @Override
    public boolean isReady() {
        // Requires an activity that is not finishing, in addition to isAdded().
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }

    @Override
    public boolean isActive() {
        return isVisible();
    }

    @Override
    public void showError(String msg) {
        mMessage.setText(msg);
    }

    /**
     * Installs the presenter that receives this screen's user actions and lifecycle calls.
     */
    @Override
    public void onValue(PartyDialogView listener) {
        this.listener = listener;
    }

    @Override
    public void showMessage(String text) {
        mTitle.setText(text);
    }

    @Override
    public void clear() {
        Drawable mBackground = mInputNameEditText.getBackground();
        mBackground.setAlpha(0);
    }

    public interface HostModeListener {
        void onHostModeChanged(PartyView view, boolean hostMode);
    }
}
