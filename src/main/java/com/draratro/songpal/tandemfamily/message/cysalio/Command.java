package com.draratro.songpal.tandemfamily.message.cysalio;

import com.draratro.songpal.tandemfamily.message.cysalio.command.CommonCmdCurrentVol;
import com.draratro.songpal.tandemfamily.message.cysalio.command.CommonGetCurrentVol;
import com.draratro.songpal.tandemfamily.message.cysalio.command.CommonRestartAudioDevice;
import com.draratro.songpal.tandemfamily.message.cysalio.command.CommonRetCurrentVol;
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
import com.draratro.songpal.tandemfamily.message.cysalio.command.DjctrlCmdOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.command.DjctrlGetCurrentType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.DjctrlGetEqSetting;
import com.draratro.songpal.tandemfamily.message.cysalio.command.DjctrlRetCurrentType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.DjctrlRetEqSetting;
import com.draratro.songpal.tandemfamily.message.cysalio.command.DjctrlSetCurrentType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.DjctrlSetEqSetting;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeCmdActiveType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeCmdOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeCmdOperationSlider;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeCmdTypeSetting;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeGetActiveType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeGetTypeSetting;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeRetActiveType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeRetTypeSetting;
import com.draratro.songpal.tandemfamily.message.cysalio.command.KaraokeSetTypeSetting;
import com.draratro.songpal.tandemfamily.message.cysalio.command.LightCmdOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.command.LightGetCurrentType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.LightRetCurrentType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.LightSetCurrentType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.MicCmdOperation;
import com.draratro.songpal.tandemfamily.message.cysalio.command.MicSetCurrentType;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyGetBonusFunctionDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyGetPartyRankDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyNotifyPartyStatusChange;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyReqBonusFunction;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyRetBonusFunctionDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartyRetPartyRankDetail;
import com.draratro.songpal.tandemfamily.message.cysalio.command.PartySwitchPartyStatusChangeNotify;

/**
 * Enum of command types.
 */
public enum Command {
    /**
     * Cmd(00) : Request to Cysalio command session start
     * <p>
     *     This is a command to request to Apollon that Amplifier is attached during Cysalio.
     * </p>
     */
    CONNECT_CMD_SESSION_START((byte)0x00, ConnectCmdSessionStart.class),

    /**
     * Get(02) : The command of getting content state's feature<p>
     */
    CONNECT_GET_SUPPORT_CONTENT((byte)0x02, ConnectGetSupportContent.class),


    /**
     * Ret(03) : The information of getting supported content's state
     */
    CONNECT_RET_SUPPORT_CONTENT((byte)0x03, ConnectRetSupportContent.class),

    /**
     * Get(04) : Getting DjCtrlEnable data which is support deck type.
     * <p>
     *     Use this to get the type of DJ decks that the DJ controller corresponds to.<br>
     *     As soon as detecting DJ controller need to send GET message.
     * </p>
     */
    CONNECT_GET_DJCTRL_SUPPORT_TYPE((byte)0x04, ConnectGetDjctrlSupportType.class),

    /**
     * Ret(05) : RET DjCtrlEnable data which is support deck type.
     * <p>
     *     Use this to get the type of DJ decks that the DJ controller corresponds to.<br>
     *     As soon as detecting DJ controller need to send GET message.
     * </p>
     */
    CONNECT_RET_DJCTRL_SUPPORT_TYPE((byte)0x05, ConnectRetDjctrlSupportType.class),

    /**
     * Get(06) : Retrieves whether or not Amp Portable supports Light flavor
     */
    CONNECT_GET_LIGHT_SUPPORT_TYPE((byte)0x06, ConnectGetLightSupportType.class),

    /**
     * Ret(07) : Notifies Amp Portable of whether or not Amp Portable supports Light flavor
     * <p>
     *     Portable Speaker has to return information whether supports Light flavor or not.
     * </p>
     */
    CONNECT_RET_LIGHT_SUPPORT_TYPE((byte)0x07, ConnectRetLightSupportType.class),

    /**
     * Get(08) : Notifies whether or not the MIC is correspond.
     * <p>
     *     Get the MIC type corresponding to the MIC.<br>
     *     As soon as detecting MIC, need to send GET.
     * </p>
     */
    CONNECT_GET_MIC_SUPPORT_TYPE((byte)0x08, ConnectGetMicSupportType.class),

