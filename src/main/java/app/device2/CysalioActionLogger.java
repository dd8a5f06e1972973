/*
 * Turns app and speaker events into action-log objects and funnels them all through one private
 * send path. Most public methods are thin aliases that delegate to a single method per event kind,
 * such as onStateChanged, onUpdate, onConfigReceived and onFailure, so changing what an event logs
 * means changing only that method. Speaker events pass through speaker or itemValue, which stamp
 * the event key and the protocol read from the static session. All state is static and shared by
 * the one instance: session, set by Companion.createListener, and the launch and foreground
 * timestamps that terminate and background subtract from.
 */
package app.device2;

import action.BaseAction;
import action.BonusInfosCommandAction;
import action.CommandOptionAction;
import action.DurationAction;
import action.DurationCommandAction;
import action.EventCommandAction;
import action.ItemCommandAction;
import action.ItemPositionAction;
import action.ItemValueAction;
import action.ItemValueAltAction;
import action.ItemValueDefaultAction;
import action.ItemValueEndAction;
import action.ItemValueExtraAction;
import action.ItemValueFinalAction;
import action.ItemValueLastAction;
import action.ItemValueNextAction;
import action.ItemValueOptionAction;
import action.ItemValueSimpleAction;
import action.LightingColorAction;
import action.LightingConfigAction;
import action.MotionAction;
import action.PartyPlaylistGuestsAction;
import action.PartyPlaylistInfoAction;
import action.PartyPlaylistSettingsAction;
import action.ProtocolAction;
import action.ProtocolCommandAction;
import action.ProtocolDefaultAction;
import action.ProtocolOptionAction;
import action.ProtocolSimpleAction;
import action.SecondaryAction;
import action.SelectionPositionAction;
import action.SettingValueAction;
import action.TapTargetAction;
import action.TargetAction;
import action.TargetAction2;
import action.TypedSelectionAction;
import actionlog.ActionLogFilter;
import actionlog.PartyPlaylistData;
import app.actionlog.ActionLogger;
import app.analytics.ActionEvent;
import app.analytics.DialogMessage;
import app.analytics.PartyPlaylistGuestEvent;
import app.analytics.ScreenName;
import app.analytics.UiEvent;
import app.command2.PartyRankDetail;
import app.command2.PartyRetBonusFunctionDetail;
import app.command2.PartyStatusChangeNotify;
import app.dj.feature.BonusFunctionType;
import app.dj.feature.BonusLockState;
import app.dj.feature.ColorSelectMode;
import app.dj.feature.DjActionType;
import app.dj.feature.DjEffectType;
import app.dj.feature.FeatureType;
import app.dj.feature.KaraokeScoreType;
import app.dj.feature.PartyLevelType;
import app.dj.feature.PartyMemberEvent;
import app.dj.feature.PartyStateEvent;
import app.dj.feature.RgbColorMode;
import app.dj.feature.SettingWrapper;
import app.dj.feature.TaikoSettingWrapper;
import app.error.ErrorInfo;
import app.dj.feature.TaikoScoreType;
import app.dj.feature.VoiceInputEvent;
import app.dj.feature.VoiceOperationStatus;
import app.dj.feature.VoiceResultKey;
import app.motion.MotionControlSpec;
import app.player.MediaPlayer2;
import com.draratro.songpal.dj.MyApplication;
import connection.ConfigProvider;
import connection.ConnectionListener;
import karaoke.device.ControlId;
import karaoke.device.ParameterEntry;
import params.BonusLockOptions;
import params.FenteBexSettings;
import params.GuestCountRequest;
import params.QueueStatusOptions;
import params.RankProgressOptions;
import params.ScoreRankOptions;
import protocol.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's usage events. Each call builds the action log of one event (package action) and hands
 * it to the tracker of the application's TrackingManager, which checks it against its fields and
 * uploads it. Events of the speaker carry the protocol version of the session the last listener was
 * made for; without a session they fail their protocol field and are dropped.
 */
