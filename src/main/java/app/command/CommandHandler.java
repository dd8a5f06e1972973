/*
 * onMessage sorts each payload by its concrete type into the matching model of the DeviceManager
 * singleton, and for karaoke settings and party status it also tells the connection the factory
 * makes for the session. Nothing is handled until the playback state is active, which
 * CommandInitializer sets at the end of its exchange. Command information replies are written to
 * the capability store as they arrive. sendPending reads a group back, rebuilds each payload with
 * restore and runs it through onMessage with replaying set, so the same path shows it without
 * writing it again.
 */
package app.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bluetooth.CommandType;
import app.capability.CapabilityManager;
import app.command2.CommandInformationResponse;
import app.command2.CommandLanguageResponse;
import app.command2.CommonCmdCurrentVolCommand;
import app.command2.CommonNotifyActiveContent;
import app.command2.CurrentVolumeResponse;
import app.command2.KaraokeActiveTypeResponse;
import app.command2.KaraokeCmdActiveTypeCommand;
import app.command2.KaraokeCmdTypeSettingCommand;
import app.command2.KaraokeNotifyTypeSetting;
import app.command2.KaraokeRankingInfoResponse;
import app.command2.KaraokeTypeSettingResponse;
import app.command2.LightRetCurrentCommand;
import app.command2.LvcNotifyCommandLanguage;
import app.command2.OperationStatusNotify;
import app.command2.PartyStatusChangeNotify;
import app.command2.RetDjctrlCurrentType;
import app.command2.RetDjctrlEqSetting;
import app.command2.TaikoGameStatusNotify;
import app.command2.TaikoNotifyScore;
import app.command2.TaikoRetScore;
import app.command2.VoiceCommandTextNotify;
import app.error.ErrorInfo;
import app.party3.DeviceManager;
import app.party3.PartyObservable;
import app.party3.PlaylistObservable;
import app.playback2.MediaProvider;
import app.playback2.PlaybackState2;
import app.state.SessionState;
import connection.ConnectionFactory;
import eq.EqValue;
import karaoke.device.ControlId;
import protocol.MessageListener;
import protocol.Session;
import protocol2.Payload;
import voice.CommandInformationType;

/**
 * Takes what the speaker reports once the link is ready into the models the screens show:
 * volume, DJ and lighting types, karaoke controls and ranking, party status, taiko game and
 * voice commands. Voice commands are stored per speaker, and sendPending reads stored ones back.
 */
public class CommandHandler implements MessageListener {
    /** The store group of the voice commands. */
    private static final int COMMAND_GROUP = 1;

    /**
     * The session handed to the connection factory when karaoke setting and party status
     * notifications are passed on.
     */
    private final Session device;
    private final ConnectionFactory factory;
    /**
     * Store of messages per speaker: onCommandInformation writes voice command information here
     * and sendPending reads it back.
     */
    private final CapabilityManager db;
    private final MediaProvider mediaProvider;
    private final PlaybackState2 state;
    /**
     * True only while sendPending feeds stored messages through onMessage, so that
     * onCommandInformation shows them without storing them a second time.
     */
    private boolean replaying;

    public CommandHandler(Session device, ConnectionFactory factory, CapabilityManager db,
                          MediaProvider mediaProvider, PlaybackState2 state) {
        this.device = device;
        this.factory = factory;
        this.db = db;
        this.mediaProvider = mediaProvider;
        this.state = state;
    }

    /** A message as received: its command code picks the class. */
    static Payload restore(byte[] bytes) {
        try {
            // The first byte is the command code; its type's payload class is instantiated through
            // its no-argument constructor, then parses the whole array, code byte included.
            Payload payload = protocol2.CommandType.fromCode(bytes[0]).getPayloadClass().newInstance();
            payload.parse(bytes);
            return payload;
        } catch (InstantiationException | IllegalAccessException e) {
            // A payload class that cannot be instantiated is rethrown as an Error, so no
            // half-built payload is ever returned.
            throw new Error(e);
        }
    }

