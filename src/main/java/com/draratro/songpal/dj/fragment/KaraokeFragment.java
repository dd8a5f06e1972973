/*
 * Runs a karaoke control screen that mirrors a connected device's karaoke controls and adds a
 * score-ranking flow on top of it. onCreateView reads the preset control list from SessionState,
 * wires the views in initViews, and then builds the slider entries and the horizontal button list.
 * PlaylistController callbacks (showPlaylist, showItem and showHostEvent) enable controls, move
 * the slider and switch between the ranking screens. User input goes back to the device through
 * deviceService and is logged through CysalioActionLogger. screenState and isAwaitingRanking
 * together decide which ranking view a device report opens.
 */
package com.draratro.songpal.dj.fragment;

import karaoke.device.ControlCategory;
import karaoke.device.ControlId;
import karaoke.device.ControlState;
import karaoke.device.EffectList;
import karaoke.device.EqualizerMode;
import karaoke.device.EqualizerSetting;
import karaoke.device.ParameterEntry;
import karaoke.device.RankingCommand;
import karaoke.device.RankingMessage;
import karaoke.device.RankingTier;
import karaoke.device.ResultCode;

import about.ActionCallback;
import about.ProgressDialog;
import about.ResourceDialogFragment;
import about.SavedState;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.DialogMessage;
import app.analytics.ScreenName;
import app.analytics.UiEvent;
import app.party3.ControlValue;
import app.party3.DeviceManager;
import app.dj.feature.SettingWrapper;
import app.dj.pad.GlTouchComponent;
import app.dj.pad.KaraokeScoreView;
import app.dj.pad.SparkleBackground;
import app.device2.CysalioActionLogger;
import app.effect2.MappedEffectTimer;
import app.feature.FeatureChecks;
import app.feature.TextValidator;
import app.helpers.AccessibilityUtils;
import app.helpers.NotificationHelper;
import app.input.ReadinessProbe;
import app.input.RepeatTouchHandler;
import app.input.SessionListener;
import app.karaoke.ScoreButtonController;
import app.karaoke.SliderSpec;
import app.karaoke.SliderSpecFactory;
import app.modes.GuideMode;
import app.modes.SoundMode;
import app.party2.ListModelBinder;
import app.party2.PlaylistController;
import app.party.ui.ButtonListAdapter;
import app.party.ui.ButtonListItem;
import app.party.ui.KaraokeListAdapter;
import app.prefs.MainPrefs;
import app.state.SessionState;

import com.draratro.songpal.dj.MotionSensorCallbacks;
import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.NoConnectionActivity;
import com.draratro.songpal.dj.R;
import com.draratro.songpal.dj.opengl.GLRenderer;
import com.draratro.songpal.dj.opengl.OpenGLView;
import com.draratro.songpal.dj.widget.DjSliderView;
import com.draratro.songpal.dj.widget.HorizontalListView;

import connection.ConfigProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import util.ExecutorProvider;
import util.Logger2;
import app.util2.StringUtils;

import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;

