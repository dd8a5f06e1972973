/*
 * Drives the guest's play-queue screen, switching among connecting, retry, connected and
 * empty-list layouts as a WifiConnectionPresenter calls back through the WifiConnectionView
 * methods. The presenter arrives through onValue, after the attaching activity (if it implements
 * Host) has been handed this fragment in onAttach. Lifecycle callbacks then drive it: start on a
 * fresh onActivityCreated, start2 on each onResume, stop on onPause, and the reference is dropped
 * in onDetach. The floating browse button opens the library tabs only once storage permission is
 * held. Missing permission leads to an explanation dialog or a direct system request, whose
 * outcome arrives through a child-manager result listener or onRequestPermissionsResult.
 */
package com.draratro.songpal.dj.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import app.analytics.DialogMessage;
import app.analytics.ScreenName;
import app.analytics.UiEvent;
import app.device2.CysalioActionLogger;
import app.helpers.StoragePermissionHelper;
import app.helpers.VolumeLayerUtils;
import app.helpers.WifiNetworkUtil;
import app.helpers.SnackbarUtil;
import app.helpers.WifiStateReceiver;
import app.input.ReadinessProbe;
import app.party2.WifiAlertOption;
import app.party2.WifiConnectionPresenter;
import app.party2.WifiConnectionView;
import app.party2.WifiState;
import app.party2.HelpRequestResult;
import app.party3.DiscoveryStatus;
import app.party.ui.PlayQueueAdapter;
import fentebex.PartyHost;

import about.ActionCallback;
import about.MessageDialog;
import about.BrareTixTabsFragment;

import util.Logger2;
import app.util2.StringUtils;