public class CysalioActionLogger implements ConnectionListener {

    /**
     * Accessor holder created before instance. Its methods read instance only when called, which
     * happens after class initialisation has finished.
     */
    public static final Companion Companion = new Companion();

    /**
     * The only instance. getInstance, getInstance2 and Companion.getInstance all return it, and
     * every listener the Companion hands out is this same object.
     */
    public static final CysalioActionLogger instance = new CysalioActionLogger();

    /**
     * volatile so that a session set by createListener on one thread is seen by events logged on
     * another. It stays null until createListener runs.
     */
    private static volatile Session session;
    /**
     * Set by launch and read by terminate. It is 0 until launch runs, so a terminate without a
     * launch reports the whole current epoch time as its duration.
     */
    private static long launchTime;
    /**
     * Written by foreground and subtracted by background. As with launchTime, a background before
     * any foreground measures from 0.
     */
    private static long foregroundTime;

    public static CysalioActionLogger getInstance() {
        return instance;
    }

    public static CysalioActionLogger getInstance2() {
        return instance;
    }

    private static void send(final ActionLogFilter<?> action) {
        // The tracker is looked up on every call rather than cached. When the application has no
        // log manager, or the manager has no tracker, the action is dropped without notice.
        final TrackingManager manager = ((MyApplication) MyApplication.getAppContext()).getLogManager();
        final ActionLogger tracker = manager == null ? null : manager.getTracker();
        if (tracker != null) {
            tracker.addFilter(action);
        }
    }

    private static String protocol() {
        // Reads the volatile field once, so the null check and getSessionInfo see the same session
        // even if createListener replaces it in between.
        final Session current = session;
        // The version is sent as its decimal string, or null when no session exists.
        return current == null ? null : String.valueOf(current.getSessionInfo().version);
    }

    private static <T extends ProtocolAction<T>> T speaker(final T action, final ActionEvent event) {
        // The self-referencing bound makes setProtocol hand back the concrete type, so callers can
        // keep chaining their own setters, such as setScoreRanks or setX, before send.
        return action.setEventId(event.getKey()).setProtocol(protocol());
    }

    private static void itemValue(final ItemValueAction<?> action, final ActionEvent event, final String item, final String value) {
        // Unlike speaker, the event id and protocol are set as separate statements, because the
        // wildcard type gives no concrete type to chain on. What reaches send is the result of
        // setItem(item).setValue(value).
        action.setEventId(event.getKey());
        action.setProtocol(protocol());
        send(action.setItem(item).setValue(value));
    }

    /** The karaoke settings the app reports are buttons, on (1) or off (0). */
    private static void karaokeSetting(final SettingValueAction<?> action, final ActionEvent event, final ControlId id, final int value) {
        action.setEventId(event.getKey());
        action.setProtocol(protocol());
        // The setting item is the ControlId's enum name and the value its decimal string, so value
        // 1 gives value "1" against maxValue "1".
        send(action.setSettingItem(id.name()).setValue(String.valueOf(value)).setMaxValue("1"));
    }

    private static void target(final ActionEvent event, final String targetId) {
        // Used for screens and dialogs. UI selections use TargetAction and guest events
        // TapTargetAction instead, each under its own event id.
        send(new TargetAction2().setTargetId(targetId).setEventId(event.getKey()));
    }

    // Lifecycle of the app

    public void launch() {
        // Records the start time that terminate subtracts from.
        launchTime = System.currentTimeMillis();
        send(new BaseAction().setEventId(ActionEvent.LAUNCH.getKey()));
    }

    public void terminate() {
        // The duration is in milliseconds since the last launch; for example, a launch at 1000 and
        // a terminate at 6000 give 5000.
        send(new DurationAction().setDuration(System.currentTimeMillis() - launchTime).setEventId(ActionEvent.TERMINATION.getKey()));
    }

