/*
 * Runs the first exchange with each speaker session as a count of awaited replies, with static
 * methods tying sessions to their instances. initialize creates one instance per session and adds
 * it as a listener; register, unregister and shutdown reattach, detach and finally discard it, and
 * sendCommand feeds a made-up session start to the current one. An instance's onMessage turns a
 * session start into a reset and the support content query, then lets handleReply keep each reply
 * and ask what it leads to before counting it off. Requests go out on a single daemon thread;
 * stored replies are replayed synchronously through the same onMessage path.
 */
package app.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;
import com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;
import com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl.DjControlType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyAttributeType;

import app.bluetooth.CommandType;
import app.capability.CapabilityManager;
import app.capability2.CapabilityStore;
import app.command2.ActiveContentResponse;
import app.command2.CommonGetActiveContentCommand;
import app.command2.CommandLanguageResponse;
import app.command2.CommonVolDetailRequest;
import app.command2.ConnectCmdSessionStart;
import app.command2.ConnectGetMotionSupportType2Command;
import app.command2.ConnectGetMotionSupportTypeCommand;
import app.command2.ConnectGetPartySupportTypeCommand;
import app.command2.ConnectGetTaikoSupportTypeCommand;
import app.command2.ConnectRetCommonVolDetail;
import app.command2.ConnectRetDjctrlEqDetail;
import app.command2.ConnectRetDjctrlSupportType;
import app.command2.ConnectRetFenteBexSupportTypeCommand;
import app.command2.ConnectRetLightSupportType;
import app.command2.ConnectRetMicSupportType;
import app.command2.ConnectRetMotionSupport;
import app.command2.ConnectRetMotionSupportType2;
import app.command2.DjCtrlEqDetailRequest;
import app.command2.DjCtrlSupportTypeRequest;
import app.command2.FenteBexSupportRequest;
import app.command2.GetKaraokeSliderDetail;
import app.command2.GetKaraokeSupportType;
import app.command2.GetLightSupportType;
import app.command2.GetLvcSupportType;
import app.command2.GetMicSupportType;
import app.command2.GetSupportContent;
import app.command2.KaraokeMultiControlPadResponse;
import app.command2.KaraokePadDetailRequest;
import app.command2.KaraokeSliderDetailResponse;
import app.command2.KaraokeSupportTypeResponse;
import app.command2.LvcGetCommandLanguage;
import app.command2.LvcSupportTypeResponse;
import app.command2.PartyGetBonusFunctionDetailCommand;
import app.command2.PartyGetPartyRankDetailCommand;
import app.command2.PartyRankDetail;
import app.command2.PartyRetBonusFunctionDetail;
import app.command2.PartySupportResponse;
import app.command2.PartySwitchStatusNotify;
import app.command2.SupportContentResponse;
import app.command2.TaikoSupportTypeResponse;
import app.control.DeviceType;
import app.dj.mode.DjControlHelper;
import app.dj.mode.ModeInfo;
import app.dj.mode.MotionFunction;
import app.dj.mode.PlayMode;
import app.frame.FramePayload;
import app.motion.MotionFunctionType;
import app.party3.DeviceManager;
import app.playback2.FeatureCheck;
import app.playback2.MediaProvider;
import app.playback2.PlaybackListener;
import app.playback2.PlaybackState2;
import app.state.SessionController;
import app.state.SessionState;
import connection.ConnectionFactory;
import karaoke.device.ControlCategory;
import karaoke.device.ControlState;
import profile.ControlProfile;
import protocol.MessageListener;
import protocol.Session;
import protocol2.Payload;
import track.TrackItem;
import util.Logger2;

/**
 * The first exchange with a speaker. On its session start the app asks which features it has,
 * then each feature's types and the volume detail, counting the replies it waits for; when the
 * last one is in, the link is ready. The listener hears 3 when a session starts, 1 when its
 * protocol version is not supported and 2 when the exchange is complete.
 * The replies that describe the speaker are stored per speaker; a later session of the same
 * speaker with the same capability counter and phone language reads them back instead of asking.
 */