    /**
     * Ret(09) : Change the MIC support status.
     * <p>
     *     Notifies whether or not the MIC is correspond.<br>
     *     Get the MIC type corresponding to the MIC.
     * </p>
     */
    CONNECT_RET_MIC_SUPPORT_TYPE((byte)0x09, ConnectRetMicSupportType.class),

    /**
     * Get(0A) : Get mode that K board supports.
     * <p>
     *     Request Do the K_Board app from Portable corresponds to any mode in 3 modes
     *     ①K-Board normal mode,<br>
     *     ②K-Board to K-Slider mode,<br>
     *     ③K-Board to K-Slider and K-Backing mode.
     * </p>
     */
    CONNECT_GET_KARAOKE_SUPPORT_TYPE((byte)0x0A, ConnectGetKaraokeSupportType.class),

    /**
     * Ret(0B) : Notify supportable mode content of MIC
     * <p>
     *     Return the mode you support in 3 modes<br>
     *     ①K-Board normal mode,<br>
     *     ②K-Board to K-Slider mode,<br>
     *     ③K-Board to K-Slider and K-Backing mode.
     * </p>
     */
    CONNECT_RET_KARAOKE_SUPPORT_TYPE((byte)0x0B, ConnectRetKaraokeSupportType.class),

    /**
     * Get(0C) : Notifies MotionMic enable data
     * <p>
     *     Portable speaker requests Amplifier the MotionMic detail.
     *     It may be same as the Data of ConnectSetMic, but this way is more explicit.
     * </p>
     */
    CONNECT_GET_MOTION_SUPPORT_TYPE((byte)0x0C, ConnectGetMotionSupportType.class),

    /**
     * Ret(0D) : Return motion device’s Data
     * <p>
     *     Amplifier returns its data which supports MotionMic.
     * </p>
     */
    CONNECT_RET_MOTION_SUPPORT_TYPE((byte)0x0D, ConnectRetMotionSupportType.class),

    /**
     * Get(0E) : Get Motion Device Type 2
     * <p>
     *     Get motion device type from Amp Portable<br>
     *     Even if the Amp Portable does not support K Mode, it is possible to support Motion FX with this
     * </p>
     */
    CONNECT_GET_MOTION_SUPPORT_TYPE2((byte)0x0E, ConnectGetMotionSupportType2.class),

    /**
     * Ret(0F) : Return Motion Device Type 2
     * <p>
     *     Return motion device type supported by Amp Portable
     * </p>
     */
    CONNECT_RET_MOTION_SUPPORT_TYPE2((byte)0x0F, ConnectRetMotionSupportType2.class),

    /**
     * Get(10) : Notifies whether or not the Common Volume Sync is correspond.
     * <p>
     *     Portable speaker requests Amplifier the Common Volume Sync support detail.
     * </p>
     */
    CONNECT_GET_COMMON_VOL_DETAIL((byte)0x10, ConnectGetCommonVolDetail.class),

    /**
     * Ret(11) : Portable speaker responds for Common Volume Sync.
     * <p>
     *     Amplifier returns ConnectRetCommonVolDetail table which supports Common Volume Sync.
     * </p>
     */
    CONNECT_RET_COMMON_VOL_DETAIL((byte)0x11, ConnectRetCommonVolDetail.class),

    /**
     * Get(12) : Retrieve DJ controller's corresponding EQ data (receiver → DJ controller)
     */
    CONNECT_GET_DJCTRL_EQ_DETAIL((byte)0x12, ConnectGetDjctrlEqDetail.class),

    /**
     * Ret(13) : Notify DJ controller's corresponding EQ data (DJ controller → receiver)
     */
    CONNECT_RET_DJCTRL_EQ_DETAIL((byte)0x13, ConnectRetDjctrlEqDetail.class),

    /**
     * Get(14) : Retrieve K-Board's control Set data
     */
    CONNECT_GET_KARAOKE_MULTICONTROL_PAD_DETAIL((byte)0x14, ConnectGetKaraokeMultiControlPadDetail.class),

    /**
     * Ret(15) : Notify K-Board's control Set data(Number, Name, Value, etc.)
     */
    CONNECT_RET_KARAOKE_MULTICONTROL_PAD_DETAIL((byte)0x15, ConnectRetKaraokeMultiControlPadDetail.class),