    public void foreground() {
        // Records the start time that background subtracts from.
        foregroundTime = System.currentTimeMillis();
        send(new BaseAction().setEventId(ActionEvent.FOREGROUND.getKey()));
    }

    public void background() {
        // Milliseconds since the last foreground; a call at 9000 after a foreground at 4000 logs
        // 5000.
        send(new DurationAction().setDuration(System.currentTimeMillis() - foregroundTime).setEventId(ActionEvent.BACKGROUND.getKey()));
    }

    public void mobileDeviceProperty() {
        // The device details arrive ready-built from DeviceInfoProvider, and no session protocol
        // is attached here.
        send(DeviceInfoProvider.INSTANCE.buildDeviceConfiguration());
    }

    // Screens, UI elements, dialogs and toasts

    @Override
    public void onStateChanged(final ScreenName screenName) {
        // The central screen event. Every screen alias below ends here and sends the screen's key
        // as the target id under DISPLAYED_SCREEN.
        target(ActionEvent.DISPLAYED_SCREEN, screenName.getKey());
    }

    public void logScreen(final ScreenName screenName) {
        // logScreen, sendScreenView and trackScreen only forward, so all routes produce the same
        // action.
        onStateChanged(screenName);
    }

    public void sendScreenView(final ScreenName screenName) {
        onStateChanged(screenName);
    }

    @Override
    public void trackScreen(final ScreenName screenName) {
        onStateChanged(screenName);
    }

    public void onScreenChanged(final ConfigProvider screen) {
        // Takes the ScreenName from the provider's getConfig at call time. registerCallback only
        // forwards here and registers nothing.
        onStateChanged(screen.getConfig());
    }

    public void registerCallback(final ConfigProvider screen) {
        onScreenChanged(screen);
    }

    @Override
    public void onUpdate(final UiEvent uiEvent) {
        // Sends the UI element's key as the target id under SELECTED_UI; sendUiEvent and
        // trackUiEvent forward here.
        send(new TargetAction().setTargetId(uiEvent.getKey()).setEventId(ActionEvent.SELECTED_UI.getKey()));
    }

    public void sendUiEvent(final UiEvent uiEvent) {
        onUpdate(uiEvent);
    }

    @Override
    public void trackUiEvent(final UiEvent uiEvent) {
        onUpdate(uiEvent);
    }

    @Override
    public void onConfigReceived(final DialogMessage message) {
        // Every dialog alias ends here, logging the message key under DISPLAYED_DIALOG through
        // target.
        target(ActionEvent.DISPLAYED_DIALOG, message.getKey());
    }

    public void logDialog(final DialogMessage message) {
        onConfigReceived(message);
    }

    public void logDialogMessage(final DialogMessage message) {
        onConfigReceived(message);
    }

    public void sendDialogEvent(final DialogMessage message) {
        onConfigReceived(message);
    }

    public void sendDialogMessage(final DialogMessage message) {
        onConfigReceived(message);
    }

    @Override
    public void trackDialog(final DialogMessage message) {
        onConfigReceived(message);
    }

    /** A guest's add, re-add or remove result, shown as a toast. */
    @Override
    public void onFailure(final PartyPlaylistGuestEvent event) {
        // Logs any guest event passed in, whatever its kind, as a displayed toast keyed by the
        // event; logEvent and trackGuestEvent forward here.
        send(new TapTargetAction().setTargetId(event.getKey()).setEventId(ActionEvent.DISPLAYED_TOAST_MESSAGE.getKey()));
    }

    public void logEvent(final PartyPlaylistGuestEvent event) {
        onFailure(event);
    }

    @Override
    public void trackGuestEvent(final PartyPlaylistGuestEvent event) {
        onFailure(event);
    }

    // The speaker's features

    @Override
    public void onConnected() {
        // Carries the current session's protocol, which is null when called before createListener.
        send(speaker(new ProtocolDefaultAction(), ActionEvent.BEGINNING_FEATURES_SETUP));
    }

