/*
 * Declares the commands the app can send to a connected device, grouped by feature area:
 * connection, common volume and content, microphone, DJ control, motion, lighting, karaoke and
 * party. Most groups pair a capability query, often taking a LanguageType, with setters and
 * operation commands. Implementations decide how each call becomes a protocol message. Every
 * method returns void, so no call hands a result back to the caller directly.
 */
package com.draratro.songpal.dj.protocol;

import android.support.annotation.NonNull;

import com.draratro.songpal.tandemfamily.message.cysalio.command.CommonSetCurrentVol;
import com.draratro.songpal.tandemfamily.message.cysalio.param.ButtonOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.param.LanguageType;
import com.draratro.songpal.tandemfamily.message.cysalio.param.TouchPadOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.param.party.BonusFunctionIdentifier;

import java.util.List;

public interface CommandSender {
    // CONNECT
    void sendConnectGetPartySupportType(LanguageType languageType);

    // COMMON
    void sendGetCommonVolDetail();

    /**
     * Pairs a volume operation from CommonSetCurrentVol with a numeric volume.
     */
    void sendSetCurrentVol(@NonNull CommonSetCurrentVol.VolOperation operation,
                           int volume);

    void sendGetCurrentVol();

    void sendGetSupportContent();

    // MIC
    void sendGetMicSupportType(LanguageType languageType);

    void sendMicSetCurrentType(int type);

    void sendMicCmdOperation(int operation,
                             ButtonOperation buttonOperation);

    // DJCTRL
    void sendSetControlType(int controlType);

    void sendGetDjctrlSupportType(LanguageType languageType);

    /**
     * Sends a touch pad operation with x and y coordinates; the lighting variant adds a third
     * coordinate, z.
     */
    void sendDjctrlCmdOperation(int operation,
                                TouchPadOperation touchPadOperation,
                                int x, int y);

    void sendDjctrlGetCurrentType();

    /**
     * Takes the equalizer values as a list, one Integer per entry, in the order they are sent.
     */
    void sendDjctrlSetEqSetting(List<Integer> equalizerTuningVolumes);

    void sendGetEqSetting();

    void sendGetDjctrlEqDetail();


    // MOTION
    void sendCommonSetMotionOperation(int operation);

    void sendCommonSetMotionStatus(int status);

    void sendGetMotionSupportType();

    /**
     * Variant of sendGetMotionSupportType that also passes a LanguageType.
     */
    void sendGetMotionSupportType2(LanguageType languageType);

    // LIGHTING
    void sendLightingCmdOperation(int operation,
                                  TouchPadOperation touchPadOperation,
                                  int x, int y, int z);

    void sendSetLightingType(int controlType);

    void sendLightGetCurrentType();

    void sendGetLightSupportType(LanguageType languageType);

    // KARAOKE
    void sendGetKaraokeSupportType(LanguageType languageType);

    void sendKaraokeSetTypeSetting(int id, int value);

    void sendKaraokeGetTypeSetting(int id);

    void sendGetKaraokeSliderDetail();

    /**
     * Both slider values travel together in a single command.
     */
    void sendKaraokeCmdOperationSlider(int value1, int value2);

    void sendGetKaraokeMultiControlPadDetail();

    void sendKaraokeCmdOperation(int operation,
                                 TouchPadOperation touchPadOperation,
                                 int x, int y);

    void sendKaraokeGetActiveType();

    // PARTY
    void sendPartyGetPartyRankDetail();

    void sendPartyGetBonusFunctionDetail();

    /**
     * All listed bonus functions go out in one request rather than one call each.
     */
    void sendPartyReqEnablingBonusFunction(@NonNull List<BonusFunctionIdentifier> bonusFunctionIDs);

    /**
     * Takes three independent switches, one for each notification kind named by its parameter, all
     * sent together.
     */
    void sendPartySwitchPartyStatusChangeNotify(boolean isPartyRankChangeEnable,
                                                boolean isBonusFunctionStatusChangeEnable,
                                                boolean isOpenPartyEffectorOperationEnable);
}