public final class CommandInitializer implements MessageListener {
    private static final String TAG = CommandInitializer.class.getSimpleName();
    /**
     * The session start's flags must equal one of these exactly; any other value, say 0x2040, is
     * logged in hex, the listener is paused and no exchange begins.
     */
    private static final List<Integer> SUPPORTED_VERSIONS = Arrays.asList(0x1000, 0x2000, 0x2010, 0x2020, 0x2030);
    /** The first protocol version whose motion query carries a language. */
    private static final int VERSION_MOTION_TYPE2 = 0x2010;
    /**
     * The store group of these replies; CommandHandler keeps voice commands in group 1 of the same
     * store.
     */
    private static final int STORE_GROUP = 0;

    /**
     * One initializer per session from initialize until shutdown; unregister leaves the entry in
     * place so register can attach it again.
     */
    private static final Map<Session, CommandInitializer> initializers = new HashMap<>();
    /**
     * The initializer sendCommand drives: the one last made by initialize or picked by register,
     * cleared when its own session shuts down.
     */
    private static CommandInitializer current;

    private final ConnectionFactory factory;
    private final CapabilityManager db;
    /**
     * Holds, per speaker and group, the phone language code the stored replies were gathered with.
     */
    private final CapabilityStore cm;
    private final PlaybackListener listener;
    private final SessionController controller;
    private final MediaProvider mediaProvider;
    /**
     * Picks between gyroscope and accelerometer forms in motionFunction.
     */
    private final FeatureCheck feature;
    /**
     * Reset and given the protocol version at start, marked active at complete; CommandHandler
     * ignores messages until its state is active.
     */
    private final PlaybackState2 state;
    private final Session device;
    /**
     * One daemon thread sends requests in the order they were queued, off the thread running
     * onMessage, and does not keep the process alive.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Cysalio initial sequence");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Replies still awaited: raised by query before a reply is counted off, so follow-up queries
     * keep it above zero until they are answered too.
     */
    private int pending;
    /**
     * True only while start feeds stored replies through onMessage; then queries with stored
     * replies are counted but not sent, and replies are not written again.
     */
    private boolean replaying;
    /**
     * Whether this session's replies are already in storage, so complete saves and records the
     * language only after a live exchange.
     */
    private boolean stored;
    /**
     * The session token of the speaker, the key of its stored replies.
     */
    private String uniqueId = "";
    /**
     * The session start's level: compared with the stored capability counter in start, and the
     * counter replies are stored under.
     */
    private int counter;

    private CommandInitializer(ConnectionFactory factory, CapabilityManager db, CapabilityStore cm,
                               PlaybackListener listener, SessionController controller, MediaProvider mediaProvider,
                               FeatureCheck feature, PlaybackState2 state, Session device) {
        this.factory = factory;
        this.db = db;
        this.cm = cm;
        this.listener = listener;
        this.controller = controller;
        this.mediaProvider = mediaProvider;
        this.feature = feature;
        this.state = state;
        this.device = device;
    }

    /** Makes the initializer of a new session; it runs when the session start arrives. */
    public static synchronized void initialize(ConnectionFactory factory, CapabilityManager db, CapabilityStore cm,
                                               PlaybackListener listener, SessionController controller,
                                               MediaProvider mediaProvider, FeatureCheck feature,
                                               PlaybackState2 state, Session device) {
        CommandInitializer initializer = new CommandInitializer(factory, db, cm, listener, controller,
                mediaProvider, feature, state, device);
        // Both the map entry and current now point to the new initializer.
        initializers.put(device, initializer);
        current = initializer;
        device.addListener(initializer);
    }

    /** Makes the session's initializer listen again, and the one sendCommand runs. */
    public static synchronized void register(Session device) {
        CommandInitializer initializer = initializers.get(device);
        if (initializer != null) {
            current = initializer;
            // Removed and added again, whether or not it was still listening.
            device.removeListener(initializer);
            device.addListener(initializer);
        }
    }

    /** Runs the exchange again, as if the speaker had started a session with these values. */
    public static synchronized void sendCommand(int version, String modelName, String uniqueId,
                                                boolean colorVariation, ModelColor color, int level) {
        // Without an initialized session there is nothing to run, and the call does nothing.
        if (current == null) {
            return;
        }
        // Each value goes where start reads it: version as flags, model name as session name,
        // unique id as token, color variation as enabled, color as mode and level as the counter.
        ConnectCmdSessionStart start = new ConnectCmdSessionStart();
        start.setFlags(version);
        start.setSessionName(modelName);
        start.setSessionToken(uniqueId);
        start.setEnabled(colorVariation);
        start.setMode(color);
        start.setLevel(level);
        // Delivered straight to onMessage rather than over the link; start sets pending to zero,
        // so any running exchange begins again.
        current.onMessage(start);
    }

