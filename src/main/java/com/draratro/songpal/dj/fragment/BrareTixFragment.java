/*
 * Shows the host's play queue as a list with an empty-state view, plus a browse button that opens
 * the library once storage permission is held. The browse path branches on the platform. With
 * permission already held, the library tabs replace R.id.contents. On API 33 or later an
 * explanation dialog comes first, and its result reaches onDialogResult through the child fragment
 * manager's listener, which then requests permission with code 976. Below API 33 the request goes
 * out directly. onRequestPermissionsResult opens the library only if no grant result is denied.
 * Quitting goes through a confirm dialog whose positive button, for dialog id 0, disconnects the
 * host and pops the back stack.
 */
package com.draratro.songpal.dj.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draratro.songpal.dj.MotionSensorCallbacks;
import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;

import about.ActionCallback;
import about.MessageDialog;
import about.BrareTixHostSettingsFragment;
import about.BrareTixTabsFragment;

import app.analytics.DialogMessage;
import app.analytics.ScreenName;
import app.analytics.UiEvent;
import app.device2.CysalioActionLogger;
import app.feature.FeatureChecks;
import app.helpers.StoragePermissionHelper;
import app.party.ui.PlayQueueAdapter2;

import log.Logger;

/**
 * Implements ActionCallback for onConfirm and onDismissed, and MessageDialogListener for the
 * button callbacks of the quit confirm dialog.
 */
public class BrareTixFragment extends Fragment implements ActionCallback, MessageDialogFragment.MessageDialogListener {

    public static final String TAG = BrareTixFragment.class.getName();
    public static final String LOG_TAG = BrareTixFragment.class.getSimpleName();

    private PlayQueueAdapter2 playlistAdapter;

    /**
     * Registered in onCreate on the child fragment manager under MessageDialog.RESULT_KEY, so it
     * only receives results from dialogs shown through getChildFragmentManager(), as both
     * MessageDialog instances here are.
     */
    private final FragmentResultListener resultListener = (requestKey, result) -> onDialogResult(requestKey, result);

    /**
     * Taken from the shared CysalioActionLogger instance at construction and used for UI event,
     * dialog and screen logging.
     */
    private final CysalioActionLogger eventTracker;

    public BrareTixFragment() {
        super();
        eventTracker = CysalioActionLogger.getInstance();
    }

    /**
     * ダイアログからの結果を処理する
     *
     * @param requestKey ダイアログ起動時に設定したキー
     * @param result     ダイアログからの結果を保持するBundle
     */
    private void onDialogResult(final String requestKey, final Bundle result) {
        // The cases below match the tag strings passed as the third argument to
        // MessageDialog.newInstance in requestStoragePermission and showPermissionInvalid; a
        // missing value is logged and ignored.
        final String resultDialogTag = result.getString(MessageDialog.RESULT_KEY);
        if (resultDialogTag == null) {
            Logger.error(LOG_TAG, "resultDialogTag null");
            return;
        }
        switch (resultDialogTag) {
            case "TAG_EXPLANATION_PERMISSION_DIALOG":
                // This is the API 33+ path: once the explanation dialog has reported back, the
                // system permission request is made.
                requestPermission();
                break;

            // Closing the permission-invalid dialog needs no further step.
            case "TAG_PERMISSION_INVALID_DIALOG":
                break;

            default:
                break;
        }
    }