    @Override
    public void onDisconnected() {
        // Pairs with onConnected and differs only in its event id.
        send(speaker(new ProtocolDefaultAction(), ActionEvent.FINISHED_FEATURES_SETUP));
    }

    @Override
    public void onStatusChanged(final int volume) {
        // The three volume events share the VOLUME item and a decimal value. They differ only in
        // action class and event: received here, obtained in onRetry and changing in
        // changingAudioVolume.
        itemValue(new ItemValueDefaultAction(), ActionEvent.RECEIVED_AUDIO_VOLUME, FeatureType.VOLUME.getKey(), String.valueOf(volume));
    }

    @Override
    public void onRetry(final int volume) {
        itemValue(new SecondaryAction(), ActionEvent.OBTAINED_AUDIO_VOLUME, FeatureType.VOLUME.getKey(), String.valueOf(volume));
    }

    public void changingAudioVolume(final int volume) {
        itemValue(new ItemValueSimpleAction(), ActionEvent.CHANGING_AUDIO_VOLUME, FeatureType.VOLUME.getKey(), String.valueOf(volume));
    }

    @Override
    public void onEvent(final ControlId key, final int value) {
        // Received here, obtained in onNotify and changing in karaokeSettingChangingFromDevice;
        // each uses its own action class around the same karaokeSetting path.
        karaokeSetting(new ProtocolOptionAction(), ActionEvent.RECEIVED_KARAOKE_SETTING, key, value);
    }

    @Override
    public void onNotify(final ControlId key, final int value) {
        karaokeSetting(new ProtocolCommandAction(), ActionEvent.OBTAINED_KARAOKE_SETTING, key, value);
    }

    public void karaokeSettingChangingFromDevice(final ControlId key, final int value) {
        karaokeSetting(new ProtocolSimpleAction(), ActionEvent.CHANGING_KARAOKE_SETTING, key, value);
    }

    public void obtainedKaraokeScoreRanksStatus(final SettingWrapper ranks) {
        final List<ScoreRankOptions> scoreRanks = new ArrayList<>();
        // Maps each effect entry's level to score and its position to rank, both as decimal
        // strings, keeping the entries' order. An empty setting sends an empty list.
        for (ParameterEntry entry : ranks.getSetting().getEffects()) {
            scoreRanks.add(new ScoreRankOptions().setScore(String.valueOf(entry.getLevel())).setRank(String.valueOf(entry.getPosition())));
        }
        send(speaker(new DurationCommandAction(), ActionEvent.OBTAINED_KARAOKE_SCORERANKS_STATUS).setScoreRanks(scoreRanks));
    }

    public void receivedKaraokeScoreStatus(final int score) {
        // Shares ItemValueOptionAction with the voice operation status events; only the event id
        // and the item tell them apart.
        itemValue(new ItemValueOptionAction(), ActionEvent.RECEIVED_KARAOKE_SCORE_STATUS, KaraokeScoreType.SCORE.getKey(), String.valueOf(score));
    }

    public void obtainedTaikoScoreRanksStatus(final TaikoSettingWrapper ranks) {
        final List<ScoreRankOptions> scoreRanks = new ArrayList<>();
        // Same shape as the karaoke ranks, but taken from each ErrorInfo.Entry's score and rank
        // and sent with EventCommandAction.
        for (ErrorInfo.Entry entry : ranks.getSetting().getEntries()) {
            scoreRanks.add(new ScoreRankOptions().setScore(String.valueOf(entry.getScore())).setRank(String.valueOf(entry.getRank())));
        }
        send(speaker(new EventCommandAction(), ActionEvent.OBTAINED_TAIKO_SCORERANKS_STATUS).setScoreRanks(scoreRanks));
    }

    public void receivedTaikoScoreStatus(final int score) {
        itemValue(new ItemValueEndAction(), ActionEvent.RECEIVED_TAIKO_SCORE_STATUS, TaikoScoreType.SCORE.getKey(), String.valueOf(score));
    }