    /** The exchange is over: the session's messages no longer reach its initializer. */
    public static synchronized void unregister(Session device) {
        CommandInitializer initializer = initializers.get(device);
        if (initializer != null) {
            // The map entry and the sender are kept, so register can reattach it and shutdown can
            // still stop it.
            device.removeListener(initializer);
        }
    }

    /** The session ends. */
    public static synchronized void shutdown(Session device) {
        // Stops listening first, then drops the entry and stops its sender.
        unregister(device);
        CommandInitializer initializer = initializers.remove(device);
        if (initializer != null) {
            // shutdownNow interrupts a send in progress and discards the queued requests.
            initializer.sender.shutdownNow();
            if (current == initializer) {
                // Cleared only if it is this session's, so another session's current initializer
                // stays.
                current = null;
            }
        }
    }

    @Override
    public synchronized void onMessage(Payload p) {
        // A session start is handled at any time, even mid-exchange.
        if (p instanceof ConnectCmdSessionStart) {
            start((ConnectCmdSessionStart) p);
            return;
        }
        // Outside an exchange, before any start or after complete, messages are ignored.
        if (pending == 0) {
            return;
        }
        // Messages handleReply does not know neither count against pending nor get stored.
        if (!handleReply(p)) {
            return;
        }
        // Only live replies are stored, under the session's counter; replayed ones are already in
        // the store, and payloads that are not FramePayload are counted but never stored.
        if (p instanceof FramePayload && !replaying) {
            db.putCommand(uniqueId, STORE_GROUP, counter, CommandType.DJ, ((FramePayload) p).toBytes());
        }
        // Decremented after handleReply, so its follow-up queries are counted first: with pending
        // 1, a support reply listing DJ_CONTROL and LIGHTING adds two type queries and the volume
        // detail, giving 4, then 3 here.
        pending--;
        if (pending == 0) {
            complete();
        }
    }

    private void start(ConnectCmdSessionStart start) {
        int version = start.getFlags();
        if (!SUPPORTED_VERSIONS.contains(version)) {
            Logger2.warn(TAG, "Unsupported protocol version " + Integer.toHexString(version));
            listener.onPause();
            // Nothing is reset or asked, and the previous exchange state is left as it was.
            return;
        }
        // Replies still due from an earlier exchange are no longer awaited.
        pending = 0;
        uniqueId = start.getSessionToken();
        counter = start.getLevel();
        SessionState session = SessionState.getInstance();
        // Session, models and state are cleared before the new values are set, so nothing from an
        // earlier speaker remains.
        session.reset();
        session.setSession(version, start.getSessionName(), uniqueId, start.isEnabled(), start.getMode(), counter);
        session.setLevel(counter);
        DeviceManager.getInstance().reset();
        state.reset();
        // The protocol version is kept as the state's position, which queryTypes compares with
        // VERSION_MOTION_TYPE2.
        state.setPosition(version);
        listener.onPlay();

        List<byte[]> replies = Collections.emptyList();
        // Stored replies are used only when the stored counter equals this session's level and the
        // stored language code equals the phone's current one; otherwise every query is sent.
        if (db.acquireCapabilityCounter2(uniqueId, STORE_GROUP, CommandType.DJ) == counter
                && cm.readCapability(uniqueId, STORE_GROUP) == language().getCode()) {
            replies = db.loadFromStorage2(uniqueId, STORE_GROUP, CommandType.DJ);
        }
        // An empty store means a live exchange even if both keys matched.
        replaying = !replies.isEmpty();
        // After a replay, complete neither saves nor writes the language again.
        stored = replaying;
        // Counted before the replay, so the stored replies find pending above zero; with replaying
        // set it is not sent.
        query(new GetSupportContent(), true);
        // Replies run synchronously in stored order, each counting down and raising the queries it
        // leads to as a live one would; queries made with storedReply false are still sent and
        // answered live.
        for (byte[] reply : replies) {
            onMessage(CommandHandler.restore(reply));
        }
        // Cleared after the loop, so later queries are sent and replies arriving later from the
        // link are stored.
        replaying = false;
    }

