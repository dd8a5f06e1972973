/*
 * Decodes a one-byte command code into its enum constant and payload class, and lets encoders read
 * back each constant's code. Lookups go through fromCode, which never returns null: any code not
 * listed falls back to UNKNOWN, whose payload class is UnknownPayload. Each constant fixes its
 * code and Payload subclass at construction and neither can change afterwards, so the table is
 * read-only state shared by all callers.
 */
package protocol2;

import app.command2.FenteBexSetSettingStatusCommand;
import app.command2.FenteBexSupportRequest;
import app.command2.FentebexCmdOperation;
import app.command2.CommandInformationResponse;
import app.command2.CommandLanguageResponse;
import app.command2.CommandLanguageSetRequest;
import app.command2.CommonCmdCurrentVolCommand;
import app.command2.CommonGetActiveContentCommand;
import app.command2.CommonGetBluetoothDeviceInfoCommand;
import app.command2.CommonGetCurrentVolCommand;
import app.command2.CommonGetMotionActiveTypeCommand;
import app.command2.CommonNotifyActiveContent;
import app.command2.CommonNotifyMotionActiveType;
import app.command2.CommonRestartAudioDevice;
import app.command2.CommonVolDetailRequest;
import app.command2.ConnectCmdSessionStart;
import app.command2.ConnectGetMotionSupportType2Command;
import app.command2.ConnectGetMotionSupportTypeCommand;
import app.command2.ConnectGetPartySupportTypeCommand;
import app.command2.ConnectGetTaikoSupportTypeCommand;
import app.command2.ConnectRetFenteBexSupportTypeCommand;
import app.command2.ConnectRetCommonVolDetail;
import app.command2.ConnectRetDjctrlEqDetail;
import app.command2.ConnectRetDjctrlSupportType;
import app.command2.ConnectRetLightSupportType;
import app.command2.ConnectRetMicSupportType;
import app.command2.ConnectRetMotionSupport;
import app.command2.ConnectRetMotionSupportType2;
import app.command2.CurrentVolumeResponse;
import app.command2.DjCtrlCmdOperation;
import app.command2.DjCtrlEqDetailRequest;
import app.command2.DjCtrlSetCurrentCommand;
import app.command2.DjCtrlSetEqSettingCommand;
import app.command2.DjCtrlSupportTypeRequest;
import app.command2.GetFentebexSettingStatus;
import app.command2.GetDjctrlCurrentType;
import app.command2.GetDjctrlEqSetting;
import app.command2.GetKaraokeSliderDetail;
import app.command2.GetKaraokeSupportType;
import app.command2.GetLightCurrentType;
import app.command2.GetLightSupportType;
import app.command2.GetLvcSupportType;
import app.command2.GetMicSupportType;
import app.command2.GetSupportContent;
import app.command2.KaraokeActiveTypeResponse;
import app.command2.KaraokeCmdActiveTypeCommand;
import app.command2.KaraokeCmdOperationCommand;
import app.command2.KaraokeCmdOperationSliderCommand;
import app.command2.KaraokeCmdTypeSettingCommand;
import app.command2.KaraokeGetActiveTypeCommand;
import app.command2.KaraokeGetRankingInformation;
import app.command2.KaraokeGetTypeSetting;
import app.command2.KaraokeMultiControlPadResponse;
import app.command2.KaraokeNotifyTypeSetting;
import app.command2.KaraokePadDetailRequest;
import app.command2.KaraokeRankingInfoResponse;
import app.command2.KaraokeSetTypeSettingRequest;
import app.command2.KaraokeSliderDetailResponse;
import app.command2.KaraokeSupportTypeResponse;
import app.command2.KaraokeTypeSettingResponse;
import app.command2.LightCmdOperation;
import app.command2.LightRetCurrentCommand;
import app.command2.LightSetCurrentTypeCommand;
import app.command2.LvcGetCommandInformation;
import app.command2.LvcGetCommandLanguage;
import app.command2.LvcNotifyCommandLanguage;
import app.command2.MicCmdOperationCommand;
import app.command2.MicSetCurrentTypeCommand;
import app.command2.MotionActiveTypeResponse;
import app.command2.NotifyFentebexSettingStatus;
import app.command2.OperationStatusNotify;
import app.command2.PartyGetBonusFunctionDetailCommand;
import app.command2.PartyGetPartyRankDetailCommand;
import app.command2.PartyRankDetail;
import app.command2.PartyReqBonusFunction;
import app.command2.PartyRetBonusFunctionDetail;
import app.command2.PartyStatusChangeNotify;
import app.command2.PartySupportResponse;
import app.command2.PartySwitchStatusNotify;
import app.command2.RetFentebexSettingStatus;
import app.command2.RetDjctrlCurrentType;
import app.command2.RetDjctrlEqSetting;
import app.command2.SetCurrentVolume;
import app.command2.SetLvcOperationStatus;
import app.command2.SetLvcVoiceCommandText;
import app.command2.SetMotionOperation;
import app.command2.SetMotionStatus;
import app.command2.SupportContentResponse;
import app.command2.TaikoGameStatusNotify;
import app.command2.TaikoGetScore;
import app.command2.TaikoNotifyScore;
import app.command2.TaikoRetScore;
import app.command2.TaikoSetGameStatus;
import app.command2.TaikoSetScore;
import app.command2.TaikoSupportTypeResponse;
import app.command2.VoiceCommandTextNotify;
import app.command2.LvcSupportTypeResponse;
import app.command2.ActiveContentResponse;
import app.command2.BluetoothDeviceInfoResponse;