    /**
     * Reads back the stored messages of a store group, as if the speaker had sent them again.
     * @return whether any were stored
     */
    public boolean sendPending(int storeGroup) {
        // Messages are looked up by the current session's description and the given group, under
        // CommandType.DJ; COMMAND_GROUP is the group this class writes.
        List<byte[]> stored = db.loadFromStorage2(SessionState.getInstance().getDescription(), storeGroup, CommandType.DJ);
        // Set before the loop so that replayed command information reaches the voice model without
        // being written to the store again.
        replaying = true;
        for (byte[] bytes : stored) {
            onMessage(restore(bytes));
        }
        replaying = false;
        // The result only reports whether anything was stored; it is true even if onMessage
        // dropped every message because the state was not active.
        return !stored.isEmpty();
    }

    @Override
    public void onMessage(Payload p) {
        // Until the initial sequence is complete, its replies belong to CommandInitializer.
        if (!state.isActive()) {
            return;
        }
        // The models are fetched from the DeviceManager singleton on each message, so they follow
        // any reset it has had.
        DeviceManager models = DeviceManager.getInstance();
        PlaylistObservable karaoke = models.getKaraokeModel();
        PartyObservable voice = models.getVoiceCommands();
        // Volume arrives both as a reply and as a command from the speaker; both set the same
        // model, as the karaoke active types and language pairs below do.
        if (p instanceof CurrentVolumeResponse) {
            models.getVolumeModel().setValue(((CurrentVolumeResponse) p).getVolume());
        } else if (p instanceof CommonCmdCurrentVolCommand) {
            models.getVolumeModel().setValue(((CommonCmdCurrentVolCommand) p).getCurrentVol());
        } else if (p instanceof RetDjctrlCurrentType) {
            models.getEffectModel().updateCurrentIndex(((RetDjctrlCurrentType) p).getCurrentType());
        } else if (p instanceof RetDjctrlEqSetting) {
            // Each equalizer step becomes one EqValue, in the order the reply lists them, and the
            // band list is replaced as a whole.
            List<EqValue> bands = new ArrayList<>();
            for (int step : ((RetDjctrlEqSetting) p).getSteps()) {
                bands.add(new EqValue(step));
            }
            models.getEffectModel().updateBands(bands);
        } else if (p instanceof LightRetCurrentCommand) {
            models.getLightingState().setMode(((LightRetCurrentCommand) p).getCurrentType());
        } else if (p instanceof KaraokeActiveTypeResponse) {
            // DO_NOT_CARE entries are dropped before the active controls are set, for the reply
            // and the command form alike.
            karaoke.setActiveControls(withoutNone(((KaraokeActiveTypeResponse) p).getActiveTypes()));
        } else if (p instanceof KaraokeCmdActiveTypeCommand) {
            karaoke.setActiveControls(withoutNone(((KaraokeCmdActiveTypeCommand) p).getActiveTypes()));
        } else if (p instanceof KaraokeTypeSettingResponse) {
            KaraokeTypeSettingResponse setting = (KaraokeTypeSettingResponse) p;
            // A setting of type DO_NOT_CARE names no control and changes nothing.
            if (setting.getSettingType() != ControlId.DO_NOT_CARE) {
                karaoke.setControl(setting.getSettingType(), setting.getSettingValue());
            }
        } else if (p instanceof KaraokeCmdTypeSettingCommand) {
            KaraokeCmdTypeSettingCommand setting = (KaraokeCmdTypeSettingCommand) p;
            // For RANKING the setting and index become the ranking message instead of a control
            // value; the connection is told of every type afterwards, DO_NOT_CARE included.
            if (setting.getKaraokeType() == ControlId.RANKING) {
                karaoke.setRankingMessage(setting.getSetting(), setting.getIndex());
            } else if (setting.getKaraokeType() != ControlId.DO_NOT_CARE) {
                karaoke.setControl(setting.getKaraokeType(), setting.getIndex());
            }
            factory.createWith(device).onNotify(setting.getKaraokeType(), setting.getIndex());
        } else if (p instanceof KaraokeRankingInfoResponse) {
            // A ranking reply carries no sub type, so null is passed where the notification passes
            // its own.
            karaoke.setRanking(((KaraokeRankingInfoResponse) p).getRanking(), null);
        } else if (p instanceof KaraokeNotifyTypeSetting) {
            KaraokeNotifyTypeSetting notify = (KaraokeNotifyTypeSetting) p;
            karaoke.setRanking(notify.getSettings(), notify.getSubType());
        } else if (p instanceof PartyStatusChangeNotify) {
            // The attributes are copied once, and that same list goes to the device model and then
            // to the connection.
            List<PartyStatusChangeNotify.Attribute> attributes = ((PartyStatusChangeNotify) p).copyAttributes();
            models.getDevice().applyStatusUpdate(attributes);
            factory.createWith(device).onCommandsReceived(attributes);
        } else if (p instanceof TaikoGameStatusNotify) {
            // All taiko messages go to the error status model: the game status as a server error,
            // and both score messages wrapped in an ErrorInfo.
            models.getErrorStatus().notifyServerError((TaikoGameStatusNotify) p);
        } else if (p instanceof TaikoRetScore) {
            models.getErrorStatus().setErrorInfo(new ErrorInfo(((TaikoRetScore) p).getScoreData()));
        } else if (p instanceof TaikoNotifyScore) {
            models.getErrorStatus().setErrorInfo(new ErrorInfo(((TaikoNotifyScore) p).getScoreData()));
        } else if (p instanceof CommandLanguageResponse) {
            // The whole message is passed along with its language.
            voice.setLanguage(((CommandLanguageResponse) p).getLanguage(), p);
        } else if (p instanceof LvcNotifyCommandLanguage) {
            voice.setLanguage(((LvcNotifyCommandLanguage) p).getLanguage(), p);
        } else if (p instanceof CommandInformationResponse) {
            onCommandInformation((CommandInformationResponse) p);
        } else if (p instanceof VoiceCommandTextNotify) {
            voice.notifyMessage(((VoiceCommandTextNotify) p).getVoiceCommand());
        } else if (p instanceof CommonNotifyActiveContent) {
            // The active contents replace the mode repository's enabled features, as
            // ActiveContentResponse does during the initial exchange.
            models.getModeRepository().setEnabledFeatures(((CommonNotifyActiveContent) p).getContents());
        } else if (p instanceof OperationStatusNotify) {
            // Operation status, like voice command text, reaches the voice model as a message;
            // payload types not listed here are ignored.
            voice.notifyMessage(((OperationStatusNotify) p).getStatus());
        }
    }