    private LanguageType language() {
        // The phone language comes from the media provider's source; its code is what the store
        // compares.
        return mediaProvider.getMediaSource();
    }

    /** Counts a reply to wait for and asks, unless a stored reply answers it. */
    private void query(final Payload request, boolean storedReply) {
        // Counted even when not sent, because the matching stored reply will count it down.
        pending++;
        // Only requests whose replies are stored may be skipped; the party rank and bonus detail,
        // language, active content and older motion queries are always sent.
        if (replaying && storedReply) {
            return;
        }
        send(request);
    }

    private void send(final Payload request) {
        // The send runs later on the sender thread, so onMessage never waits on the link; a
        // failure is only logged, its reply never comes, and pending stays above zero.
        sender.execute(() -> {
            try {
                device.send(request);
            } catch (Exception e) {
                Logger2.warn(TAG, "Failed to send " + request.getClass().getSimpleName() + ": " + e);
            }
        });
    }

    /** Keeps what a reply tells and asks what it leads to; false for other messages. */
    private boolean handleReply(Payload p) {
        SessionState session = SessionState.getInstance();
        // The support content reply starts the second round: one type query per listed feature,
        // then the volume detail.
        if (p instanceof SupportContentResponse) {
            List<Contents> contents = ((SupportContentResponse) p).getContentList();
            // The listed features are kept in the session, where complete checks for PARTY.
            session.setPendingItems(contents);
            DeviceManager.getInstance().getFeatureModel().setFeatures(contents);
            // The state is enabled only when PARTY is listed.
            state.setEnabled(contents.contains(Contents.PARTY));
            for (Contents content : contents) {
                queryTypes(content);
            }
            // Volume detail is asked once per support reply, whatever features are listed.
            query(new CommonVolDetailRequest(), true);
        } else if (p instanceof ConnectRetDjctrlSupportType) {
            List<TrackItem> types = ((ConnectRetDjctrlSupportType) p).getSupports();
            session.setQueueEntries(types);
            // Only an equalizer type leads to a follow-up, asked once however many such entries
            // are listed.
            for (TrackItem type : types) {
                if (type.getType() == DjControlType.EQUALIZER) {
                    query(new DjCtrlEqDetailRequest(), true);
                    break;
                }
            }
        } else if (p instanceof ConnectRetDjctrlEqDetail) {
            session.setSelection(((ConnectRetDjctrlEqDetail) p).getEqSetting());
        } else if (p instanceof ConnectRetLightSupportType) {
            session.setEffects(((ConnectRetLightSupportType) p).getEntries());
        } else if (p instanceof ConnectRetMicSupportType) {
            session.setTracks(((ConnectRetMicSupportType) p).getEntries());
        } else if (p instanceof KaraokeSupportTypeResponse) {
            List<ControlState> controls = ((KaraokeSupportTypeResponse) p).getSupportTypes();
            session.setPresets(controls);
            // Pad and slider details are asked only for categories present, each at most once.
            if (hasCategory(controls, ControlCategory.MULTI_PURPOSE_CONTROL_PAD)) {
                query(new KaraokePadDetailRequest(), true);
            }
            if (hasCategory(controls, ControlCategory.SLIDER_CONTROL)) {
                query(new GetKaraokeSliderDetail(), true);
            }
        } else if (p instanceof KaraokeMultiControlPadResponse) {
            session.setCues(((KaraokeMultiControlPadResponse) p).getPadSettings());
        } else if (p instanceof KaraokeSliderDetailResponse) {
            session.setHints(((KaraokeSliderDetailResponse) p).getSliders());
        } else if (p instanceof ConnectRetMotionSupport) {
            ConnectRetMotionSupport motion = (ConnectRetMotionSupport) p;
            session.setChunks(motion.getSupportTypes(), motion.getDetailMap());
            List<ModeInfo> modes = new ArrayList<>();
            // The older motion reply gives its modes from the motion function its types and the
            // gyroscope pick.
            for (PlayMode mode : motionFunction(motion.getSupportTypes()).getModes()) {
                modes.add(new ModeInfo(mode));
            }
            DeviceManager.getInstance().getModeRepository().setModes(modes);
        } else if (p instanceof ConnectRetMotionSupportType2) {
            ConnectRetMotionSupportType2 motion = (ConnectRetMotionSupportType2) p;
            session.setMarkers(motion.getMotionTypes(), motion.getMotionDetails());
            List<ModeInfo> modes = new ArrayList<>();
            for (ControlProfile profile : motion.getMotionTypes()) {
                // a profile in no use (NO_USE, or a code not known) is no mode: it has no function type
                if (MotionFunctionType.fromFunction(profile.getFunction()) != null) {
                    // A mode's index is its place among the kept profiles, so skipped ones leave
                    // no gaps: profiles A, NO_USE, B give modes 0 and 1.
                    modes.add(new ModeInfo(modes.size(), profile, motion.getMotionDetails().get(profile)));
                }
            }
            // Both motion replies replace the mode list as a whole.
            DeviceManager.getInstance().getModeRepository().setModes(modes);
        } else if (p instanceof ActiveContentResponse) {
            DeviceManager.getInstance().getModeRepository().setEnabledFeatures(((ActiveContentResponse) p).getContents());
        } else if (p instanceof PartySupportResponse) {
            PartySupportResponse party = (PartySupportResponse) p;
            // The two party flags decide the rank and bonus queries here and the notified statuses
            // in complete.
            session.setLocked(party.isPartyFlagOne());
            session.setVerified(party.isPartyFlagTwo());
            if (party.isPartyFlagOne()) {
                // Sent even during a replay, since storedReply is false.
                query(new PartyGetPartyRankDetailCommand(), false);
            }
            if (party.isPartyFlagTwo()) {
                query(new PartyGetBonusFunctionDetailCommand(), false);
            }
        } else if (p instanceof PartyRankDetail) {
            PartyRankDetail rank = (PartyRankDetail) p;
            session.setStatuses(rank.copyValidEntries());
            DeviceManager.getInstance().getDevice().setPartyRank(rank.getPartyLevel());
            DeviceManager.getInstance().getDevice().setAchievementRates(rank.copyValidEntries());
            DeviceManager.getInstance().getDevice().setAchievementRateList(rank);
        } else if (p instanceof PartyRetBonusFunctionDetail) {
            List<PartyRetBonusFunctionDetail.BonusFunctionDetail> details = ((PartyRetBonusFunctionDetail) p).getDetails();
            session.setResults(details);
            DeviceManager.getInstance().getDevice().setBonusFunctionList(new ArrayList<>(details));
        } else if (p instanceof ConnectRetCommonVolDetail) {
            session.setDevice(((ConnectRetCommonVolDetail) p).getVolDetail());
        } else if (p instanceof LvcSupportTypeResponse) {
            // Voice control support leads to a language query; the support reply itself carries
            // nothing that is kept.
            query(new LvcGetCommandLanguage(), false);
        } else if (p instanceof CommandLanguageResponse) {
            DeviceManager.getInstance().getVoiceCommands().setLanguage(((CommandLanguageResponse) p).getLanguage(), p);
        } else if (p instanceof ConnectRetFenteBexSupportTypeCommand) {
            session.setOverlays(Arrays.asList(((ConnectRetFenteBexSupportTypeCommand) p).getSupportContents()));
        } else {
            // A taiko support reply is counted with nothing kept; any other message is not a reply
            // and gives false.
            return p instanceof TaikoSupportTypeResponse;
        }
        return true;
    }