/**
 * Maps each one-byte command code to the Payload subclass that carries its body. The high nibble
 * groups the codes by feature: 0x0_ and 0x1_ connect, 0x2_ common, 0x3_ djctrl, 0x4_ light, 0x5_
 * mic, 0x6_ karaoke, 0x7_ party, 0x8_ taiko, 0x9_ lvc and 0xa_ fentebex. Codes must stay unique,
 * because fromCode returns the first constant in declaration order whose code matches. A duplicate
 * would leave the later constant unreachable when decoding.
 */
public enum CommandType {
    /**
     * Code 0x00 starts the session, and 0x01 is given to no constant, so fromCode((byte) 0x01)
     * returns UNKNOWN. The (byte) cast is required on every constant because constructor arguments
     * get no implicit narrowing from int literals.
     */
    CONNECT_CMD_SESSION_START((byte) 0x00, ConnectCmdSessionStart.class),
    /**
     * From 0x02 to 0x1f the connect constants come in pairs: a GET on the even code and its RET
     * reply on the next odd code, so 0x04 asks for djctrl support and 0x05 carries the answer.
     * This pairing is a convention of the table; fromCode itself does not depend on it.
     */
    CONNECT_GET_SUPPORT_CONTENT((byte) 0x02, GetSupportContent.class),
    CONNECT_RET_SUPPORT_CONTENT((byte) 0x03, SupportContentResponse.class),
    CONNECT_GET_DJCTRL_SUPPORT_TYPE((byte) 0x04, DjCtrlSupportTypeRequest.class),
    CONNECT_RET_DJCTRL_SUPPORT_TYPE((byte) 0x05, ConnectRetDjctrlSupportType.class),
    CONNECT_GET_LIGHT_SUPPORT_TYPE((byte) 0x06, GetLightSupportType.class),
    CONNECT_RET_LIGHT_SUPPORT_TYPE((byte) 0x07, ConnectRetLightSupportType.class),
    CONNECT_GET_MIC_SUPPORT_TYPE((byte) 0x08, GetMicSupportType.class),
    CONNECT_RET_MIC_SUPPORT_TYPE((byte) 0x09, ConnectRetMicSupportType.class),
    CONNECT_GET_KARAOKE_SUPPORT_TYPE((byte) 0x0a, GetKaraokeSupportType.class),
    CONNECT_RET_KARAOKE_SUPPORT_TYPE((byte) 0x0b, KaraokeSupportTypeResponse.class),
    CONNECT_GET_MOTION_SUPPORT_TYPE((byte) 0x0c, ConnectGetMotionSupportTypeCommand.class),
    CONNECT_RET_MOTION_SUPPORT_TYPE((byte) 0x0d, ConnectRetMotionSupport.class),
    CONNECT_GET_MOTION_SUPPORT_TYPE2((byte) 0x0e, ConnectGetMotionSupportType2Command.class),
    CONNECT_RET_MOTION_SUPPORT_TYPE2((byte) 0x0f, ConnectRetMotionSupportType2.class),
    CONNECT_GET_COMMON_VOL_DETAIL((byte) 0x10, CommonVolDetailRequest.class),
    CONNECT_RET_COMMON_VOL_DETAIL((byte) 0x11, ConnectRetCommonVolDetail.class),
    CONNECT_GET_DJCTRL_EQ_DETAIL((byte) 0x12, DjCtrlEqDetailRequest.class),
    CONNECT_RET_DJCTRL_EQ_DETAIL((byte) 0x13, ConnectRetDjctrlEqDetail.class),
    CONNECT_GET_KARAOKE_MULTICONTROL_PAD_DETAIL((byte) 0x14, KaraokePadDetailRequest.class),
    CONNECT_RET_KARAOKE_MULTICONTROL_PAD_DETAIL((byte) 0x15, KaraokeMultiControlPadResponse.class),
    CONNECT_GET_KARAOKE_SLIDER_DETAIL((byte) 0x16, GetKaraokeSliderDetail.class),
    CONNECT_RET_KARAOKE_SLIDER_DETAIL((byte) 0x17, KaraokeSliderDetailResponse.class),
    CONNECT_GET_PARTY_SUPPORT_TYPE((byte) 0x18, ConnectGetPartySupportTypeCommand.class),
    CONNECT_RET_PARTY_SUPPORT_TYPE((byte) 0x19, PartySupportResponse.class),
    CONNECT_GET_TAIKO_SUPPORT_TYPE((byte) 0x1a, ConnectGetTaikoSupportTypeCommand.class),
    CONNECT_RET_TAIKO_SUPPORT_TYPE((byte) 0x1b, TaikoSupportTypeResponse.class),
    CONNECT_GET_LVC_SUPPORT_TYPE((byte) 0x1c, GetLvcSupportType.class),
    CONNECT_RET_LVC_SUPPORT_TYPE((byte) 0x1d, LvcSupportTypeResponse.class),
    CONNECT_GET_FENTEBEX_SUPPORT_TYPE((byte) 0x1e, FenteBexSupportRequest.class),
    CONNECT_RET_FENTEBEX_SUPPORT_TYPE((byte) 0x1f, ConnectRetFenteBexSupportTypeCommand.class),
    /**
     * The common group does not keep the even/odd pairing: 0x22 SET and 0x23 CMD share the volume
     * topic with 0x20 GET and 0x21 RET, and the runs 0x28 to 0x2a and 0x2b to 0x2d add a NTFY
     * after each GET/RET pair.
     */
    COMMON_GET_CURRENT_VOL((byte) 0x20, CommonGetCurrentVolCommand.class),
    COMMON_RET_CURRENT_VOL((byte) 0x21, CurrentVolumeResponse.class),
    COMMON_SET_CURRENT_VOL((byte) 0x22, SetCurrentVolume.class),
    COMMON_CMD_CURRENT_VOL((byte) 0x23, CommonCmdCurrentVolCommand.class),
    /**
     * Motion status and operation live here in the common group, apart from the motion support
     * queries at 0x0c to 0x0f.
     */
    COMMON_SET_MOTION_STATUS((byte) 0x24, SetMotionStatus.class),
    COMMON_SET_MOTION_OPERATION((byte) 0x25, SetMotionOperation.class),
    COMMON_GET_BLUETOOTH_DEVICE_INFO((byte) 0x26, CommonGetBluetoothDeviceInfoCommand.class),
    COMMON_RET_BLUETOOTH_DEVICE_INFO((byte) 0x27, BluetoothDeviceInfoResponse.class),
    COMMON_GET_ACTIVE_CONTENT((byte) 0x28, CommonGetActiveContentCommand.class),
    COMMON_RET_ACTIVE_CONTENT((byte) 0x29, ActiveContentResponse.class),
    COMMON_NTFY_ACTIVE_CONTENT((byte) 0x2a, CommonNotifyActiveContent.class),
    COMMON_GET_MOTION_ACTIVE_TYPE((byte) 0x2b, CommonGetMotionActiveTypeCommand.class),
    COMMON_RET_MOTION_ACTIVE_TYPE((byte) 0x2c, MotionActiveTypeResponse.class),
    COMMON_NTFY_MOTION_ACTIVE_TYPE((byte) 0x2d, CommonNotifyMotionActiveType.class),
    /**
     * 0x2e is given to no constant and decodes to UNKNOWN; restart takes 0x2f.
     */
    COMMON_RESTART_AUDIO_DEVICE((byte) 0x2f, CommonRestartAudioDevice.class),
    DJCTRL_GET_CURRENT_TYPE((byte) 0x30, GetDjctrlCurrentType.class),
    DJCTRL_RET_CURRENT_TYPE((byte) 0x31, RetDjctrlCurrentType.class),
    DJCTRL_SET_CURRENT_TYPE((byte) 0x32, DjCtrlSetCurrentCommand.class),
    DJCTRL_CMD_OPERATION((byte) 0x33, DjCtrlCmdOperation.class),
    DJCTRL_GET_EQ_SETTING((byte) 0x34, GetDjctrlEqSetting.class),
    DJCTRL_RET_EQ_SETTING((byte) 0x35, RetDjctrlEqSetting.class),
    DJCTRL_SET_EQ_SETTING((byte) 0x36, DjCtrlSetEqSettingCommand.class),
    /**
     * Light codes 0x40 to 0x43 follow GET, RET, SET, CMD order, the same order djctrl uses for
     * 0x30 to 0x33.
     */
    LIGHT_GET_CURRENT_TYPE((byte) 0x40, GetLightCurrentType.class),
    LIGHT_RET_CURRENT_TYPE((byte) 0x41, LightRetCurrentCommand.class),
    LIGHT_SET_CURRENT_TYPE((byte) 0x42, LightSetCurrentTypeCommand.class),
    LIGHT_CMD_OPERATION((byte) 0x43, LightCmdOperation.class),
    /**
     * The mic group starts at 0x52, so fromCode on 0x50 or 0x51 returns UNKNOWN; mic support is
     * queried through 0x08 and 0x09 in the connect group.
     */
    MIC_SET_CURRENT_TYPE((byte) 0x52, MicSetCurrentTypeCommand.class),
    MIC_CMD_OPERATION((byte) 0x53, MicCmdOperationCommand.class),
    KARAOKE_GET_ACTIVE_TYPE((byte) 0x60, KaraokeGetActiveTypeCommand.class),
    KARAOKE_RET_ACTIVE_TYPE((byte) 0x61, KaraokeActiveTypeResponse.class),
    KARAOKE_CMD_ACTIVE_TYPE((byte) 0x62, KaraokeCmdActiveTypeCommand.class),
    KARAOKE_GET_TYPE_SETTING((byte) 0x63, KaraokeGetTypeSetting.class),
    KARAOKE_RET_TYPE_SETTING((byte) 0x64, KaraokeTypeSettingResponse.class),
    KARAOKE_SET_TYPE_SETTING((byte) 0x65, KaraokeSetTypeSettingRequest.class),
    KARAOKE_CMD_TYPE_SETTING((byte) 0x66, KaraokeCmdTypeSettingCommand.class),
    KARAOKE_CMD_OPERATION((byte) 0x67, KaraokeCmdOperationCommand.class),
    KARAOKE_CMD_OPERATION_SLIDER((byte) 0x68, KaraokeCmdOperationSliderCommand.class),
    KARAOKE_GET_RANKING_INFORMATION((byte) 0x69, KaraokeGetRankingInformation.class),
    KARAOKE_RET_RANKING_INFORMATION((byte) 0x6a, KaraokeRankingInfoResponse.class),
    KARAOKE_NOTIFY_TYPE_SETTING((byte) 0x6b, KaraokeNotifyTypeSetting.class),
    /**
     * The party group opens with two notifications at 0x70 and 0x71, then GET/RET pairs at 0x72 to
     * 0x75 and a request at 0x76.
     */
    PARTY_SWITCH_PARTY_STATUS_CHANGE_NOTIFY((byte) 0x70, PartySwitchStatusNotify.class),
    PARTY_NOTIFY_PARTY_STATUS_CHANGE((byte) 0x71, PartyStatusChangeNotify.class),
    PARTY_GET_PARTY_RANK_DETAIL((byte) 0x72, PartyGetPartyRankDetailCommand.class),
    PARTY_RET_PARTY_RANK_DETAIL((byte) 0x73, PartyRankDetail.class),
    PARTY_GET_BONUS_FUNCTION_DETAIL((byte) 0x74, PartyGetBonusFunctionDetailCommand.class),
    PARTY_RET_BONUS_FUNCTION_DETAIL((byte) 0x75, PartyRetBonusFunctionDetail.class),
    PARTY_REQ_BONUS_FUNCTION((byte) 0x76, PartyReqBonusFunction.class),
    /**
     * From 0x80 upward the codes are negative as Java bytes, for example (byte) 0x80 is -128 and
     * (byte) 0xa4 is -92. fromCode compares byte with byte, so the sign never affects matching,
     * but code that widens getCode() to int without masking with 0xff sees these negative values.
     */
    TAIKO_SET_GAME_STATUS((byte) 0x80, TaikoSetGameStatus.class),
    TAIKO_NOTIFY_GAME_STATUS((byte) 0x81, TaikoGameStatusNotify.class),
    TAIKO_GET_SCORE((byte) 0x82, TaikoGetScore.class),
    TAIKO_RET_SCORE((byte) 0x83, TaikoRetScore.class),
    TAIKO_SET_SCORE((byte) 0x84, TaikoSetScore.class),
    TAIKO_NOTIFY_SCORE((byte) 0x85, TaikoNotifyScore.class),
    /**
     * LVC codes fill 0x90 to 0x99, and each SET is followed on the next code by a NOTIFY of the
     * same topic, as with 0x94 and 0x95.
     */
    LVC_SET_OPERATION_STATUS((byte) 0x90, SetLvcOperationStatus.class),
    LVC_NOTIFY_OPERATION_STATUS((byte) 0x91, OperationStatusNotify.class),
    LVC_GET_COMMAND_INFORMATION((byte) 0x92, LvcGetCommandInformation.class),
    LVC_RET_COMMAND_INFORMATION((byte) 0x93, CommandInformationResponse.class),
    LVC_SET_VOICE_COMMAND_TEXT((byte) 0x94, SetLvcVoiceCommandText.class),
    LVC_NOTIFY_VOICE_COMMAND_TEXT((byte) 0x95, VoiceCommandTextNotify.class),
    LVC_GET_COMMAND_LANGUAGE((byte) 0x96, LvcGetCommandLanguage.class),
    LVC_RET_COMMAND_LANGUAGE((byte) 0x97, CommandLanguageResponse.class),
    LVC_SET_COMMAND_LANGUAGE((byte) 0x98, CommandLanguageSetRequest.class),
    LVC_NOTIFY_COMMAND_LANGUAGE((byte) 0x99, LvcNotifyCommandLanguage.class),
    /**
     * Fentebex codes 0xa0 to 0xa4 run GET, RET, SET, NOTIFY, CMD.
     */
    FENTEBEX_GET_SETTING_STATUS((byte) 0xa0, GetFentebexSettingStatus.class),
    FENTEBEX_RET_SETTING_STATUS((byte) 0xa1, RetFentebexSettingStatus.class),
    FENTEBEX_SET_SETTING_STATUS((byte) 0xa2, FenteBexSetSettingStatusCommand.class),
    FENTEBEX_NOTIFY_SETTING_STATUS((byte) 0xa3, NotifyFentebexSettingStatus.class),
    FENTEBEX_CMD_OPERATION((byte) 0xa4, FentebexCmdOperation.class),
    /**
     * UNKNOWN is both the fallback of fromCode and an ordinary table entry, so fromCode((byte)
     * 0xff) returns it through the loop match rather than the fallback. UnknownPayload reads its
     * own code from this constant.
     */
    UNKNOWN((byte) 0xff, UnknownPayload.class);