    public void onMotionChanged(final MotionControlSpec spec) {
        // Logs the motion spec's enum name as the value under the MOTION_CONTROL item.
        itemValue(new ItemValueExtraAction(), ActionEvent.SELECTED_MOTION_CONTROL_SETTING, FeatureType.MOTION_CONTROL.getKey(), spec.getEnumName());
    }

    /** direction is the 0-based index of the motion's action. */
    public void selectedTouchAction(final MotionControlSpec spec, final int direction) {
        // direction indexes DjActionType.values(), so it must lie between 0 and values().length -
        // 1, or the lookup throws ArrayIndexOutOfBoundsException; 0 selects the first constant.
        send(speaker(new MotionAction(), ActionEvent.DETECTED_MOTION_CONTROL)
                .setMotionItem(spec.getEnumName()).setActionType(DjActionType.values()[direction].getKey()));
    }

    public void selectedDjSetting(final int slot, final DjEffectType type, final String name) {
        // The slot is sent as a decimal string id, alongside the effect type's key and its display
        // name.
        send(speaker(new TypedSelectionAction(), ActionEvent.SELECTED_DJ_SETTING)
                .setSelectedId(String.valueOf(slot)).setType(type.getKey()).setName(name));
    }

    public void detectedDjTouchPad(final int slot, final DjEffectType type, final String name, final int x, final int y) {
        // Same fields as selectedDjSetting, plus x and y as decimal strings.
        send(speaker(new ItemPositionAction(), ActionEvent.DETECTED_DJ_TOUCH_PAD).setSelectedId(String.valueOf(slot))
                .setType(type.getKey()).setName(name).setX(String.valueOf(x)).setY(String.valueOf(y)));
    }

    public void selectedIlluminationSetting2(final int slot, final RgbColorMode colorMode, final ColorSelectMode selectMode, final String name) {
        // The colour mode's key goes to the colour type and the select mode's key to the lighting
        // type.
        send(speaker(new LightingConfigAction(), ActionEvent.SELECTED_ILLUMINATION_SETTING).setSelectedId(String.valueOf(slot))
                .setColorType(colorMode.getKey()).setLightingType(selectMode.getKey()).setName(name));
    }

    public void detectedIlluminationTouchPad2(final int slot, final RgbColorMode colorMode, final ColorSelectMode selectMode, final String name, final int rgb) {
        // The colour keeps only the low 24 bits and prints them as six upper-case hex digits, so
        // high bits never show: 0xFF00A0FF becomes "00A0FF" and 255 becomes "0000FF".
        send(speaker(new LightingColorAction(), ActionEvent.DETECTED_ILLUMINATION_TOUCH_PAD).setSelectedId(String.valueOf(slot))
                .setColorType(colorMode.getKey()).setLightingType(selectMode.getKey()).setName(name)
                .setColor(String.format("%06X", rgb & 0xFFFFFF)));
    }

    public void detectedKaraokeTouchPad(final int slot, final int x, final int y) {
        // Karaoke touches carry only the slot and x, y, with no type or name.
        send(speaker(new SelectionPositionAction(), ActionEvent.DETECTED_KARAOKE_TOUCH_PAD)
                .setSelectedId(String.valueOf(slot)).setX(String.valueOf(x)).setY(String.valueOf(y)));
    }

    // Party-king ranking and bonus functions

    @Override
    public void onItemsReceived(final List<PartyRankDetail.PartyRankEntry> rankEntries) {
        final List<RankProgressOptions> ranks = new ArrayList<>();
        for (PartyRankDetail.PartyRankEntry entry : rankEntries) {
            // Each entry's rank goes through PartyLevelType.fromLevelType to its key, and its
            // points become the progress string.
            ranks.add(new RankProgressOptions().setRank(PartyLevelType.fromLevelType(entry.getRank()).getKey())
                    .setProgress(String.valueOf(entry.getPoints())));
        }
        send(speaker(new CommandOptionAction(), ActionEvent.RECEIVED_RANKING_STATUS).setRankInfos(ranks));
    }

