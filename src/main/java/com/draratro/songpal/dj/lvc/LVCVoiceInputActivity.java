/*
 * Runs one voice command session against a connected device. onResume checks the network, app
 * readiness and microphone permission. It then subscribes to the device's voice-command
 * notifications and a disconnect broadcast, and sends the app language. A LvcNotifyCommandLanguage
 * update reaches onEnd, which creates the speech recognizer and sends START; the device's
 * successful START reply begins listening. Recognized text is sent back as the command, and its
 * result shows as a snackbar or toast before STOP is sent. A successful STOP reply finishes the
 * activity, 3.5 s later when a snackbar is used, unless an error dialog is up.
 */
package com.draratro.songpal.dj.lvc;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.analytics.DialogMessage;
import app.analytics.ScreenName;
import app.device2.CysalioActionLogger;
import app.command2.LvcNotifyCommandLanguage;
import app.input.SessionListener;
import app.input.SpeechListener;
import app.party3.DeviceManager;
import app.prefs.MainPrefs;
import app.cysalio.CysalioSession;
import app.helpers.LanguageUtils;
import app.helpers.PermissionState;
import app.helpers.SnackbarUtil;
import app.helpers.StoragePermissionHelper;
import app.helpers.WifiNetworkUtil;
import app.dj.feature.VoiceOperationStatus;
import speech.VoiceInput;
import speech.VoiceInputCallback;
import about.VoiceInputDialog;

import voice.CommandErrorType;
import voice.CommandResult;
import voice.OperationResult;
import voice.OperationResultCode;
import voice.OperationType;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.fragment.MessageDialogFragment;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import util.Logger2;

import model.LvcLanguage;
import model.VoiceErrorType;

