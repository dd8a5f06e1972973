/*
 * Maps each one-byte tandem command code to an enum constant and to the Payload subclass that
 * models that command's body. Every constant stores its code and payload class in final fields set
 * by the constructor. byteCode gives the code for an outgoing command, and fromByteCode turns a
 * received code back into a constant by scanning the constants in declaration order. A code that
 * matches no constant is logged as a warning and resolved to UNKNOWN, whose payload class is
 * UnknownCommand. Three constants share 0xFF, so declaration order decides which of them a lookup
 * returns.
 */
package com.draratro.songpal.tandemfamily.message.tandem;

import com.draratro.songpal.tandemfamily.message.tandem.command.AppBookReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.AppGetCurrentInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.AppGetCurrentMeta;
import com.draratro.songpal.tandemfamily.message.tandem.command.AppInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.AppMessageReply;
import com.draratro.songpal.tandemfamily.message.tandem.command.AppMessageReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.AppNotify;
import com.draratro.songpal.tandemfamily.message.tandem.command.AppPluginInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.AppRetCurrentInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.AppSrchReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.BrowseCommand;
import com.draratro.songpal.tandemfamily.message.tandem.command.BrowseCountInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.BrowseCountReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.BrowseListingItem;
import com.draratro.songpal.tandemfamily.message.tandem.command.BrowseListingReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.BrowseNotify;
import com.draratro.songpal.tandemfamily.message.tandem.command.BrowseStatus;
import com.draratro.songpal.tandemfamily.message.tandem.command.BtaKeyEvent;
import com.draratro.songpal.tandemfamily.message.tandem.command.BtaKeyInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.BtaName;
import com.draratro.songpal.tandemfamily.message.tandem.command.BtaPlayTime;
import com.draratro.songpal.tandemfamily.message.tandem.command.BtaStatus;
import com.draratro.songpal.tandemfamily.message.tandem.command.BtaTrackChange;
import com.draratro.songpal.tandemfamily.message.tandem.command.BtpKeyEvent;
import com.draratro.songpal.tandemfamily.message.tandem.command.BtpMessage;
import com.draratro.songpal.tandemfamily.message.tandem.command.BtpName;
import com.draratro.songpal.tandemfamily.message.tandem.command.BtpStatus;
import com.draratro.songpal.tandemfamily.message.tandem.command.CDKeyEvent;
import com.draratro.songpal.tandemfamily.message.tandem.command.CDKeyInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.CDName;
import com.draratro.songpal.tandemfamily.message.tandem.command.CDPlayModeInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.CDPlayTime;
import com.draratro.songpal.tandemfamily.message.tandem.command.CDSetPlayMode;
import com.draratro.songpal.tandemfamily.message.tandem.command.CDStatus;
import com.draratro.songpal.tandemfamily.message.tandem.command.CDTrackChange;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectAreaInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectCDInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectClockInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectCommonInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectCommunicateInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectFeatureInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectGeneralInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectInitialLink;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectLinkComplete;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectPluginInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectRenameReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectRestartReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectSettingInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectSoundInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectSystemInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectTunerInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.ConnectUsbInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.DisconnectReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.GetConciergeData;
import com.draratro.songpal.tandemfamily.message.tandem.command.GetVariableInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.LauncherControlReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.LauncherOnOffReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.LauncherStatus;
import com.draratro.songpal.tandemfamily.message.tandem.command.NtfyVariableInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.RetConciergeData;
import com.draratro.songpal.tandemfamily.message.tandem.command.RetVariableInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.SetVariableInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.SetupNwStatus;
import com.draratro.songpal.tandemfamily.message.tandem.command.SetupSystemInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.SetupSystemInfoChange;
import com.draratro.songpal.tandemfamily.message.tandem.command.SetupSystemInfoReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.SetupSystemInfoSetReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.SetupWiFiSettingReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoChange;
import com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.SoundInfoSetReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.SpeechCtrl;
import com.draratro.songpal.tandemfamily.message.tandem.command.SpeechCxl;
import com.draratro.songpal.tandemfamily.message.tandem.command.SpeechData;
import com.draratro.songpal.tandemfamily.message.tandem.command.SpeechEnd;
import com.draratro.songpal.tandemfamily.message.tandem.command.SpeechEvent;
import com.draratro.songpal.tandemfamily.message.tandem.command.SpeechInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.SpeechIntReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.SpeechModeReply;
import com.draratro.songpal.tandemfamily.message.tandem.command.SpeechModeReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.SpeechReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.SpeechStatus;
import com.draratro.songpal.tandemfamily.message.tandem.command.SxmKeyEvent;
import com.draratro.songpal.tandemfamily.message.tandem.command.SxmKeyInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.SxmName;
import com.draratro.songpal.tandemfamily.message.tandem.command.SxmStatus;
import com.draratro.songpal.tandemfamily.message.tandem.command.SxmTrackChange;
import com.draratro.songpal.tandemfamily.message.tandem.command.TopAppSelect;
import com.draratro.songpal.tandemfamily.message.tandem.command.TopAppSelected;
import com.draratro.songpal.tandemfamily.message.tandem.command.TopCountData;
import com.draratro.songpal.tandemfamily.message.tandem.command.TopCountReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.TopCursorSet;
import com.draratro.songpal.tandemfamily.message.tandem.command.TopItemData;
import com.draratro.songpal.tandemfamily.message.tandem.command.TopItemReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.TopPageJumpEvent;
import com.draratro.songpal.tandemfamily.message.tandem.command.TopPageJumpReq;
import com.draratro.songpal.tandemfamily.message.tandem.command.TunerExtensionName;
import com.draratro.songpal.tandemfamily.message.tandem.command.TunerKeyEvent;
import com.draratro.songpal.tandemfamily.message.tandem.command.TunerKeyInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.TunerName;
import com.draratro.songpal.tandemfamily.message.tandem.command.TunerPlayModeInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.TunerRadioDnsInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.TunerSetPlayMode;
import com.draratro.songpal.tandemfamily.message.tandem.command.TunerStatus;
import com.draratro.songpal.tandemfamily.message.tandem.command.UsbKeyEvent;
import com.draratro.songpal.tandemfamily.message.tandem.command.UsbKeyInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.UsbName;
import com.draratro.songpal.tandemfamily.message.tandem.command.UsbPlayModeInfo;
import com.draratro.songpal.tandemfamily.message.tandem.command.UsbPlayTime;
import com.draratro.songpal.tandemfamily.message.tandem.command.UsbSetPlayMode;
import com.draratro.songpal.tandemfamily.message.tandem.command.UsbStatus;
import com.draratro.songpal.tandemfamily.message.tandem.command.UsbTrackChange;
import com.draratro.songpal.tandemfamily.message.tandem.command.UsbTrackLength;
import com.draratro.songpal.tandemfamily.message.tandem.command.VoiceCxl;
import com.draratro.songpal.tandemfamily.message.tandem.command.VoiceOn;
import com.draratro.songpal.tandemfamily.message.tandem.command.VoiceStatus;
import com.draratro.songpal.util.SpLog;