    /**
     * The motion function the speaker's motion types call for: the XBH controller's or the older
     * DJ device's, else the first; without a gyroscope its accelerometer form.
     */
    private MotionFunction motionFunction(List<DeviceType> types) {
        // The first type in list order that is an XBH controller or the older DJ device decides;
        // with no match, or an empty list, the TYPE1 forms are used.
        boolean gyro = feature.isFeatureAvailable();
        for (DeviceType type : types) {
            if (DjControlHelper.isXbhController(type)) {
                return gyro ? MotionFunction.MOTION_FUNCTION_TYPE2 : MotionFunction.MOTION_FUNCTION_TYPE2_ACC;
            }
            if (type == DeviceType.DJ_CONTROL_FY17_PAS_ODM) {
                return gyro ? MotionFunction.MOTION_FUNCTION_TYPE3 : MotionFunction.MOTION_FUNCTION_TYPE3_ACC;
            }
        }
        return gyro ? MotionFunction.MOTION_FUNCTION_TYPE1 : MotionFunction.MOTION_FUNCTION_TYPE1_ACC;
    }

    private static boolean hasCategory(List<ControlState> controls, ControlCategory category) {
        for (ControlState control : controls) {
            if (control.getCategory() == category) {
                return true;
            }
        }
        return false;
    }