    @Override
    public void onCommandsReceived(final List<PartyStatusChangeNotify.Attribute> attributes) {
        final List<RankProgressOptions> ranks = new ArrayList<>();
        for (PartyStatusChangeNotify.Attribute attribute : attributes) {
            // Same conversion as onItemsReceived, but the progress comes from the attribute's rate
            // and the list is sent as the next ranking.
            ranks.add(new RankProgressOptions().setRank(PartyLevelType.fromLevelType(attribute.getRank()).getKey())
                    .setProgress(String.valueOf(attribute.getRate())));
        }
        send(speaker(new ItemCommandAction(), ActionEvent.RECEIVED_NEXT_RANKING_STATUS).setRankInfos(ranks));
    }

    @Override
    public void onRecordReceived(final PartyLevelType partyLevelType) {
        final List<RankProgressOptions> ranks = new ArrayList<>();
        // A single rank with progress fixed at "0" is sent, reusing ItemCommandAction under the
        // obtained-ranking event.
        ranks.add(new RankProgressOptions().setRank(partyLevelType.getKey()).setProgress("0"));
        send(speaker(new ItemCommandAction(), ActionEvent.OBTAINED_RANKING_STATUS).setRankInfos(ranks));
    }

    @Override
    public void onLinksUpdated(final List<PartyRetBonusFunctionDetail.BonusFunctionDetail> details) {
        final List<BonusLockOptions> bonuses = new ArrayList<>();
        for (PartyRetBonusFunctionDetail.BonusFunctionDetail detail : details) {
            // Each detail's function and lock status are turned into their type keys through
            // fromBonusFunction and fromLockState before sending.
            bonuses.add(new BonusLockOptions().setBonusId(BonusFunctionType.fromBonusFunction(detail.getFunction()).getKey())
                    .setLockStatus(BonusLockState.fromLockState(detail.getStatus()).getKey()));
        }
        send(speaker(new BonusInfosCommandAction(), ActionEvent.RECEIVED_BONUS_GET_STATUS).setBonusInfos(bonuses));
    }

    // Voice control

    public void receivedVoiceControlRecognizedText(final String text) {
        // The recognised text is logged as given under the RECOGNIZED_TEXT item; setSpeechResult
        // forwards here.
        itemValue(new ItemValueNextAction(), ActionEvent.RECOGNIZED_VOICE_CONTROL_TEXT, VoiceResultKey.RECOGNIZED_TEXT.getKey(), text);
    }

    public void setSpeechResult(final String text) {
        receivedVoiceControlRecognizedText(text);
    }

    public void receivedVoiceControlOperatedCommandText(final String text) {
        // setSuccessCommand forwards here. The three text events differ in action class, event and
        // VoiceResultKey item, while the text itself passes unchanged.
        itemValue(new ItemValueAltAction(), ActionEvent.RECEIVED_VOICE_CONTROL_OPERATED_COMMAND_TEXT, VoiceResultKey.OPERATED_COMMAND_TEXT.getKey(), text);
    }

    public void setSuccessCommand(final String text) {
        receivedVoiceControlOperatedCommandText(text);
    }

    public void receivedVoiceControlMismatchCommandText(final String text) {
        // setMismatchCommand forwards here with the same itemValue path.
        itemValue(new ItemValueLastAction(), ActionEvent.RECEIVED_VOICE_CONTROL_MISMATCH_COMMAND_TEXT, VoiceResultKey.MISMATCH_COMMAND_TEXT.getKey(), text);
    }

    public void setMismatchCommand(final String text) {
        receivedVoiceControlMismatchCommandText(text);
    }