/**
 * Constants are grouped by the high hex digit of their code, one group per feature area. Codes
 * inside a group are not all contiguous, and a code with no constant falls through to UNKNOWN.
 */
public enum Command {
    /**
     * Each code is a hex literal cast to byte, and mByteCode holds that signed byte. Literals from
     * 0x80 upward become negative: (byte) 0xA0 is -96, and that negative value is what
     * fromByteCode compares against.
     */
    CONNECT_REQ((byte) 0x00, ConnectReq.class),
    CONNECT_CLOCK_INFO((byte) 0x01, ConnectClockInfo.class),
    CONNECT_AREA_INFO((byte) 0x02, ConnectAreaInfo.class),
    CONNECT_LINK_COMPLETE((byte) 0x03, ConnectLinkComplete.class),
    CONNECT_RESTART_REQ((byte) 0x04, ConnectRestartReq.class),
    CONNECT_SETTING_INFO((byte) 0x05, ConnectSettingInfo.class),
    CONNECT_SOUND_INFO((byte) 0x06, ConnectSoundInfo.class),
    CONNECT_GENERAL_INFO((byte) 0x07, ConnectGeneralInfo.class),
    CONNECT_COMMUNICATE_INFO((byte) 0x08, ConnectCommunicateInfo.class),
    CONNECT_TUNER_INFO((byte) 0x09, ConnectTunerInfo.class),
    CONNECT_USB_INFO((byte) 0x0A, ConnectUsbInfo.class),
    CONNECT_CD_INFO((byte) 0x0B, ConnectCDInfo.class),
    CONNECT_SYSTEM_INFO((byte) 0x0C, ConnectSystemInfo.class),
    CONNECT_PLUGIN_INFO((byte) 0x0D, ConnectPluginInfo.class),
    CONNECT_RENAME_REQ((byte) 0x0E, ConnectRenameReq.class),
    CONNECT_INITIAL_LINK((byte) 0x0F, ConnectInitialLink.class),

