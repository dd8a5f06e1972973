/*
 * Builds one protocol command object per call, fills its fields from the arguments, and passes it
 * to a single private helper that forwards it to the device. The public methods group by prefix
 * into capability queries, DJ control, lighting, karaoke, motion, mic, volume and party commands.
 * None of them return a value, so nothing here reports what the device answers. No state is shared
 * between calls except the device reference, and the class imposes no call order, so each method
 * can be used on its own.
 */
package com.draratro.songpal.dj.protocol;

import android.graphics.Color;

import com.draratro.songpal.dj.MyApplication;
import com.draratro.songpal.tandemfamily.cysalio.Capability;
import com.draratro.songpal.tandemfamily.cysalio.Cysalio;
import com.draratro.songpal.tandemfamily.message.cysalio.Payload;
import com.draratro.songpal.tandemfamily.message.cysalio.command.CommonGetCurrentVol;
import com.draratro.songpal.tandemfamily.message.cysalio.command.CommonRestartAudioDevice;
import com.draratro.songpal.tandemfamily.message.cysalio.command.CommonSetCurrentVol;
import com.draratro.songpal.tandemfamily.message.cysalio.command.CommonSetMotionOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.command.CommonSetMotionStatus;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectCmdSessionStart;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectGetCommonVolDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectGetDjctrlEqDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectGetDjctrlSupportType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectGetKaraokeMultiControlPadDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectGetKaraokeSliderDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectGetKaraokeSupportType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectGetLightSupportType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectGetMicSupportType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectGetMotionSupportType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectGetMotionSupportType2;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectGetPartySupportType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.ConnectGetSupportContent;
import com.draratro.songpal.tandemfamily.message.cysalio.command.DjctrlCmdOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.command.DjctrlGetCurrentType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.DjctrlGetEqSetting;
import com.draratro.songpal.tandemfamily.message.cysalio.command.DjctrlSetCurrentType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.DjctrlSetEqSetting;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeCmdOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeCmdOperationSlider;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeGetActiveType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeGetTypeSetting;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeSetTypeSetting;
import com.draratro.songpal.tandemfamily.message.cysalio.command.LightCmdOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.command.LightGetCurrentType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.LightSetCurrentType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.MicCmdOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.command.MicSetCurrentType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyGetBonusFunctionDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyGetPartyRankDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyReqBonusFunction;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartySwitchPartyStatusChangeNotify;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ButtonOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.PartyAttributeType;
import com.draratro.songpal.util.SpLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Sends each device command as a Payload through Cysalio.sendMessageSync, so every send method
 * blocks its calling thread until that call returns. The device is held only weakly; once it is
 * collected, every send method silently does nothing.
 */
public final class CysalioCommandSender {
    /**
     * Log tag for the warnings written by the send helper, taken from the simple class name.
     */
    private static final String TAG = CysalioCommandSender.class.getSimpleName();

    /**
     * Weak so this sender never keeps the Cysalio alive on its own. It is set once in the
     * constructor and read on every send.
     */
    private WeakReference<Cysalio> mCysalio;

    /**
     * A null cysalio is accepted; the reference then never resolves, so every send becomes a no-op
     * and nothing is logged.
     */
    public CysalioCommandSender(Cysalio cysalio) {
        mCysalio = new WeakReference<>(cysalio);
    }

    /**
     * Every public method ends up here, and the weak reference is resolved once per call. If the
     * device has been collected the method returns with no log entry. Only InterruptedException
     * and IOException from sendMessageSync are caught; they are logged as warnings and dropped, so
     * a caller cannot tell a failed send from a successful one. Any runtime exception still
     * reaches the caller.
     */
    private void sendCommandInternal(Payload command) {
        Cysalio cysalio = mCysalio.get();
        if (cysalio != null) {
            try {
                cysalio.sendMessageSync(command);

            } catch (InterruptedException | IOException e) {
                SpLog.w(TAG, e);
            }

        }
    }

    /**
     * Query commands like this one set no fields, so the command class alone identifies the
     * request.
     */
    public void sendDjctrlGetCurrentType() {
        DjctrlGetCurrentType sendCommand = new DjctrlGetCurrentType();
        sendCommandInternal(sendCommand);
    }

    public void sendLightGetCurrentType() {
        LightGetCurrentType sendCommand = new LightGetCurrentType();
        sendCommandInternal(sendCommand);
    }

