/*
 * Runs the voice-control screen: it shows the device's voice command categories as tabs with their
 * commands listed below, and drives one spoken command from the mic button to the device. On
 * service connection it asks for categories; onAlbumsChanged then asks for each category's
 * commands, and onTracksChanged counts the replies down before storing the language and drawing
 * the list. A mic tap sends START, a successful START starts the speech recognizer, and the
 * recognized text goes to the device, whose result arrives in onPlaybackChanged. resetMicState
 * disables the mic and arms a timeout; reload or onTimeout enable it again. Error dialogs share
 * one tag, so an open one blocks another.
 */
package com.draratro.songpal.dj.fragment;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.widget.CustomListController;
import com.draratro.songpal.dj.widget.CustomListTabStyler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import about.ActionCallback;
import about.ProgressDialog;
import about.ResourceDialogFragment;
import about.SavedState;
import about.VoiceInputDialog;

import app.device2.CysalioActionLogger;
import app.analytics.DialogMessage;
import app.analytics.ScreenName;
import app.bluetooth.CommandType;
import app.capability.CapabilityManager;
import app.party3.DeviceManager;
import app.feature.FeatureChecks;
import app.cysalio.CysalioSession;
import app.helpers.AccessibilityUtils;
import app.helpers.LanguageUtils;
import app.helpers.PermissionState;
import app.helpers.SnackbarUtil;
import app.helpers.StoragePermissionHelper;
import app.helpers.WifiNetworkUtil;
import app.input.SessionListener;
import app.input.SpeechListener;
import app.party2.EventRelay;
import app.prefs.DatabaseFactory;
import app.prefs.MainPrefs;
import app.prefs.ServiceFactory;
import app.dj.feature.VoiceOperationStatus;
import speech.VoiceInput;
import app.state.SessionState;
import app.capability2.CapabilityStore;
import app.effect2.DelayedTrigger;
import app.party.ui.TabListAdapter;
import model.LvcLanguage;
import model.VoiceErrorType;

import voice.CommandCategory;
import voice.SupportCategoryType;
import voice.CommandErrorType;
import voice.CommandDescription;
import voice.CommandResult;
import voice.OperationResult;
import voice.OperationResultCode;
import voice.OperationType;

import util.ExecutorProvider;
import util.Logger2;