    /**
     * Works on a copy, so the message's own list is left unchanged, and removes every DO_NOT_CARE,
     * not only the first: [A, DO_NOT_CARE, B, DO_NOT_CARE] gives [A, B].
     */
    private static List<ControlId> withoutNone(List<ControlId> controls) {
        List<ControlId> list = new ArrayList<>(controls);
        list.removeAll(Collections.singleton(ControlId.DO_NOT_CARE));
        return list;
    }

    /**
     * Categories, or one category's commands. Received ones are stored under the capability
     * counter before the screens hear of them.
     */
    private void onCommandInformation(CommandInformationResponse info) {
        // Only two kinds are kept: categories always, and commands with descriptions only when
        // that list is non-empty, since their category is read from its first element.
        boolean categories = info.getInfoType() == CommandInformationType.CATEGORIES;
        if (!categories && (info.getInfoType() != CommandInformationType.COMMAND_AND_DESCRIPTION
                || info.getCommandsAndDescriptions().isEmpty())) {
            return;
        }
        // Skipped during sendPending, which would otherwise write the bytes it just read back into
        // the store.
        if (!replaying) {
            SessionState session = SessionState.getInstance();
            // Filed under the session's description and position in COMMAND_GROUP, and the store
            // is saved right away, so each reply persists on its own.
            db.putCommand(session.getDescription(), COMMAND_GROUP, session.getPosition(), CommandType.DJ, info.toBytes());
            db.saveIntoStorage2();
        }
        PartyObservable voice = DeviceManager.getInstance().getVoiceCommands();
        if (categories) {
            voice.setCategories(info.getCategories());
        } else {
            // Every command in one reply is filed under the category of the first one.
            voice.putCommands(info.getCommandsAndDescriptions().get(0).getCategoryType(), info.getCommandsAndDescriptions());
        }
    }
}