    /**
     * Package-private, unlike payloadClass; callers outside protocol2 read it through getCode().
     */
    final byte code;
    /**
     * The bound limits entries to Payload subclasses; being public and final, reading it directly
     * gives the same value as getPayloadClass().
     */
    public final Class<? extends Payload> payloadClass;

    /**
     * Enum constructors run once per constant during class initialization, so both fields are
     * fixed for the life of the program.
     */
    CommandType(final byte code, final Class<? extends Payload> payloadClass) {
        this.code = code;
        this.payloadClass = payloadClass;
    }

    /**
     * Linear scan in declaration order. values() returns a fresh copy of the constant array on
     * each call, so every lookup allocates one array and costs time in proportion to the match's
     * position; unmatched codes walk the whole table. Example: fromCode((byte) 0x33) returns
     * DJCTRL_CMD_OPERATION, while fromCode((byte) 0x01) returns UNKNOWN.
     */
    public static CommandType fromCode(byte code) {
        for (CommandType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        // Reached only when no constant, UNKNOWN included, carries the code, so callers test for
        // UNKNOWN rather than null.
        return UNKNOWN;
    }

    /**
     * Returns the raw signed byte, for example -96 for FENTEBEX_GET_SETTING_STATUS at 0xa0.
     */
    public byte getCode() {
        return code;
    }

    /**
     * Same value as the public payloadClass field.
     */
    public Class<? extends Payload> getPayloadClass() {
        return payloadClass;
    }
}