    /**
     * Get(16) : Retrieve K-Slider's control Set data
     */
    CONNECT_GET_KARAOKE_SLIDER_DETAIL((byte)0x16, ConnectGetKaraokeSliderDetail.class),

    /**
     * Ret(17) : Notify K-Slider's control Set data (Number, Name, Value, etc.)
     */
    CONNECT_RET_KARAOKE_SLIDER_DETAIL((byte)0x17, ConnectRetKaraokeSliderDetail.class),

    /**
     * Get(18) : Retrieve whether or not Amp Portable supports Party flavor
     */
    CONNECT_GET_PARTY_SUPPORT_TYPE((byte)0x18, ConnectGetPartySupportType.class),

    /**
     * Ret(19) : Notify whether or not Amp Portable supports Party flavor
     * <p>
     *     PS has to return information whether supported Party flavor or not.
     * </p>
     */
    CONNECT_RET_PARTY_SUPPORT_TYPE((byte)0x19, ConnectRetPartySupportType.class),


    /**
     * Get(20) : Retrieve Device's Common Volume's current Volume
     * <p>
     *      Retrieves connected flavor Volume from Amp Portable.<br>
     *      Should send this command after receives a table command (RetMicCurrentType, RetDjctrlCurrentType , RetMotionCurrentType, RetKaraokeActiveType -> the Max Volume of this type is received)<br>
     *      The max Volume of this type is received(DJ master, Mic, Motion, Party, K-board, Gstar), the command is not sent.
     * </p>
     */
    COMMON_GET_CURRENT_VOL((byte)0x20, CommonGetCurrentVol.class),

    /**
     * Ret(21) : Returns the flavor's current volume
     */
    COMMON_RET_CURRENT_VOL((byte)0x21, CommonRetCurrentVol.class),

    /**
     * Set(22) : Set Device's Common Volume's current Volume
     */
    COMMON_SET_CURRENT_VOL((byte)0x22, CommonSetCurrentVol.class),

    /**
     * Cmd(23) : Sends the volume sync data notification
     */
    COMMON_CMD_CURRENT_VOL((byte)0x23, CommonCmdCurrentVol.class),


    /**
     * Set(24) : Send motion status
     * <p>
     *     ※ If the motion state is received, send the command to the amplifier after confirming the common parameter.
     * </p>
     */
    COMMON_SET_MOTION_STATUS((byte)0x24, CommonSetMotionStatus.class),

    /**
     * Set(25) : Reset Motion
     */
    COMMON_SET_MOTION_OPERATION((byte)0x25, CommonSetMotionOperation.class),

    /**
     * Cmd(2F) : Restart Audio Device when FW update is complete
     */
    COMMON_RESTART_AUDIO_DEVICE((byte)0x2F, CommonRestartAudioDevice.class),


    /**
     * Get(30) : Request DJ Controller Type information
     */
    DJCTRL_GET_CURRENT_TYPE((byte)0x30, DjctrlGetCurrentType.class),

    /**
     * Ret(31) : Return DJ Controller Type information
     */
    DJCTRL_RET_CURRENT_TYPE((byte)0x31, DjctrlRetCurrentType.class),

    /**
     * Set(32) : Send DJ Controller Type information
     */
    DJCTRL_SET_CURRENT_TYPE((byte)0x32, DjctrlSetCurrentType.class),

    /**
     * Cmd(33) : DJ Controller Operation process.
     * <p>
     *     Communicate Headphone's CUE value and DJcontroller's volume(DJcontroller to Amplifier => Amplifier to DJcontroller)
     * </p>
     */
    DJCTRL_CMD_OPERATION((byte)0x33, DjctrlCmdOperation.class),

    /**
     * Get(34) : EQ data
     */
    DJCTRL_GET_EQ_SETTING((byte)0x34, DjctrlGetEqSetting.class),

    /**
     * Ret(35) : EQ data
     */
    DJCTRL_RET_EQ_SETTING((byte)0x35, DjctrlRetEqSetting.class),

    /**
     * Set(36) : EQ data
     */
    DJCTRL_SET_EQ_SETTING((byte)0x36, DjctrlSetEqSetting.class),


    /**
     * Get(40) : Request V-mind types information
     */
    LIGHT_GET_CURRENT_TYPE((byte)0x40, LightGetCurrentType.class),