    /** Asks for a listed feature's types; features without types are not asked about. */
    private void queryTypes(Contents content) {
        // The phone language goes with every typed request except voice control, active content
        // and the older motion query; taiko carries it as its taiko type.
        LanguageType language = language();
        switch (content) {
            case DJ_CONTROL:
                DjCtrlSupportTypeRequest dj = new DjCtrlSupportTypeRequest();
                dj.setLanguage(language);
                query(dj, true);
                break;
            case LIGHTING:
                GetLightSupportType light = new GetLightSupportType();
                light.setLanguage(language);
                query(light, true);
                break;
            case MICROPHONE:
                GetMicSupportType mic = new GetMicSupportType();
                mic.setLanguage(language);
                query(mic, true);
                break;
            case KARAOKE:
                GetKaraokeSupportType karaoke = new GetKaraokeSupportType();
                karaoke.setLanguage(language);
                query(karaoke, true);
                break;
            case MOTION_CONTROL:
                // Motion control asks two things: the active contents, and the motion types in the
                // form the protocol version takes.
                query(new CommonGetActiveContentCommand(), false);
                // Versions 0x1000 and 0x2000 use the older query, which carries no language and is
                // always sent.
                if (state.getPosition() < VERSION_MOTION_TYPE2) {
                    query(new ConnectGetMotionSupportTypeCommand(), false);
                } else {
                    ConnectGetMotionSupportType2Command motion = new ConnectGetMotionSupportType2Command();
                    motion.setLanguage(language);
                    query(motion, true);
                }
                break;
            case PARTY:
                ConnectGetPartySupportTypeCommand party = new ConnectGetPartySupportTypeCommand();
                party.setLanguage(language);
                query(party, true);
                break;
            case TAIKO:
                ConnectGetTaikoSupportTypeCommand taiko = new ConnectGetTaikoSupportTypeCommand();
                taiko.setTaikoType(language);
                query(taiko, true);
                break;
            case VOICE_CONTROL:
                query(new GetLvcSupportType(), true);
                break;
            case AUTO_DJ:
                query(new FenteBexSupportRequest(language), true);
                break;
            // Listed features with no case here add nothing to pending.
            default:
                break;
        }
    }

    /** Every reply is in: the speaker is told which party changes to notify, and the link is ready. */
    private void complete() {
        // Only after a live exchange: saves the stored replies and records the language, so a
        // later session with matching counter and language replays them.
        if (!stored) {
            db.saveIntoStorage2();
            // This code is what start compares, so a change of phone language makes the next
            // session ask afresh.
            cm.writeCapability(uniqueId, STORE_GROUP, language().getCode());
            stored = true;
        }
        SessionState session = SessionState.getInstance();
        // Only for speakers that listed PARTY: rank and achievement rate follow the first party
        // flag, bonus function the second.
        if (session.getPendingItems().contains(Contents.PARTY)) {
            PartySwitchStatusNotify notify = new PartySwitchStatusNotify();
            notify.putStatus(PartyAttributeType.PARTY_PEOPLE_RANK, session.isLocked());
            notify.putStatus(PartyAttributeType.PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE, session.isLocked());
            notify.putStatus(PartyAttributeType.BONUS_FUNCTION_STATUS, session.isVerified());
            // Sent but not counted, since no reply is awaited.
            send(notify);
        }
        controller.setMotionStatus(0);
        // Marks the state active, which CommandHandler checks before handling any message.
        state.setActive(true);
        factory.createWith(device).onConnected();
        listener.onStop();
    }
}