public class BrareTixTrackInfoListGuestFragment extends BaseFragment
    implements ActionCallback, WifiConnectionView, MessageDialogFragment.MessageDialogListener, ReadinessProbe {

    /**
     * Used as the tag for every alert and permission dialog shown here, so the
     * isDialogShowing(FRAGMENT_TAG) checks let only one of them be up at a time.
     */
    public static final String FRAGMENT_TAG = BrareTixTrackInfoListGuestFragment.class.getName();
    public static final String LOG_TAG = BrareTixTrackInfoListGuestFragment.class.getSimpleName();

    /**
     * A context that implements this is given the fragment during onAttach.
     */
    public interface Host {
        void register(WifiConnectionView view);
    }

    private Unbinder unbinder;
    /**
     * Created in onCreateView; showConnected, hideProgress, showHostSearch and onResume use it
     * without a null check, so they depend on the view having been created.
     */
    private PlayQueueAdapter adapter;

    @BindView(R.id.content_view)
    RelativeLayout mRootView;

    @BindView(R.id.list)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty_play_list_view)
    RelativeLayout mEmptyPlayListView;

    @BindView(R.id.content_browse_button)
    FloatingActionButton mContentBrowseButton;
    @BindView(R.id.connecting_view)
    RelativeLayout mConnectingView;
    @BindView(R.id.connecting_progress)
    ProgressBar mConnectingProgress;
    @BindView(R.id.connect_failed_message)
    TextView mConnectFailedText;
    /**
     * Set only by onValue and cleared in onDetach; every use below checks it for null first.
     */
    private WifiConnectionPresenter presenter;
    /**
     * Kept as a field so the same instance is registered with the child fragment manager in
     * onCreate.
     */
    private final FragmentResultListener resultListener = (requestKey, bundle) -> onDialogResult(requestKey, bundle);

    private final CysalioActionLogger eventLogger = CysalioActionLogger.getInstance2();

    public BrareTixTrackInfoListGuestFragment() {
    }

    /**
     * Returns true when getActivity() is null, so callers treat a missing host as "already showing" and
     * show nothing. Only a DialogFragment whose dialog is on screen counts. Any other fragment
     * under the tag gives false.
     */
    private boolean isDialogShowing(final String tag) {
        if (getActivity() == null) {
            return true;
        }
        final Fragment oldFragment = getActivity()
                .getSupportFragmentManager()
                .findFragmentByTag(tag);

        // Only the activity's support manager is searched here, so dialogs placed on
        // getChildFragmentManager() under the same tag are not found by this check.
        if (oldFragment instanceof DialogFragment) {
            final Dialog alertDialog = ((DialogFragment) oldFragment).getDialog();
            return alertDialog != null && alertDialog.isShowing();
        }
        return false;
    }

    private void onDialogResult(String requestKey, Bundle bundle) {
        // The value under MessageDialog.RESULT_KEY is matched against the tag strings passed to
        // MessageDialog.newInstance in this class; requestKey is not consulted.
        final String resultDialogTag = bundle.getString(MessageDialog.RESULT_KEY);
        if (resultDialogTag == null) {
            Logger2.error(LOG_TAG, "resultDialogTag null");
            return;
        }
        switch (resultDialogTag) {
            // Dismissing the explanation dialog is what leads on to the system permission prompt.
            case "TAG_EXPLANATION_PERMISSION_DIALOG":
                requestStoragePermission();
                break;
            // The permission-invalid dialog needs no follow-up action, and any unknown tag also
            // falls through silently.
            case "TAG_PERMISSION_INVALID_DIALOG":
                break;
        }
    }

    private void onContentBrowseClick(final View v) {
        eventLogger.onUpdate(UiEvent.PARTYPLAYLIST_GUEST_OPEN_MYLIBRARY);

        // With permission already held the library opens at once. Otherwise API 33 and later first
        // show an explanation dialog, and older versions go straight to the system request.
        if (StoragePermissionHelper.hasStoragePermission(this)) {
            showLibraryFragment();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestStoragePermissionExplanation();
            } else {
                requestStoragePermission();
            }
        }
    }

    private void onWifiStateChanged(WifiState state) {
        if (presenter == null) {
            return;
        }

        // Only the ENABLED state is forwarded; every other state reported by the receiver is
        // dropped here.
        if (state == WifiState.ENABLED) {
            presenter.onWifiStateChanged(state);
        }
    }

    private void showLibraryFragment() {
        final FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in R.id.contents and records the change on the back stack, so
        // pressing back returns to this queue screen.
        transaction.replace(R.id.contents, BrareTixTabsFragment.newInstance(false), BrareTixTabsFragment.class.getName());
        transaction.addToBackStack(BrareTixTabsFragment.class.getName());
        transaction.commit();
    }

    private void showAlertDialog(
            String title,
            String msg,
            int alertType,
            WifiAlertOption alertOption,
            boolean canDismissByBackKey) {
        // Skips silently when detached or when a dialog under FRAGMENT_TAG is already showing on
        // the activity manager. The option's code travels with the dialog, and the button
        // callbacks rebuild the option with WifiAlertOption.fromCode.
        if (getActivity() == null || isDialogShowing(FRAGMENT_TAG)) {
            return;
        }
        final MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithId(title, msg, alertType, alertOption.getCode());
        dialog.setCancelable(canDismissByBackKey);
        dialog.setTargetFragment(BrareTixTrackInfoListGuestFragment.this, 0);
        dialog.show(getActivity().getSupportFragmentManager(), FRAGMENT_TAG);
    }

    private void requestStoragePermission() {
        // 975 is the request code checked in onRequestPermissionsResult
        StoragePermissionHelper.requestStoragePermission(this, 975);
    }

    private void requestStoragePermissionExplanation() {
        if (getActivity() == null || isDialogShowing(FRAGMENT_TAG)) {
            return;
        }

        // The tag string here is the one onDialogResult matches. The dialog is made non-cancelable
        // so the user must press its button, which is what triggers the permission request.
        final DialogFragment dialog = MessageDialog.newInstance("",
                getString(R.string.Msg_storageaccess_permission),
                "TAG_EXPLANATION_PERMISSION_DIALOG");
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), FRAGMENT_TAG);
    }

    private void showPermissionInvalidDialog() {
        // Logged before the guard, so the event is recorded even when the dialog ends up not being
        // shown.
        eventLogger.logDialog(DialogMessage.PARTYPLAYLIST_GUEST_ANDROID_PERMISSION_INVALID);

        if (getActivity() == null || isDialogShowing(FRAGMENT_TAG)) {
            return;
        }

        final DialogFragment dialog = MessageDialog.newInstance("",
                getString(R.string.Msg_runtime_permission_invalid),
                "TAG_PERMISSION_INVALID_DIALOG");
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), FRAGMENT_TAG);
    }

    @Override
    public void onDetach() {
        // Cleared before super so presenter calls arriving after detach are skipped by their null
        // checks.
        presenter = null;
        super.onDetach();
    }

    @Override
    public void onValue(WifiConnectionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showWaiting() {
        // Waiting state: the connecting container and failure text are visible, while the spinner
        // is hidden, the list is removed from layout and the browse button is hidden.
        mConnectingView.setVisibility(View.VISIBLE);
        mConnectFailedText.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mEmptyPlayListView.setVisibility(View.INVISIBLE);
        mConnectingProgress.setVisibility(View.INVISIBLE);
        mContentBrowseButton.hide();
    }

    @Override
    public void onNegativeButtonClicked(int alertType) {
        if (presenter != null) {
            presenter.showAlert(WifiAlertOption.fromCode(alertType));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item maps to HELP and anything else to NOT_HANDLE. The presenter gets the first
        // chance to consume it; if it declines, the shared menu helper handles the item.
        final HelpRequestResult result;
        if (item.getItemId() == R.id.action_help) {
            result = HelpRequestResult.HELP;
        } else {
            result = HelpRequestResult.NOT_HANDLE;
        }

        if (presenter != null && presenter.canHandle(result)) {
            return true;
        } else {
            return MenuItemHelper.handleMenuItem(this, item, mainActivity);
        }
    }

    @Override
    public void onPause() {
        Logger2.debug(FRAGMENT_TAG, "onPause");
        // Paired with start2 in onResume, so the presenter runs only while the fragment is
        // resumed.
        if (presenter != null) {
            presenter.stop();
        }
        super.onPause();
    }

    @Override
    public void showConnected() {
        mConnectingView.setVisibility(View.GONE);
        mConnectingProgress.setVisibility(View.INVISIBLE);
        mConnectFailedText.setVisibility(View.INVISIBLE);
        mContentBrowseButton.show();
        mRecyclerView.setVisibility(View.VISIBLE);
        adapter.reloadTracks();
        adapter.updateCurrentIndex();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // 975 matches the code used in requestStoragePermission. Any non-granted entry fails the
        // whole request: {GRANTED, DENIED} gives false and shows the invalid dialog. An empty
        // grantResults array leaves hasPermission true and opens the library.
        switch (requestCode) {
            case 975: {
                boolean hasPermission = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        hasPermission = false;
                        break;
                    }
                }

                if (hasPermission) {
                    showLibraryFragment();
                } else {
                    showPermissionInvalidDialog();
                }
                break;
            }
        }
    }

    @Override
    public void showHostSearch() {
        adapter.updateCurrentIndex();
    }

    /**
     * Active only while getActivity() is non-null, not finishing, and isResumed() holds.
     */
    @Override
    public boolean isActive() {
        return getActivity() != null && !getActivity().isFinishing() && isResumed();
    }

    @Override
    public void hideProgress() {
        adapter.reloadTracks();
    }

    @Override
    public void onResume() {
        Logger2.debug(FRAGMENT_TAG, "onResume");
        super.onResume();
        // If the presenter has not yet been delivered, nothing is restarted on this resume.
        if (presenter != null) {
            presenter.start2();
        }

        Activity act = getActivity();
        // The options menu is rebuilt only when the host is an AppCompatActivity.
        if (act instanceof AppCompatActivity) {
            act.invalidateOptionsMenu();
        }

        // Tracks and the current index are refreshed on every resume, whether or not the presenter
        // exists.
        adapter.reloadTracks();
        adapter.updateCurrentIndex();
    }

    @Override
    public void showFailed() {
        // Logged before any checks. The lookup on the activity manager keeps a second welcome
        // dialog from stacking on top of an existing one.
        eventLogger.logDialog(DialogMessage.PARTYPLAYLIST_GUEST_FEATURE_INTRO);

        if (getActivity() == null) {
            return;
        }
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        final String tag = BrareTixWelcomeDialogFragment.TAG_CLASS_NAME;
        if (fm.findFragmentByTag(tag) != null) {
            return;
        }

        final BrareTixWelcomeDialogFragment dialog = BrareTixWelcomeDialogFragment.newInstance(getString(R.string.Playqueue_Feature_Message_Guest));
        dialog.setTargetFragment(this, 0);
        dialog.show(fm, tag);
    }

    @Override
    public void onStart() {
        super.onStart();

        eventLogger.logScreen(ScreenName.PARTYPLAYLIST_GUEST_PLAYLIST);
    }

    @Override
    public void showRetry() {
        // Retry state differs from waiting: the spinner is visible and the failure text hidden,
        // and the list stays in layout but invisible.
        mConnectingView.setVisibility(View.VISIBLE);
        mConnectingProgress.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mEmptyPlayListView.setVisibility(View.INVISIBLE);
        mConnectFailedText.setVisibility(View.INVISIBLE);
        mContentBrowseButton.hide();
    }

    @Override
    public void onPositiveButtonClicked(int alertType) {
        if (presenter != null) {
            presenter.dismissAlert(WifiAlertOption.fromCode(alertType));
        }
    }

    @Override
    public void onConfirm() {
        // Re-logs the screen, restarts the presenter and restores the action bar title.
        eventLogger.logScreen(ScreenName.PARTYPLAYLIST_GUEST_PLAYLIST);
        if (presenter != null) {
            presenter.start2();
        }

        setActionBarTitle(getString(R.string.Top_PlayQueue));
    }

    @Override
    public void close() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.onBackPressed();
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void showProgress() {
        final FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }
        // Registered on the application context rather than the activity, so it is not tied to
        // this fragment's view. Registration happens before Wi-Fi is enabled so the ENABLED
        // transition can reach onWifiStateChanged.
        final BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(state -> onWifiStateChanged(state));

        final IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION) {{
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        }};
        MyApplication.getAppContext().getApplicationContext().registerReceiver(wifiStateReceiver, filter);
        WifiNetworkUtil.enableWifi(activity);
    }

    @Override
    public void showAlert(WifiAlertOption alertOption) {
        // Both Wi-Fi alerts use alert type 1 and the general error uses 0. None of the three can
        // be dismissed with the back key.
        switch (alertOption) {
            case ALERT_DIALOG_WIFI_SETTING: {
                String msg = getString(R.string.Playqueue_WiFi_Error_Android);
                showAlertDialog("", msg, 1, WifiAlertOption.ALERT_DIALOG_WIFI_SETTING, false);
                break;
            }
            case ALERT_DIALOG_WIFI_TURN_ON: {
                String msg = getString(R.string.Playqueue_CannotturnonWiFi_Error_Android);
                showAlertDialog("", msg, 1, WifiAlertOption.ALERT_DIALOG_WIFI_TURN_ON, false);
                break;
            }
            case ALERT_DIALOG_GENERAL_ERROR: {
                String msg = getString(R.string.Taiko_Error_OperatingFailed);
                showAlertDialog("", msg, 0, WifiAlertOption.ALERT_DIALOG_GENERAL_ERROR, false);
                break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (presenter != null) {
            // Notifies the presenter, then returns false in every case, so the back press is not
            // consumed here.
            presenter.onHelp();
        }

        return false;
    }

    @Override
    public void showTrackResult(PartyHost.HostEvent event) {
        if (getActivity() == null) {
            return;
        }

        final String message;
        // Only the four add/delete outcomes produce a message; any other event returns without
        // showing anything.
        switch (event) {
            case SUCCESS_RE_ADD_TRACK:
                message = getString(R.string.Playqueue_toast_message_Addedtolist);
                break;

            case SUCCESS_DELETE_TRACK:
                message = getString(R.string.Playqueue_toast_message_Removefromlist);
                break;

            case FAILED_RE_ADD_TRACK:
                message = getString(R.string.Playqueue_toast_message_CannotReaddfromlist);
                break;

            case FAILED_DELETE_TRACK:
                message = getString(R.string.Playqueue_toast_message_CannotRemovefromlist);
                break;

            default:
                return;
        }
        // Also skips the snackbar when the looked-up string resource is empty.
        if (StringUtils.isEmpty(message)) {
            return;
        }

        SnackbarUtil.showOnFragment(this, message);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(getString(R.string.Top_PlayQueue));

        // start runs only on a fresh creation with a presenter already set; a restored fragment
        // relies on start2 in onResume instead.
        if (savedInstanceState == null && this.presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Host) {
            ((Host) context).register(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Results are listened for on getChildFragmentManager(), the same manager the MessageDialogs are shown on, with
        // this fragment as lifecycle owner.
        final FragmentManager manager = getChildFragmentManager();
        manager.setFragmentResultListener(MessageDialog.RESULT_KEY, this, resultListener);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        final View view =
                inflater.inflate(R.layout.party_queue_track_info_list_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Without a volume layer, the empty view's top padding is replaced by a dimension and the
        // root's bottom padding is set to 0.
        if (getActivity() != null && !VolumeLayerUtils.hasVolumeLayer(getActivity())) {
            final int topPadding = getResources()
                    .getDimensionPixelSize(R.dimen.party_queue_track_info_guest_no_contents_top_margin_guest);
            mEmptyPlayListView.setPadding(mEmptyPlayListView.getPaddingLeft(), topPadding, mEmptyPlayListView.getPaddingRight(), mEmptyPlayListView.getBottom());
            mRootView.setPadding(mRootView.getPaddingLeft(), mRootView.getPaddingTop(), mRootView.getPaddingRight(), 0);
        }


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PlayQueueAdapter(requireActivity(), DiscoveryStatus.getInstance());
        // AdapterDataObserver.onChanged fires for notifyDataSetChanged only, so the empty view
        // toggles on full reloads and not on item-range notifications.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (adapter.getItemCount() == 0) {
                    mEmptyPlayListView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyPlayListView.setVisibility(View.GONE);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);

        mContentBrowseButton.setOnClickListener(v -> onContentBrowseClick(v));

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both the about and help menus are added, and onOptionsItemSelected checks for
        // action_help from them.
        inflater.inflate(R.menu.about, menu);
        inflater.inflate(R.menu.help, menu);
    }

    @Override
    public void onDestroyView() {
        Logger2.debug(FRAGMENT_TAG, "onDestroyView");
        // unbinder is nulled after unbinding, because the binder throws if unbind is called a
        // second time.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    /**
     * Takes no arguments; the presenter and host wiring arrive later through onAttach and onValue.
     */
    public static BrareTixTrackInfoListGuestFragment newInstance() {
        return new BrareTixTrackInfoListGuestFragment();
    }

}