    /**
     * Ret(41) : Return V-mind types information
     */
    LIGHT_RET_CURRENT_TYPE((byte)0x41, LightRetCurrentType.class),

    /**
     * Set(42) : Enable corresponding V-mind mode if DKA correspond.
     * <p>
     *     Amplifier needs to repeat process with this message until SPK ready receiving Cmd message.(Only when the Face Screen is displayed)<br>
     *     The message timings are as follows.<br>
     *     - Connect message exchange → Supported feature check → Whenever supported feature is changed<br>
     *     The descriptions below have the necessary parameters.
     * </p>
     */
    LIGHT_SET_CURRENT_TYPE((byte)0x42, LightSetCurrentType.class),

    /**
     * Cmd(43) : Send V-mind command of DKA to Portable that supports Light flavor.
     */
    LIGHT_CMD_OPERATION((byte)0x43, LightCmdOperation.class),

    /**
     * Set(52) : Enable corresponding MIC if MIC connected.
     */
    MIC_SET_CURRENT_TYPE((byte)0x52, MicSetCurrentType.class),

    /**
     * Cmd(53) : Send MIC command of DKA.
     * <p>
     *     Communicate MIC metering value and MIC_ON button data (MIC to Amplifier => Amplifier to MIC)
     * </p>
     */
    MIC_CMD_OPERATION((byte)0x53, MicCmdOperation.class),


    /**
     * Get(60) : Retrieve features that surround Device selected type (mic, light, dj, motion).
     */
    KARAOKE_GET_ACTIVE_TYPE((byte)0x60, KaraokeGetActiveType.class),

    /**
     * Ret(61) : Returns features that surround selectable types. (support two features simultaneously)
     */
    KARAOKE_RET_ACTIVE_TYPE((byte)0x61, KaraokeRetActiveType.class),

    /**
     * Cmd(62) : Applies one feature.
     */
    KARAOKE_CMD_ACTIVE_TYPE((byte)0x62, KaraokeCmdActiveType.class),

    /**
     * Get(63) : Retrieves feature set information defined in the DKA.
     */
    KARAOKE_GET_TYPE_SETTING((byte)0x63, KaraokeGetTypeSetting.class),

    /**
     * Ret(64) : Features that defined on the DKA are created and returned.
     */
    KARAOKE_RET_TYPE_SETTING((byte)0x64, KaraokeRetTypeSetting.class),

    /**
     * Set(65) : Modify feature settings defined on Amp Portable.
     */
    KARAOKE_SET_TYPE_SETTING((byte)0x65, KaraokeSetTypeSetting.class),

    /**
     * Cmd(66) : Performs a custom command defined in Amp Portable.
     */
    KARAOKE_CMD_TYPE_SETTING((byte)0x66, KaraokeCmdTypeSetting.class),

    /**
     * Cmd(67) : Applies the features of Amp Portable.
     */
    KARAOKE_CMD_OPERATION((byte)0x67, KaraokeCmdOperation.class),

    /**
     * Cmd(68) : Transmit motion value, mic meter-value, A-VOL master volume on K-slider
     */
    KARAOKE_CMD_OPERATION_SLIDER((byte)0x68, KaraokeCmdOperationSlider.class),


    /**
     * Cmd(70) : PartySwitch partyStatus change notify
     * <p>
     *     When press PartySwitch button, it is sent to Amplifier.
     * </p>
     */
    PARTY_SWITCH_PARTY_STATUS_CHANGE_NOTIFY((byte)0x70, PartySwitchPartyStatusChangeNotify.class),

    /**
     * Cmd(71) : Amplifier to PS partyStatus change notify
     * <p>
     *     Send partyStatusChange to speaker.
     * </p>
     */
    PARTY_NOTIFY_PARTY_STATUS_CHANGE((byte)0x71, PartyNotifyPartyStatusChange.class),

    /**
     * Get(72) : Ask ranking page information.
     * <p>
     *     Amplifier need to send partyMaxTotal value when partyMax table is received.
     * </p>
     */
    PARTY_GET_PARTY_RANK_DETAIL((byte)0x72, PartyGetPartyRankDetail.class),

    /**
     * Ret(73) : Return ranking page information.
     * <p>
     *     Need to send 1~5, 6~10, 11~15, 16~20, 21~25, 26~30 page.<br>
     *     Whenever receive 1~5 page, if there is 6 page, it have to respond to the page can be entered.<br>
     *     It has to work according to nextPageFlag
     * </p>
     */
    PARTY_RET_PARTY_RANK_DETAIL((byte)0x73, PartyRetPartyRankDetail.class),