    /**
     * Type, operation and the x/y touch coordinates pass through unchanged with no range check, so
     * any value given is sent as is.
     */
    public void sendDjctrlCmdOperation(int type, TouchPadOperation operation, int x, int y) {
        DjctrlCmdOperation sendCommand = new DjctrlCmdOperation();
        sendCommand.setTypeNumber(type);
        sendCommand.setOperation(operation);
        sendCommand.setX(x);
        sendCommand.setY(y);
        sendCommandInternal(sendCommand);
    }

    public void sendSetControlType(int type) {
        if (type == 0) {
            type = 0 ;
        }
        DjctrlSetCurrentType sendCommand = new DjctrlSetCurrentType();
        sendCommand.setCurrentType(type);
        sendCommandInternal(sendCommand);
    }

    /**
     * setBand is called once per list element in index order, so the list order becomes the band
     * order in the command. An empty list still sends the command with no bands set, and a null
     * list throws from size() before anything is sent.
     */
    public void sendDjctrlSetEqSetting(List<Integer> band) {
        DjctrlSetEqSetting sendCommand = new DjctrlSetEqSetting();
        int max = band.size();
        for (int i = 0; i < max; i++) {
            sendCommand.setBand(band.get(i));
        }
        sendCommandInternal(sendCommand);
    }

    public void sendGetEqSetting() {
        DjctrlGetEqSetting sendCommand = new DjctrlGetEqSetting();
        sendCommandInternal(sendCommand);
    }

    public void sendSetLightingType(int type) {
        LightSetCurrentType sendCommand = new LightSetCurrentType();
        sendCommand.setCurrentType(type);
        sendCommandInternal(sendCommand);
    }

    /**
     * color is a packed Android ARGB int, and Color.red, green and blue each extract one 8-bit
     * channel in the range 0 to 255; the alpha byte is not sent. For example, 0xFF3366CC yields
     * red 0x33 = 51, green 0x66 = 102 and blue 0xCC = 204.
     */
    public void sendLightingCmdOperation(int type, TouchPadOperation operation, int x, int y, int color) {
        LightCmdOperation sendCommand = new LightCmdOperation();
        sendCommand.setTypeNumber(type);
        sendCommand.setOperation(operation);
        sendCommand.setX(x);
        sendCommand.setY(y);
        sendCommand.setRed(Color.red(color));
        sendCommand.setGreen(Color.green(color));
        sendCommand.setBlue(Color.blue(color));
        sendCommandInternal(sendCommand);
    }

    public void sendGetSupportContent() {
        SpLog.e(TAG, "sendGetSupportContent()");
        ConnectGetSupportContent sendCommand = new ConnectGetSupportContent();
        sendCommandInternal(sendCommand);
    }

    /**
     * The support-type queries that take a LanguageType set only that language before sending,
     * while sendGetMotionSupportType below sets no field at all.
     */
    public void sendGetDjctrlSupportType(LanguageType languageType) {
        ConnectGetDjctrlSupportType sendCommand = new ConnectGetDjctrlSupportType();
        sendCommand.setDisplaylanguage(languageType);
        sendCommandInternal(sendCommand);
    }

    public void sendGetLightSupportType(LanguageType languageType) {
        ConnectGetLightSupportType sendCommand = new ConnectGetLightSupportType();
        sendCommand.setDisplaylanguage(languageType);
        sendCommandInternal(sendCommand);
    }

    public void sendGetMicSupportType(LanguageType languageType) {
        ConnectGetMicSupportType sendCommand = new ConnectGetMicSupportType();
        sendCommand.setDisplaylanguage(languageType);
        sendCommandInternal(sendCommand);
    }

    public void sendGetCommonVolDetail() {
        ConnectGetCommonVolDetail sendCommand = new ConnectGetCommonVolDetail();
        sendCommandInternal(sendCommand);
    }

    public void sendGetKaraokeSupportType(LanguageType languageType) {
        ConnectGetKaraokeSupportType sendCommand = new ConnectGetKaraokeSupportType();
        sendCommand.setDisplaylanguage(languageType);
        sendCommandInternal(sendCommand);
    }

    public void sendGetKaraokeMultiControlPadDetail() {
        ConnectGetKaraokeMultiControlPadDetail sendCommand = new ConnectGetKaraokeMultiControlPadDetail();
        sendCommandInternal(sendCommand);
    }