public class PartyInfoFragment extends BaseFragment implements SpeechListener,
        DelayedTrigger.TimeoutCallback, MessageDialogFragment.MessageDialogListener, EventRelay.Listener, ActionCallback {
    private static final String TAG7 = PartyInfoFragment.class.getSimpleName();

    public static final String CLASS_NAME = PartyInfoFragment.class.getName();

    /**
     * Restores from both the saved bundle and the arguments, once in onCreate and again in
     * onCreateView, and writes its part in onSaveInstanceState.
     */
    private final about.SavedState stateSaver = new about.SavedState();

    /**
     * Category replies still awaited. onAlbumsChanged adds one per category, onTracksChanged
     * subtracts one per non-empty reply, and the list is only built when it returns to zero;
     * onArtistChanged and onRefresh zero it before a new fetch.
     */
    private int pendingCommandCount = 0;
    /**
     * OUT_OF_RANGE means no tab chosen yet; it is also the type of the placeholder entry put at
     * the front of the tab list.
     */
    private SupportCategoryType selectedCategory = SupportCategoryType.OUT_OF_RANGE;
    /**
     * Saved to the bundle only while a real category is selected, and cleared in onDestroy.
     */
    private boolean commandInfoCompleted = false;
    /**
     * Set from the playback settings in isCapabilityChanged when no commands are cached; while
     * true, onAlbumsChanged counts the first category and returns without asking for any commands.
     */
    private boolean commandsPending = false;
    private VoiceInput speechRecognizerHelper;
    /**
     * Timeout timer: resetMicState schedules it, reload and onPause cancel it, and when it fires
     * onTimeout runs.
     */
    private DelayedTrigger voiceStatusHelper;
    private CapabilityStore languageStorage;
    /**
     * Holds the stored capability counter that isCapabilityChanged compares with the session's;
     * created in onServiceConnectedAndResumed, so it is null before that.
     */
    private CapabilityManager commandCounterStorage;
    private TabListAdapter categoryAdapter;
    private ProgressDialog waitingDialog;
    private EventRelay speechController;
    private ImageView micButton;
    private CustomListController categoryTabs;
    private final CysalioActionLogger eventLogger = CysalioActionLogger.getInstance2();
    private LinearLayout commandListView;

    /**
     * One dialog instance reused for every utterance; the code finds out whether it is showing by
     * looking up SPEECH_RECOGNITION_DIALOG_TAG.
     */
    final VoiceInputDialog speechDialog = new VoiceInputDialog();


    /**
     * Must run on the UI thread; showError posts it there after checking that no dialog with
     * ERROR_DIALOG_TAG is already open.
     */
    private void showErrorDialog(final String message) {
        // Passes 0 as the last argument, where the microphone permission dialog passes 1, the
        // request code that onPositiveButtonClicked acts on.
        final DialogFragment messageDialog = MessageDialogFragment.newInstanceWithId("", message, 0,  0);
        messageDialog.setCancelable(false);
        messageDialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG_TAG");
    }

    /**
     * Replaces the field with a new dialog each time, so closeWaitingDialog dismisses only the
     * latest one.
     */
    private void showWaitingDialog() {
        waitingDialog = new ProgressDialog();
        waitingDialog.show(getActivity().getSupportFragmentManager(), "waiting_dialog");

    }

    /**
     * Decides whether the command cache must be fetched again: true with no activity, when the
     * current language is not the stored one, or when nothing is cached and the playback settings
     * are absent or report feature 1 unsupported; otherwise it compares the stored counter with
     * the session's.
     */
    private boolean isCapabilityChanged() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return true;
        }
        final LvcLanguage currentLanguage = LanguageUtils.getLvcLanguage(getActivity().getApplicationContext());
        final boolean isStoredLanguage = isLanguageStored(currentLanguage);
        if (!isStoredLanguage) {
            return true;
        }

        // An empty command map is the case where the playback settings decide, and this is the
        // only place commandsPending is assigned.
        if (DeviceManager.getInstance().getVoiceCommands().getCommandMap().isEmpty()) {
            CysalioSession capability = ((MyApplication) MyApplication.getAppContext()).getPlaybackSettings();
            if (capability == null) {
                return true;
            }
            commandsPending = capability.isSupported(1);
            if (!commandsPending) {
                return true;
            }
        }

        final String mainAddress = SessionState.getInstance().getDescription();
        // Counter stored for this device address, unique id 1 and the DJ command type; onRefresh
        // and onArtistChanged delete the same key.
        final int libraryVersionInDb = commandCounterStorage.acquireCapabilityCounter2(mainAddress, 1, CommandType.DJ);
        final int libraryVersionInSession = SessionState.getInstance().getPosition();

        Logger2.i(TAG7, "Stored capability counter:" + libraryVersionInDb + ", Session capability counter:" + libraryVersionInSession);

        // For example, a stored 3 with a session value of 4 returns true, so the cache is dropped
        // and everything is fetched again.
        return libraryVersionInDb != libraryVersionInSession;
    }

    /**
     * Also true when detached, so onArtistChanged then takes the branch that sets the device
     * language again.
     */
    private boolean isLanguageChanged(LvcLanguage languageInSession) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return true;
        }
        final LvcLanguage currentLanguage = LanguageUtils.getLvcLanguage(getActivity().getApplicationContext());

        Logger2.i(TAG7, "Current LVCLanguage:" + currentLanguage +
                "Session LVCLanguage:" + languageInSession);

        return (currentLanguage != languageInSession);
    }

    /**
     * True only if RECORD_AUDIO is granted. Otherwise it shows an explanation and returns false,
     * so onMicClicked stops and the START is sent later, from onRequestPermissionsResult.
     */
    private boolean checkRecordPermission() {
        if (getActivity() == null) {
            return false;
        }
        final PermissionState permissionState = StoragePermissionHelper.checkPermissionState(getActivity(), Manifest.permission.RECORD_AUDIO);

        switch (permissionState) {
            case GRANTED:
                return true;

            case NOT_GRANTED:
                // After the first request, a plain NOT_GRANTED sends the user to the OS settings;
                // on the first request it falls through and shows the in-app permission dialog.
                if (!MainPrefs.isFirstRequestMicPermissionLvc()) {
                    showError(getString(R.string.VoiceControl_Error_TurnOnOSSetting));
                    return false;
                }
                // Fall through

            case RATIONALE_REQUIRED:
                // The tag check stops a second error or permission dialog from stacking on one
                // already open.
                if (getActivity().getSupportFragmentManager().findFragmentByTag("ERROR_DIALOG_TAG") == null) {
                    getActivity().runOnUiThread(this::showMicPermissionError);
                }
                return false;

            default:
                return false;
        }
    }

    /**
     * Redraws the list for one category and highlights its tab. The local list gets the same
     * placeholder at index 0 as the adapter list, so indices here match tab positions.
     */
    private void updateCommandList(final SupportCategoryType category) {
        final List<CommandCategory> categories = DeviceManager.getInstance().getVoiceCommands().getCategories();
        if (categories.isEmpty()) {
            return;
        }

        // Stored before the checks below, so a category with no entry in the map is still
        // remembered and saved even though nothing is drawn.
        selectedCategory = category;

        // With nothing chosen yet, the first real category is used; after the placeholder is
        // inserted it sits at index 1.
        if (selectedCategory == SupportCategoryType.OUT_OF_RANGE) {
            selectedCategory = categories.get(0).getCategoryType();
        }

        categories.add(0, new CommandCategory(SupportCategoryType.OUT_OF_RANGE, ""));

        final List<Map<String, String>> commandList = new ArrayList<>();

        final Map<SupportCategoryType, List<CommandDescription>> commandsMap =
                DeviceManager.getInstance().getVoiceCommands().getCommandMap();

        // Returns before clearing old views, so a category missing from the map leaves the
        // previous commands and tab highlight on screen.
        if (!commandsMap.containsKey(selectedCategory)) {
            return;
        }

        final List<CommandDescription> commands = commandsMap.get(selectedCategory);

        if (commands != null) {
            for (final CommandDescription command : commands) {
                final Map<String, String> commandMap = new HashMap<>();
                // Commands are wrapped in the VoiceControl_Command_Name format here, unlike the
                // first pass in refreshCommandList, which shows the raw text.
                commandMap.put("command", getString(R.string.VoiceControl_Command_Name, command.getCommand()));
                commandMap.put("description", command.getDescription());
                commandList.add(commandMap);
            }
        }

        if (getActivity() != null) {
            commandListView.removeAllViews();
            for (final Map<String, String> commandMap : commandList) {
                final View itemView = View.inflate(getActivity(), R.layout.lvc_command_list_item_layout, null);
                final TextView commandView = (TextView) itemView.findViewById(R.id.command_testView);
                commandView.setText(commandMap.get("command"));
                // The two text views are hidden from accessibility and the row gets their joined
                // text as its description, so TalkBack reads each command and its description as
                // one item.
                commandView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                final TextView descriptionView = (TextView) itemView.findViewById(R.id.description_textView);
                descriptionView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                descriptionView.setText(commandMap.get("description"));

                itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                itemView.setContentDescription(commandMap.get("command") + commandMap.get("description"));

                commandListView.addView(itemView);
            }
        }
        // Compares against the list with the placeholder, so for categories A and B with B
        // selected the adapter gets index 2.
        for (int index = 0; index < categories.size(); index++) {
            if (categories.get(index).getCategoryType() == selectedCategory) {
                categoryAdapter.setSelectedIndex(index);
                categoryAdapter.notifyDataSetChanged();
            }
        }

        for (CommandCategory categoryEntry : categories) {
            if (categoryEntry.getCategoryType() == selectedCategory) {
                categoryAdapter.setSelectedIndex(categories.indexOf(categoryEntry));
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Can be called off the UI thread; the change to the view is posted there, and nothing happens
     * before the view exists or when detached.
     */
    private void setMicButtonEnabled(final boolean enabled) {
        if (micButton == null || getActivity() == null) {
            return;
        }
        Logger2.i(TAG7, "LVC Mic Button enable state:" + enabled);
        getActivity().runOnUiThread(() -> PartyInfoFragment.this.setMicEnabledOnUi(enabled));
    }

    /**
     * Does nothing when detached or when a dialog with the error tag is already open, so only the
     * first of several errors is shown.
     */
    private void showError(String message) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().getSupportFragmentManager().findFragmentByTag("ERROR_DIALOG_TAG") == null) {
            getActivity().runOnUiThread(() -> showErrorDialog(message));
        }
    }

    /**
     * Maps a device error to an analytics event and a message; anything not listed, GENERAL_ERROR
     * included, gets the general failure text.
     */
    private void handleSpeechError(final VoiceErrorType errorType) {
        String text;
        switch (errorType) {
            case ERROR_TAIKO_PLAYING:
                eventLogger.logDialogMessage(DialogMessage.VOICE_CONTROL_ERROR_TAIKO_PLAYING);
                text = getString(R.string.VoiceControl_Error_DuringGamePlay);
                break;
            case ERROR_CD_TRAY_OPEN:
                eventLogger.logDialogMessage(DialogMessage.VOICE_CONTROL_ERROR_CD_TRAY_OPEN);
                text = getString(R.string.VoiceControl_Error_CDTrayOpen);
                break;
            case ERROR_USB_RECORDING:
                eventLogger.logDialogMessage(DialogMessage.TAIKO_ERROR_USB_RECORDING);
                text = getString(R.string.VoiceControl_Error_USBRecording);
                break;
            case ERROR_USB_DELETING:
                eventLogger.logDialogMessage(DialogMessage.VOICE_CONTROL_ERROR_USB_DELETING);
                text = getString(R.string.VoiceControl_Error_USBErasing);
                break;
            case ERROR_KARAOKE_ECHO_MIC_DISCONNECTED:
                eventLogger.logDialogMessage(DialogMessage.VOICE_CONTROL_ERROR_KARAOKE_ECHO_MIC_DISCONNECTED);
                text = getString(R.string.VoiceControl_Error_MIC_Echo);
                break;
            case ERROR_KARAOKE_SCORE_MIC_DISCONNECTED:
                eventLogger.logDialogMessage(DialogMessage.VOICE_CONTROL_ERROR_KARAOKE_SCORE_MIC_DISCONNECTED);
                text = getString(R.string.VoiceControl_Error_Karaoke_Scoring);
                break;
            default:
                eventLogger.logDialogMessage(DialogMessage.VOICE_CONTROL_ERROR_GENERAL_ERROR);
                text = getString(R.string.VoiceControl_Error_OperationFaild);
                break;
        }


        showError(text);
    }

    /**
     * Logs the intro event before checking for an activity, so it is recorded even if no dialog
     * can be shown.
     */
    private void showHelpDialog() {
        eventLogger.logDialogMessage(DialogMessage.VOICE_CONTROL_FEATURE_INTRO);
        if (getActivity() == null) {
            return;
        }
        final ResourceDialogFragment helpDialog = ResourceDialogFragment.newInstance(R.layout.lvc_help_dialog_layout);
        helpDialog.setListener(new SessionListener() {
            @Override
            public void onSessionStart() {

            }

            @Override
            public void onSessionEnd() {
            }
        });
        helpDialog.show(getActivity().getSupportFragmentManager(), "LVC_HELP_DIALOG_TAG");
    }

    /**
     * Both waiting-dialog helpers post to the UI thread, so they are safe to call from device
     * callbacks.
     */
    private void postShowWaitingDialog() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(this::showWaitingDialog);
    }

    /**
     * Called before each request to the device: the mic stays off until reload cancels the timer
     * or onTimeout fires and shows an error.
     */
    private void resetMicState() {
        setMicButtonEnabled(false);
        voiceStatusHelper.schedule();
    }

    /**
     * Skipped when no waiting dialog is tracked, so calling it twice does not dismiss a null
     * dialog.
     */
    private void postDismissWaitingDialog() {
        if (getActivity() == null || waitingDialog == null) {
            return;
        }
        getActivity().runOnUiThread(this::closeWaitingDialog);
    }

    /**
     * Builds a new tab adapter from the categories, always selecting the first real one, draws its
     * commands, then hands that category to updateCommandList, which redraws the rows with
     * formatted names and accessibility text.
     */
    private void refreshCommandList() {
        final List<CommandCategory> categories = DeviceManager.getInstance().getVoiceCommands().getCategories();
        if (categories.isEmpty()) {
            return;
        }
        selectedCategory = categories.get(0).getCategoryType();
        // The placeholder at index 0 is why onCategorySelected subtracts one from a tab position.
        categories.add(0, new CommandCategory(SupportCategoryType.OUT_OF_RANGE, ""));
        categoryAdapter = new TabListAdapter(getActivity(), categories);
        categoryTabs.setAdapter(categoryAdapter);

        final List<Map<String, String>> commandList = new ArrayList<>();
        final Map<SupportCategoryType, List<CommandDescription>> commandsMap =
                DeviceManager.getInstance().getVoiceCommands().getCommandMap();

        if (!commandsMap.containsKey(selectedCategory)) {
            return;
        }
        final List<CommandDescription> category = commandsMap.get(selectedCategory);

        if (category != null) {
            for (final CommandDescription command : category) {
                final Map<String, String> commandMap = new HashMap<>();
                commandMap.put("command", command.getCommand());
                commandMap.put("description", command.getDescription());
                commandList.add(commandMap);
            }
        }

        if (getActivity() != null) {
            commandListView.removeAllViews();
            for (final Map<String, String> commandMap : commandList) {
                final View itemView = View.inflate(getActivity(), R.layout.lvc_command_list_item_layout, null);
                ((TextView) itemView.findViewById(R.id.command_testView)).setText(commandMap.get("command"));
                ((TextView) itemView.findViewById(R.id.description_textView)).setText(commandMap.get("description"));
                itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                commandListView.addView(itemView);
            }
        }
        // Passes the category chosen above, so any category restored from a saved state is
        // replaced by the first real one here.
        updateCommandList(selectedCategory);
    }

    /**
     * Compares with the language stored for the session's device address under unique id 1; a miss
     * makes isCapabilityChanged report a change.
     */
    private boolean isLanguageStored(final LvcLanguage language) {
        final String mainAddress = SessionState.getInstance().getDescription();
        if (checkStoredLanguage(mainAddress, 1, language)) {
            return true;
        }
        Logger2.w(TAG7, "LanguageEnvironmentStorageAccessor : Not exist languageType in DB");
        return false;
    }

    /**
     * Runs on the UI thread only; postDismissWaitingDialog has already checked that the dialog is
     * not null.
     */
    private void closeWaitingDialog() {
        waitingDialog.dismiss();
        waitingDialog = null;
    }

    /**
     * Checks isAdded because it runs from a posted task, which may start after the fragment has
     * been detached.
     */
    private void showGeneralError() {
        if (!isAdded()) {
            return;
        }
        showError(getString(R.string.VoiceControl_Error_OperationFaild));
    }

    /**
     * Checks permission first, then the network, and only then disables the mic and sends START;
     * failing either check leaves the mic enabled.
     */
    private void onMicClicked(final View v) {

        if (!checkRecordPermission()) {
            Logger2.i(TAG7, "RecordAudioPermission is not Granted!!");
            return;
        }

        if (!WifiNetworkUtil.isNetworkConnected()) {
            showError(getString(R.string.VoiceControl_Error_NetworkFailed));
            Logger2.i(TAG7, "Network is not Connected");
            return;
        }

        Logger2.i(TAG7, "send Operation Start");
        resetMicState();
        deviceService.setLvcOperationStatus(OperationType.START);
    }

    /**
     * Marks the tab, redraws its commands, and with TalkBack on moves focus to the first command
     * row.
     */
    private void onCategorySelected(final AdapterView<?> adapter, final View view, final int position, final long id) {
        categoryTabs.setItemChecked(position, true);
        // The tab list starts with a placeholder entry, so tab positions are one ahead of the categories
        final CommandCategory category = DeviceManager.getInstance().getVoiceCommands().getCategories().get(position - 1);

        updateCommandList(category.getCategoryType());

        if (AccessibilityUtils.isTalkBackEnabled()) {
            // getChildAt(0) returns null when the category drew no rows.
            commandListView.getChildAt(0).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }

        Logger2.i(TAG7, "Tap category tab:" + category.getName());
    }

    /**
     * Targets this fragment so that the dialog's positive button reaches onPositiveButtonClicked,
     * where request code 1 starts the system permission request.
     */
    private void showMicPermissionError() {
        final MessageDialogFragment messageDialog = MessageDialogFragment.newInstanceWithId("", getString(R.string.VoiceControl_Error_MicAccessIsNotPermitted), 0, 1);
        messageDialog.setCancelable(false);
        messageDialog.setTargetFragment(this, 0);
        messageDialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG_TAG");
    }

    /**
     * Shows the listening dialog once the recognizer is ready; when that dialog's session ends the
     * recognizer is released.
     */
    @Override
    public void onReadyForSpeech() {
        if (getActivity() == null) {
            return;
        }
        // The tag lookup keeps one speech dialog on screen even if the recognizer reports ready
        // again.
        if (getActivity().getSupportFragmentManager().findFragmentByTag("SPEECH_RECOGNITION_DIALOG_TAG") == null) {
            speechDialog.setCallback(new SessionListener() {
                @Override
                public void onSessionStart() {

                }

                @Override
                public void onSessionEnd() {
                    PartyInfoFragment.this.speechRecognizerHelper.release();
                }
            });
            getActivity().runOnUiThread(PartyInfoFragment.this::showSpeechDialog);
        }
    }

    /**
     * Called when the device answers; enables the mic and cancels the timeout so onTimeout does
     * not show an error.
     */
    @Override
    public void reload() {
        if (!isActive()) {
            return;
        }
        setMicButtonEnabled(true);
        voiceStatusHelper.cancel();
    }

    /**
     * Handles only the help item; the rest go to the shared menu helper.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            showHelpDialog();
            return true;
        }
        return MenuItemHelper.handleMenuItem(this, item, mainActivity);
    }

    /**
     * Releases the recognizer, closes any waiting dialog, stops an operation in progress and stops
     * listening to device events.
     */
    @Override
    public void onPause() {
        super.onPause();
        speechRecognizerHelper.release();
        postDismissWaitingDialog();
        // An open speech dialog means an operation is in progress, so STOP is sent and the dialog
        // is closed.
        if (getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag("SPEECH_RECOGNITION_DIALOG_TAG") != null) {
            stopVoiceOperation();
        }
        if (speechController != null) {
            speechController.unregister();
        }
        // Comes last because stopVoiceOperation above arms the timer again through resetMicState;
        // cancelling it afterwards keeps onTimeout from firing while paused.
        voiceStatusHelper.cancel();
    }

    /**
     * Handles the language reported by the session: a different language is set on the device, a
     * changed capability drops the cache and fetches again with a waiting dialog, and otherwise
     * the cached commands are drawn.
     */
    @Override
    public void onArtistChanged(final LvcLanguage languageInSession) {
        if (!isActive()) {
            return;
        }
        if (isLanguageChanged(languageInSession)) {
            resetMicState();
            deviceService.setLvcLanguage(LanguageUtils.getLvcLanguage(MyApplication.getAppContext()));
        } else if (isCapabilityChanged()) {
            // The stored counter is deleted before the fetch so the old value is not compared
            // again on the next check.
            final String mainAddress = SessionState.getInstance().getDescription();
            commandCounterStorage.deleteCapability(mainAddress, 1, CommandType.DJ);
            resetMicState();
            postShowWaitingDialog();
            pendingCommandCount = 0;
            deviceService.onDisconnected();
        } else {
            refreshCommandList();
        }
    }

    /**
     * A mismatch shows the recognized text in a snackbar; every other error is passed to
     * handleSpeechError by its numeric code.
     */
    public void handleCommandResult(final CommandResult commandResult) {
        if (commandResult.getErrorType() == CommandErrorType.COMMAND_MISMATCH) {
            eventLogger.receivedVoiceOperationFailedStatus(VoiceOperationStatus.ERROR_MISMATCH_VOICE_COMMAND);
            eventLogger.receivedVoiceControlMismatchCommandText(null);
            SnackbarUtil.showOnFragment(this, String.format(getString(R.string.VoiceControl_Command_Failed), commandResult.getEffectValue().getText()));
            return;
        }
        if (MyApplication.getAppContext() == null) {
            return;
        }
        // Returns quietly when there is no application context, since the error dialog needs
        // resources.
        handleSpeechError(VoiceErrorType.fromCode(commandResult.getErrorType().getCode()));
    }

    /**
     * Fires when the device has not answered in time: enables the mic again and shows the general
     * failure dialog.
     */
    @Override
    public void onTimeout() {
        setMicButtonEnabled(true);
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(PartyInfoFragment.this::showGeneralError);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the one used in onPositiveButtonClicked; other codes are ignored.
        if (requestCode != 0) {
            return;
        }

        // Cleared whether or not the user granted access, so later denials go to the OS-settings
        // message in checkRecordPermission.
        MainPrefs.setFirstRequestMicPermissionLvc(false);

        // On grant it starts the operation the mic tap could not, as onMicClicked would have.
        if (StoragePermissionHelper.allGranted(grantResults)) {
            Logger2.i(TAG7, "send Operation Start");

            resetMicState();

            deviceService.setLvcOperationStatus(OperationType.START);
        }
    }

    /**
     * Builds the screen with one of two layouts, depending on TalkBack, and wires the mic and the
     * tabs.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {

        // check for accessibility
        final View view;
        if (AccessibilityUtils.isTalkBackEnabled()) {
            view = inflater.inflate(R.layout.voice_control_accessibility, parent, false);
        } else {
            view = inflater.inflate(R.layout.voice_control, parent, false);
        }

        stateSaver.restoreState(savedInstanceState, getArguments());

        micButton = (ImageView) view.findViewById(R.id.voice_input_image);
        micButton.setOnClickListener(this::onMicClicked);

        final View rawListView = view.findViewById(R.id.command_list_view);
        // The command list stays null in a layout where that view is not a LinearLayout.
        if (rawListView instanceof LinearLayout) {
            commandListView = (LinearLayout) rawListView;
        } else {
            commandListView = null;
        }

        categoryTabs = new CustomListTabStyler((ViewGroup) view.findViewById(R.id.horizontal_list_top));
        // Tabs start disabled.
        categoryTabs.setEnabled(false);
        categoryTabs.setOnItemClickListener((adapter, view1, position, id) -> PartyInfoFragment.this.onCategorySelected(adapter, view1, position, id));

        setMicButtonEnabled(true);

        return view;
    }

    /**
     * Enables the mic again and rebuilds the options menu so the party ranking item follows the
     * current feature state.
     */
    @Override
    public void onResume() {
        super.onResume();
        setMicButtonEnabled(true);

        final Activity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * The category and the completion flag are saved only when a real category is selected;
     * otherwise onCreate falls back to its defaults.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        final FragmentActivity activity = getActivity();
        stateSaver.saveState(activity, outState);
        if (selectedCategory != SupportCategoryType.OUT_OF_RANGE) {
            outState.putByte("KEY_SELECTED_LIST_CATEGORY", selectedCategory.getCode());
            outState.putBoolean("KEY_GET_COMMAND_INFO_COMPLETED", commandInfoCompleted);
        }
    }

    /**
     * Creates the two stores before asking for categories, since the category and command
     * callbacks read and write them.
     */
    @Override
    public void onServiceConnectedAndResumed() {
        super.onServiceConnectedAndResumed();
        if (!isActive()) {
            return;
        }
        commandCounterStorage = DatabaseFactory.create(MyApplication.getAppContext());
        languageStorage = ServiceFactory.createService(MyApplication.getAppContext());

        // Show the voice command help only until it has been shown once.
        if (!MainPrefs.isLvcHelpShown()) {
            showHelpDialog();
            MainPrefs.setHelpDialogLvcShown(true);
        }

        // Registers for device events before the request, so the category reply is not missed.
        if (speechController != null) {
            speechController.register();
        }

        deviceService.requestLvcCategories();
    }

    /**
     * Sends recognized text to the device in lower case for the command language, and switches the
     * speech dialog to its connecting view while waiting.
     */
    @Override
    public void onResult(final String result) {
        eventLogger.receivedVoiceControlRecognizedText(null);
        if (getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag("SPEECH_RECOGNITION_DIALOG_TAG") != null) {
            speechDialog.showConnectLayout();
        }
        resetMicState();
        final LvcLanguage language = DeviceManager.getInstance().getVoiceCommands().getLanguage();
        // The text is lower-cased with the default locale first and then again with the command
        // language's locale.
        deviceService.setLvcVoiceCommandText(LanguageUtils.toLocaleLowerCase(language, result.toLowerCase()));
    }

    /**
     * Closes the speech dialog and sends STOP whatever the result, then shows a snackbar on
     * success or handles the failure.
     */
    @Override
    public void onPlaybackChanged(final CommandResult commandResult) {
        if (!isActive()) {
            return;
        }
        stopVoiceOperation();
        switch (commandResult.getStatus()) {
            case SUCCESS:
                eventLogger.receivedVoiceOperationSuccessStatus(VoiceOperationStatus.SUCCESS_VOICE_COMMAND_OPERATION);
                eventLogger.receivedVoiceControlOperatedCommandText(commandResult.getEffectValue().getText());
                SnackbarUtil.showShortOnFragment(this, commandResult.getEffectValue().getText());
                break;

            case FAILED:
                handleCommandResult(commandResult);
                break;

            default:
        }
    }

    /**
     * Handles the device's answer to START or STOP: a successful START starts listening, a
     * cancelled STOP shows an error, and the listed error codes go to handleSpeechError.
     */
    @Override
    public void onStateChanged(final OperationResult result) {
        if (!isActive()) {
            return;
        }
        if (MyApplication.getAppContext() == null) {
            return;
        }
        final OperationResultCode operationResult = result.getResultCode();
        final OperationType operationType = result.getType();

        // Out-of-range codes, a cancelled START and any result not listed below throw rather than
        // being ignored.
        if ((operationResult == OperationResultCode.OUT_OF_RANGE) || (operationType == OperationType.OUT_OF_RANGE)) {
            throw new IllegalArgumentException("Unexpected result !! status=" + operationType.name() + ", result=" + operationResult.name());
        }

        Logger2.i(TAG7, operationType.name() + ":" + operationResult.name());

        switch (operationResult) {
            case SUCCESS:
                if (operationType == OperationType.START) {
                    // If the recognizer is still listening from before, the device is told to STOP
                    // instead of starting another session.
                    if (speechRecognizerHelper.isListening()) {
                        Logger2.i(TAG7, "Send Operation Stop, because Speech Recognizer is already started ");
                        resetMicState();
                        deviceService.setLvcOperationStatus(OperationType.STOP);
                    } else {
                        speechRecognizerHelper.startListening(DeviceManager.getInstance().getVoiceCommands().getLanguage());
                    }
                }
                break;
            case CANCELED:
                if (operationType == OperationType.STOP) {
                    showError(getString(R.string.VoiceControl_Error_OperationFaild));
                } else {
                    throw new IllegalArgumentException("Unexpected result !!");
                }
                break;
            // Each of these result codes is turned into a VoiceErrorType by its numeric code to
            // choose the message.
            case GENERAL_ERROR:
            case ERROR_TAIKO_PLAYING:
            case ERROR_CD_TRAY_OPEN:
            case ERROR_USB_RECORDING:
            case ERROR_USB_DELETING:
                handleSpeechError(VoiceErrorType.fromCode(result.getResultCode().getCode()));
                break;
            default:
                throw new IllegalArgumentException("Unexpected result !!");
        }

    }

    /**
     * Refetches the commands from scratch: deletes the stored counter, zeroes the reply count,
     * shows the waiting dialog and disables the mic.
     */
    @Override
    public void onRefresh() {
        if (!isActive()) {
            return;
        }
        final String mainAddress = SessionState.getInstance().getDescription();
        commandCounterStorage.deleteCapability(mainAddress, 1, CommandType.DJ);
        pendingCommandCount = 0;
        postShowWaitingDialog();
        resetMicState();
        deviceService.onDisconnected();
    }

    /**
     * Receives the commands of one category; the list is built only after the last outstanding
     * category has answered.
     */
    @Override
    public void onTracksChanged(final List<CommandDescription> tracks) {
        if (!isActive()) {
            return;
        }
        // An empty reply does not count, so one empty category keeps the count above zero and the
        // waiting dialog stays open.
        if (tracks.isEmpty()) {
            return;
        }
        // For example, after three categories the count is 3; the third non-empty reply brings it
        // to 0 and the branch runs.
        if (--pendingCommandCount == 0) {
            commandInfoCompleted = true;
            commandsPending = false;

            final LvcLanguage lang = DeviceManager.getInstance().getVoiceCommands().getLanguage();
            final byte languageType = lang.toCommandCode().getCode();

            final String mainAddress = SessionState.getInstance().getDescription();
            // Stores the language for the device address under unique id 1 so that
            // isLanguageStored succeeds next time; a failed write is only logged.
            if (!languageStorage.writeCapability(mainAddress, 1, languageType)) {
                Logger2.i(TAG7, "LanguageEnvironmentStorageAccessor : Initialize Failed!");
            }

            postDismissWaitingDialog();

            refreshCommandList();
        }
    }

    /**
     * Closes the speech dialog and maps SpeechRecognizer error codes to messages; a failed
     * detection gets a snackbar instead of a dialog, and unknown codes show nothing.
     */
    @Override
    public void onError(int i) {
        if (getActivity() != null) {
            DialogFragment fragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("SPEECH_RECOGNITION_DIALOG_TAG");
            if (fragment != null) {
                fragment.dismiss();
            }
        }
        switch (i) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
            case SpeechRecognizer.ERROR_NETWORK:
                eventLogger.logDialogMessage(DialogMessage.VOICE_CONTROL_ERROR_SPEECH_RECOGNIZER_NETWORK);
                showError(getString(R.string.VoiceControl_Error_NetworkFailed));
                break;
            case SpeechRecognizer.ERROR_AUDIO:
            case SpeechRecognizer.ERROR_SERVER:
                eventLogger.logDialogMessage(DialogMessage.VOICE_CONTROL_ERROR_GENERAL_ERROR);
                showError(getString(R.string.VoiceControl_Error_OperationFaild));
                break;
            case SpeechRecognizer.ERROR_CLIENT:
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                eventLogger.logDialogMessage(DialogMessage.VOICE_CONTROL_ERROR_SPEECH_RECOGNIZER_AUDIO_MIC);
                showError(getString(R.string.VoiceControl_Error_Busy));
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
            case SpeechRecognizer.ERROR_NO_MATCH:
                // 検出失敗
                eventLogger.receivedVoiceOperationFailedStatus(VoiceOperationStatus.ERROR_SPEECH_RECOGNIZER_DETECTION_FAILED);
                SnackbarUtil.showShortOnFragment(this, getString(R.string.VoiceControl_Detection_Failed));
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                eventLogger.logDialogMessage(DialogMessage.VOICE_CONTROL_ERROR_SPEECH_RECOGNIZER_INSUFFICIENT_PERMISSIONS);
                showError(getString(R.string.VoiceControl_Error_TurnOnOSSetting));
                break;
            default:
                break;
        }
    }

    /**
     * The device is told to STOP as soon as the user starts speaking, and the listening dialog
     * closes.
     */
    @Override
    public void onBeginningOfSpeech() {
        stopVoiceOperation();
    }

    /**
     * Passes the input level to the dialog's level display only while it is showing.
     */
    @Override
    public void onRmsChanged(float v) {
        if (getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag("SPEECH_RECOGNITION_DIALOG_TAG") != null) {
            speechDialog.onVoiceLevelChanged(v);
        }
    }

    @Override
    public void onEndOfSpeech() {

    }

    /**
     * Closes the speech dialog if open, disables the mic with the timer armed, and sends STOP;
     * reload or onTimeout enables the mic again.
     */
    public void stopVoiceOperation() {
        if (getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag("SPEECH_RECOGNITION_DIALOG_TAG") != null) {
            speechDialog.dismiss();
        }
        Logger2.i(TAG7, "send Operation Stop");
        resetMicState();
        deviceService.setLvcOperationStatus(OperationType.STOP);
    }

    /**
     * Restores the selected category and completion flag, creates the device event relay, the
     * recognizer and the timeout timer, and records the screen view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventLogger.onStateChanged(ScreenName.VOICE_CONTROL);
        if (savedInstanceState != null) {
            // When nothing was saved the category is read from the default byte -1.
            selectedCategory = SupportCategoryType.fromCode(savedInstanceState.getByte(
                    "KEY_SELECTED_LIST_CATEGORY", (byte) -1));
            commandInfoCompleted = savedInstanceState.getBoolean("KEY_GET_COMMAND_INFO_COMPLETED",
                    false);
        }
        speechController = new EventRelay(this, ExecutorProvider.getExecutor(), DeviceManager.getInstance().getVoiceCommands());
        setHasOptionsMenu(true);
        stateSaver.restoreState(savedInstanceState, getArguments());
        if (getActivity() != null) {
            speechRecognizerHelper = new VoiceInput(getActivity().getApplicationContext(), this);
        }
        // This fragment is the timer's callback, so an expiry calls onTimeout.
        voiceStatusHelper = new DelayedTrigger(this);
        orientation = getResources().getConfiguration().orientation;
    }

    /**
     * Reads the stored language byte for the address and id; -1 means nothing is stored, and any
     * other value must convert to the same language.
     */
    public boolean checkStoredLanguage(final String mainAddress, final int uniqueId ,
                                       final LvcLanguage languageType) {

        byte storedLanguage = languageStorage.readCapability(mainAddress, uniqueId);

        LvcLanguage storedLvcLanguage = LvcLanguage.fromCode(storedLanguage);

        Logger2.w(TAG7, "LVCLanguage : storedLVCLanguage = " + languageType + ":" +
                storedLvcLanguage);

        if ( storedLanguage == -1 || languageType != storedLvcLanguage) {
            return false;
        }
        return true;
    }

    /**
     * The ranking menu is added only when party mode is enabled, between the share menu and the
     * about menu.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menuObj, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menuObj, inflater);

        inflater.inflate(R.menu.sns_post, menuObj);
        if (FeatureChecks.isPartyModeEnabled()) {
            inflater.inflate(R.menu.party_people_ranking, menuObj);
        }
        inflater.inflate(R.menu.about, menuObj);
        inflater.inflate(R.menu.help, menuObj);
    }

    /**
     * Counts one outstanding reply per category and asks the device for its commands; reload first
     * enables the mic and cancels any timer.
     */
    @Override
    public void onAlbumsChanged(final List<CommandCategory> categoryEntries) {
        if (!isActive()) {
            return;
        }
        reload();
        for (final CommandCategory categoryEntry : categoryEntries) {
            pendingCommandCount++;
            resetMicState();
            // With commandsPending set, the first category is counted and the method returns, so
            // no commands are requested at all.
            if (commandsPending) {
                return;
            }
            deviceService.requestLvcCommands(categoryEntry.getCategoryType());
        }
    }

    /**
     * Drops every helper, adapter and view reference, releasing the recognizer only if it is still
     * listening and cancelling the timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        languageStorage = null;
        commandCounterStorage = null;
        waitingDialog = null;
        commandInfoCompleted = false;
        if (speechController != null) {
            speechController.close();
            speechController = null;
        }
        if (speechRecognizerHelper != null) {
            if (speechRecognizerHelper.isListening()) {
                speechRecognizerHelper.release();
            }
            speechRecognizerHelper = null;
        }
        if (categoryAdapter != null) {
            categoryAdapter.clear();
            categoryAdapter = null;
        }
        if (categoryTabs != null) {
            categoryTabs.setAdapter(null);
            categoryTabs = null;
        }
        if (commandListView != null) {
            commandListView.removeAllViews();
            commandListView = null;
        }
        if (voiceStatusHelper != null) {
            voiceStatusHelper.cancel();
            voiceStatusHelper = null;
        }
    }

    /**
     * Touches the view, so it runs only on the UI thread, posted by setMicButtonEnabled.
     */
    private void setMicEnabledOnUi(final boolean enabled) {
        micButton.setEnabled(enabled);
    }

    /**
     * Uses the tag that the other methods look up to find out whether the dialog is showing.
     */
    private void showSpeechDialog() {
        speechDialog.show(getActivity().getSupportFragmentManager(), "SPEECH_RECOGNITION_DIALOG_TAG");
    }

    @Override
    public void onConfirm() {
        setDefaultTitle();
    }

    @Override
    public void onPositiveButtonClicked(final int requestCode) {
        // 1 is the request code of the microphone permission dialog; the system request then uses
        // code 0, which onRequestPermissionsResult checks.
        if (requestCode == 1) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onDismissed() {

    }
}
