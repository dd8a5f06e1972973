/*
 * Drives the connection handshake with a Cysalio device and copies its later status messages into
 * app models. onRecieved dispatches each incoming Payload by its concrete type. A session start
 * checks the protocol version, clears CapabilityDataStorage and DeviceModel, and asks for the
 * supported contents; each content reply then triggers further capability requests, all sent
 * through CysalioCommandSender inside ThreadProvider.runAsync tasks. An InitialSequenceCounter is
 * raised before each request is queued and lowered as its reply is handled, and
 * onInitialSequenceRelatedCommandHandled completes the link once that counter reports finished.
 * Messages outside the handshake, such as volume, DJ, light, karaoke and party updates, only write
 * current values into DeviceModel.
 */
package com.draratro.songpal.dj.protocol;

import android.content.Context;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.dj.database.CapabilityDataStorage;
import com.draratro.songpal.dj.model.DeviceModel;
import com.draratro.songpal.dj.model.MotionControlModel;
import com.draratro.songpal.dj.util.LanguageUtil;
import com.draratro.songpal.dj.util.MotionControlUtil;
import com.draratro.songpal.dj.util.SensorUtil;
import com.draratro.songpal.foundation.ThreadProvider;
import com.draratro.songpal.tandemfamily.cysalio.CommandHandler;
import com.draratro.songpal.tandemfamily.cysalio.Cysalio;
import com.draratro.songpal.tandemfamily.message.cysalio.Payload;
import com.draratro.songpal.tandemfamily.message.cysalio.command.CommonCmdCurrentVol;
import com.draratro.songpal.tandemfamily.message.cysalio.command.CommonRetCurrentVol;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectCmdSessionStart;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectRetCommonVolDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectRetDjctrlEqDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectRetDjctrlSupportType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectRetKaraokeMultiControlPadDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectRetKaraokeSliderDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectRetKaraokeSupportType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectRetLightSupportType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectRetMicSupportType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectRetMotionSupportType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectRetMotionSupportType2;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectRetPartySupportType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectRetSupportContent;
import com.draratro.songpal.tandemfamily.message.cysalio.command.DjctrlRetCurrentType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.DjctrlRetEqSetting;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeCmdActiveType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeCmdTypeSetting;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeRetActiveType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeRetTypeSetting;
import com.draratro.songpal.tandemfamily.message.cysalio.command.LightRetCurrentType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyNotifyPartyStatusChange;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyRetBonusFunctionDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyRetPartyRankDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.param.Contents;
import com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ModelColor;
import com.draratro.songpal.tandemfamily.message.cysalio.param.common.VolParam;
import com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl.DJEqDeail;
import com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl.DjControlType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.djctrl.DjControlTypeParam;
import com.draratro.songpal.tandemfamily.message.cysalio.param.karaoke.KaraokeControlType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.karaoke.KaraokeMultiControlPadDetailParam;
import com.draratro.songpal.tandemfamily.message.cysalio.param.karaoke.KaraokeSliderDetailParam;
import com.draratro.songpal.tandemfamily.message.cysalio.param.karaoke.KaraokeTypeParam;
import com.draratro.songpal.tandemfamily.message.cysalio.param.light.LightTypeParam;
import com.draratro.songpal.tandemfamily.message.cysalio.param.mic.MicTypeParam;
import com.draratro.songpal.tandemfamily.message.cysalio.param.motioncontrol.MotionControlContents;
import com.draratro.songpal.util.SpLog;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles all Cysalio related commands.
 *
 */
public final class CysalioCommandHandler implements CommandHandler {


    /**
     * Built from the Cysalio given to the constructor; every outgoing request in this class goes
     * through it, always from inside a runAsync task.
     */
    private final CysalioCommandSender mCysalioCommandSender;
    // dj plugin Listener
    private DeviceConnectionEventListener mDeviceConnectionEventListener;

    // dj plugin initial sequence command counter.
    private final InitialSequenceCounter mInitialSequenceLogic = new InitialSequenceCounter();
    // Protocol version
    private int mProtocolVer;

    private static final String TAG = CysalioCommandHandler.class.getSimpleName();
    // hard-coded protocol version
    private static final int VERSION_1_00_0 = 0x1000;
    /**
     * These codes are compared by numeric order as well as by equality: 0x1000 and 0x2000 sit
     * below VERSION_2_01_0, so the MOTION_CONTROL branch sends them the request without language,
     * while 0x2010 and 0x2020 get the language-aware one.
     */
    private static final int VERSION_2_00_0 = 0x2000;
    /**
     * Threshold for the motion capability request: sessions at this version or above ask with
     * sendGetMotionSupportType2 and the current language.
     */
    private static final int VERSION_2_01_0 = 0x2010;
    /**
     * Highest code accepted by isCysalioSupportVersion; any other value, higher or lower, fails
     * its exact-match check.
     */
    private static final int VERSION_2_02_0 = 0x2020;