    private void onBrowseClick(final View v) {
        // The event is logged before the permission check, so it is recorded even when the library
        // does not open.
        eventTracker.onUpdate(UiEvent.PARTYPLAYLIST_HOST_OPEN_MYLIBRARY);
        if (StoragePermissionHelper.hasStoragePermission(this)) {
            showLibrary();
        }
        else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU){
            // The explanation dialog does not request anything itself; requestPermission runs only
            // once its result reaches onDialogResult.
            requestStoragePermission();
        }
        else {
            requestPermission();
        }
    }

    /**
     * Called from onActivityCreated and onConfirm. The cast needs the host to be an
     * AppCompatActivity, otherwise it throws ClassCastException.
     */
    private void updateTitle() {
        if (getActivity() == null) {
            return;
        }

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        ActionBar actionBar = appCompatActivity.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(R.string.Top_PlayQueue);
        }
    }

    private void showLibrary() {
        // requireActivity() throws IllegalStateException if the fragment is not attached. Adding
        // to the back stack lets Back return to the play queue.
        androidx.fragment.app.FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contents, BrareTixTabsFragment.newInstance(true), BrareTixTabsFragment.class.getName());
        fragmentTransaction.addToBackStack(BrareTixTabsFragment.class.getName());
        fragmentTransaction.commit();
    }

    private void showFeatureIntro() {
        // The dialog is logged before the attach check, so it is counted even when nothing is
        // shown. The tag lookup below stops a second welcome dialog while one is already present.
        eventTracker.logDialog(DialogMessage.PARTYPLAYLIST_HOST_FEATURE_INTRO);
        if (getActivity() == null) {
            return;
        }
        final androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        final String tag = BrareTixWelcomeDialogFragment.TAG_CLASS_NAME;

        if (fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }

        final BrareTixWelcomeDialogFragment dialog = BrareTixWelcomeDialogFragment.newInstance(getString(R.string.Playqueue_Feature_Message_Host));
        dialog.setTargetFragment(this, 0);
        dialog.show(fragmentManager, tag);
    }

    private void showSettings() {
        if (getActivity() == null) {
            return;
        }

        final androidx.fragment.app.FragmentManager fragmentManager =
                getActivity().getSupportFragmentManager();

        final androidx.fragment.app.FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();

        fragmentTransaction.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The four arguments are enter, exit, popEnter and popExit, so popping back to this screen
        // uses the same fade pair as opening settings.
        fragmentTransaction.setCustomAnimations(R.animator.fragment_fade_enter_with_delay, R.animator.fragment_fade_exit,
                R.animator.fragment_fade_enter_with_delay, R.animator.fragment_fade_exit);

        final Fragment fragment = new BrareTixHostSettingsFragment();

        final String tag = BrareTixHostSettingsFragment.CLASS_NAME;
        fragmentTransaction.replace(R.id.contents, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    /**
     * Shown on the child fragment manager so that its result reaches resultListener. It is made
     * non-cancelable so Back or an outside touch cannot close it.
     */
    private void requestStoragePermission() {
        if (getActivity() == null) {
            return;
        }
        DialogFragment dialog = MessageDialog.newInstance(
                "",
                getString(R.string.Msg_storageaccess_permission),
                "TAG_EXPLANATION_PERMISSION_DIALOG"
                );
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), "TAG_EXPLANATION_PERMISSION_DIALOG");
    }

    /**
     * Reached from onRequestPermissionsResult when any requested permission comes back denied.
     * This dialog is also non-cancelable and hosted on the child manager.
     */
    private void showPermissionInvalid() {
        eventTracker.logDialog(DialogMessage.PARTYPLAYLIST_HOST_ANDROID_PERMISSION_INVALID);
        if (getActivity() == null) {
            return;
        }
        DialogFragment dialog = MessageDialog.newInstance(
                "",
                getString(R.string.Msg_runtime_permission_invalid),
                "TAG_PERMISSION_INVALID_DIALOG"
        );
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), "TAG_PERMISSION_INVALID_DIALOG");
    }

    private void confirmQuit() {
        eventTracker.logDialog(DialogMessage.PARTYPLAYLIST_HOST_CONFIRM_QUIT);

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Hosted by the activity's fragment manager with this as target fragment;
        // onPositiveButtonClicked acts only when the reported dialog id is 0.
        final MessageDialogFragment dialogFragment = MessageDialogFragment.newInstanceWithId("", getString(R.string.Playqueue_Dialog_Quit), 1, 0);
        dialogFragment.setTargetFragment(this, 0);

        final androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final String tag = "BRARETIX_DIALOG_TAG";

        dialogFragment.show(fragmentManager, tag);
    }

    // 選択されたメニュー項目を処理する
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Settings, help and quit are handled here. Every other item goes to MenuItemHelper, and
        // the cast there throws if the host does not implement MotionSensorCallbacks.
        switch (item.getItemId()) {
            case R.id.action_show_party_queue_settings:
                showSettings();
                return true;

            case R.id.action_help:
                showFeatureIntro();
                return true;

            case R.id.action_quit_party_queue:
                confirmQuit();
                return true;

            default:
                break;
        }

        return MenuItemHelper.handleMenuItem(this, item, (MotionSensorCallbacks) requireActivity());
    }

    @Override
    public void onPause() {
        // playlistAdapter stays null until onCreateView, hence the check; listening stops here and
        // restarts in onResume.
        if(playlistAdapter != null) {
            playlistAdapter.stopListening();
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // 976 is the code sent by requestPermission, and results for any other code are ignored.
        // An empty grantResults array skips the loop and opens the library.
        if(requestCode == 976) {
            // Example: {GRANTED, DENIED} passes the first entry, fails on the second, shows the
            // invalid dialog and returns without opening the library.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    showPermissionInvalid();
                    return;
                }
            }
            showLibrary();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(playlistAdapter != null) {
            playlistAdapter.startListening();
            // Besides redrawing rows, notifyDataSetChanged fires the observer's onChanged, which
            // resyncs the empty view with the item count.
            playlistAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        eventTracker.logScreen(ScreenName.PARTYPLAYLIST_HOST_PLAYLIST);
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onConfirm() {
        // Re-logs the screen and restores the action bar title, which another screen may have
        // changed while on top.
        eventTracker.logScreen(ScreenName.PARTYPLAYLIST_HOST_PLAYLIST);

        updateTitle();
    }

    @Override
    public void onNegativeButtonClicked(final int dialogId) {

    }

    @Override
    public void onPositiveButtonClicked(final int dialogId) {
        // Only dialog id 0, the quit confirmation, acts. The host disconnects even if the activity
        // is gone; only the back-stack pop needs the activity.
        if (dialogId == 0) {
            eventTracker.onUpdate(UiEvent.PARTYPLAYLIST_HOST_QUIT_PARTY_FROM_UI);
            MyApplication app = (MyApplication) MyApplication.getAppContext();
            app.disconnectBrareTixHost();
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            activity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateTitle();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHasOptionsMenu is needed for onCreateOptionsMenu to be called. The result listener is
        // bound to this fragment's lifecycle.
        setHasOptionsMenu(true);
        getChildFragmentManager().setFragmentResultListener(MessageDialog.RESULT_KEY,
                this, this.resultListener);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MyApplication app = (MyApplication) MyApplication.getAppContext();
        // The SNS post entry is added only when enabled in settings, and the ranking entry only
        // when party mode is enabled; the other menus are always inflated, in this order.
        if (app.getSettings().isSnsPostEnabled()) {
            inflater.inflate(R.menu.sns_post, menu);
        }
        inflater.inflate(R.menu.party_queue_settings, menu);
        inflater.inflate(R.menu.quiet_party_queue, menu);
        if (FeatureChecks.isPartyModeEnabled()) {
            inflater.inflate(R.menu.party_people_ranking, menu);
        }
        inflater.inflate(R.menu.about, menu);
        inflater.inflate(R.menu.help, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyApplication app = (MyApplication) MyApplication.getAppContext();
        View view = inflater.inflate(R.layout.party_queue_track_info_list_fragment, container, false);

        final RecyclerView recyclerView = view.findViewById(R.id.list);
        final RelativeLayout emptyView = view.findViewById(R.id.empty_play_list_view);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // A new adapter is built for each view, over the application's playback manager.
        playlistAdapter = new PlayQueueAdapter2(requireActivity(), app.getPlaybackManager());
        // Only whole-set changes (onChanged) toggle the empty view; range notifications such as
        // item inserts go to other observer methods and leave it as it is.
        playlistAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (playlistAdapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });

        recyclerView.setAdapter(playlistAdapter);

        FloatingActionButton browseButton = (FloatingActionButton)view.findViewById(R.id.content_browse_button);
        browseButton.setOnClickListener(this::onBrowseClick);

        return view;
    }

    public static BrareTixFragment newInstance() {
        return new BrareTixFragment();
    }

    private void requestPermission() {
        // 976 must match the request code checked in onRequestPermissionsResult.
        StoragePermissionHelper.requestStoragePermission(
                this,
                976
        );
    }
}