    public void sendGetKaraokeSliderDetail() {
        ConnectGetKaraokeSliderDetail sendCommand = new ConnectGetKaraokeSliderDetail();
        sendCommandInternal(sendCommand);
    }

    public void sendKaraokeGetActiveType() {
        KaraokeGetActiveType sendCommand = new KaraokeGetActiveType();
        sendCommandInternal(sendCommand);
    }

    /**
     * A type number of 0 is rejected here: nothing is sent and nothing is logged. Every karaoke
     * method below that takes a type applies the same guard, so 0 never reaches the device through
     * them.
     */
    public void sendKaraokeGetTypeSetting(int typeNumber) {
        if (typeNumber != 0) {
            KaraokeGetTypeSetting sendCommand = new KaraokeGetTypeSetting();
            sendCommand.setTypeNumber(typeNumber);
            sendCommandInternal(sendCommand);
        }
    }

    /**
     * Overloaded with the int version below. Both send a KaraokeSetTypeSetting, but this one fills
     * it through setBooleanSetting and the other through setIntegerSetting, so the argument type
     * decides which kind of setting value the command carries.
     */
    public void sendKaraokeSetTypeSetting(int type, boolean onOff) {
        if (type != 0) {
            KaraokeSetTypeSetting sendCommand = new KaraokeSetTypeSetting();
            sendCommand.setTypeNumber(type);
            sendCommand.setBooleanSetting(onOff);
            sendCommandInternal(sendCommand);
        }
    }

    public void sendKaraokeSetTypeSetting(int type, int setting) {
        if (type != 0) {
            KaraokeSetTypeSetting sendCommand = new KaraokeSetTypeSetting();
            sendCommand.setTypeNumber(type);
            sendCommand.setIntegerSetting(setting);
            sendCommandInternal(sendCommand);
        }
    }

    public void sendKaraokeCmdOperation(int type, TouchPadOperation operation, int x, int y) {
        if (type != 0) {
            KaraokeCmdOperation sendCommand = new KaraokeCmdOperation();
            sendCommand.setTypeNumber(type);
            sendCommand.setOperation(operation);
            sendCommand.setX(x);
            sendCommand.setY(y);
            sendCommandInternal(sendCommand);
        }
    }

    /**
     * Only the type is guarded; sliderValue is forwarded unchecked.
     */
    public void sendKaraokeCmdOperationSlider(int type, int sliderValue) {
        if (type != 0) {
            KaraokeCmdOperationSlider sendCommand = new KaraokeCmdOperationSlider();
            sendCommand.setTypeNumber(type);
            sendCommand.setSliderValue(sliderValue);
            sendCommandInternal(sendCommand);
        }
    }

    public void sendGetMotionSupportType() {
        ConnectGetMotionSupportType sendCommand = new ConnectGetMotionSupportType();
        sendCommandInternal(sendCommand);
    }

    public void sendGetMotionSupportType2(LanguageType languageType) {
        ConnectGetMotionSupportType2 sendCommand = new ConnectGetMotionSupportType2();
        sendCommand.setDisplayLanguage(languageType);
        sendCommandInternal(sendCommand);
    }

    public void sendCommonSetMotionStatus(int type) {
        CommonSetMotionStatus sendCommand = new CommonSetMotionStatus();
        sendCommand.setType(type);
        sendCommandInternal(sendCommand);
    }

    /**
     * The timestamp is the phone's wall-clock time in milliseconds since the Unix epoch, read when
     * the command is built, so it shifts with any change to the system clock.
     */
    public void sendCommonSetMotionOperation(int action) {
        CommonSetMotionOperation sendCommand = new CommonSetMotionOperation();
        sendCommand.setActionNo(action);
        long timeStamp = System.currentTimeMillis();
        sendCommand.setTimeStamp(timeStamp);
        sendCommandInternal(sendCommand);
    }

    public void sendGetDjctrlEqDetail() {
        ConnectGetDjctrlEqDetail sendCommand = new ConnectGetDjctrlEqDetail();
        sendCommandInternal(sendCommand);
    }

    /**
     * Unlike the karaoke methods, this sends the type as given, with no zero guard.
     */
    public void sendMicSetCurrentType(int type) {
        MicSetCurrentType sendCommand = new MicSetCurrentType();
        sendCommand.setCurrentType(type);
        sendCommandInternal(sendCommand);
    }