    LAUNCHER_STATUS((byte) 0x10, LauncherStatus.class),
    LAUNCHER_ON_OFF_REQ((byte) 0x11, LauncherOnOffReq.class),
    LAUNCHER_CTRL_REQ((byte) 0x12, LauncherControlReq.class),

    /**
     * These two connect commands sit at 0x1D and 0x1E, after the launcher group. Codes 0x13
     * through 0x1C have no constant, so a received 0x15 is logged and resolved to UNKNOWN.
     */
    CONNECT_FEATURE_INFO((byte) 0x1D, ConnectFeatureInfo.class),
    CONNECT_COMMON_INFO((byte) 0x1E, ConnectCommonInfo.class),
    /**
     * This constant uses 0xFF and UnknownCommand, the same as DEBUG_KEY and UNKNOWN. It is
     * declared before both of them, so it is the constant fromByteCode returns for a received
     * 0xFF. Moving it below them would change that result.
     */
    @Deprecated
    LAUNCHER_ON_OFF_SPEECH((byte) 0xff, UnknownCommand.class),
    /**
     * Declaration order does not follow code order here, since 0x1F comes after the 0xFF entry.
     * Lookup by code does not care about order, except for which of several constants with the
     * same code is found first.
     */
    DISCONNECT_REQ((byte) 0x1F, DisconnectReq.class),

    TOP_COUNT_REQ((byte) 0x20, TopCountReq.class),
    TOP_COUNT_DATA((byte) 0x21, TopCountData.class),
    TOP_ITEM_REQ((byte) 0x22, TopItemReq.class),
    TOP_ITEM_DATA((byte) 0x23, TopItemData.class),
    TOP_CURSOR_SET((byte) 0x24, TopCursorSet.class),
    TOP_PAGE_JUMP_REQ((byte) 0x25, TopPageJumpReq.class),
    TOP_PAGE_JUMP_EVENT((byte) 0x26, TopPageJumpEvent.class),
    TOP_APP_SELECT((byte) 0x27, TopAppSelect.class),
    TOP_APP_SELECTED((byte) 0x28, TopAppSelected.class),

    APP_INFO((byte) 0x30, AppInfo.class),
    APP_NOTIFY((byte) 0x31, AppNotify.class),
    APP_BOOK_REQ((byte) 0x32, AppBookReq.class),
    APP_SRCH_REQ((byte) 0x33, AppSrchReq.class),
    APP_MESSAGE_REQ((byte) 0x34, AppMessageReq.class),
    APP_GET_CURRENT_INFO((byte) 0x35, AppGetCurrentInfo.class),
    APP_RET_CURRENT_INFO((byte) 0x36, AppRetCurrentInfo.class),
    APP_PLUGIN_INFO((byte) 0x37, AppPluginInfo.class),
    APP_GET_CURRENT_META((byte) 0x38, AppGetCurrentMeta.class),
    APP_MESSAGE_REPLY((byte) 0x39, AppMessageReply.class),

    TUNER_STATUS((byte) 0x40, TunerStatus.class),
    TUNER_NAME((byte) 0x41, TunerName.class),
    TUNER_KEY_EVENT((byte) 0x42, TunerKeyEvent.class),
    TUNER_KEY_INFO((byte) 0x43, TunerKeyInfo.class),
    TUNER_EXTENSION_NAME((byte) 0x44, TunerExtensionName.class),
    TUNER_PLAY_MODE_INFO((byte) 0x45, TunerPlayModeInfo.class),
    TUNER_SET_PLAY_MODE((byte) 0x46, TunerSetPlayMode.class),
    TUNER_RADIO_DNS_INFO((byte) 0x47, TunerRadioDnsInfo.class),