    /**
     * Constructs CysalioCommandHandler.
     *
     * @param cysalio     the {@link Cysalio} object.
     * @param deviceConnectionEventListener the {@link DeviceConnectionEventListener} object
     */
    public CysalioCommandHandler(Cysalio cysalio,
                                   DeviceConnectionEventListener deviceConnectionEventListener) {
        SpLog.e(TAG, "new CysalioCommandHandler()");
        // The sender is created once per handler and held final, so every session handled by this
        // instance, including reruns, shares it.
        mCysalioCommandSender = new CysalioCommandSender(cysalio);
        // The listener receives startDeviceLink, completedDeviceLink and onProtocolVersionError
        // from the handshake below.
        mDeviceConnectionEventListener = deviceConnectionEventListener;
    }

    /**
     * Operates in order when the device initial connection processing is complete.
     */
    private void onInitialSequenceRelatedCommandHandled() {

        // Called after each handshake reply that lowers a counter; until InitialSequenceCounter
        // reports finished it does nothing, so the steps below run only once the counter says all
        // pending replies are in.
        if (mInitialSequenceLogic.isFinished()) {
            // Relies on the contents list stored by setSupportContent in the 0x03 branch; a device
            // that did not list PARTY gets no party status notification.
            if (CapabilityDataStorage.getInstance().getSupportContent().contains(Contents.PARTY)) {
                boolean partyPeopleRank = false;
                boolean partyPeopleRankAchievementRate = false;
                // Rank and rank achievement rate both take the single rank flag stored from the
                // 0x19 reply, so the two values sent are always equal.
                if (CapabilityDataStorage.getInstance().isSupportPartyRank()) {
                    partyPeopleRank = true;
                    partyPeopleRankAchievementRate = true;
                }
                boolean bonusFunctionStatus = false;
                if (CapabilityDataStorage.getInstance().isSupportBonusFunction()) {
                    bonusFunctionStatus = true;
                }
                // Copied into final locals so the anonymous Runnable below can capture them.
                final boolean partyRank = partyPeopleRank;
                final boolean partyRankAchievementRate = partyPeopleRankAchievementRate;
                final boolean bonusFunction = bonusFunctionStatus;
                // The party notification is queued only for PARTY devices, while the motion status
                // request below is queued on every completed handshake.
                ThreadProvider.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        mCysalioCommandSender.sendPartySwitchPartyStatusChangeNotify(partyRank, partyRankAchievementRate,
                                bonusFunction);
                    }
                });
            }
            ThreadProvider.runAsync(new Runnable() {
                @Override
                public void run() {
                    // Motion status is sent as 0 regardless of which contents the device reported.
                    mCysalioCommandSender.sendCommonSetMotionStatus(0);
                }
            });
            // Pairs with the startDeviceLink call made in the session start branch; it is reached
            // only after both requests above have been handed to runAsync.
            mDeviceConnectionEventListener.completedDeviceLink();
        }
    }

    @Override
    public void onRecieved(Payload command) {

        SpLog.e(TAG, "onReceived() : IN");
        // A session start opens a new handshake and is also how reRunThroughInitialSequence
        // restarts one; every later handshake step hangs off the support content request sent at
        // the end of this branch.
        if (command instanceof ConnectCmdSessionStart) {

            SpLog.d(TAG, "(0x00) ConnectCmdSessionStart");
            // CmdSessionStart receiving.
            ConnectCmdSessionStart cmdSessionStart = (ConnectCmdSessionStart) command;

            // Protocol version check.
            mProtocolVer = cmdSessionStart.getVersion();

            SpLog.d(TAG, "version=" + mProtocolVer);
            // Only the exact codes in isCysalioSupportVersion pass. On failure the method returns
            // before any reset, so counters, stored capabilities and DeviceModel keep their
            // earlier state, although mProtocolVer already holds the rejected value.
            if (!isCysalioSupportVersion(mProtocolVer)) {
                // IntToHex renders only the lowest byte, so a version of 0x2010 is logged as 10.
                SpLog.e(TAG, "protocol version=" + IntToHex(mProtocolVer));
                mDeviceConnectionEventListener.onProtocolVersionError();
                return;
            }

            // initial sequence reset.
            mInitialSequenceLogic.reset();

            // set capability data
            CapabilityDataStorage dataStorage = CapabilityDataStorage.getInstance();
            // Stored capabilities are cleared before the new session start values go in, so
            // nothing from an earlier device or session carries into this handshake.
            dataStorage.reset();
            dataStorage.setCmdSessionStart(cmdSessionStart.getVersion(),
                    cmdSessionStart.getModelName(),
                    cmdSessionStart.getUniqueId(),
                    cmdSessionStart.getModelColorVariationExistence(),
                    cmdSessionStart.getModelColor());
            // DeviceModel is reset alongside the storage, so the current-value models start over
            // for the new device.
            DeviceModel.getInstance().reset();

            // startDeviceLink is reached only after the version has passed and the counter and
            // both stores have been reset.
            mDeviceConnectionEventListener.startDeviceLink();

            ThreadProvider.runAsync(new Runnable() {
                @Override
                public void run() {
                    // First request of the handshake; its 0x03 reply fans out into the per-content
                    // capability requests.
                    mCysalioCommandSender.sendGetSupportContent();
                }
            });
        } else if (command instanceof ConnectRetSupportContent) {

            SpLog.d(TAG, "(0x03) ConnectRetSupportContent");
            ConnectRetSupportContent get = (ConnectRetSupportContent) command;
            // The language is read once and captured by each Runnable below, so every capability
            // request in this batch carries the same value.
            final LanguageType currentLanguage = LanguageUtil.getCurrentLanguage(
                    MyApplication.getAppContext());

            List<Contents> contents = get.getContents();
            final CapabilityDataStorage dataStorage = CapabilityDataStorage.getInstance();
            // Stored before any request goes out; onInitialSequenceRelatedCommandHandled later
            // reads this list to decide on the party notification.
            dataStorage.setSupportContent(contents);

            int length = contents.size();
            // Each listed content raises the contents count once and queues one capability
            // request; kinds not named in the switch hit default and add nothing. A content listed
            // twice is counted and requested twice.
            for (int i = 0; i < length; i++) {
                Contents dJpluginContent = contents.get(i);
                SpLog.d(TAG, "content=" + dJpluginContent.byteCode());
                switch (dJpluginContent) {
                    case DJ_CONTROL:
                        mInitialSequenceLogic.incrementContentsCount();
                        ThreadProvider.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                mCysalioCommandSender.sendGetDjctrlSupportType(currentLanguage);
                            }
                        });

                        break;

                    case LIGHTING:
                        mInitialSequenceLogic.incrementContentsCount();
                        ThreadProvider.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                mCysalioCommandSender.sendGetLightSupportType(currentLanguage);
                            }
                        });
                        break;

                    case MICROPHONE:
                        mInitialSequenceLogic.incrementContentsCount();
                        ThreadProvider.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                mCysalioCommandSender.sendGetMicSupportType(currentLanguage);
                            }
                        });
                        break;

                    case KARAOKE:
                        mInitialSequenceLogic.incrementContentsCount();
                        ThreadProvider.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                mCysalioCommandSender.sendGetKaraokeSupportType(currentLanguage);
                            }
                        });

                        break;

                    case MOTION_CONTROL:
                        mInitialSequenceLogic.incrementContentsCount();

                        // Chosen by numeric comparison with mProtocolVer from the last session
                        // start: 0x1000 and 0x2000 use the request without language, 0x2010 and
                        // 0x2020 send sendGetMotionSupportType2 with the current language.
                        if (mProtocolVer < VERSION_2_01_0) {
                            ThreadProvider.runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    mCysalioCommandSender.sendGetMotionSupportType();
                                }
                            });
                        } else {
                            ThreadProvider.runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    mCysalioCommandSender.sendGetMotionSupportType2(currentLanguage);
                                }
                            });
                        }

                        break;

                    case PARTY:
                        mInitialSequenceLogic.incrementContentsCount();
                        ThreadProvider.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                mCysalioCommandSender.sendConnectGetPartySupportType(currentLanguage);
                            }
                        });
                        break;

                    default:
                        break;
                }
            }
            // One more count is added for the common volume detail, which is requested for every
            // device whatever its contents, and lowered by the 0x11 reply. With contents
            // DJ_CONTROL and LIGHTING, the contents count is raised three times in this branch.
            mInitialSequenceLogic.incrementContentsCount();
            ThreadProvider.runAsync(new Runnable() {
                @Override
                public void run() {
                    mCysalioCommandSender.sendGetCommonVolDetail();
                }
            });
        } else if (command instanceof ConnectRetDjctrlSupportType) {
            SpLog.d(TAG, "(0x05) ConnectRetDjctrlSupportType");
            final ConnectRetDjctrlSupportType receiveCommand = (ConnectRetDjctrlSupportType) command;
            final List<DjControlTypeParam> djControlTypes = receiveCommand.getTypes();
            CapabilityDataStorage dataStorage = CapabilityDataStorage.getInstance();
            dataStorage.setDjCtrlSupportTypes(djControlTypes);
            boolean hasEqualizer = false;
            // Only the first EQUALIZER entry matters; the loop stops there, so at most one EQ
            // detail request is sent per reply.
            int size = djControlTypes.size();
            for (int i = 0; i < size; i++) {
                DjControlTypeParam param = djControlTypes.get(i);
                DjControlType djControlType = param.getType();
                if (djControlType == DjControlType.EQUALIZER) {
                    hasEqualizer = true;
                    break;
                }
            }
            // The EQ count is raised before the contents count is lowered and before the
            // completion check below, so the pending 0x13 reply is already counted when isFinished
            // is consulted.
            if (hasEqualizer) {
                mInitialSequenceLogic.incrementDjControlCommandCount();
                ThreadProvider.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        mCysalioCommandSender.sendGetDjctrlEqDetail();
                    }
                });
            }
            // Lowers the count added for DJ_CONTROL in the 0x03 branch.
            mInitialSequenceLogic.decrementContentsCount();
            onInitialSequenceRelatedCommandHandled();
        } else if (command instanceof ConnectRetLightSupportType) {

            SpLog.d(TAG, "(0x07) ConnectRetLightSupportType");
            ConnectRetLightSupportType receiveCommand = (ConnectRetLightSupportType) command;
            List<LightTypeParam> types = receiveCommand.getTypes();
            CapabilityDataStorage dataStorage = CapabilityDataStorage.getInstance();
            dataStorage.setLightSupportTypes(types);
            // Light and microphone replies need no follow-up request: they store the types, lower
            // the contents count and check for completion.
            mInitialSequenceLogic.decrementContentsCount();
            onInitialSequenceRelatedCommandHandled();
        } else if (command instanceof ConnectRetMicSupportType) {

            SpLog.d(TAG, "(0x09) ConnectRetMicSupportType");
            ConnectRetMicSupportType receiveCommand = (ConnectRetMicSupportType) command;
            List<MicTypeParam> types = receiveCommand.getTypes();
            CapabilityDataStorage dataStorage = CapabilityDataStorage.getInstance();
            dataStorage.setMicSupportTypes(types);
            mInitialSequenceLogic.decrementContentsCount();
            onInitialSequenceRelatedCommandHandled();
        } else if (command instanceof ConnectRetKaraokeSupportType) {

            SpLog.d(TAG, "(0x0B) ConnectRetKaraokeSupportType");
            ConnectRetKaraokeSupportType receiveCommand = (ConnectRetKaraokeSupportType) command;
            List<KaraokeTypeParam> types = receiveCommand.getTypes();
            CapabilityDataStorage dataStorage = CapabilityDataStorage.getInstance();
            dataStorage.setKaraokeSupportTypes(types);
            boolean karaokeMultiControlPadDetail = false;
            boolean karaokeSliderDetail = false;
            // Scans every type without stopping early, since one reply may offer both a
            // multi-purpose pad and a slider, each needing its own detail request.
            for (KaraokeTypeParam typeParam : types) {
                KaraokeControlType karaokeControlType = typeParam.karaokeControlType();
                if (karaokeControlType == KaraokeControlType.MULTI_PURPOSE_CONTROL_PAD) {
                    karaokeMultiControlPadDetail = true;
                } else if (karaokeControlType == KaraokeControlType.SLIDER_CONTROL) {
                    karaokeSliderDetail = true;
                }
            }
            // The contents count drops here in both branches; when detail requests follow, the
            // completion check is skipped here and left to the 0x15 and 0x17 replies.
            mInitialSequenceLogic.decrementContentsCount();
            if (karaokeMultiControlPadDetail || karaokeSliderDetail) {
                if (karaokeMultiControlPadDetail) {
                    // Both karaoke counts are raised before either detail request is queued, so
                    // the counter already includes both pending replies when the first of them is
                    // handled.
                    mInitialSequenceLogic.incrementKaraokeCommandCount();
                }
                if (karaokeSliderDetail) {
                    mInitialSequenceLogic.incrementKaraokeCommandCount();
                }
                if (karaokeMultiControlPadDetail) {
                    ThreadProvider.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            mCysalioCommandSender.sendGetKaraokeMultiControlPadDetail();
                        }
                    });
                }
                if (karaokeSliderDetail) {
                    ThreadProvider.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            mCysalioCommandSender.sendGetKaraokeSliderDetail();
                        }
                    });
                }
            } else {
                // No karaoke detail is needed, so completion is checked right away, as in the
                // single-step replies.
                onInitialSequenceRelatedCommandHandled();
            }

        } else if (command instanceof ConnectRetMotionSupportType) {

            SpLog.d(TAG, "(0x0D) ConnectRetMotionSupportType");
            ConnectRetMotionSupportType receiveCommand = (ConnectRetMotionSupportType) command;
            CapabilityDataStorage dataStorage = CapabilityDataStorage.getInstance();

            // The contents and action map are stored as received; the loop below only derives the
            // motion function type from them.
            dataStorage.setMotionControlSupportTypes(receiveCommand.getContents(), receiveCommand.getActionTypeMap());

            Context context = MyApplication.getAppContext();
            MotionControlModel motionControlModel = DeviceModel.getInstance().getMotionModel();

            // Without a gyroscope the starting type becomes TYPE1_ACC; with one, the model keeps
            // its current function type unless the loop finds a match.
            if (!SensorUtil.deviceHasGyroscope(context)) {
                motionControlModel.setFunctionType(MotionControlModel.MotionFunctionType.MOTION_FUNCTION_TYPE1_ACC);
            }

            for (int i = 0; i < receiveCommand.getContents().size(); i++) {
                MotionControlContents mc = receiveCommand.getContents().get(i);
                SpLog.d(TAG, "MotionSupportContentsList[" + i + "] = "
                        + mc.byteCode());

                // Each entry is tested for XBH before FY17PasOdm, and the first entry matching
                // either sets the type and ends the loop, so later entries are not examined. Each
                // match picks the gyroscope variant or its ACC form.
                if (MotionControlUtil.isDJCtrlXbh(mc)) {

                    if (SensorUtil.deviceHasGyroscope(context)) {
                        motionControlModel.setFunctionType(MotionControlModel.MotionFunctionType.MOTION_FUNCTION_TYPE2);
                    } else {
                        motionControlModel.setFunctionType(MotionControlModel.MotionFunctionType.MOTION_FUNCTION_TYPE2_ACC);
                    }

                    SpLog.d(TAG, "Used MotionFunctionType2");
                    break;
                }

                if (MotionControlUtil.isDJCtrlFY17PasOdm(mc)) {

                    if (SensorUtil.deviceHasGyroscope(context)) {
                        motionControlModel.setFunctionType(MotionControlModel.MotionFunctionType.MOTION_FUNCTION_TYPE3);
                    } else {
                        motionControlModel.setFunctionType(MotionControlModel.MotionFunctionType.MOTION_FUNCTION_TYPE3_ACC);
                    }

                    SpLog.d(TAG, "Used MotionFunctionType3");
                    break;
                }
            }

            // update sampling rate.
            int currentMotionControlSpeed = motionControlModel.getFunctionType().getSampler();
            // The sampling rate follows the final function type, so it is updated only after the
            // loop has settled that type.
            motionControlModel.updateCurrentRes(currentMotionControlSpeed);

            mInitialSequenceLogic.decrementContentsCount();
            onInitialSequenceRelatedCommandHandled();
        } else if (command instanceof ConnectRetMotionSupportType2) {

            SpLog.d(TAG, "(0x0F) ConnectRetMotionSupportType2");
            // Motion Control Capability
            ConnectRetMotionSupportType2 receiveCommand = (ConnectRetMotionSupportType2) command;

            CapabilityDataStorage dataStorage = CapabilityDataStorage.getInstance();
            // Type 2 carries a contents list plus an actions map; the storage and the motion model
            // receive the same pair, and no gyroscope check or sampling update runs in this
            // branch.
            dataStorage.setMotionControlEntityList(receiveCommand.getContentsList(), receiveCommand.getActionsMap());

            MotionControlModel motionControlModel = DeviceModel.getInstance().getMotionModel();
            motionControlModel.setSupportType2Function(receiveCommand.getContentsList(), receiveCommand.getActionsMap());

            mInitialSequenceLogic.decrementContentsCount();
            onInitialSequenceRelatedCommandHandled();
        } else if (command instanceof ConnectRetCommonVolDetail) {

            SpLog.d(TAG, "(0x11) ConnectRetCommonVolDetail");
            ConnectRetCommonVolDetail receiveCommand = (ConnectRetCommonVolDetail) command;
            VolParam volParam = receiveCommand.getVolumeParam();
            CapabilityDataStorage dataStorage = CapabilityDataStorage.getInstance();
            dataStorage.setVolumeCapability(volParam);
            // Lowers the count added at the end of the 0x03 branch for the common volume detail.
            mInitialSequenceLogic.decrementContentsCount();
            onInitialSequenceRelatedCommandHandled();
        } else if (command instanceof ConnectRetDjctrlEqDetail) {

            SpLog.d(TAG, "(0x13) ConnectRetDjctrlEqDetail");
            final ConnectRetDjctrlEqDetail mCommandRetDjctrlEqDetail = (ConnectRetDjctrlEqDetail) command;
            DJEqDeail eqDetail = mCommandRetDjctrlEqDetail.getEqDetail();
            CapabilityDataStorage dataStorage = CapabilityDataStorage.getInstance();
            dataStorage.setDjEqualizerDetail(eqDetail);
            // Lowers the EQ count raised in the 0x05 branch; the contents count for DJ_CONTROL was
            // already lowered there.
            mInitialSequenceLogic.decrementDjControlCommandCount();
            onInitialSequenceRelatedCommandHandled();
        } else if (command instanceof ConnectRetKaraokeMultiControlPadDetail) {

            SpLog.d(TAG, "(0x15) ConnectRetKaraokeMultiControlPadDetail");
            final ConnectRetKaraokeMultiControlPadDetail receiveCommand = (ConnectRetKaraokeMultiControlPadDetail) command;
            List<KaraokeMultiControlPadDetailParam> tmp = receiveCommand
                    .getTypes();
            // Entries whose type number is 0 are dropped; for type numbers 1, 0 and 2 the stored
            // list keeps 1 and 2.
            List<KaraokeMultiControlPadDetailParam> padTypes = new ArrayList<>();        // type number must not be 0
            for (KaraokeMultiControlPadDetailParam type : tmp) {
                if (type.getTypeNumber() != 0) {
                    padTypes.add(type);
                }
            }
            CapabilityDataStorage dataStorage = CapabilityDataStorage.getInstance();
            dataStorage.setKaraokeMultiControlPadDetails(padTypes);
            // Matches one of the karaoke counts raised in the 0x0B branch.
            mInitialSequenceLogic.decrementKaraokeCommandCount();
            onInitialSequenceRelatedCommandHandled();
        } else if (command instanceof ConnectRetKaraokeSliderDetail) {

            SpLog.d(TAG, "(0x17) ConnectRetKaraokeSliderDetail");
            final ConnectRetKaraokeSliderDetail receiveCommand = (ConnectRetKaraokeSliderDetail) command;
            List<KaraokeSliderDetailParam> tmp = receiveCommand.getTypesList();
            List<KaraokeSliderDetailParam> sliderTypes = new ArrayList<>();        // type number must not be 0
            for (KaraokeSliderDetailParam type : tmp) {
                if (type.getTypeNumber() != 0) {
                    sliderTypes.add(type);
                }
            }
            CapabilityDataStorage dataStorage = CapabilityDataStorage.getInstance();
            dataStorage.setKaraokeSliderDetails(sliderTypes);
            // Same zero filter and counter handling as the pad detail above, applied to slider
            // types.
            mInitialSequenceLogic.decrementKaraokeCommandCount();
            onInitialSequenceRelatedCommandHandled();
        } else if (command instanceof ConnectRetPartySupportType) {

            SpLog.d(TAG, "(0x19) ConnectRetPartySupportType");
            final ConnectRetPartySupportType receiveCommand = (ConnectRetPartySupportType) command;
            // Both flags are stored for onInitialSequenceRelatedCommandHandled, which reads them
            // back when building the party status notification.
            CapabilityDataStorage.getInstance().setSupportPartyRank(receiveCommand.isSupportPartyRank());
            CapabilityDataStorage.getInstance().setSupportBonusFunction(receiveCommand.isSupportBonusFunction());
            // One party count per supported feature, raised before either request is queued and
            // before the contents count is lowered, so both pending detail replies are already
            // counted at the completion check below.
            if (receiveCommand.isSupportPartyRank()) {
                mInitialSequenceLogic.incrementPartyCount();
            }
            if (receiveCommand.isSupportBonusFunction()) {
                mInitialSequenceLogic.incrementPartyCount();
            }
            if (receiveCommand.isSupportPartyRank()) {
                ThreadProvider.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        mCysalioCommandSender.sendPartyGetPartyRankDetail();
                    }
                });
            }
            if (receiveCommand.isSupportBonusFunction()) {
                ThreadProvider.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        mCysalioCommandSender.sendPartyGetBonusFunctionDetail();
                    }
                });
            }
            mInitialSequenceLogic.decrementContentsCount();
            onInitialSequenceRelatedCommandHandled();
        } else if (command instanceof CommonRetCurrentVol) {

            // The reply to a volume query and the device-initiated volume command (0x23) both
            // write straight into the volume model; neither touches the handshake counters.
            SpLog.d(TAG, "(0x21) CommonRetCurrentVol");
            CommonRetCurrentVol receiveCommand = (CommonRetCurrentVol) command;
            int volume = receiveCommand.getValue();
            DeviceModel.getInstance().getVolumeModel().setVolume(volume);
        } else if (command instanceof CommonCmdCurrentVol) {

            SpLog.d(TAG, "(0x23)CommonCmdCurrentVol");
            CommonCmdCurrentVol receiveCommand = (CommonCmdCurrentVol) command;
            int volume = receiveCommand.getValue();
            DeviceModel.getInstance().getVolumeModel().setVolume(volume);
        } else if (command instanceof DjctrlRetCurrentType) {

            // Current DJ type, EQ bands and light type are copied into DeviceModel as received,
            // with no zero filtering, unlike the karaoke messages below.
            SpLog.d(TAG, "(0x31) DjctrlRetCurrentType");
            DjctrlRetCurrentType receiveCommand = (DjctrlRetCurrentType) command;
            int typeNumber = receiveCommand.getCurrentTypeNumber();
            DeviceModel.getInstance().getDjctrlModel().setCurrentDjCtrlTypeNumber(typeNumber);
        } else if (command instanceof DjctrlRetEqSetting) {

            SpLog.d(TAG, "(0x35) DjctrlRetEqSetting");
            DjctrlRetEqSetting receivedCommand = (DjctrlRetEqSetting) command;
            DeviceModel.getInstance().getDjctrlModel().setDjCtrlEqSettingBands(receivedCommand.getBands());
        } else if (command instanceof LightRetCurrentType) {

            SpLog.d(TAG, "(0x41) LightRetCurrentType");
            final LightRetCurrentType receiveCommand = (LightRetCurrentType) command;
            int typeNumber = receiveCommand.getCurrentTypeNumber();
            DeviceModel.getInstance().getLightingModel().setLightingCurrentTypeNumber(typeNumber);
        } else if (command instanceof KaraokeRetActiveType) {

            // Zero entries are dropped before the array is built, so activity types 3, 0, 5 become
            // the array 3, 5; the second loop copies the list into the int array that
            // setCurrentKaraokeActiveTypeNumbers takes.
            SpLog.d(TAG, "(0x61) KaraokeRetActiveType");
            KaraokeRetActiveType receiveCommand = (KaraokeRetActiveType) command;
            ArrayList<Integer> activeTypeList = new ArrayList<>();
            for (int activeType : receiveCommand.getActivityTypes()) {
                if (activeType != 0) {
                    activeTypeList.add(activeType);
                }
            }
            int[] activeTypes = new int[activeTypeList.size()];
            for (int index = 0; index < activeTypeList.size(); index++) {
                activeTypes[index] = activeTypeList.get(index);
            }
            DeviceModel.getInstance().getKaraokeModel().setCurrentKaraokeActiveTypeNumbers(activeTypes);
        } else if (command instanceof KaraokeCmdActiveType) {

            // Same zero filtering as the 0x61 reply, for the device-initiated form of the message.
            SpLog.d(TAG, "(0x62) KaraokeCmdActiveType");
            KaraokeCmdActiveType receiveCommand = (KaraokeCmdActiveType) command;
            int[] tmp = receiveCommand.getActivityTypes();
            ArrayList<Integer> types = new ArrayList<>();
            for (int type : tmp) {
                if (type != 0) {
                    types.add(type);
                }
            }
            int[] activeTypes = new int[types.size()];
            for (int i = 0; i < types.size(); i++) {
                activeTypes[i] = types.get(i);
            }
            DeviceModel.getInstance().getKaraokeModel().setCurrentKaraokeActiveTypeNumbers(activeTypes);
        } else if (command instanceof KaraokeRetTypeSetting) {

            SpLog.d(TAG, "(0x64) KaraokeRetTypeSetting");
            KaraokeRetTypeSetting receiveCommand = (KaraokeRetTypeSetting) command;
            int typeNumber = receiveCommand.getTypeNumber();
            // A type number of 0 returns at once, which also skips the OUT log at the end of this
            // method.
            if (typeNumber == 0) {
                return;
            }
            int settingValue = receiveCommand.getIntegerSetting();
            DeviceModel.getInstance().getKaraokeModel().setKaraokeSetting(typeNumber, settingValue);
        } else if (command instanceof KaraokeCmdTypeSetting) {

            SpLog.d(TAG, "(0x66) KaraokeCmdTypeSetting");
            KaraokeCmdTypeSetting receiveCommand = (KaraokeCmdTypeSetting) command;
            int typeNumber = receiveCommand.getTypeNumber();
            if (typeNumber == 0) {
                return;
            }
            int settingValue = receiveCommand.getIntegerSetting();
            DeviceModel.getInstance().getKaraokeModel().setKaraokeSetting(typeNumber, settingValue);
        } else if (command instanceof PartyNotifyPartyStatusChange) {

            // Status changes pushed by the device go to the party model only; no counter is
            // involved.
            SpLog.d(TAG, "PartyNotifyPartyStatusChange");
            PartyNotifyPartyStatusChange receiveCommand = (PartyNotifyPartyStatusChange) command;
            DeviceModel.getInstance().getPartyModel().updatePartyStatusChange(receiveCommand.getNotifications());
        } else if (command instanceof PartyRetPartyRankDetail) {

            SpLog.d(TAG, "PartyRetPartyRankDetail");
            PartyRetPartyRankDetail receiveCommand = (PartyRetPartyRankDetail) command;
            List<PartyRetPartyRankDetail.RankRelatedInfo> details = receiveCommand.getPartyRankDetails();
            // Rank details go to CapabilityDataStorage and to the party model, together with the
            // current rank, before the party count is lowered.
            CapabilityDataStorage.getInstance().setPartyPeopleRankDetails(details);
            DeviceModel.getInstance().getPartyModel().setCurrentPartyPeopleRank(receiveCommand.getCurrentPartyRank());
            DeviceModel.getInstance().getPartyModel().setPartyPeopleRankInformation(details);
            mInitialSequenceLogic.decrementPartyCount();
            onInitialSequenceRelatedCommandHandled();
        } else if (command instanceof PartyRetBonusFunctionDetail) {

            SpLog.d(TAG, "PartyRetBonusFunctionDetail");
            PartyRetBonusFunctionDetail receivedCommand = (PartyRetBonusFunctionDetail) command;
            List<PartyRetBonusFunctionDetail.BonusFunctionRealtedInfo> details = receivedCommand.getBonusFunctionDetails();
            CapabilityDataStorage.getInstance().setBonusFunctionDetails(details);
            DeviceModel.getInstance().getPartyModel().setBonusFunctionInfomation(details);
            // Lowers the party count raised in the 0x19 branch for bonus function support.
            mInitialSequenceLogic.decrementPartyCount();
            onInitialSequenceRelatedCommandHandled();
        }
        SpLog.e(TAG, "onReceived() : OUT");
    }

    /**
     * Checks whether the version is CysaLio supported or not.
     *
     * @param version version
     * @return true if the version can be supported,
     * otherwise false will be returned.
     */
    private static boolean isCysalioSupportVersion(int version) {
        // Matching is exact: a value such as 0x2030 fails even though it is above every listed
        // code, and a failed check makes the session start branch call onProtocolVersionError.
        int[] SUPPORT_VERSIONS = {
                VERSION_1_00_0,
                VERSION_2_00_0,
                VERSION_2_01_0,
                VERSION_2_02_0
        };
        boolean supportVersion = false;
        for (int sv : SUPPORT_VERSIONS) {
            if (sv == version) {
                supportVersion = true;
                break;
            }
        }
        return supportVersion;
    }

    /**
     * Reruns a initial sequence.
     *
     * @param protocolVer protocol version.
     */
    public void reRunThroughInitialSequence(int protocolVer, String modelName,
                                            String uniqueId, boolean modelColorVariationExistence, ModelColor modelColor) {
        // Builds a session start message from the given values and passes it through onRecieved,
        // so a restart follows the same path as a received one: version check, resets of the
        // counter and both stores, startDeviceLink and a fresh support content request. An
        // unsupported protocolVer ends in onProtocolVersionError instead.
        ConnectCmdSessionStart dummyCmdSessionStart = new ConnectCmdSessionStart();
        dummyCmdSessionStart.setVersion(protocolVer);
        dummyCmdSessionStart.setModelName(modelName);
        dummyCmdSessionStart.setUniqueId(uniqueId);
        dummyCmdSessionStart.setModelColorVariationExistence(modelColorVariationExistence);
        dummyCmdSessionStart.setModelColor(modelColor);

        onRecieved(dummyCmdSessionStart);
    }

    /**
     * Convert the lowest byte of an int value to a hexadecimal string.
     *
     * @param value the data will be generated from.
     */
    private static String IntToHex(int value) {

        // Takes bits 4 to 7 for the first digit and bits 0 to 3 for the second, dropping higher
        // bits: 0x1A gives 1 and a, and 0x2010 gives 1 and 0.
        char[] chars = {Character.forDigit((value >> 4) & 0xf, 16), Character.forDigit(value & 0xf, 16)};

        String hexToStr = new String(chars);

        // Character.forDigit yields lowercase letters, so the result is upper-cased: 1a becomes
        // 1A.
        return hexToStr.toUpperCase();
    }
}