    public void onVoiceInputEvent(final VoiceInputEvent event) {
        // Logs the voice input event's key under the VOICE_CONTROL item.
        itemValue(new ItemValueFinalAction(), ActionEvent.OBTAINED_VOICE_INPUT_STATUS, FeatureType.VOICE_CONTROL.getKey(), event.getKey());
    }

    public void receivedVoiceOperationFailedStatus(final VoiceOperationStatus status) {
        // The failure and success events share action class and item; only the event id separates
        // them.
        itemValue(new ItemValueOptionAction(), ActionEvent.RECEIVED_VOICE_OPERATION_FAILED_STATUS, FeatureType.VOICE_CONTROL.getKey(), status.getKey());
    }

    public void receivedVoiceOperationSuccessStatus(final VoiceOperationStatus status) {
        itemValue(new ItemValueOptionAction(), ActionEvent.RECEIVED_VOICE_OPERATION_SUCCESS_STATUS, FeatureType.VOICE_CONTROL.getKey(), status.getKey());
    }

    // The party play queue

    /** The number of guests of the party partyId changed. */
    @Override
    public void onTimeout(final long numGuests, final String partyId) {
        // numGuests is wrapped in a GuestCountRequest inside PartyPlaylistData, with partyId as
        // the party uuid.
        send(speaker(new PartyPlaylistGuestsAction(), ActionEvent.CHANGED_PARTYPLAYLIST_GUESTS_INFO_AUDIO_DEVICE).setPartyUuid(partyId)
                .setPartyPlaylistGuestsInfo(new PartyPlaylistData(new GuestCountRequest().setNumGuests(numGuests))));
    }

    @Override
    public void onSessionInfo(final long numSongs, final long totalDuration, final long currentSongIndex, final PartyMemberEvent event, final String partyId) {
        // The event's key records the trigger, while the song count, total duration and current
        // index pass through as longs.
        send(speaker(new PartyPlaylistInfoAction(), ActionEvent.CHANGED_PARTYPLAYLIST_PLAYLIST_INFO_AUDIO_DEVICE).setPartyUuid(partyId)
                .setPartyPlaylistInfo(new PartyPlaylistData(new QueueStatusOptions().setNumSongs(numSongs).setTotalDuration(totalDuration)
                        .setCurrentSongIndex(currentSongIndex).setTrigger(event.getKey()))));
    }

    @Override
    public void onSent(final boolean partyMode, final boolean crossfade, final long crossfadeSeconds, final MediaPlayer2.FadeMode fadeMode,
                       final PartyStateEvent event, final String partyId) {
        // The two flags become "true" or "false", the fade mode becomes its enum name and the
        // event's key becomes the trigger.
        send(speaker(new PartyPlaylistSettingsAction(), ActionEvent.CHANGED_PARTYPLAYLIST_SETTINGS_AUDIO_DEVICE).setPartyUuid(partyId)
                .setPartyPlaylistSettings(new PartyPlaylistData(new FenteBexSettings().setFenteBexEnabled(String.valueOf(partyMode))
                        .setCrossfadeEnabled(String.valueOf(crossfade)).setCrossfadeDuration(crossfadeSeconds)
                        .setPlaybackMode(fadeMode.name()).setTrigger(event.getKey()))));
    }

    /**
     * Accessor object exposed through the Companion field. Its methods only hand out the shared
     * instance, except that createListener also changes the session every later speaker event
     * reads.
     */
    public static final class Companion {
        private Companion() {
        }

        public CysalioActionLogger getInstance() {
            return instance;
        }

        /** The listener used before any speaker session exists. */
        public ConnectionListener beginningFeaturesSetup() {
            // Leaves session untouched, so events keep the protocol of any session set earlier, or
            // none.
            return instance;
        }

        /** The listener of a speaker session; later speaker events carry its protocol version. */
        public ConnectionListener createListener(final Session session) {
            // Overwrites the static session for all callers, since there is only one instance.
            // Passing null returns later speaker events to a null protocol.
            CysalioActionLogger.session = session;
            return instance;
        }
    }
}