public class LVCVoiceInputActivity extends AppCompatActivity
        implements SpeechListener, VoiceInputCallback, MessageDialogFragment.MessageDialogListener {
    private static final String TAG = LVCVoiceInputActivity.class.getSimpleName();
    /**
     * Built fresh in onEnd for each session. It is null before the first language update and after
     * onDestroy.
     */
    private VoiceInput speechRecognizer;
    /**
     * Registered in onResume and removed in onPause, so device notifications reach the activity
     * only while it is in the foreground.
     */
    private WeakMainThreadObserver deviceObserver;
    /**
     * Command channel to the device. It is assigned in onResume before the permission check, so
     * stopVoiceOperation can still send STOP when recording is refused. It stays null when the
     * network check fails.
     */
    private CysalioSession voiceClient;
    private final CysalioActionLogger usageTracker = CysalioActionLogger.getInstance2();
    /**
     * One dialog reused for the whole session. The methods below check for
     * SPEECH_RECOGNITION_DIALOG_TAG to tell whether the listening UI is up.
     */
    final VoiceInputDialog speechDialog = new VoiceInputDialog();
    /**
     * Null when the layout lacks the view, and each snackbar call then falls back to a Toast.
     */
    private CoordinatorLayout snackbarLayout = null;

    private BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.debug(TAG, "mDeviceConnectionReceiver.onReceive");
            if (intent == null) {
                return;
            }

            // Only the value 1 in the Message extra ends the activity. A missing extra reads as 0
            // and is ignored.
            final int deviceConnectionResultCode = intent.getIntExtra("Message" , 0);

            if (deviceConnectionResultCode == 1) {
                Logger2.debug(TAG, "mDeviceConnectionReceiver disconnect");
                finishOnDisconnect();
            }
        }
    };


    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
    }

    /**
     * The value 0 finishes the activity. The value 1, the id given to the mic dialog, requests
     * RECORD_AUDIO with request code 0, the code onRequestPermissionsResult handles.
     */
    @Override
    public void onPositiveButtonClicked(int whichButton) {
        switch (whichButton) {
            case 0:
                finish();
                break;
            case 1:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                break;
            default:
                // Do nothing
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int whichButton) {
    }

    private void finishOnDisconnect() {
        // Sets result code -2 before finishing, so the caller can tell a disconnect from other
        // exits, which leave the default result.
        setResult(-2);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CysalioActionLogger.getInstance2().sendScreenView(ScreenName.VOICE_CONTROL_VOICE_INPUT_WIDGET);

        setContentView(R.layout.activity_dialog_snackbar);

        snackbarLayout = findViewById(R.id.snackbar_layout);
    }

    private void showMicPermissionError() {
        // Not cancelable and built with id 1, so its positive button leads to the permission
        // request.
        DialogFragment dialogFragment = MessageDialogFragment.newInstanceWithId(
                "",
                getString(R.string.VoiceControl_Error_MicAccessIsNotPermitted),
                0,
                1);
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "ERROR_DIALOG_TAG");
    }

    private void showErrorDialog(String message) {
        // Built with id 0, so its positive button finishes the activity.
        DialogFragment dialogFragment = MessageDialogFragment.newInstanceWithId(
                "", message, 0, 0);
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "ERROR_DIALOG_TAG");
    }

    /**
     * Returns true only when the permission is granted. If the mic was requested before,
     * NOT_GRANTED shows only the OS-settings error. On the first request it falls through to the
     * mic dialog, whose button starts the system request. Every path without the permission
     * returns false, so onResume stops before subscribing.
     */
    private boolean checkRecordPermission() {
        final PermissionState permissionState = StoragePermissionHelper.checkPermissionState(this, Manifest.permission.RECORD_AUDIO);

        switch (permissionState) {
            case GRANTED:
                return true;
            case NOT_GRANTED:
                if (!MainPrefs.isFirstRequestMicPermissionLvc()) {
                    showErrorMessage(getString(R.string.VoiceControl_Error_TurnOnOSSetting));
                    break;
                }
                /* falls through */
            case RATIONALE_REQUIRED: {
                // The tag check keeps a second error dialog from stacking on one already shown.
                if (getSupportFragmentManager().findFragmentByTag("ERROR_DIALOG_TAG") == null) {
                    runOnUiThread(this::showMicPermissionError);
                }
                break;
            }
            default:
                break;
        }

        return false;
    }

    /**
     * Bridges java.util.Observer updates to the activity. It holds the activity only through a
     * WeakReference, so this registration does not hold it strongly. Each dispatch is posted to
     * the main looper, so the callbacks run on the main thread. Once the reference is cleared,
     * events are dropped.
     */
    private static class WeakMainThreadObserver implements Observer {
        private final WeakReference<VoiceInputCallback> listenerRef;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        WeakMainThreadObserver(VoiceInputCallback listener) {
            listenerRef = new WeakReference<>(listener);
        }

        private void dispatchOperationResult(final OperationResult operationResult) {
            final VoiceInputCallback callback = listenerRef.get();
            if (callback == null) {
                return;
            }
            callback.onResult(operationResult);
        }

        private void dispatchCommandResult(final CommandResult commandResult) {
            final VoiceInputCallback callback = listenerRef.get();
            if (callback == null) {
                return;
            }
            callback.onError2(commandResult);
        }

        private void dispatchStart() {
            final VoiceInputCallback callback = listenerRef.get();
            if (callback == null) {
                return;
            }
            callback.onEnd();
        }

        @Override
        public void update(Observable observable, Object arg) {
            // OperationResult goes to onResult and CommandResult to onError2, whether it succeeded
            // or failed. LvcNotifyCommandLanguage goes to onEnd, which starts a session; other
            // argument types are ignored.
            if (arg instanceof OperationResult) {
                final OperationResult operationResult = (OperationResult) arg;
                mainHandler.post(() -> dispatchOperationResult(operationResult));
            } else if (arg instanceof CommandResult) {
                final CommandResult commandResult = (CommandResult) arg;
                mainHandler.post(() -> dispatchCommandResult(commandResult));
            } else if (arg instanceof LvcNotifyCommandLanguage) {
                mainHandler.post(this::dispatchStart);
            }
        }
    }

    private void showErrorMessage(String message) {
        Logger2.debug(TAG, "show error dialog:" + message);
        // Skipped while an error dialog already exists, so only the first error shows until it is
        // closed.
        if (getSupportFragmentManager().findFragmentByTag("ERROR_DIALOG_TAG") == null) {
            runOnUiThread(() -> showErrorDialog(message));
        }
    }

    /**
     * Each branch sends a matching dialog analytics event before picking the text. Unknown types
     * fall to the general operation-failed message.
     */
    private void showErrorForType(VoiceErrorType errorType) {
        String message;
        switch (errorType) {
            case ERROR_TAIKO_PLAYING:
                usageTracker.sendDialogEvent(DialogMessage.VOICE_CONTROL_ERROR_TAIKO_PLAYING);
                message = getString(R.string.VoiceControl_Error_DuringGamePlay);
                break;
            case ERROR_CD_TRAY_OPEN:
                usageTracker.sendDialogEvent(DialogMessage.VOICE_CONTROL_ERROR_CD_TRAY_OPEN);
                message = getString(R.string.VoiceControl_Error_CDTrayOpen);
                break;
            case ERROR_USB_RECORDING:
                usageTracker.sendDialogEvent(DialogMessage.TAIKO_ERROR_USB_RECORDING);
                message = getString(R.string.VoiceControl_Error_USBRecording);
                break;
            case ERROR_USB_DELETING:
                usageTracker.sendDialogEvent(DialogMessage.VOICE_CONTROL_ERROR_USB_DELETING);
                message = getString(R.string.VoiceControl_Error_USBErasing);
                break;
            case ERROR_KARAOKE_ECHO_MIC_DISCONNECTED:
                usageTracker.sendDialogEvent(DialogMessage.VOICE_CONTROL_ERROR_KARAOKE_ECHO_MIC_DISCONNECTED);
                message = getString(R.string.VoiceControl_Error_MIC_Echo);
                break;
            case ERROR_KARAOKE_SCORE_MIC_DISCONNECTED:
                usageTracker.sendDialogEvent(DialogMessage.VOICE_CONTROL_ERROR_KARAOKE_SCORE_MIC_DISCONNECTED);
                message = getString(R.string.VoiceControl_Error_Karaoke_Scoring);
                break;
            default:
                usageTracker.sendDialogEvent(DialogMessage.VOICE_CONTROL_ERROR_GENERAL_ERROR);
                message = getString(R.string.VoiceControl_Error_OperationFaild);
                break;
        }

        showErrorMessage(message);
    }

    @Override
    public void onError(int error) {
        // Every error first dismisses the listening dialog and sends STOP. Codes not listed show
        // nothing further.
        stopVoiceOperation();
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                // no break
            case SpeechRecognizer.ERROR_SERVER:
                usageTracker.sendDialogEvent(DialogMessage.VOICE_CONTROL_ERROR_GENERAL_ERROR);
                showErrorMessage(getString(R.string.VoiceControl_Error_OperationFaild));
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                // no break
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                usageTracker.sendDialogEvent(DialogMessage.VOICE_CONTROL_ERROR_SPEECH_RECOGNIZER_NETWORK);
                showErrorMessage(getString(R.string.VoiceControl_Error_NetworkFailed));
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                // no break
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                usageTracker.sendDialogEvent(DialogMessage.VOICE_CONTROL_ERROR_SPEECH_RECOGNIZER_AUDIO_MIC);
                showErrorMessage(getString(R.string.VoiceControl_Error_Busy));
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                usageTracker.sendDialogEvent(DialogMessage.VOICE_CONTROL_ERROR_SPEECH_RECOGNIZER_INSUFFICIENT_PERMISSIONS);
                showErrorMessage(getString(R.string.VoiceControl_Error_TurnOnOSSetting));
                break;
            // Nothing was recognized. This is logged as a detection failure and shown as a short
            // snackbar, not a dialog, so a later successful STOP reply is not held back by an
            // error dialog.
            case SpeechRecognizer.ERROR_NO_MATCH:
                // no break
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                usageTracker.receivedVoiceOperationFailedStatus(VoiceOperationStatus.ERROR_SPEECH_RECOGNIZER_DETECTION_FAILED);
                if (snackbarLayout != null) {
                    SnackbarUtil.showShortOnView(snackbarLayout, getString(R.string.VoiceControl_Detection_Failed));
                } else {
                    Toast.makeText(this, getString(R.string.VoiceControl_Detection_Failed), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug(TAG, " onResume");

        // Returning here leaves voiceClient and the observer unset, so no session starts. The
        // error dialog's button then finishes the activity.
        if (!WifiNetworkUtil.isNetworkConnected()) {
            Logger2.debug(TAG, "Network is not Connected");
            showErrorMessage(getString(R.string.VoiceControl_Error_NetworkFailed));
            return;
        }

        MyApplication application = (MyApplication) (LVCVoiceInputActivity.this.getApplication());
        // A missing application, or settings that are not ready, ends the activity at once.
        if (application == null || !application.getSettings().isReady()) {
            Logger2.debug(TAG, "can't get MyApplication instance !");
            finish();
            return;
        }

        voiceClient = application.getPlaybackSettings();

        if (!checkRecordPermission()) {
            Logger2.debug(TAG, "RecordAudioPermission is not Granted!!");
            return;
        }

        // A new observer for each resume. The one from the previous resume was removed in onPause.
        deviceObserver = new WeakMainThreadObserver(this);
        DeviceManager.getInstance().getVoiceCommands().addObserver(deviceObserver);

        // listen for disconnect event and finish activity
        final IntentFilter intentFilter = new IntentFilter("com.draratro.songpal.dj.action.DisconnectionEvent");
        LocalBroadcastManager.getInstance(this).registerReceiver(disconnectReceiver, intentFilter);

        // Sending the language is the last setup step. The session itself begins when a
        // LvcNotifyCommandLanguage update reaches onEnd.
        LvcLanguage lvcLanguage = LanguageUtils.getLvcLanguage(MyApplication.getAppContext());
        voiceClient.setLvcLanguage(lvcLanguage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger2.debug(TAG, " onRequestPermissionsResult");
        if (requestCode != 0) {
            return;
        }
        // Clears the first-request flag whatever the outcome, so later NOT_GRANTED checks show the
        // OS-settings message instead of the dialog. A denial finishes the activity. After a
        // grant, the next onResume passes the check.
        MainPrefs.setFirstRequestMicPermissionLvc(false);
        if (!StoragePermissionHelper.allGranted(grantResults)) {
            finish();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onReadyForSpeech() {
        // check if dialog is open;
        if (getSupportFragmentManager().findFragmentByTag("SPEECH_RECOGNITION_DIALOG_TAG") == null) {
            // Installed only when the dialog is not already showing. Ending the dialog's session
            // releases the recognizer and finishes the activity.
            speechDialog.setCallback(new SessionListener() {
                @Override
                public void onSessionStart() {

                }

                @Override
                public void onSessionEnd() {
                    speechRecognizer.release();
                    LVCVoiceInputActivity.this.finish();
                }
            });
            runOnUiThread(this::showSpeechDialog);
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // check if dialog is open;
        if (getSupportFragmentManager().findFragmentByTag("SPEECH_RECOGNITION_DIALOG_TAG") != null) {
            // Level updates reach the dialog only while it is showing.
            speechDialog.onVoiceLevelChanged(rmsdB);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.debug(TAG, " onPause");

        // Releases only a recognizer that is listening. The object itself is kept until onDestroy.
        if (speechRecognizer != null) {
            if (speechRecognizer.isListening()) {
                speechRecognizer.release();
            }
        }

        // Leaving the foreground while listening dismisses the dialog and sends STOP.
        if (getSupportFragmentManager().findFragmentByTag("SPEECH_RECOGNITION_DIALOG_TAG") != null) {
            stopVoiceOperation();
        }
        if (deviceObserver != null) {
            DeviceManager.getInstance().getVoiceCommands().deleteObserver(deviceObserver);
        }

        if (disconnectReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(disconnectReceiver);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.debug(TAG, " onDestroy");

        // Calls stopVoiceOperation only when no listening dialog remains. When the dialog was
        // present, onPause has already done so.
        if (getSupportFragmentManager().findFragmentByTag("SPEECH_RECOGNITION_DIALOG_TAG") == null) {
            stopVoiceOperation();
        }

        if (speechRecognizer != null) {
            if (speechRecognizer.isListening()) {
                speechRecognizer.release();
            }
            speechRecognizer = null;
        }

        deviceObserver = null;
    }

    private void showSpeechDialog() {
        speechDialog.show(getSupportFragmentManager(), "SPEECH_RECOGNITION_DIALOG_TAG");
    }

    /**
     * Dismisses the listening dialog if it is shown, and sends STOP when a device channel exists.
     * Called from onError, onError2, onPause and onDestroy.
     */
    public void stopVoiceOperation() {
        if (getSupportFragmentManager().findFragmentByTag("SPEECH_RECOGNITION_DIALOG_TAG") != null) {
            speechDialog.dismiss();
        }

        if (voiceClient != null) {
            Logger2.debug(TAG, "send Operation Stop");
            voiceClient.setLvcOperationStatus(OperationType.STOP);
        }
    }

    @Override
    public void onResult(String name) {
        // Clears the tracked speech result and switches the dialog to its connecting view. It then
        // sends the text lowercased under the device's language, so casing follows that locale.
        usageTracker.setSpeechResult(null);
        if (getSupportFragmentManager().findFragmentByTag("SPEECH_RECOGNITION_DIALOG_TAG") != null) {
            speechDialog.showConnectLayout();
        }

        LvcLanguage lvcLanguage = DeviceManager.getInstance().getVoiceCommands().getLanguage();
        String changeName = LanguageUtils.toLocaleLowerCase(lvcLanguage, name.toLowerCase());
        voiceClient.setLvcVoiceCommandText(changeName);
    }

    @Override
    public void onResult(OperationResult result) {
        if (MyApplication.getAppContext() == null) {
            return;
        }

        OperationResultCode errorCode = result.getResultCode();
        OperationType status = result.getType();
        // OUT_OF_RANGE in either field is rejected before anything else is done.
        if (errorCode == OperationResultCode.OUT_OF_RANGE || status == OperationType.OUT_OF_RANGE) {
            throw new IllegalArgumentException("Unexpected result !! status=" + status.name() + ", result=" + errorCode.name());
        }

        Logger2.debug(TAG, "" + status.name() + ":" + errorCode.name());

        switch (errorCode) {
            case ERROR_TAIKO_PLAYING:
            case ERROR_CD_TRAY_OPEN:
            case ERROR_USB_RECORDING:
            case ERROR_USB_DELETING:
            case GENERAL_ERROR:
                // get VoiceErrorType and show error
                showErrorForType(VoiceErrorType.fromValue(result.getResultCode().getValue()));
                break;
            case SUCCESS:
                // START was acknowledged. If the recognizer is already listening, it sends STOP
                // rather than starting twice; otherwise it listens in the device's language.
                if (status == OperationType.START) {
                    if (speechRecognizer.isListening()) {
                        Logger2.debug(TAG, "Send Operation Stop, because Speech Recognizer is already started ");
                        voiceClient.setLvcOperationStatus(OperationType.STOP);
                    } else {
                        speechRecognizer.startListening(DeviceManager.getInstance().getVoiceCommands().getLanguage());
                    }
                } else if (status == OperationType.STOP) {
                    // skip finishing while an error dialog is shown
                    if (getSupportFragmentManager().findFragmentByTag("ERROR_DIALOG_TAG") == null) {
                        Logger2.debug(TAG, "receiveOperationStatus: status=STOP: delayed finish by snackbar");
                        // The 3500 ms delay keeps the activity, and with it the snackbar, on
                        // screen before finishing.
                        if (snackbarLayout != null) {
                            Handler h = new Handler(getMainLooper());
                            h.postDelayed(this::finishFromSnackbar, 3500);
                        } else {
                            finish();
                        }
                    }
                }
                break;
            case CANCELED:
                // CANCELED is accepted only as a reply to STOP, where it shows as an operation
                // failure. Any other combination throws.
                if (status == OperationType.STOP) {
                    showErrorMessage(getString(R.string.VoiceControl_Error_OperationFaild));
                } else {
                    throw new IllegalArgumentException("Unexpected result !!");
                }
                break;
            default:
                throw new IllegalArgumentException("Unexpected result !!");
        }
    }

    /**
     * A mismatch shows the recognized text in the failure message and finishes, 3.5 s later with a
     * snackbar or at once with a long toast. Any other error type is mapped by value to a
     * VoiceErrorType dialog.
     */
    public void handleCommandFailure(final CommandResult result) {
        if (result.getErrorType() == CommandErrorType.COMMAND_MISMATCH) {
            usageTracker.receivedVoiceOperationSuccessStatus(VoiceOperationStatus.ERROR_MISMATCH_VOICE_COMMAND);
            usageTracker.setMismatchCommand(null);

            if (snackbarLayout != null) {
                SnackbarUtil.showOnView(snackbarLayout, String.format(getString(R.string.VoiceControl_Command_Failed), result.getEffectValue().getText()));
                Logger2.debug(TAG, "showVoiceCommandOperationError: delayed finish by snackbar");
                Handler h = new Handler(getMainLooper());
                h.postDelayed(this::finishFromCommandSnackbar, 3500);
            } else {
                Toast.makeText(this, String.format(getString(R.string.VoiceControl_Command_Failed), result.getEffectValue().getText()), Toast.LENGTH_LONG).show();
                finish();
            }

        } else {
            if (MyApplication.getAppContext() == null) {
                return;
            }
            showErrorForType(VoiceErrorType.fromValue(result.getErrorType().getValue()));
        }
    }

    /**
     * Runs 3500 ms after a STOP success and finishes on the UI thread.
     */
    private void finishFromSnackbar() {
        runOnUiThread(this::finish);
    }

    private void finishFromCommandSnackbar() {
        runOnUiThread(this::finish);
    }

    /**
     * Starts a session by building a new recognizer and asking the device to START. Listening
     * begins only when the START success comes back in onResult.
     */
    @Override
    public void onEnd() {
        Logger2.debug(TAG, "send Operation Start");
        speechRecognizer = new VoiceInput(getApplicationContext(), this);
        voiceClient.setLvcOperationStatus(OperationType.START);
    }

    @Override
    public void onError2(CommandResult result) {
        // FAILED and SUCCESS each show their outcome. Every status, other ones included, then ends
        // with stopVoiceOperation sending STOP.
        switch (result.getStatus()) {
            case FAILED:
                handleCommandFailure(result);
                break;
            case SUCCESS:
                usageTracker.receivedVoiceOperationSuccessStatus(VoiceOperationStatus.SUCCESS_VOICE_COMMAND_OPERATION);
                usageTracker.setSuccessCommand(result.getEffectValue().getText());
                if (snackbarLayout != null)
                    SnackbarUtil.showShortOnView(snackbarLayout, result.getEffectValue().getText());
                else
                    Toast.makeText(this, result.getEffectValue().getText(), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        stopVoiceOperation();
    }
}