public class KaraokeFragment extends BaseFragment implements
        ReadinessProbe,
        OpenGLView.SurfaceCallback,
        ConfigProvider,
        ActionCallback,
        MessageDialogFragment.MessageDialogListener,
        PlaylistController.PlaylistView,
        ListModelBinder.Listener
{

    /**
     * Log tag used for every Logger2 call in this fragment.
     */
    private static final String TAG5 = KaraokeFragment.class.getSimpleName();
    /**
     * Serves as the fragment tag looked up in dismissRankingDialog and as the back-stack entry
     * name compared in onItemsChanged.
     */
    public static final String FULL_CLASS_NAME = KaraokeFragment.class.getName();
    /**
     * Written in onSaveInstanceState and read back in onCreate from the saved bundle together with
     * the fragment arguments.
     */
    private final about.SavedState stateSaver = new about.SavedState();

    private OpenGLView glView;
    /**
     * Background component added to the GL view in onSurfaceCreated and released in onDestroy.
     */
    private SparkleBackground offRenderer;
    /**
     * Touch pad renderer, created in onCreate before any view exists. updateRenderers attaches it
     * as GL component 2 only while the pad is active.
     */
    private KaraokeScoreView faderRenderer;

    /**
     * Stays null until the first showHostEvent. While it is null, a tap on the ranking button
     * requests the list from the device; after that, the cached list is shown directly.
     */
    private EffectList rankingData;
    /**
     * Tier read from the RANKING control in showItem. Its getValue() sets how many rows the full
     * ranking list shows and marks the last rank position.
     */
    private RankingTier rank = RankingTier.DO_NOT_CARE;
    /**
     * Set in initViews when the presets include a RANKING control and cleared in onDestroyView. It
     * gates the rank-in and rank-out switch in showItem, the first-run ranking help and the help
     * menu behaviour.
     */
    private boolean hasRankingControl = false;
    /**
     * Set only by onRefresh. It is cleared by cancel, by back, by showRankOut, by
     * showCongratulations and in onDestroyView. While it is set, a score reset opens a rank screen
     * and the next ranking list is treated as a registration result.
     */
    private boolean isAwaitingRanking = false;

    private RelativeLayout rankingParentView;
    private ImageView backgroundImage;
    private ListView rankingsList;
    private ImageButton scoreClearButton;
    private LinearLayout titleArea;

    private LinearLayout rankInInputLayout;
    private EditText userNameEdit;
    private EditText trackNameEdit;
    private  TextView rankInPointText;

    private RelativeLayout rankOutLayout;
    private TextView rankOutPointText;

    private RelativeLayout congratulationsView;
    private TextView congratulationsNameText;
    private ListView rankInList;

    private Button cancelButton;
    private Button submitButton;

    /**
     * Created in onResume and stopped and nulled in onPause, so it exists only while the fragment
     * is resumed.
     */
    private MappedEffectTimer scoreTracker;
    private ScoreButtonController scoreController;

    /**
     * Device presets read in onCreateView. Every setup and update loop walks this list, and it is
     * cleared and nulled in onDestroyView.
     */
    private List<ControlState> controlList;

    private Button rankingButton;

    private PlaylistController karaokeController;
    private ListModelBinder karaokeSubscriber;

    private VocalState vocalState;
    private VoiceChangerState voiceChangerState;

    /**
     * Id of the multi-purpose pad control found in initViews. It stays DO_NOT_CARE when the
     * presets have no pad.
     */
    private ControlId multiPurposeControl = ControlId.DO_NOT_CARE;
    /**
     * Last active flag passed to updateVocalPad. updateRenderers attaches the pad only while this
     * is true.
     */
    private boolean isPadActive;

    private RelativeLayout mainLayout;
    private ImageView offImage;

    private Button scoreControlButton;
    private DjSliderView djSlider;
    private HorizontalListView sliderSelectList;

    private KaraokeListAdapter sliderButtonAdapter;

    /**
     * Control currently bound to djSlider. Slider moves are sent only for this control, and
     * showItem moves the slider only for it.
     */
    private ControlId selectedControl = ControlId.DO_NOT_CARE;
    /**
     * Built by initControls with one entry per equalizer hint plus fixed vocal-fader and
     * voice-changer entries. A control without an entry here is never bound to the slider.
     */
    private List<SliderEntry> sliderEntries = new ArrayList<>();

    /**
     * Buttons of the horizontal selector. Each tag is the ControlId that selecting the button
     * binds.
     */
    private List<ButtonListItem> sliderItems = new ArrayList<>();

    /**
     * Label strings for known controls. initSliderList falls back to the preset tier text for any
     * slider id not listed here.
     */
    private static final Map<ControlId, Integer> sliderLabelIds = new HashMap<ControlId, Integer>() {{
        put(ControlId.SLIDER_MIC_LEVEL, R.string.Karaoke_Fader_MicVolume);
        put(ControlId.SLIDER_ECHO, R.string.Karaoke_Fader_Echo);
        put(ControlId.SLIDER_KEY_CONTROL, R.string.Karaoke_Fader_KeyControl);
        put(ControlId.VOCAL_BUTTON_VOCAL_FADER, R.string.Karaoke_Fader_Vocal);
        put(ControlId.VOICE_CHANGER_BUTTON_MUNCHKIN, R.string.Karaoke_Fader_VoiceChanger);
    }};

    /**
     * Rebuilt by every showPlaylist from the enabled voice-changer controls. Its order decides
     * each control's slider level, and its size plus one is the step count.
     */
    private List<ControlId> voiceChangerControls = new ArrayList<>();
    private ProgressDialog waitingDialog;

    /**
     * Current view of the ranking flow. resetToMain, showRanking (through updateRankingList),
     * showRankIn, showRankOut and showCongratulations change it.
     */
    private ScreenState screenState = ScreenState.INITIAL_KARAOKE_MAIN;

    /**
     * Turned false in onCreateView when the received feature list lacks KARAOKE. After that,
     * selectControl never binds the slider and no active-type request is sent.
     */
    private boolean isKaraokeAllowed = true;

    // Consumes touch events so they don't reach the views behind.
    private View.OnTouchListener touchBlocker = (v, event) -> true;
    /**
     * INITIAL_KARAOKE_MAIN is the control screen. RANKING is the full list, RANKED_IN is the name
     * entry form, CONGRATULATIONS follows a successful registration, and RANKED_OUT follows a
     * score that did not place.
     */
    enum ScreenState{
        INITIAL_KARAOKE_MAIN,
        RANKING,
        RANKED_IN,
        CONGRATULATIONS,
        RANKED_OUT
    }

    /**
     * Links a control to its equalizer mode and to the step count passed to bindSlider. The voice
     * changer entry is the exception, since its count comes from voiceChangerControls instead.
     */
    private static class SliderEntry {
        ControlId control;
        EqualizerMode type;
        int value;

        SliderEntry(ControlId control, EqualizerMode type, int value) {
            this.control = control;
            this.type = type;
            this.value = value;
        }
    }

    /**
     * Folds two device switches, vocal guide and vocal fader, into one slider. Position 0 means
     * both are off, 2 means guide on and 4 means fader on. When both report on, the slider is
     * hidden. Both flags start null, meaning not yet reported.
     */
    private class VocalState {
        private Boolean guideOn;
        private Boolean faderOn;
        private final DjSliderView slider;

        VocalState(DjSliderView slider) {
            this.slider = slider;
        }

        /**
         * Reads both flags, so it is synchronized. It sets visibility on the fragment's djSlider
         * but sets progress on the slider it was built with, and initViews passes djSlider, so
         * both are the same view.
         */
        private synchronized void updateVocalState() {
            if(guideOn == null || faderOn == null) {
                // Wait until both states are known.
                return;
            }

            Logger2.debug(TAG5, "VocalState : READY " + guideOn + " " + faderOn);
            if(!faderOn && !guideOn) {
                djSlider.setVisibility(View.VISIBLE);
                slider.setProgress(0);
            } else if(faderOn && !guideOn) {
                djSlider.setVisibility(View.VISIBLE);
                slider.setProgress(4);
            } else if(!faderOn && guideOn) {
                djSlider.setVisibility(View.VISIBLE);
                slider.setProgress(2);
            } else {
                djSlider.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Turning the fader on forces the guide off, so at most one of them drives the slider. For
         * example, guide=true and then fader=true leaves guide=false, and the slider moves to 4.
         */
        void setVocalFader(boolean vocalTo) {
            faderOn = vocalTo;
            if(faderOn && (guideOn != null) && guideOn) {
                guideOn = false;
            }
            updateVocalState();
        }

        /**
         * Mirror of setVocalFader. Turning the guide on clears a known fader flag before the
         * slider is redrawn.
         */
        void setVocalGuide(boolean vocalTo) {
            guideOn = vocalTo;
            if(guideOn && (faderOn != null) && faderOn) {
                faderOn = false;
            }
            updateVocalState();
        }

        /**
         * Turns a slider step into device commands and sends only switches that change. Odd steps
         * round up, so 1 becomes 2 (guide) and 3 becomes 4 (fader). Both flags must already have
         * been reported, because the checks unbox them.
         */
        void onVocalProgress(int value) {
            if(value % 2 != 0) {
                value++;
            }
            switch(value) {
                case 0:
                    if(faderOn) {
                        faderOn = false;
                        deviceService.sendKaraokeSliderOperation(ControlId.VOCAL_BUTTON_VOCAL_FADER, 0);
                        analytics.karaokeSettingChangingFromDevice(ControlId.VOCAL_BUTTON_VOCAL_FADER, 0);
                    }
                    if(guideOn) {
                        guideOn = false;
                        deviceService.sendKaraokeSliderOperation(ControlId.VOCAL_BUTTON_VOCAL_GUIDE, 0);
                        analytics.karaokeSettingChangingFromDevice(ControlId.VOCAL_BUTTON_VOCAL_GUIDE, 0);
                    }
                    break;
                case 2:
                    faderOn = false;
                    if(!guideOn) {
                        guideOn = true;
                        deviceService.sendKaraokeSliderOperation(ControlId.VOCAL_BUTTON_VOCAL_GUIDE, 1);
                        analytics.karaokeSettingChangingFromDevice(ControlId.VOCAL_BUTTON_VOCAL_GUIDE, 1);
                    }
                    break;
                case 4:
                    guideOn = false;
                    if(!faderOn) {
                        faderOn = true;
                        deviceService.sendKaraokeSliderOperation(ControlId.VOCAL_BUTTON_VOCAL_FADER, 1);
                        analytics.karaokeSettingChangingFromDevice(ControlId.VOCAL_BUTTON_VOCAL_FADER, 1);
                    }
                    break;
            }
        }
    }

    /**
     * Keeps the voice-changer controls mutually exclusive on one slider, with at most one enabled
     * flag true after any setter here.
     */
    private class VoiceChangerState {
        // The slider value of each control is its 1-based index times two; 0 turns all off.

        private Map<ControlId, Integer> levelByControl = new HashMap<>();
        private Map<ControlId, Boolean> enabledByControl = new HashMap<>();
        private final DjSliderView slider;

        VoiceChangerState(DjSliderView slider) {
            this.slider = slider;
        }

        /**
         * The first enabled control found sets the progress from its registered level. When none
         * is enabled, the slider goes to 0. In both cases the slider is made visible.
         */
        private synchronized void updateSliderProgress() {
            for(ControlId controlId : enabledByControl.keySet()) {
                if(enabledByControl.get(controlId)) {
                    djSlider.setVisibility(View.VISIBLE);
                    if(levelByControl.get(controlId) != null) {
                        slider.setProgress(levelByControl.get(controlId));
                    }
                    return;
                }
            }
            djSlider.setVisibility(View.VISIBLE);
            slider.setProgress(0);
        }

        /**
         * Switching one control on clears every other flag first, which keeps the one-on rule.
         * Switching off touches only that control.
         */
        void setControlState(ControlId controlId, boolean on) {
            if(on) {
                for(ControlId controlId2 : enabledByControl.keySet()) {
                    enabledByControl.put(controlId2, false);
                }
            }
            enabledByControl.put(controlId, on);
            updateSliderProgress();
        }

        /**
         * Odd steps round up to the next level. For example, with controls [A, B] registered as 2
         * and 4, step 3 becomes 4 and selects B. Only a control that actually changes gets a send
         * and a log call.
         */
        void onSliderProgress(int value) {
            if(value % 2 != 0) {
                value++;
            }
            if(value == 0) {
                // Turn every active control off.
                for(ControlId controlId : enabledByControl.keySet()) {
                    if(true == enabledByControl.get(controlId)) {
                        enabledByControl.put(controlId, false);
                        deviceService.sendKaraokeSliderOperation(controlId, 0);
                        analytics.karaokeSettingChangingFromDevice(controlId, 0);
                    }
                }
            } else {
                // Mark the others off, then turn the matching control on.
                for(Map.Entry<ControlId, Integer> entry : levelByControl.entrySet()) {
                    if(value == entry.getValue()) {
                        ControlId targetControl = entry.getKey();
                        for(ControlId controlId : enabledByControl.keySet()) {
                            if(controlId != targetControl) {
                                enabledByControl.put(controlId, false);
                            }
                        }
                        // The target must already be registered and currently off. This stops a
                        // repeated step from sending the same on command again.
                        if(enabledByControl.containsKey(targetControl)
                                && (true != enabledByControl.get(targetControl)))
                        {
                            enabledByControl.put(targetControl, true);
                            deviceService.sendKaraokeSliderOperation(targetControl, 1);
                            analytics.karaokeSettingChangingFromDevice(targetControl, 1);
                        }
                    }
                }
            }
        }

        /**
         * Levels follow list order, so [A, B, C] becomes 2, 4 and 6. A control seen for the first
         * time starts off, and a known control keeps its current flag.
         */
        void registerControls(List<ControlId> controls) {
            int index = 1;
            for(ControlId control : controls) {
                levelByControl.put(control, index * 2);
                ++index;
                if(!enabledByControl.containsKey(control)) {
                    enabledByControl.put(control, false);
                }
            }
        }
    }

    /**
     * Leaving the screen resets the score button to state 0 and clears its wait state.
     */
    @Override public void onStop() {
        super.onStop();
        scoreController.setState(0);
        scoreController.resetWaitState();
    }

    private final CysalioActionLogger analytics = CysalioActionLogger.getInstance2();

    /**
     * Set by dismissRankingDialog when the pop had to wait for this fragment to resume. onResume
     * then repeats the dismiss.
     */
    private boolean isDialogShowing = false;

    /**
     * Logs a different event for each ranking screen, then stops awaiting a result and returns to
     * the main controls.
     */
    private void onCancelClick(View view) {
        switch(screenState) {
            case RANKED_IN:
                analytics.onUpdate(UiEvent.KARAOKE_RANKING_REGISTER_CANCEL);
                break;
            case CONGRATULATIONS:
                analytics.onUpdate(UiEvent.KARAOKE_CONGRATULATION_BACK_TO_MAIN);
                break;
            case RANKED_OUT:
                analytics.onUpdate(UiEvent.KARAOKE_RANK_OUT_BACK_TO_MAIN);
                break;
            default:
                // do nothing.
        }
        isAwaitingRanking = false;
        resetToMain();
    }

    /**
     * Validates in order: any non-ASCII character, then the user name length, then the track
     * length, using the same limits as the input filters. The first failure shows an error and
     * sends nothing.
     */
    private void onSubmitClick(View view) {
        analytics.onUpdate(UiEvent.KARAOKE_RANKING_REGISTER);
        String userName = userNameEdit.getText().toString();
        String trackName = trackNameEdit.getText().toString();

        if (TextValidator.containsNonAscii(userName) || TextValidator.containsNonAscii(trackName)) {
            showErrorDialog(getString(R.string.Karaoke_Error_CharacterFailed));
            return;
        }

        // An empty name is replaced by a default label in the field itself. The send below rereads
        // the field, so the default label is what gets registered.
        if (userName.length() == 0){
            userNameEdit.setText(getString(R.string.Karaoke_Ranking_UserName));
        }else if(userName.length() > 16){
            showErrorDialog(getString(R.string.Karaoke_Error_MaxLengthError_Username));
            return;
        }

        if (trackName.length() > 24){
            showErrorDialog(getString(R.string.Karaoke_Error_MaxLengthError_Trackname));
            return;
        }


        // Disables submit for one second so a quick second tap cannot register twice. It
        // re-enables even if no message exists.
        submitButton.setEnabled(false);
        new Handler().postDelayed(() -> {
            enableSubmitButton();
        }, 1000L);
        // The ranking message id is sent as the score to register. The result comes back later
        // through showHostEvent, which also closes the waiting dialog.
        RankingMessage message = DeviceManager.getInstance().getKaraokeModel().getRankingMessage();
        if(message != null) {
            sendRanking(userNameEdit.getText().toString(), trackName, message.getId());
            showWaitingDialogOnUi();
        }
    }

    /**
     * Requests the list from the device only when none is cached. showHostEvent then displays it.
     */
    private void onRankingClick(View view) {
        if(rankingData == null) {
            analytics.onUpdate(UiEvent.KARAOKE_RANKING);
            showWaitingDialogOnUi();
            deviceService.requestKaraokeRanking();
        } else {
            showRanking();
        }
    }

    /**
     * Confirmation dialog id 1. Its positive button reaches onPositiveButtonClicked case 1 and
     * resets the ranking, and its negative button logs a cancel.
     */
    private void onClearScoreClick(View view) {
        analytics.onUpdate(UiEvent.KARAOKE_RESET_SCORE);
        analytics.onConfigReceived(DialogMessage.KARAOKE_RANKING_RESET);
        MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithId("",
                getString(R.string.Taiko_Error_Resetranking), 1, 1);

        dialog.setTargetFragment(this, 0);
        dialog.show(getActivity().getSupportFragmentManager(), "KARAOKE_DIALOG_TAG");
    }

    /**
     * The score button cycles its state. Reaching START posts an ongoing scoring notification, and
     * any other state cancels it.
     */
    private void onScoreControlClick(View view) {
        scoreController.advanceState();
        if(scoreController.getState() == ScoreButtonController.ScoreState.START) {
            showScoringNotification();
        } else {
            if(getActivity() != null) {
                NotificationHelper.cancelNotification(getActivity(), NotificationHelper.NotificationIdentifier.KARAOKE_SCORING);
            }
        }
    }

    /**
     * Stores the chosen control in the adapter and in the karaoke model. The unforced select means
     * tapping the already selected button does not rebind the slider.
     */
    private void onSliderItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        ControlId next = (ControlId)sliderItems.get(position).getTag();
        sliderButtonAdapter.tag = next;
        DeviceManager.getInstance().getKaraokeModel().setSelectedControl(next);
        selectSliderItem(next, false);
    }

    /**
     * Acts only if the selected control has a SliderEntry. Vocal and voice-changer moves go
     * through their state objects, which send on/off switches. Other controls send the raw step
     * and log it.
     */
    private DjSliderView.OnSliderChangeListener sliderChangeListener = new DjSliderView.OnSliderChangeListener() {
        @Override
        public void onStepSelected(int progress) {
            for (SliderEntry entry : sliderEntries) {
                if (entry.control == selectedControl) {
                    Logger2.debug(TAG5, "onProgressChanged: " + progress);

                    if (selectedControl == ControlId.VOCAL_BUTTON_VOCAL_FADER) {
                        vocalState.onVocalProgress(progress);
                    } else if (selectedControl == ControlId.VOICE_CHANGER_BUTTON_MUNCHKIN
                            && voiceChangerState != null) {
                        voiceChangerState.onSliderProgress(progress);
                    } else {
                        deviceService.sendKaraokeSliderOperation(selectedControl, progress);
                        analytics.karaokeSettingChangingFromDevice(entry.control, progress);
                    }
                    break;
                }
            }
        }
    };

    /**
     * rankedIndex is 1-based. With 0 or out of range, the top rank.getValue() rows fill
     * rankingsList. Otherwise a three-row window around the user fills rankInList. For example,
     * with 10 ranks: index 1 shows rows 0–2, index 10 shows rows 7–9, and index 5 shows rows 3–5.
     */
    private void updateRankingList(int rankedIndex){
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        // Before any list has arrived, or before the views exist, nothing changes.
        if(rankingData == null || scoreClearButton == null) {
            return;
        }

        if (rankingData.getEffects().isEmpty()) {
            scoreClearButton.setVisibility(View.INVISIBLE);
        } else {
            scoreClearButton.setVisibility(View.VISIBLE);
        }
        // Set even when a rank-in list is built, which is why showCongratulations sets its own
        // state only after calling this.
        screenState = ScreenState.RANKING;

        EffectList rankingData = this.rankingData;
        int rankingCount = rankingData.getEffects().size();
        List<Map<String, String>> data = new ArrayList<>();

        if (rankedIndex <= 0 || rankedIndex > rank.getValue()) {
            rankedIndex = 0; // treat as out of range
        }

        int start = 0;
        int end = rank.getValue()-1;

        if(rankedIndex >= 1){
            if (rankedIndex == 1) {
                // If the user is first, show the 1st, 2nd, and 3rd.
                start = 0;
                end = 2;
            } else if(rankedIndex == rank.getValue()){
                // If the user is last, show the last three.
                start = rank.getValue()-3;
                end = rank.getValue()-1;
            } else { // rankedIndex >= 2
                // If It is in the middle, the ranks around the user should be shown.
                start = rankedIndex - 2;
                end = rankedIndex;
            }
        }

        // Window rows past the end of the received list are filled with "--" placeholders, so the
        // list keeps its expected height.
        for (int i = start; i <= end; ++i) {
            if (i >= rankingCount) {
                final Map<String, String> dataDefault = new HashMap<String, String>()
                {{
                    put("KEY_RANK", "--");
                    put("KEY_CROWNIMG", "--");
                    put("KEY_USER_NAME", "--");
                    put("KEY_TRACK_NAME", "--");
                    put("KEY_SCORE", "--");
                }};
                data.add(dataDefault);
            } else {
                ParameterEntry e = rankingData.getEffects().get(i);
                String userName = e.getName().asString();
                // A missing user name stops the build and leaves whatever adapter the list already
                // had.
                if (userName == null) {
                    return;
                }
                String trackName = StringUtils.isEmpty(e.getText().asString())? "--" : e.getText().asString();
                int rankPos = e.getPosition();
                int score = e.getLevel();

                // Compares the 1-based user rank with this 0-based row, so rank 3 matches i == 2.
                boolean isUserPos = (rankedIndex == i + 1);
                String text = String.valueOf(rankPos);
                final int id;

                // Only the first three rows get a crown, in a focused variant for the user's row.
                // Other rows pass 0. SimpleAdapter reads a numeric string for an ImageView as a
                // resource id.
                if (i == 0) {
                    id = isUserPos ? R.drawable.a_taiko_ranking_icon_1st_focused : R.drawable.a_taiko_ranking_icon_1st;
                } else if (i == 1) {
                    id = isUserPos ? R.drawable.a_taiko_ranking_icon_2nd_focused : R.drawable.a_taiko_ranking_icon_2nd;
                } else if (i== 2) {
                    id = isUserPos ? R.drawable.a_taiko_ranking_icon_3rd_focused : R.drawable.a_taiko_ranking_icon_3rd;
                } else {
                    id = 0;
                }

                final Map<String, String> dataItem = new HashMap<String, String>()
                {{
                    put("KEY_RANK", text);
                    put("KEY_CROWNIMG", Integer.toString(id));
                    put("KEY_USER_NAME", userName);
                    put("KEY_TRACK_NAME", trackName);
                    put("KEY_SCORE", getResources().getString(R.string.Karaoke_Ranking_Point, score));
                }};
                data.add(dataItem);
            }

        }

        // Final copy of the clamped rank, needed by the anonymous adapter below.
        final int highlightedRank = rankedIndex;
        String[] from = {"KEY_RANK",
                "KEY_CROWNIMG",
                "KEY_USER_NAME",
                "KEY_TRACK_NAME",
                "KEY_SCORE"};
        int[] to = {R.id.karaoke_ranking_item_rank_text,
                R.id.karaoke_ranking_item_crown_image,
                R.id.karaoke_ranking_item_user_name_text,
                R.id.karaoke_ranking_item_track_name_text,
                R.id.karaoke_ranking_item_score_text};
        SimpleAdapter adapter =
                new SimpleAdapter(getActivity().getApplicationContext(),
                        data,
                        R.layout.karaoke_ranking_item,
                        from,
                        to) {
            // Highlights by comparing the displayed rank text, so "--" placeholder rows are never
            // highlighted. Every row is forced to the highlight height so the list layout stays
            // the same.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                RelativeLayout item_view = (RelativeLayout)v.findViewById(R.id.karaoke_ranking_item_view);
                item_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.karaoke_list_item_view_highlight_height)));

                ImageView rank_img = (ImageView) v.findViewById(R.id.karaoke_ranking_item_rank_image);
                TextView rank_text = (TextView) v.findViewById(R.id.karaoke_ranking_item_rank_text);
                if (((TextView) v.findViewById(R.id.karaoke_ranking_item_rank_text)).getText().equals(String.valueOf(highlightedRank))) {
                    item_view.setBackgroundColor(getResources().getColor(R.color.v2_color_A1_normal));
                    rank_img.setImageResource(R.drawable.a_taiko_ranking_circle_focused);
                    rank_text.setTextColor(getResources().getColor(R.color.v2_color_C1i_normal));
                } else {
                    item_view.setBackgroundColor(getResources().getColor(R.color.transparent));
                    rank_img.setImageResource(R.drawable.a_taiko_ranking_circle_normal);
                    rank_text.setTextColor(getResources().getColor(R.color.v2_color_C1_normal));
                }
                return v;
            }
        };

        // A 0 here means the full list view, and any placed rank means the rank-in window list.
        if(rankedIndex == 0) {
            rankingsList.setAdapter(adapter);
        } else {
            rankInList.setAdapter(adapter);
        }
    }

    /**
     * The ASCII filter runs before the length limit, so a rejected paste never counts against the
     * maximum.
     */
    private void applyInputFilters(final EditText editText, int maxLength) {
        InputFilter filter = (source, start, end, dest, dstart, dend) ->
            filterAsciiInput(source, start, end, dest, dstart, dend);
        InputFilter.LengthFilter maxLengthFilter = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(new InputFilter[]{filter, maxLengthFilter});
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    /**
     * OFF_MAX and MIN_MAX hints keep the device-given step count, and FLAT_NATURAL_SHARP always
     * uses 15. Hint modes not listed here get no entry and so can never be selected.
     */
    private void initControls() {
        sliderEntries.clear();
        djSlider.setVisibility(View.VISIBLE);
        sliderSelectList.setVisibility(View.INVISIBLE);
        for(EqualizerSetting hint : SessionState.getInstance().getHints()) {
            switch(hint.getMode()) {
                case OFF_MAX:
                    sliderEntries.add(new SliderEntry(hint.getControl(), hint.getMode(), hint.getValue()));
                    break;
                case MIN_MAX:
                    sliderEntries.add(new SliderEntry(hint.getControl(), hint.getMode(), hint.getValue()));
                    break;
                case FLAT_NATURAL_SHARP:
                    sliderEntries.add(new SliderEntry(hint.getControl(), hint.getMode(), 15));
                    break;
            }
        }

        // Vocal fader and voice changer entries are added whatever the hints say. This lets
        // selectControl and the slider listener recognise them.
        sliderEntries.add(new SliderEntry(ControlId.VOCAL_BUTTON_VOCAL_FADER, EqualizerMode.OFF_MAX, 3));
        sliderEntries.add(new SliderEntry(ControlId.VOICE_CHANGER_BUTTON_MUNCHKIN, EqualizerMode.OFF_MAX, 4));

        // The first SLIDER_CONTROL preset becomes the initial selection and is shared through the
        // karaoke model. initSliderList later highlights and binds it.
        for(ControlState controlState : controlList) {
            ControlCategory category = controlState.getCategory();
            if(category == ControlCategory.SLIDER_CONTROL) {
                selectedControl = controlState.getControlId();
                DeviceManager.getInstance().getKaraokeModel().setSelectedControl(selectedControl);
                break;
            }
        }

        // Shows the score button and the selector only when matching presets exist, since
        // initViews leaves the score button hidden.
        for(ControlState controlState : controlList) {
            ControlCategory category = controlState.getCategory();
            switch(category) {
                case SCORE_INDICATION: // スコア表示
                    // nothing to do
                    continue;
                case SCORE_CONTROL: // スコア制御ボタン
                    scoreControlButton.setVisibility(View.VISIBLE);
                    scoreControlButton.setTag(controlState.getControlId());
                    continue;
                case VOCAL_BUTTON: // ボーカルボタン
                    // nothing to do
                    continue;
                case SLIDER_CONTROL: // スライダ
                    sliderSelectList.setVisibility(View.VISIBLE);
                    continue;
                case VOICE_CHANGER_BUTTON: // ボイスチェンジャーボタン
                    // nothing to do
                    continue;
                // Active but unavailable: the pad is removed and the off image shows until
                // showPlaylist reports the pad enabled.
                case MULTI_PURPOSE_CONTROL_PAD:
                    updateVocalPad(false, true, multiPurposeControl);
                    continue;
                default:
                    Logger2.warn(TAG5, "Unknown Control Type : " + (int) category.getCode());
                    continue;
            }
        }
    }

    /**
     * Requires onCreate to have set orientation and both renderers. scoreController must exist
     * before faderRenderer.setState, and djSlider must exist before the two state objects are
     * built. It ends in resetToMain, which activates the pad.
     */
    private void initViews(View fragmentView, Bundle savedBundle)
    {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // These event handlers just consume a touch event so that it doesn't reach the views behind.
        final LinearLayout faderSliderArea = (LinearLayout) fragmentView.findViewById(R.id.faderSliderArea);
        // Blocks touches on the fader area, and on the top space in portrait. This keeps touches
        // there from reaching the GL pad underneath.
        faderSliderArea.setOnTouchListener(touchBlocker);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            final LinearLayout topArea = (LinearLayout) fragmentView.findViewById(R.id.top_space);
            topArea.setOnTouchListener(touchBlocker);
        }
        if (!getResources().getBoolean(R.bool.isPhone)) {
            final RelativeLayout scoreButtonLayout = (RelativeLayout) fragmentView.findViewById(R.id.score_button_layout);
            if (scoreButtonLayout != null){
                scoreButtonLayout.setOnTouchListener(touchBlocker);
            }
        }

        mainLayout = (RelativeLayout) fragmentView.findViewById(R.id.karaoke_main_layout);

        // OpenGLView
        View off_background = (View) fragmentView.findViewById(R.id.off_background);
        off_background.setVisibility(View.INVISIBLE);
        offImage = (ImageView) fragmentView.findViewById(R.id.offImage);

        glView = (OpenGLView) fragmentView.findViewById(R.id.openglview);
        glView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // The renderer reports surface events back to onSurfaceCreated and onSurfaceSizeChanged.
        GLRenderer renderer = new GLRenderer(getActivity().getApplicationContext());
        renderer.setSurfaceCallback(this);
        glView.setRenderer(renderer);

        rankingParentView = (RelativeLayout)fragmentView.findViewById(R.id.karaoke_ranking_parent_view);
        rankingParentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        rankingParentView.setVisibility(View.GONE);

        backgroundImage = (ImageView) fragmentView.findViewById(R.id.background_image_view);
        rankingsList = (ListView) fragmentView.findViewById(R.id.rankingsListView);
        titleArea = (LinearLayout) fragmentView.findViewById(R.id.titlearea);

        rankInInputLayout = (LinearLayout)fragmentView.findViewById(R.id.rankinInputView);
        userNameEdit =(EditText)fragmentView.findViewById(R.id.userNameEditText);
        trackNameEdit= (EditText)fragmentView.findViewById(R.id.trackNameEditText);
        // The same 16 and 24 character limits are checked again in onSubmitClick.
        applyInputFilters(userNameEdit, 16);
        applyInputFilters(trackNameEdit, 24);
        rankInPointText = (TextView)fragmentView.findViewById(R.id.rankinPointTextView);

        rankOutLayout = (RelativeLayout)fragmentView.findViewById(R.id.rankoutView);
        rankOutPointText = (TextView)fragmentView.findViewById(R.id.rankoutPointTextView);

        congratulationsView = (RelativeLayout)fragmentView.findViewById(R.id.congratulationsView);
        congratulationsNameText = (TextView)fragmentView.findViewById(R.id.congratulationsNameTextView);
        rankInList = (ListView) fragmentView.findViewById(R.id.rankinListView);

        cancelButton = (Button) fragmentView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(view -> onCancelClick(view));

        submitButton = (Button) fragmentView.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(view -> onSubmitClick(view));


        rankingButton = (Button) fragmentView.findViewById(R.id.rankingButton);
        rankingButton.setOnClickListener(view -> onRankingClick(view));

        scoreClearButton = (ImageButton) fragmentView.findViewById(R.id.scoreClearButton);
        scoreClearButton.setOnClickListener(view -> onClearScoreClick(view));

        scoreClearButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        scoreClearButton.setContentDescription(getString(R.string.TalkBack_Button_DeleteRanking));

        scoreControlButton = (Button) fragmentView.findViewById(R.id.scoreControlButton);
        scoreControlButton.setOnClickListener(view -> onScoreControlClick(view));
        scoreController = new ScoreButtonController(
                getActivity(),
                deviceService,
                scoreControlButton);

        // Restores the score button from the keys written in onSaveInstanceState, so a score or a
        // running timeout survives recreation.
        if(savedBundle != null) {
            scoreController.setScore(savedBundle.getInt("karaoke_score"));
            scoreController.setScoreReceived(savedBundle.getBoolean("karaoke_has_score"));
            scoreController.startTimeout(savedBundle.getLong("karaoke_score_started", 0L));
        }
        faderRenderer.setState(scoreController);

        djSlider = (DjSliderView) fragmentView.findViewById(R.id.dj_slider);
        djSlider.setOnDjSliderChangeListener(sliderChangeListener);

        sliderSelectList = (HorizontalListView) fragmentView.findViewById(R.id.SliderSelectlArea);
        // Stays disabled here. showPlaylist later enables individual buttons as the device reports
        // them.
        sliderSelectList.setEnabled(false);
        vocalState = new VocalState(djSlider);
        voiceChangerState = new VoiceChangerState(djSlider);
        for(ControlState controlState : controlList) {
            ControlCategory category = controlState.getCategory();
            if(category == ControlCategory.MULTI_PURPOSE_CONTROL_PAD) {
                multiPurposeControl = controlState.getControlId();
            } else if(category == ControlCategory.RANKING) {
                hasRankingControl = true;
                rankingButton.setVisibility(View.VISIBLE);
            }
        }

        // These sizes tell the pad renderer where the slider area overlaps it. For example, a
        // 100px top margin and a 40px off image give an offset of 60px.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // OpenGL Area
            int cornerOffset = getResources().getDimensionPixelSize(R.dimen.karaoke_opengl_top_margin)
                    - getResources().getDimensionPixelSize(R.dimen.offImageTabletHeight);
            int cornerSize = getResources().getDimensionPixelSize(R.dimen.karaoke_slider_controlbutton_height)
                    + getResources().getDimensionPixelSize(R.dimen.karaoke_slider_bar_height)
                    + getResources().getDimensionPixelSize(R.dimen.offImageTabletHeight);
            faderRenderer.setVerticalListHeights(cornerOffset, cornerSize);
        } else {
            // OpenGL Area
            int cornerOffset = getResources().getDimensionPixelSize(R.dimen.karaoke_opengl_top_margin_land)
                    - getResources().getDimensionPixelSize(R.dimen.offImageTabletHeight);
            int cornerSize = getResources().getDimensionPixelSize(R.dimen.karaoke_opengl_top_margin_land)
                    + getResources().getDimensionPixelSize(R.dimen.offImageTabletHeight);
            faderRenderer.setVerticalListHeights(cornerOffset, cornerSize);

            // OpenGL start position
            int startOffset = 0;
            int endOffset = 0;
            // In landscape, phones reserve the score button width on the start side and two
            // control buttons on the end. Tablets use the same margin on both sides.
            if(getResources().getBoolean(R.bool.isPhone)) {
                startOffset = getResources().getDimensionPixelSize(R.dimen.karaoke_score_button_size)
                        + getResources().getDimensionPixelSize(R.dimen.karaoke_button_margin_land)
                        + getResources().getDimensionPixelSize(R.dimen.karaoke_button_margin);
                endOffset = getResources().getDimensionPixelSize(R.dimen.karaoke_slider_controlbutton_land_width) * 2;
            } else {
                startOffset = getResources().getDimensionPixelSize(R.dimen.offscreen_left_right_margin);
                endOffset = getResources().getDimensionPixelSize(R.dimen.offscreen_left_right_margin);
            }
            faderRenderer.setHorizontalListWidths(startOffset, endOffset);
        }

        // isPadActive is still false from onCreate, so this only clears any old pad.
        updateRenderers(multiPurposeControl);

        scoreControlButton.setVisibility(View.INVISIBLE);
        // The pad stays inactive until resetToMain, just below, shows the main layout and attaches
        // it.
        updateVocalPad(false, false, multiPurposeControl);

        resetToMain();
    }

    /**
     * True while the help fragment is visible. onStart then skips logging a screen change.
     */
    private boolean isPreviousFragmentShown() {
        Activity activity = getActivity();
        if(activity == null) {
            return false;
        }

        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(KaraokeHelpFragment.FRAGMENT_NAME);
        return (fragment != null) && fragment.isVisible();
    }

    public void m() {}

    @Override
    public void onDismissed() {}

    /**
     * On phones, the orientation is pinned to the rotation current at connect time and released in
     * onDestroyView. The active-type request is sent only when resumed and karaoke is allowed.
     */
    @Override
    public void onServiceConnectedAndResumed() {
        super.onServiceConnectedAndResumed();

        // Lock the orientation to the current rotation while the screen is shown.
        if (getResources().getBoolean(R.bool.isPhone)) {
            if (getActivity() != null) {
                switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
                    case Surface.ROTATION_0:
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case Surface.ROTATION_90:
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case Surface.ROTATION_180:
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;
                    case Surface.ROTATION_270:
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                }
            }
        }

        karaokeController.start();
        if(isResumed()) {
            if(isKaraokeAllowed) {
                deviceService.requestKaraokeActiveType();
            }
        }
    }

    /**
     * The GL view is hidden while the adapter is rebuilt in createAdapter and shown again once
     * data is ready.
     */
    @Override
    public void onDataReady() {
        glView.setVisibility(View.VISIBLE);
        super.onDataReady();
    }

    @Override
    public void createAdapter() {
        glView.setVisibility(View.INVISIBLE);
        super.createAdapter();
    }

    /**
     * controlIds holds the currently enabled controls. Each preset's widget is enabled or
     * disabled, voiceChangerControls is rebuilt, and the current value is requested for each
     * enabled control except the pad and score indication.
     */
    @Override
    public void showPlaylist(List<ControlId> controlIds) {
        if(!isResumed()) {
            return;
        }
        voiceChangerControls.clear();
        for(ControlState controlState : controlList) {
            ControlId controlId = controlState.getControlId();

            boolean enabled = controlIds.contains(controlId);
            switch(controlState.getCategory()) {
                case SCORE_INDICATION: // スコア表示
                    break;
                case SCORE_CONTROL: // スコア制御ボタン
                    scoreControlButton.setEnabled(enabled);
                    scoreController.setButtonEnabled(enabled);
                    if(!enabled) {
                        // When scoring is disabled and the button at position 1 is checked, the
                        // selection moves to the first button.
                        if(sliderSelectList != null && 1 == sliderSelectList.getCheckedItemPosition()) {
                            // Select the first button instead.
                            ControlId activeControlId = (ControlId)sliderItems.get(0).getTag();
                            sliderButtonAdapter.tag = activeControlId;
                            DeviceManager.getInstance().getKaraokeModel().setSelectedControl(activeControlId);
                            selectSliderItem(activeControlId, false);
                        }
                    }
                    break;
                case SLIDER_CONTROL: // スライダ
                case VOCAL_BUTTON: // ボーカルボタン
                    for(int i = 0; i < sliderButtonAdapter.getCount(); i++) {
                        ButtonListItem item = sliderButtonAdapter.getItem(i);
                        Object objectData = item.getTag();
                        // Tags are enum constants, so identity comparison matches the control.
                        if(objectData == controlId) {
                            sliderButtonAdapter.getItem(i).setEnabled(enabled);
                            sliderSelectList.getCheckedItemPosition();
                            break;
                        }
                    }
                    sliderButtonAdapter.notifyDataSetChanged();
                    break;
                case VOICE_CHANGER_BUTTON: // ボイスチェンジャーボタン
                    for(int i = 0; i < sliderButtonAdapter.getCount(); i++) {
                        ButtonListItem item = sliderButtonAdapter.getItem(i);
                        Object objectData = item.getTag();
                        if(objectData == ControlId.VOICE_CHANGER_BUTTON_MUNCHKIN) {
                            sliderButtonAdapter.getItem(i).setEnabled(enabled);
                            sliderSelectList.getCheckedItemPosition();
                            break;
                        }
                    }
                    sliderButtonAdapter.notifyDataSetChanged();
                    if(enabled) {
                        // Only enabled voice-changer controls get slider levels in the next
                        // registerControls call.
                        voiceChangerControls.add(controlId);
                    }
                    break;
                case MULTI_PURPOSE_CONTROL_PAD:
                    if(controlId == ControlId.MULTI_PURPOSE_CONTROL_PAD) {
                        updateVocalPad(enabled, isPadActive, multiPurposeControl);
                    }
                    break;
                case RANKING:
                    rankingButton.setEnabled(enabled);
                    break;
                default:
                    break;
            }
            if(enabled) {
                if(controlState.getCategory() != ControlCategory.MULTI_PURPOSE_CONTROL_PAD
                        && controlState.getCategory() != ControlCategory.SCORE_INDICATION)
                {
                    deviceService.requestKaraokeTypeSetting(controlId);
                }
            } else {
                // The selected control is no longer available, so hide the slider.
                if(selectedControl == controlId) {
                    djSlider.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Below this session id the controls are ordered by enum declaration order. Otherwise
        // preset order is kept, which changes which control gets each level.
        if(SessionState.getInstance().getSessionId() < 8288) {
            Collections.sort(voiceChangerControls, (lhs, rhs) -> lhs.ordinal() - rhs.ordinal());
        }
    }

    /**
     * Rebinds the slider from the current voice-changer list. It uses the same steps as
     * selectControl's voice-changer branch, so levels and step count stay in agreement.
     */
    public void updateVoiceChangerView() {
        Logger2.debug(TAG5, "updateVoiceChangerView");
        SliderSpec spec = new SliderSpecFactory().forVoiceChanger(voiceChangerControls);
        voiceChangerState.registerControls(voiceChangerControls);
        djSlider.bindSlider(spec, voiceChangerControls.size() + 1);
    }

    /**
     * Device report for one control. Matching presets route the value by category, and updates
     * meant for the slider apply only when that control is selected.
     */
    @Override
    public void showItem(ControlId controlId, int value) {
        if(!isResumed()) {
            return;
        }
        if(controlId == ControlId.DO_NOT_CARE) {
            return;
        }

        for(ControlState stateData : controlList) {
            if(stateData.getControlId() != controlId) {
                continue;
            }
            switch(stateData.getCategory()) {
                case SCORE_CONTROL: // スコア制御ボタン
                    // A score returning to 0 while a ranking result is awaited opens the rank-in
                    // or rank-out screen. States 1 and 2 drop any open rank screen. With no
                    // message, the state update is skipped.
                    if(hasRankingControl && value == 0 && isAwaitingRanking) {
                        RankingMessage message = DeviceManager.getInstance().getKaraokeModel().getRankingMessage();
                        if(message == null) {
                            continue;
                        }
                        switch(message.getCommand()) {
                            case RANK_IN:
                                showRankIn();
                                break;
                            case RANK_OUT:
                                showRankOut();
                                break;
                            default:
                                break;
                        }
                    } else if(value == 1 || value == 2) {
                        if(screenState == ScreenState.RANKED_IN
                                || screenState == ScreenState.CONGRATULATIONS
                                || screenState == ScreenState.RANKED_OUT)
                        {
                            resetToMain();
                        }
                    }

                    scoreController.setState(value);
                    break;
                case SCORE_INDICATION: // スコア表示
                    scoreController.onScoreReceived(value);
                    break;
                // Moving the slider also makes it visible again.
                case SLIDER_CONTROL: // スライダ
                    if(selectedControl == controlId) {
                        setSliderProgress(value);
                    }
                    break;
                case VOCAL_BUTTON: // ボーカルボタン
                    if(selectedControl == controlId) {
                        // Only 0 and 1 are treated as off and on. Other values leave the vocal
                        // state as it is.
                        if(value == 0 || value == 1) {
                            vocalState.setVocalFader(value == 1);
                        }
                    } else {
                        // The guide is tracked as part of the vocal fader slider.
                        if(selectedControl == ControlId.VOCAL_BUTTON_VOCAL_FADER
                                && controlId == ControlId.VOCAL_BUTTON_VOCAL_GUIDE)
                        {
                            if(value == 0 || value == 1) {
                                vocalState.setVocalGuide(value == 1);
                            }
                        }
                    }
                    break;
                // The voice changer is tracked only while its slider is selected. A value of 1
                // rebinds the slider first, so the newly enabled control already has a level.
                case VOICE_CHANGER_BUTTON: // ボイスチェンジャーボタン
                    if(voiceChangerState == null) {
                        return;
                    }
                    if(selectedControl == ControlId.VOICE_CHANGER_BUTTON_MUNCHKIN) {
                        if(1 == value) {
                            updateVoiceChangerView();
                        }

                        if(value == 0 || value == 1) {
                            voiceChangerState.setControlState(controlId, value == 1);
                        }
                    }
                    break;
                // The ranking message id is passed to the score button as a score. The tier is
                // read from the RANKING control value, cast to its low byte.
                case RANKING: {
                    RankingMessage message = DeviceManager.getInstance().getKaraokeModel().getRankingMessage();
                    if(message != null) {
                        scoreController.onScoreReceived(message.getId());
                    }

                    ControlValue controlData = DeviceManager.getInstance().getKaraokeModel().getControl(ControlId.RANKING);
                    if(controlData != null) {
                        rank = RankingTier.fromCode((byte)controlData.getValue());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * A list arriving while a registration is awaited and the full list is not shown counts as the
     * registration result. Success shows congratulations at the message's placement and clears the
     * form, and any other code shows an error. Otherwise the full list is shown.
     */
    @Override
    public void showHostEvent(EffectList effects) {
        if(!isResumed()) {
            return;
        }
        analytics.obtainedKaraokeScoreRanksStatus(new SettingWrapper(effects));

        dismissWaitingDialogOnUi();
        rankingData = effects;

        RankingMessage message = DeviceManager.getInstance().getKaraokeModel().getRankingMessage();
        ResultCode result = DeviceManager.getInstance().getKaraokeModel().getResultCode();
        if(screenState != ScreenState.RANKING && isAwaitingRanking && message != null) {
            switch(result){
                case SUCCESS:
                    // The user name is read before the fields are cleared just below.
                    showCongratulations(userNameEdit.getText().toString(), message.getParam());
                    if(userNameEdit != null) {
                        userNameEdit.setText(null);
                    }
                    if(trackNameEdit != null) {
                        trackNameEdit.setText(null);
                    }
                    break;
                default:
                    showErrorDialog(getString(R.string.VoiceControl_Error_OperationFaild));
                    return;
            }
        } else {
            showRanking();
        }
    }

    /**
     * Whatever sits at index 1 is removed before the background is added, so a recreated surface
     * does not add a second one.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glView.removeComponent(1);
        glView.addComponent(offRenderer);
    }

    /**
     * Both renderers use the orientation captured in onCreate, not the current configuration.
     */
    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        faderRenderer.setSize(width, height, orientation);
        offRenderer.setSize(width, height, orientation);
    }

    @Override
    public void onRefresh() {
        if(!isResumed()){
            return;
        }

        // Arms the ranking flow for the next score reset and ranking list.
        isAwaitingRanking = true;

    }

    @Override
    public void onConfirm() {
        setDefaultTitle();
        analytics.onScreenChanged(this);
    }

    @Override
    public ScreenName getConfig() {
        return ScreenName.KARAOKE;
    }

    /**
     * Id 1 is the reset confirmation from onClearScoreClick. Id 2 is the non-cancelable dialog
     * from onCreateView, whose confirm clears the back stack.
     */
    @Override
    public void onPositiveButtonClicked(int id) {
        switch(id) {
            case 1:
                analytics.onUpdate(UiEvent.KARAOKE_RESET_SCORE_OK);
                resetScore();
                break;
            case 2:
                dismissRankingDialog();
                break;

        }
    }

    private void resetScore() {
        // Sends the reset command through the RANKING control setting.
        deviceService.setKaraokeTypeSetting(ControlId.RANKING, RankingCommand.RESET_RANK.getCode());
    }

    private void sendRanking(String userName, String trackName, int id) {
        // Registration payload: user name, track name and the score taken from the ranking message
        // id.
        ParameterEntry payload = new ParameterEntry(userName, trackName, id);
        deviceService.registerKaraokeRank(payload);
    }

    @Override
    public void onNegativeButtonClicked(int id) {
        if(id == 1) {
            analytics.onUpdate(UiEvent.KARAOKE_RESET_SCORE_CANCEL);
        }
    }

    /**
     * Help appears whenever a ranking control exists. Without one, it appears only after the
     * karaoke coach has been shown once.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.sns_post, menu);

        if (FeatureChecks.isPartyModeEnabled()) {
            inflater.inflate(R.menu.party_people_ranking, menu);
        }

        inflater.inflate(R.menu.about, menu);

        try {
            if (hasRankingControl) {
                inflater.inflate(R.menu.help, menu);
            }else{
                if(MainPrefs.isCoachShown(SoundMode.KARAOKE)) {
                    inflater.inflate(R.menu.help, menu);
                }
            }
        }catch (NullPointerException e){
        }
    }

    @Override
    public boolean onBackPressed() {
        // On the main screen false is returned, so the caller handles back. Any ranking screen
        // returns to main and consumes the press, and leaving a rank screen also stops awaiting.
        switch(screenState) {
            case RANKING:
                break;
            case RANKED_IN:
            case CONGRATULATIONS:
            case RANKED_OUT:
                isAwaitingRanking = false;
                break;
            case INITIAL_KARAOKE_MAIN:
                return false;
        }
        resetToMain();
        return true;
    }

    /**
     * The timer is stopped here and rebuilt in onResume. The pad listener is also replaced there,
     * so it never keeps a stopped timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissWaitingDialogOnUi();

        if(karaokeController != null) {
            karaokeController.unregister();
        }

        glView.onPause();
        if(scoreTracker != null) {
            scoreTracker.stopTimer();
            scoreTracker = null;
        }
    }

    /**
     * The menu is invalidated because its help item depends on hasRankingControl. A back-stack pop
     * deferred by dismissRankingDialog is retried now that the fragment is resumed.
     */
    @Override
    public void onResume() {
        Activity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            activity.invalidateOptionsMenu();
        }
        super.onResume();

        if(isDialogShowing){
            dismissRankingDialog();
        }
        glView.onResume();
        scoreTracker = new MappedEffectTimer(deviceService);
        // The pad listener is replaced with one built on the fresh timer, because initViews
        // attached the pad before any timer existed.
        faderRenderer.setListener(new RepeatTouchHandler(scoreTracker, multiPurposeControl));

        boolean isRankingHelpShown = MainPrefs.isKaraokeRankingHelpShown();
        // Ranking help is shown automatically only the first time, and a preference records that
        // it was shown.
        if (hasRankingControl && !isRankingHelpShown) {
            showRankingHelp();
            MainPrefs.setKaraokeRankingHelpShown(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(!isPreviousFragmentShown()) {
            analytics.onScreenChanged(this);
        }
    }

    /**
     * For a ranking-capable device, help always means ranking help. Otherwise TalkBack users get a
     * static layout dialog, and others get the activity's guide if it implements the callbacks.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ((item.getItemId() == R.id.action_help)) {
            // ranking help has special case
            if (hasRankingControl) {
                showRankingHelp();
                return true;
            }
            if(AccessibilityUtils.isTalkBackEnabled()) {
                showTalkBackHelp();
            } else {
                MotionSensorCallbacks callbacks = mainActivity;
                if(callbacks instanceof MotionSensorCallbacks.DeviceStateCallbacks) {
                    ((MotionSensorCallbacks.DeviceStateCallbacks)callbacks).showGuide(SoundMode.KARAOKE, GuideMode.HELP);
                }
            }
            return true;
        }
        return MenuItemHelper.handleMenuItem(this, item, mainActivity);
    }

    /**
     * The three keys must match those read back in initViews.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Activity activity = getActivity();
        stateSaver.saveState(activity, outState);

        if(scoreController != null) {
            outState.putInt("karaoke_score", scoreController.getScore());
            outState.putBoolean("karaoke_has_score", scoreController.isScoreReceived());
            outState.putLong("karaoke_score_started", scoreController.getStartTime());
        }
    }

    /**
     * The feature subscriber starts at once, while the karaoke controller waits for
     * onServiceConnectedAndResumed. orientation is captured once here and used for layout and
     * renderer sizing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        stateSaver.restoreState(savedInstanceState, getArguments());

        karaokeController = new PlaylistController(this, ExecutorProvider.getExecutor(),
                DeviceManager.getInstance().getKaraokeModel());
        karaokeSubscriber = new ListModelBinder(this, ExecutorProvider.getExecutor(),
                DeviceManager.getInstance().getFeatureModel());
        karaokeSubscriber.start();

        final Resources resources = getResources();
        orientation = resources.getConfiguration().orientation;
        faderRenderer = new KaraokeScoreView(resources);
        offRenderer = new SparkleBackground(resources);

        multiPurposeControl = ControlId.DO_NOT_CARE;
        isPadActive = false;
        selectedControl = ControlId.DO_NOT_CARE;
    }

    /**
     * controlList must be set before initViews, and initViews must run before initControls and
     * initSliderList, which use its views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState)
    {

        controlList = SessionState.getInstance().getPresets();
        View view = inflater.inflate(R.layout.karaoke, container, false);
        initViews(view, savedInstanceState);
        // Checked only once the feature list has arrived. The tag lookup prevents a second copy of
        // the non-cancelable dialog when the view is recreated.
        if(DeviceManager.getInstance().getFeatureModel().isFeatureListReceived()) {
            if(!DeviceManager.getInstance().getFeatureModel().getFeatures().contains(Contents.KARAOKE)) {
                isKaraokeAllowed = false;
                if(getActivity().getSupportFragmentManager().findFragmentByTag("TV_ON_DIALOG_TAG") == null) {
                    MessageDialogFragment dialogFragment = MessageDialogFragment.newInstanceWithId("",
                            getString(R.string.HomeMenu_TVOn_Dialog), 0, 2);
                    dialogFragment.setTargetFragment(this, 0);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "TV_ON_DIALOG_TAG");
                    dialogFragment.setCancelable(false);
                }
            }
        }

        initControls();
        initSliderList();

        return view;
    }

    /**
     * Error dialogs share a fixed tag and cannot be cancelled by the user.
     */
    private void showErrorDialog(String message) {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithoutId("",
                message, 0);
        dialog.setCancelable(false);
        dialog.show(getActivity().getSupportFragmentManager(), "KARAOKE_DIALOG_TAG");
    }

    /**
     * Placements 1 to 3 get the result background. screenState is set after updateRankingList,
     * because that call sets RANKING.
     */
    private void showCongratulations(String userName, int placement) {
        analytics.onStateChanged(ScreenName.KARAOKE_CONGRATULATION);
        isAwaitingRanking = false;
        setMainLayoutVisibility(View.GONE);
        setRankingLayoutVisibility(View.VISIBLE, View.INVISIBLE);
        setCancelButton(getResources().getString(R.string.Karaoke_Ranking_Button_Backto), View.GONE);
        if(rankingsList!=null) rankingsList.setVisibility(View.GONE);
        if(rankInInputLayout!=null) rankInInputLayout.setVisibility(View.GONE);
        if(rankOutLayout!=null) rankOutLayout.setVisibility(View.GONE);

        if(congratulationsView!=null && congratulationsNameText!=null) {
            congratulationsView.setVisibility(View.VISIBLE);
            congratulationsNameText.setText(getString(R.string.Taiko_Ranking_In_Username, userName));
        }

        if(backgroundImage != null){
            if(1 <= placement && placement <= 3){
                backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.a_taiko_result_background));
            }else{
                backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.a_taiko_ranking_background));
            }
        }
        updateRankingList(placement);
        screenState = ScreenState.CONGRATULATIONS;
    }

    private void showTalkBackHelp() {
        if(getActivity() == null) {
            return;
        }

        ResourceDialogFragment.newInstance(R.layout.karaoke_help_dialog_layout)
                .show(getActivity().getSupportFragmentManager(), "KARAOKE_HELP_FOR_TALKBACK_DIALOG_TAG");
    }

    /**
     * Showing the main layout also reactivates the pad through setMainLayoutVisibility.
     */
    private void resetToMain(){
        screenState = ScreenState.INITIAL_KARAOKE_MAIN;
        setMainLayoutVisibility(View.VISIBLE);
        setRankingLayoutVisibility(View.GONE,View.GONE);
    }

    /**
     * isAwaitingRanking stays set here, so the list that arrives after submit is handled as the
     * registration result. The score and the suggested track label are prefilled from the ranking
     * message.
     */
    private void showRankIn(){
        analytics.onStateChanged(ScreenName.KARAOKE_RANK_IN);
        screenState = ScreenState.RANKED_IN;
        setMainLayoutVisibility(View.GONE);
        setRankingLayoutVisibility(View.VISIBLE, View.INVISIBLE);
        setCancelButton(getResources().getString(R.string.Common_Cancel), View.VISIBLE);
        if(rankingsList!=null) rankingsList.setVisibility(View.GONE);
        if(rankInInputLayout!=null) rankInInputLayout.setVisibility(View.VISIBLE);
        if(congratulationsView!=null) congratulationsView.setVisibility(View.GONE);
        if(rankOutLayout!=null) rankOutLayout.setVisibility(View.GONE);

        RankingMessage message = DeviceManager.getInstance().getKaraokeModel().getRankingMessage();
        if((rankInPointText!=null) && (message != null) && (trackNameEdit != null)) {
            rankInPointText.setText(getResources().getString(R.string.Karaoke_Ranking_Point, message.getId()));
            trackNameEdit.setText(message.getLabel());
        }

        if(backgroundImage != null) backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.a_taiko_ranking_background));

    }

    /**
     * Clears the wait, so a later list is shown as the normal ranking list. Only the back button
     * remains, since submit is hidden.
     */
    private void showRankOut(){
        analytics.onStateChanged(ScreenName.KARAOKE_RANK_OUT);
        isAwaitingRanking = false;
        screenState = ScreenState.RANKED_OUT;
        setMainLayoutVisibility(View.GONE);
        setRankingLayoutVisibility(View.VISIBLE, View.INVISIBLE);
        setCancelButton(getResources().getString(R.string.Karaoke_Ranking_Button_Backto), View.GONE);


        RankingMessage message = DeviceManager.getInstance().getKaraokeModel().getRankingMessage();
        if((rankOutPointText != null) && (message != null)) {
            rankOutPointText.setText(getResources().getString(R.string.Karaoke_Ranking_Point, message.getId()));
        }
        if(rankingsList!=null) rankingsList.setVisibility(View.GONE);
        if(congratulationsView!=null) congratulationsView.setVisibility(View.GONE);
        if(rankInInputLayout!=null) rankInInputLayout.setVisibility(View.GONE);
        if(rankOutLayout!=null) rankOutLayout.setVisibility(View.VISIBLE);

        if(backgroundImage != null) backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.a_taiko_ranking_background));
    }

    /**
     * Keeps inserted text only when every character is printable ASCII, from space to tilde.
     * Otherwise the whole insertion is dropped, so pasting "ab" plus an accented letter inserts
     * nothing. An empty source also fails the match and returns "", which keeps deletions working.
     */
    private static CharSequence filterAsciiInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
        String str = source.toString();
        if(str.matches("^[\\u0020-\\u007E]+$")){
            return str;
        }else{
            return "";
        }
    }

    /**
     * The listener passed here is empty, so this dialog's session events have no effect.
     */
    private void showRankingHelp() {
        if(getActivity() == null) {
            return;
        }

        analytics.onStateChanged(ScreenName.KARAOKE_RANKING_HELP);
        analytics.onConfigReceived(DialogMessage.KARAOKE_RANKING_FEATURE_INTRO);
        ResourceDialogFragment dialog = ResourceDialogFragment.newInstance(R.layout.karaoke_ranking_help_dialog_layout);
        dialog.setListener(new SessionListener() {
            @Override
            public void onSessionStart() {
            }


            @Override
            public void onSessionEnd() {

            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "KARAOKE_RANKING_HELP_DIALOG_TAG");
    }

    /**
     * Deactivates the pad, shows the full list with its title, and hides the form and action
     * buttons. The input fields are cleared, and updateRankingList(0) builds the top list.
     */
    private void showRanking() {
        analytics.onStateChanged(ScreenName.KARAOKE_RANKING);

        updateVocalPad(false, false, multiPurposeControl);

        if(mainLayout!=null) mainLayout.setVisibility(View.GONE);

        if(rankingParentView!=null && titleArea!=null && rankingsList!=null) {
            rankingParentView.setVisibility(View.VISIBLE);
            rankingsList.setVisibility(View.VISIBLE);
            titleArea.setVisibility(View.VISIBLE);
        }
        if(rankInInputLayout!=null) rankInInputLayout.setVisibility(View.INVISIBLE);
        if(rankOutLayout!=null) rankOutLayout.setVisibility(View.INVISIBLE);
        if(congratulationsView!=null) congratulationsView.setVisibility(View.INVISIBLE);
        if(cancelButton != null & submitButton != null){
            cancelButton.setVisibility(View.INVISIBLE);
            submitButton.setVisibility(View.INVISIBLE);
        }
        if(backgroundImage != null) backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.a_taiko_ranking_background));
        if(userNameEdit != null) userNameEdit.setText(null);
        if(trackNameEdit != null) trackNameEdit.setText(null);
        updateRankingList(0);
    }

    /**
     * The pad is active only while the main layout is visible. If either view is missing, nothing
     * changes.
     */
    private void setMainLayoutVisibility(int visibility){
        if(mainLayout!=null && faderRenderer!=null) {
            mainLayout.setVisibility(visibility);
            if(visibility == View.VISIBLE) {
                updateVocalPad(true, true, multiPurposeControl);
            }else {
                updateVocalPad(false, false, multiPurposeControl);
            }
        }
    }

    /**
     * The title area gets its own visibility, so rank screens can keep the list space while hiding
     * the title.
     */
    private void setRankingLayoutVisibility(int RankingLayoutVisibility, int titleAreaVisibility) {
        if(rankingParentView!=null && titleArea!=null) {
            rankingParentView.setVisibility(RankingLayoutVisibility);
            titleArea.setVisibility(titleAreaVisibility);
        }
    }

    private void enableSubmitButton(){
        if(submitButton != null){
            submitButton.setEnabled(true);
        }
    }

    /**
     * Cancel is always shown with the given text, and only submit follows the visibility argument.
     */
    private void setCancelButton(String text, int buttonVisibility){
        if(submitButton != null & cancelButton != null){
            submitButton.setVisibility(buttonVisibility);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(text);
        }
    }

    /**
     * Stops the controller and subscriber before releasing both renderers, so no callback reaches
     * released renderers.
     */
    @Override
    public void onDestroy() {
        if(karaokeController != null) {
            karaokeController.stop();
            karaokeController = null;
        }

        if(karaokeSubscriber != null) {
            karaokeSubscriber.unregister();
            karaokeSubscriber.stop();
            karaokeSubscriber = null;
        }

        if(faderRenderer != null) {
            faderRenderer.onRelease();
        }

        if(offRenderer != null) {
            offRenderer.onRelease();
        }

        super.onDestroy();
    }

    /**
     * Releases the phone orientation lock set in onServiceConnectedAndResumed and removes the pad.
     * Ranking flags are reset, so a recreated view starts from the main screen.
     */
    @Override
    public void onDestroyView() {
        if(getActivity() != null) {
            if(getResources().getBoolean(R.bool.isPhone)) {
                // Release the orientation lock.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }

        glView.removeComponent(2);

        controlList.clear();
        controlList = null;
        waitingDialog = null;

        isAwaitingRanking = false;
        hasRankingControl = false;
        super.onDestroyView();
    }

    /**
     * isPadActive is recorded first because updateRenderers checks it. Inactive, or active but
     * unavailable, removes the pad after cancelling its touch. The unavailable case also shows the
     * off image.
     */
    private void updateVocalPad(boolean available, boolean active, ControlId controlId) {
        isPadActive = active;
        if(!active) {
            GlTouchComponent currentPad = glView.getComponent(2);
            if(currentPad != null) {
                currentPad.cancelTouch();
            }
            glView.removeComponent(2);
        } else {
            if(available) {
                updateRenderers(controlId);
                offImage.setVisibility(View.INVISIBLE);
            } else {
                offImage.setVisibility(View.VISIBLE);
                GlTouchComponent currentPad = glView.getComponent(2);
                if(currentPad != null) {
                    currentPad.cancelTouch();
                }
                glView.removeComponent(2);
            }
        }
    }

    /**
     * Any touch on the old pad is cancelled before it is removed. The pad is re-added with a fresh
     * listener for the given control only while active.
     */
    private void updateRenderers(ControlId controlId) {
        GlTouchComponent currentPad = glView.getComponent(2);
        if(currentPad != null) {
            currentPad.cancelTouch();
        }
        glView.removeComponent(2);

        if(!isPadActive) {
            return;
        }

        faderRenderer.resetState();
        faderRenderer.setGridSize(201, 201);
        faderRenderer.setListener(new RepeatTouchHandler(scoreTracker, controlId));

        glView.addComponent(faderRenderer);
    }

    /**
     * Unforced calls ignore a repeat of the current selection. Forced calls rebind without
     * changing selectedControl. The slider stays hidden until a value arrives in showItem, after
     * the current settings are requested.
     */
    private void selectControl(ControlId selected, boolean forced) {
        if(selected == ControlId.DO_NOT_CARE) {
            return;
        }

        if(!forced) {
            if(selectedControl == selected) {
                return;
            }

            selectedControl = selected;
        }
        djSlider.setVisibility(View.INVISIBLE);

        if(!isKaraokeAllowed) {
            return;
        }

        for(SliderEntry entry : sliderEntries) {
            if(entry.control == selected) {
                if(selected == ControlId.VOICE_CHANGER_BUTTON_MUNCHKIN) {
                    SliderSpec spec = new SliderSpecFactory().forVoiceChanger(voiceChangerControls);
                    voiceChangerState.registerControls(voiceChangerControls);
                    djSlider.bindSlider(spec, voiceChangerControls.size() + 1);
                } else {
                    SliderSpec spec = new SliderSpecFactory().forControl(selected);
                    djSlider.bindSlider(spec, entry.value);
                }

                deviceService.requestKaraokeTypeSetting(entry.control);

                // The vocal slider needs both the fader and the guide state before VocalState can
                // place it.
                if(selected == ControlId.VOCAL_BUTTON_VOCAL_FADER) {
                    deviceService.requestKaraokeTypeSetting(ControlId.VOCAL_BUTTON_VOCAL_GUIDE);
                } else if(selected == ControlId.VOICE_CHANGER_BUTTON_MUNCHKIN) {
                    // Every other voice-changer control is also requested, so VoiceChangerState
                    // learns which one is on.
                    for(ControlId controlId : voiceChangerControls) {
                        if(controlId != ControlId.VOICE_CHANGER_BUTTON_MUNCHKIN) {
                            deviceService.requestKaraokeTypeSetting(controlId);
                        }
                    }
                }
            }
        }
    }

    private void setSliderProgress(int value) {
        djSlider.setVisibility(View.VISIBLE);
        djSlider.setProgress(value);
    }

    /**
     * Each SLIDER_CONTROL gets a button, all vocal buttons share one fader button, and the voice
     * changer gets one button tagged MUNCHKIN. All start disabled until showPlaylist. One common
     * width is applied to every button, and the initial control is then bound with forced
     * selection.
     */
    private void initSliderList() {
        sliderItems.clear();
        boolean vocListDefined = false;
        boolean voiceChangerDefined = false;
        for(ControlState controlState : controlList) {
            ControlCategory category = controlState.getCategory();
            switch(category) {
                case SLIDER_CONTROL: // スライダ
                {
                    String title = sliderLabelIds.containsKey(controlState.getControlId()) ?
                            getString(sliderLabelIds.get(controlState.getControlId())) :
                            controlState.getTier().asString();
                    ButtonListItem item = new ButtonListItem(title,
                            controlState.getControlId(),
                            R.drawable.karaoke_slider_button_selector);

                    item.setEnabled(false);
                    sliderItems.add(item);
                    break;
                }
                case VOCAL_BUTTON:
                    if(!vocListDefined) {
                        int labelId = sliderLabelIds.get(ControlId.VOCAL_BUTTON_VOCAL_FADER);
                        ButtonListItem item = new ButtonListItem(getString(labelId),
                                controlState.getControlId(),
                                R.drawable.karaoke_slider_button_selector);
                        item.setEnabled(false);
                        sliderItems.add(item);
                        vocListDefined = true;
                    }
                    break;
                case VOICE_CHANGER_BUTTON: // ボイスチェンジャーボタン
                    if(!voiceChangerDefined) {
                        ControlId controlId = ControlId.VOICE_CHANGER_BUTTON_MUNCHKIN; // 固定
                        int labelId = sliderLabelIds.get(controlId);
                        ButtonListItem item = new ButtonListItem(getString(labelId),
                                controlId,
                                R.drawable.karaoke_slider_button_selector);
                        item.setEnabled(false);
                        sliderItems.add(item);
                        voiceChangerDefined = true;
                    }
                    break;
                default:
                    break;
            }
        }

        final TypedValue buttonWidthValue = new TypedValue();
        getResources().getValue(R.dimen.djcontrol_listview_button_width_rate, buttonWidthValue, true);
        final float buttonWidthRate = buttonWidthValue.getFloat();

        final int textPaddingLeft = getResources().getDimensionPixelOffset(
                R.dimen.djcontrol_listview_top_button_padding_left);
        final int textPaddingRight = getResources().getDimensionPixelOffset(
                R.dimen.djcontrol_listview_top_button_padding_right);
        final int buttonWidthMax = getResources().getDimensionPixelSize(
                R.dimen.djcontrol_listview_button_max_width);

        final int buttonWidth = calculateColumnWidth(
                R.style.EffectEqText_Style,
                sliderItems,
                textPaddingLeft,
                textPaddingRight,
                buttonWidthMax,
                buttonWidthRate);
        for(int i = 0; i < sliderItems.size(); i++) {
            ButtonListItem item = sliderItems.get(i);
            item.setWidth(buttonWidth);
        }

        sliderButtonAdapter = new KaraokeListAdapter(
                getActivity(),
                sliderItems,
                R.layout.karaoke_sliderlist_button_layout);
        sliderButtonAdapter.setDefaultLayout(getResources().getConfiguration().orientation);

        sliderSelectList.setAdapter(sliderButtonAdapter);
        sliderSelectList.setOnItemClickListener((adapterView, view, position, id) ->
                onSliderItemClick(adapterView, view, position, id));

        selectSliderItem(selectedControl, true);
    }

    /**
     * Finds the button by tag, then checks and centres it, or clears the choice when absent.
     * Either way the slider is enabled and selection is passed to selectControl.
     */
    void selectSliderItem(ControlId controlId, boolean forced) {
        if(sliderSelectList == null) {
            return;
        }

        ArrayAdapter adapter = (ButtonListAdapter)sliderSelectList.getAdapter();
        int targetIndex = -1;
        for(int i = 0; i < adapter.getCount(); i++) {
            ButtonListItem item = (ButtonListItem) adapter.getItem(i);
            Objects.requireNonNull(item);
            if(item.getTag() == controlId) {
                targetIndex = i;
                break;
            }
        }

        if(targetIndex >= 0) {
            sliderSelectList.setItemChecked(targetIndex, true);
            sliderSelectList.setSelectionCenter(targetIndex);
        } else {
            sliderSelectList.clearChoices();
        }

        djSlider.setEnabled(true);
        selectControl(controlId, forced);
    }

    /**
     * From Android 12 a PendingIntent must state its mutability, hence FLAG_MUTABLE on those
     * versions. Tapping the notification opens NoConnectionActivity with the karaoke extra set.
     */
    private void showScoringNotification() {
        if(getActivity() == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), NoConnectionActivity.class);
        intent.putExtra("karaoke_notify_extra_key", true);

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), R.id.karaoke_pending_intent_id,
                intent,
                flag);
        boolean silent = true;
        Notification notification = NotificationHelper.buildNotification(
                MyApplication.getAppContext(),
                getString(R.string.Karaoke_Notification_Scoring),
                "",
                silent,
                pendingIntent,
                NotificationHelper.NotificationChannelId.KARAOKE_INFORMATION_CHANNEL_ID,
                false);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getActivity());
        notificationManagerCompat.notify(NotificationHelper.NotificationIdentifier.KARAOKE_SCORING.getId(), notification);
    }

    /**
     * When the back stack is empty, or its top entry is this screen or its help, the stack is
     * popped through dismissRankingDialog.
     */
    @Override
    public void onItemsChanged(List<Contents> updatedItemsList) {
        if(getActivity() == null) {
            return;
        }

        FragmentManager manager = getActivity().getSupportFragmentManager();
        if(manager.getBackStackEntryCount() > 0) {
            // Only react when this screen or its help is on top of the back stack.
            FragmentManager.BackStackEntry topEntry = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1);
            if (!FULL_CLASS_NAME.equals(topEntry.getName())
                    && !KaraokeHelpFragment.FRAGMENT_NAME.equals(topEntry.getName())) {
                return;
            }
        }

        dismissRankingDialog();
    }

    /**
     * Dismisses once and drops the reference, so a second call does nothing.
     */
    private void dismissWaitingDialog() {
        if(waitingDialog == null) {
            return;
        }
        waitingDialog.dismiss();
        this.waitingDialog = null;
    }

    /**
     * Requires an attached activity. showWaitingDialogOnUi checks this and runs it on the UI
     * thread.
     */
    private void showWaitingDialog() {
        waitingDialog = new ProgressDialog();
        waitingDialog.show(getActivity().getSupportFragmentManager(), "waiting_dialog");
    }

    /**
     * Callers such as the click handlers use this form, so the dialog is always created on the UI
     * thread.
     */
    private void showWaitingDialogOnUi() {
        if(getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(() -> {
            showWaitingDialog();
        });
    }

    /**
     * Pops the whole back stack now if this fragment is missing or resumed. Otherwise it sets
     * isDialogShowing so onResume repeats the pop.
     */
    private void dismissRankingDialog () {
        if (getActivity() != null) {
            FragmentManager fManeger = getActivity().getSupportFragmentManager();
            Fragment currentFragment = fManeger.findFragmentByTag(FULL_CLASS_NAME);

            if (currentFragment == null || currentFragment.isResumed()) {
                isDialogShowing = false;
                fManeger.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                isDialogShowing = true;
            }
        }
    }

    /**
     * Does nothing without an activity or an open dialog. Otherwise the dismissal is posted to the
     * UI thread, so device callbacks can call it from any thread.
     */
    private void dismissWaitingDialogOnUi() {
        if(getActivity() == null || waitingDialog == null) {
            return;
        }

        getActivity().runOnUiThread(() -> {
            dismissWaitingDialog();
        });
    }


}