    /**
     * Get(74) : Request detailed bonus feature payment page
     * <p>
     *     Page needs to be sent 3 separately.<br>
     *     Ex)<br>
     *     1. summary[0]~[5] <br>
     *     2. summary[6]~[11]<br>
     *     3. summary[12]~[16]
     * </p>
     */
    PARTY_GET_BONUS_FUNCTION_DETAIL((byte)0x74, PartyGetBonusFunctionDetail.class),

    /**
     * Ret(75) : Return detailed bonus feature payment page
     */
    PARTY_RET_BONUS_FUNCTION_DETAIL((byte)0x75, PartyRetBonusFunctionDetail.class),

    /**
     * Req(76) : Send bonus feature payment result
     */
    PARTY_REQ_BONUS_FUNCTION((byte)0x76, PartyReqBonusFunction.class),


    /**
     * Unknown command.
     */
    UNKNOWN((byte)0xFF, UnknownCommand.class);

    /**
     * This is the one-byte code that identifies the command on the wire. The hex number in each
     * constant's doc comment, such as Get(02) or Ret(03), is this value. Codes are grouped by high
     * nibble: 0x0_ and 0x1_ for connect, 0x2_ for common, 0x3_ for DJ controller, 0x4_ for light,
     * 0x5_ for mic, 0x6_ for karaoke and 0x7_ for party. The field is package-private and final,
     * so code in this package can read it directly but never change it. It must stay unique across
     * constants for fromByteCode to reach every one.
     */
    final byte mByteCode;
    /**
     * This is the payload type paired with the code. Every constant names its own class, and
     * UNKNOWN names UnknownCommand, so the field is set for every constant. It holds a Class
     * object, not a payload instance, so one value is shared by every message that uses this
     * command.
     */
    final Class<? extends Payload> mPayloadClazz;

    /**
     * The constructor runs exactly once per constant when the enum class initializes. After that,
     * both fields keep the values given in the constant list for the life of the program.
     */
    Command(byte code, Class<? extends Payload> payloadClazz) {
        this.mByteCode = code;
        this.mPayloadClazz = payloadClazz;
    }

    /**
     * Returns the code as a signed byte. Widening it to int gives a negative number for codes of
     * 0x80 and above; for example, UNKNOWN gives -1. Mask with 0xFF to get the unsigned value 255
     * for display or for comparison with int constants.
     */
    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Returns the payload class declared for this constant, never an instance, so the caller is
     * responsible for creating or checking any payload object against it.
     */
    public Class<? extends Payload> payloadClass() {
        return mPayloadClazz;
    }

    /**
     * Maps a received byte back to its constant. It never returns null. Any byte that no constant
     * declares yields UNKNOWN, including the gaps in the table such as 0x01, 0x1A to 0x1F, 0x26 to
     * 0x2E, 0x37 to 0x3F, 0x44 to 0x51 and 0x77 to 0xFE. UNKNOWN is itself declared with 0xFF, so
     * an incoming 0xFF and an undeclared byte give the same result, and a caller cannot tell them
     * apart from the return value alone.
     */
    public static Command fromByteCode(byte byteCode) {
        // This is a linear scan over the 62 declared constants. values() returns a fresh copy of
        // the constant array on every call, so each lookup allocates that array and makes up to 62
        // comparisons.
        for (Command receiverDeviceCommand : Command.values()) {
            // Both sides are signed Java bytes, so codes from 0x80 upward compare as negative
            // numbers; for example (byte)0xFF is -1 on both sides. The comparison is exact either
            // way. A caller holding the code as an int cannot pass it without an explicit (byte)
            // cast, so 255 arrives here as -1 and still matches UNKNOWN.
            if (receiverDeviceCommand.byteCode() == byteCode) {
                // The first match in declaration order wins. If two constants ever shared a code,
                // only the one declared earlier could be reached through this lookup. A new
                // constant therefore needs a code that is not already listed above.
                return  receiverDeviceCommand;
            }
        }
        // This line is reached only when no constant matched. A byte of 0xFF never gets here,
        // because the loop already matches UNKNOWN as the last declared constant. The result is
        // the same constant either way.
        return Command.UNKNOWN;
    }

}