    public void sendMicCmdOperation(int type, ButtonOperation operation) {
        MicCmdOperation sendCommand = new MicCmdOperation();
        sendCommand.setTypeNumber(type);
        sendCommand.setOperation(operation);
        sendCommandInternal(sendCommand);
    }

    public void sendGetCurrentVol() {
        CommonGetCurrentVol sendCommand = new CommonGetCurrentVol();
        sendCommandInternal(sendCommand);
    }

    /**
     * control selects the kind of volume change, and value is forwarded without any range check.
     */
    public void sendSetCurrentVol(CommonSetCurrentVol.VolOperation control, int value) {
        CommonSetCurrentVol sendCommand = new CommonSetCurrentVol();
        sendCommand.setControl(control);
        sendCommand.setValue(value);
        sendCommandInternal(sendCommand);
    }

    /**
     * "connect cmd session start" command send.
     *
     * @param cap capability providing the protocol version and model name.
     */
    public void sendConnectCmdSessionStart(Capability cap) {
        ConnectCmdSessionStart cmdSessionStart = new ConnectCmdSessionStart();
        // getAppContext() is cast to MyApplication, which throws ClassCastException for any other
        // context type. The session's unique id comes from getDemoModeUniqueId() on that
        // application.
        MyApplication application = (MyApplication) MyApplication.getAppContext();
        cmdSessionStart.setUniqueId(application.getDemoModeUniqueId());
        // cap must be non-null; reading its fields throws NullPointerException before the command
        // is sent.
        cmdSessionStart.setVersion(cap.protocolVersion);
        cmdSessionStart.setModelName(cap.modelName);
        sendCommandInternal(cmdSessionStart);
    }

    public void sendConnectGetPartySupportType(LanguageType languageType) {
        ConnectGetPartySupportType command = new ConnectGetPartySupportType();
        command.setDisplaylanguage(languageType);
        this.sendCommandInternal(command);
    }

    /**
     * All three attributes are switched explicitly on every call, on for true and off for false,
     * so the command always states all three rather than only the ones being enabled.
     */
    public void sendPartySwitchPartyStatusChangeNotify(
            boolean partyPeopleRank,
            boolean partyPeopleRankAchivementRate,
            boolean bonusFunctionStatus) {
        PartySwitchPartyStatusChangeNotify command = new PartySwitchPartyStatusChangeNotify();
        if (partyPeopleRank) {
            command.switchNotification(PartyAttributeType.PARTY_PEOPLE_RANK, true);
        } else {
            command.switchNotification(PartyAttributeType.PARTY_PEOPLE_RANK, false);
        }
        if (partyPeopleRankAchivementRate) {
            command.switchNotification(PartyAttributeType.PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE, true);
        } else {
            command.switchNotification(PartyAttributeType.PARTY_PEOPLE_RANK_ACHIEVEMENT_RATE, false);
        }
        if (bonusFunctionStatus) {
            command.switchNotification(PartyAttributeType.BONUS_FUNCTION_STATUS, true);
        } else {
            command.switchNotification(PartyAttributeType.BONUS_FUNCTION_STATUS, false);
        }
        this.sendCommandInternal(command);
    }

    public void sendPartyGetPartyRankDetail() {
        PartyGetPartyRankDetail command = new PartyGetPartyRankDetail();
        this.sendCommandInternal(command);
    }

    public void sendPartyGetBonusFunctionDetail() {
        PartyGetBonusFunctionDetail command = new PartyGetBonusFunctionDetail();
        this.sendCommandInternal(command);
    }

    /**
     * Every identifier in the list is added with true, in list order. Duplicates are passed on as
     * they appear, and an empty list still sends a request with no entries. No method here adds an
     * identifier with false.
     */
    public void sendPartyReqEnablingBonusFunction(List<BonusFunctionIdentifier> bonusFunctionIdentifiersToEnable) {
        PartyReqBonusFunction command = new PartyReqBonusFunction();
        for (BonusFunctionIdentifier identifier : bonusFunctionIdentifiersToEnable) {
            command.addRequest(identifier, true);
        }
        this.sendCommandInternal(command);

    }

    public void sendCommonRestartAudioDevice() {
        CommonRestartAudioDevice command = new CommonRestartAudioDevice();
        this.sendCommandInternal(command);
    }
}