    USB_STATUS((byte) 0x50, UsbStatus.class),
    USB_NAME((byte) 0x51, UsbName.class),
    USB_KEY_EVENT((byte) 0x52, UsbKeyEvent.class),
    USB_PLAYTIME((byte) 0x53, UsbPlayTime.class),
    USB_TRACK_CHANGE((byte) 0x54, UsbTrackChange.class),
    USB_KEY_INFO((byte) 0x55, UsbKeyInfo.class),
    USB_PLAY_MODE_INFO((byte) 0x56, UsbPlayModeInfo.class),
    USB_SET_PLAY_MODE((byte) 0x57, UsbSetPlayMode.class),
    USB_TRACK_LENGTH((byte) 0x58, UsbTrackLength.class),

    GET_VARIABLE_INFO((byte) 0x60, GetVariableInfo.class),
    RET_VARIABLE_INFO((byte) 0x61, RetVariableInfo.class),
    SET_VARIABLE_INFO((byte) 0x62, SetVariableInfo.class),
    NTFY_VARIABLE_INFO((byte) 0x63, NtfyVariableInfo.class),
    GET_CONCIERGE((byte) 0x64, GetConciergeData.class),
    RET_CONCIERGE((byte) 0x65, RetConciergeData.class),

    SPEECH_STATUS((byte) 0x70, SpeechStatus.class),
    SPEECH_REQ((byte) 0x71, SpeechReq.class),
    SPEECH_CXL((byte) 0x72, SpeechCxl.class),
    SPEECH_INT_REQ((byte) 0x73, SpeechIntReq.class),
    SPEECH_DATA((byte) 0x74, SpeechData.class),
    SPEECH_CTRL((byte) 0x75, SpeechCtrl.class),
    SPEECH_EVENT((byte) 0x76, SpeechEvent.class),
    SPEECH_MODE_REQ((byte) 0x77, SpeechModeReq.class),
    SPEECH_MODE_REPLY((byte) 0x78, SpeechModeReply.class),
    SPEECH_END((byte) 0x79, SpeechEnd.class),
    SPEECH_INFO((byte) 0x7A, SpeechInfo.class),

    /**
     * (byte) 0x80 is -128, the smallest byte value. From here on, every code in the table is
     * stored and compared as a negative byte.
     */
    VOICE_STATUS((byte) 0x80, VoiceStatus.class),
    VOICE_ON((byte) 0x81, VoiceOn.class),
    VOICE_CXL((byte) 0x82, VoiceCxl.class),

    /**
     * The sound group starts at 0x91, and 0x90 has no constant. A received (byte) 0x90 therefore
     * resolves to UNKNOWN with a warning.
     */
    SOUND_INFO_REQ((byte) 0x91, SoundInfoReq.class),
    SOUND_INFO((byte) 0x92, SoundInfo.class),
    SOUND_INFO_SET_REQ((byte) 0x93, SoundInfoSetReq.class),
    SOUND_INFO_CHANGE((byte) 0x94, SoundInfoChange.class),

    CD_STATUS((byte) 0xA0, CDStatus.class),
    CD_NAME((byte) 0xA1, CDName.class),
    CD_KEY_EVENT((byte) 0xA2, CDKeyEvent.class),
    CD_PLAY_TIME((byte) 0xA3, CDPlayTime.class),
    CD_TRACK_CHANGE((byte) 0xA4, CDTrackChange.class),
    CD_KEY_INFO((byte) 0xA5, CDKeyInfo.class),
    CD_PLAY_MODE_INFO((byte) 0xA6, CDPlayModeInfo.class),
    CD_SET_PLAY_MODE((byte) 0xA7, CDSetPlayMode.class),

    BTP_STATUS((byte) 0xB0, BtpStatus.class),
    BTP_NAME((byte) 0xB1, BtpName.class),
    BTP_KEY_EVENT((byte) 0xB2, BtpKeyEvent.class),
    BTP_MESSAGE((byte) 0xB3, BtpMessage.class),

    SXM_STATUS((byte) 0xC0, SxmStatus.class),
    SXM_NAME((byte) 0xC1, SxmName.class),
    SXM_KEY_EVENT((byte) 0xC2, SxmKeyEvent.class),
    SXM_TRACK_CHANGE((byte) 0xC3, SxmTrackChange.class),
    SXM_KEY_INFO((byte) 0xC4, SxmKeyInfo.class),

    BTA_STATUS((byte) 0xD0, BtaStatus.class),
    BTA_NAME((byte) 0xD1, BtaName.class),
    BTA_KEY_EVENT((byte) 0xD2, BtaKeyEvent.class),
    BTA_PLAY_TIME((byte) 0xD3, BtaPlayTime.class),
    BTA_TRACK_CHANGE((byte) 0xD4, BtaTrackChange.class),
    BTA_KEY_INFO((byte) 0xD5, BtaKeyInfo.class),

    BROWSE_STATUS((byte) 0xE0, BrowseStatus.class),
    BROWSE_NOTIFY((byte) 0xE1, BrowseNotify.class),
    BROWSE_COMMAND((byte) 0xE2, BrowseCommand.class),
    BROWSE_COUNT_REQ((byte) 0xE3, BrowseCountReq.class),
    BROWSE_COUNT_INFO((byte) 0xE4, BrowseCountInfo.class),
    BROWSE_LISTING_REQ((byte) 0xE5, BrowseListingReq.class),
    BROWSE_LISTING_ITEM((byte) 0xE6, BrowseListingItem.class),

    SETUP_NW_STATUS((byte) 0xF0, SetupNwStatus.class),
    SETUP_WIFI_SETTING_REQ((byte) 0xF1, SetupWiFiSettingReq.class),
    SETUP_SYSTEM_INFO_REQ((byte) 0xF2, SetupSystemInfoReq.class),
    SETUP_SYSTEM_INFO((byte) 0xF3, SetupSystemInfo.class),
    SETUP_SYSTEM_INFO_SET_REQ((byte) 0xF4, SetupSystemInfoSetReq.class),
    SETUP_SYSTEM_INFO_CHANGE((byte) 0xF5, SetupSystemInfoChange.class),

    /**
     * DEBUG_KEY shares 0xFF with LAUNCHER_ON_OFF_SPEECH, which is declared earlier. fromByteCode
     * therefore never returns DEBUG_KEY, and the constant is reached only by naming it directly.
     */
    DEBUG_KEY((byte) 0xFF, UnknownCommand.class),
    /**
     * UNKNOWN is the fallback that fromByteCode returns when no code matches. Its own code is also
     * 0xFF, so byteCode() on it gives -1. A received 0xFF still resolves to
     * LAUNCHER_ON_OFF_SPEECH, because the scan stops at the first match.
     */
    UNKNOWN((byte) 0xFF, UnknownCommand.class),
    ;

    /**
     * The log tag is the simple class name, "Command", and the warning in fromByteCode is written
     * under it.
     */
    private static final String TAG = Command.class.getSimpleName();

    /**
     * The field is package-private, so classes in this package can read the code directly, while
     * other classes use byteCode(). It is the signed form of the hex literal in each constant.
     */
    final byte mByteCode;

    /**
     * The bound limits every constant to a Payload subtype. DEBUG_KEY, UNKNOWN and
     * LAUNCHER_ON_OFF_SPEECH all point to UnknownCommand, so the payload class alone does not
     * identify a constant.
     */
    public final Class<? extends Payload> mPayloadClazz;

    /**
     * Enum constructors are implicitly private. This one runs once per constant when the enum
     * class is initialized, and it only stores its two arguments.
     */
    Command(byte byteCode, Class<? extends Payload> clazz) {
        mByteCode = byteCode;
        mPayloadClazz = clazz;
    }

    /**
     * Returns the signed byte stored for the constant. SETUP_NW_STATUS returns -16, and byteCode()
     * & 0xFF turns that into the unsigned value 240 (0xF0).
     */
    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Convert byte command code to {@link Command}.
     *
     * @param byteCode Byte command code.
     * @return Command.
     */
    public static Command fromByteCode(byte byteCode) {
        // Lookup is a linear scan over every constant, and it returns the first constant whose
        // code equals the argument. Each call costs time in proportion to the number of constants.
        // Because each call builds the array from values(), results are not cached between calls.
        for ( Command command : values()) {
            // Both sides are signed bytes, so no masking is needed. A received (byte) 0xE0 equals
            // BROWSE_STATUS's stored -32 and matches directly.
            if (command.mByteCode == byteCode) {
                return command;
            }
        }
        // This line is reached only when no constant carries the code, so 0xFF never gets here.
        // The byte is concatenated as signed decimal: an unmatched 0x90 appears in the log as
        // -112, not 144.
        SpLog.w(TAG, "Unknown command byte code: " + byteCode);
        // Callers get UNKNOWN rather than null for any unmatched code. Its payload class is
        // UnknownCommand, so the result of this method is never null.
        return UNKNOWN;
    }
}
