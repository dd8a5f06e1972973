/*
 * Maps each one-byte command code of the mdr message layer to an enum constant that also carries
 * the Payload subclass for that message. Each constant is built once by the enum constructor from
 * its table entry. byteCode() hands the code out, and fromByteCode turns a received byte back into
 * a constant by scanning every constant in declaration order. A byte that matches no constant is
 * logged through SpLog and mapped to UNKNOWN, so a lookup always yields a non-null Command whose
 * mPayloadClass can be read without a null check. Both fields are final, so after class
 * initialization nothing changes and lookups only read shared, fixed data.
 */
package com.draratro.songpal.tandemfamily.message.mdr;

import com.draratro.songpal.tandemfamily.message.mdr.command.GetAlertCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetAudioCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetAudioCodec;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetAudioParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetAudioStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetBatteryLevel;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetCapabilityInfo;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetDeviceInfo;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetEqEbbCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetEqEbbExtendedInfo;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetEqEbbParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetEqEbbStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetNcAsmCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetNcAsmParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetNcAsmStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetOptimizerCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetOptimizerParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetOptimizerStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetPlayCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetPlayParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetPlayStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetProtocolInfo;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetSenseCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetSportsCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetSportsExParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetSportsParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetSportsStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetSupportFunction;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetSystemCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetSystemParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetSystemStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetUpdateParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetUpscalingEffect;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetVptCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetVptParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.GetVptStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyAlertParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyAudioCodec;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyAudioParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyAudioStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyBatteryLevel;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyEqEbbParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyEqEbbStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyLogParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyNcAsmParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyNcAsmStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyOptimizerParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyOptimizerStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyPlayParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyPlayStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifySportsExParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifySportsParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifySportsStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifySystemParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifySystemStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyUpdateStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyUpscalingEffect;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyVptParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.NotifyVptStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetAlertCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetAudioCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetAudioCodec;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetAudioParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetAudioStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetBatteryLevel;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetCapabilityInfo;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetDeviceInfo;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetEqEbbCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetEqEbbExtendedInfo;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetEqEbbParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetEqEbbStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetNcAsmCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetNcAsmParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetNcAsmStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetOptimizerCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetOptimizerParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetOptimizerStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetPlayCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetPlayParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetPlayStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetProtocolInfo;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetSenseCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetSportsCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetSportsExParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetSportsParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetSportsStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetSupportFunction;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetSystemCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetSystemParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetSystemStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetUpdateParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetUpscalingEffect;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetVptCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetVptParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.RetVptStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.SetAlertParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.SetAudioParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.SetEqEbbParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.SetLogStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.SetNcAsmParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.SetOptimizerStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.SetPlayParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.SetPlayStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.SetSenseStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.SetSportsExParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.SetSportsParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.SetSystemParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.SetUpdateStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.SetVptParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.generalsetting.GetGsCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.generalsetting.GetGsParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.generalsetting.GetGsStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.generalsetting.NotifyGsParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.generalsetting.NotifyGsStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.generalsetting.RetGsCapability;
import com.draratro.songpal.tandemfamily.message.mdr.command.generalsetting.RetGsParam;
import com.draratro.songpal.tandemfamily.message.mdr.command.generalsetting.RetGsStatus;
import com.draratro.songpal.tandemfamily.message.mdr.command.generalsetting.SetGsParam;
import com.draratro.songpal.util.SpLog;

import javax.annotation.Nonnull;

/**
 * Constants are grouped by feature, and in most groups the high nibble of the code picks the group
 * while the low nibble picks the operation: 0 GET_CAPABILITY, 1 RET_CAPABILITY, 2 GET_STATUS, 3
 * RET_STATUS, 4 SET_STATUS, 5 NTFY_STATUS, 6 GET_PARAM, 7 RET_PARAM, 8 SET_PARAM, 9 NTFY_PARAM, so
 * VPT_SET_PARAM is 0x40 + 8 = 0x48. CONNECT instead pairs GET and RET across 0x00 to 0x07, and
 * COMMON uses blocks of four with GET, RET and NTFY at offsets 0, 1 and 3. Codes left out, such as
 * 0x12 or 0x44, have no constant.
 */
public enum Command {
// CONNECT
    /** GET_PROTOCOL_INFO */
    CONNECT_GET_PROTOCOL_INFO  ((byte) 0x00, GetProtocolInfo.class),
    /** RET_PROTOCOL_INFO */
    CONNECT_RET_PROTOCOL_INFO  ((byte) 0x01, RetProtocolInfo.class),
    /** GET_CAPABILITY_INFO */
    CONNECT_GET_CAPABILITY_INFO((byte) 0x02, GetCapabilityInfo.class),
    /** RET_CAPABILITY_INFO */
    CONNECT_RET_CAPABILITY_INFO((byte) 0x03, RetCapabilityInfo.class),
    /** GET_DEVICE_INFO */
    CONNECT_GET_DEVICE_INFO    ((byte) 0x04, GetDeviceInfo.class),
    /** RET_DEVICE_INFO */
    CONNECT_RET_DEVICE_INFO    ((byte) 0x05, RetDeviceInfo.class),
    /** GET_SUPPORT_FUNCTION */
    CONNECT_GET_SUPPORT_FUNCTION ((byte) 0x06, GetSupportFunction.class),
    /** RET_SUPPORT_FUNCTION */
    CONNECT_RET_SUPPORT_FUNCTION ((byte) 0x07, RetSupportFunction.class),
// COMMON
    /** GET_BATTERY_LEVEL         */
    COMMON_GET_BATTERY_LEVEL        ((byte) 0x10, GetBatteryLevel.class),
    /** RET_BATTERY_LEVEL         */
    COMMON_RET_BATTERY_LEVEL        ((byte) 0x11, RetBatteryLevel.class),
    /** NTFY_BATTERY_LEVEL        */
    COMMON_NTFY_BATTERY_LEVEL       ((byte) 0x13, NotifyBatteryLevel.class),
    /** GET_UPSCALING_EFFECT      */
    COMMON_GET_UPSCALING_EFFECT     ((byte) 0x14, GetUpscalingEffect.class),
    /** RET_UPSCALING_EFFECT      */
    COMMON_RET_UPSCALING_EFFECT     ((byte) 0x15, RetUpscalingEffect.class),
    /** NTFY_UPSCALING_EFFECT     */
    COMMON_NTFY_UPSCALING_EFFECT    ((byte) 0x17, NotifyUpscalingEffect.class),
    /** GET_AUDIO_CODEC           */
    COMMON_GET_AUDIO_CODEC          ((byte) 0x18, GetAudioCodec.class),
    /** RET_AUDIO_CODEC           */
    COMMON_RET_AUDIO_CODEC          ((byte) 0x19, RetAudioCodec.class),
    /** NTFY_AUDIO_CODEC          */
    COMMON_NTFY_AUDIO_CODEC         ((byte) 0x1B, NotifyAudioCodec.class),
// UPDT
    /** SET_STATUS                */
    UPDT_SET_STATUS                 ((byte) 0x34, SetUpdateStatus.class),
    /** NTFY_STATUS               */
    UPDT_NTFY_STATUS                ((byte) 0x35, NotifyUpdateStatus.class),
    /** GET_PARAM                 */
    UPDT_GET_PARAM                  ((byte) 0x36, GetUpdateParam.class),
    /** RET_PARAM                 */
    UPDT_RET_PARAM                  ((byte) 0x37, RetUpdateParam.class),
// VPT
    /** GET_CAPABILITY            */
    VPT_GET_CAPABILITY              ((byte) 0x40, GetVptCapability.class),
    /** RET_CAPABILITY            */
    VPT_RET_CAPABILITY              ((byte) 0x41, RetVptCapability.class),
    /** GET_STATUS                */
    VPT_GET_STATUS                  ((byte) 0x42, GetVptStatus.class),
    /** RET_STATUS                */
    VPT_RET_STATUS                  ((byte) 0x43, RetVptStatus.class),
    /** NTFY_STATUS               */
    VPT_NTFY_STATUS                 ((byte) 0x45, NotifyVptStatus.class),
    /** GET_PARAM                 */
    VPT_GET_PARAM                   ((byte) 0x46, GetVptParam.class),
    /** RET_PARAM                 */
    VPT_RET_PARAM                   ((byte) 0x47, RetVptParam.class),
    /** SET_PARAM                 */
    VPT_SET_PARAM                   ((byte) 0x48, SetVptParam.class),
    /** NTFY_PARAM                */
    VPT_NTFY_PARAM                  ((byte) 0x49, NotifyVptParam.class),
// EQEBB
    /** GET_CAPABILITY            */
    EQEBB_GET_CAPABILITY            ((byte) 0x50, GetEqEbbCapability.class),
    /** RET_CAPABILITY            */
    EQEBB_RET_CAPABILITY            ((byte) 0x51, RetEqEbbCapability.class),
    /** GET_STATUS                */
    EQEBB_GET_STATUS                ((byte) 0x52, GetEqEbbStatus.class),
    /** RET_STATUS                */
    EQEBB_RET_STATUS                ((byte) 0x53, RetEqEbbStatus.class),
    /** NTFY_STATUS               */
    EQEBB_NTFY_STATUS               ((byte) 0x55, NotifyEqEbbStatus.class),
    /** GET_PARAM                 */
    EQEBB_GET_PARAM                 ((byte) 0x56, GetEqEbbParam.class),
    /** RET_PARAM                 */
    EQEBB_RET_PARAM                 ((byte) 0x57, RetEqEbbParam.class),
    /** SET_PARAM                 */
    EQEBB_SET_PARAM                 ((byte) 0x58, SetEqEbbParam.class),
    /** NTFY_PARAM                */
    EQEBB_NTFY_PARAM                ((byte) 0x59, NotifyEqEbbParam.class),
    /** GET_EXTENDED_INFO         */
    EQEBB_GET_EXTENDED_INFO         ((byte) 0x5A, GetEqEbbExtendedInfo.class),
    /** RET_EXTENDED_INFO         */
    EQEBB_RET_EXTENDED_INFO         ((byte) 0x5B, RetEqEbbExtendedInfo.class),
// NCASM
    /** GET_CAPABILITY            */
    NCASM_GET_CAPABILITY            ((byte) 0x60, GetNcAsmCapability.class),
    /** RET_CAPABILITY            */
    NCASM_RET_CAPABILITY            ((byte) 0x61, RetNcAsmCapability.class),
    /** GET_STATUS                */
    NCASM_GET_STATUS                ((byte) 0x62, GetNcAsmStatus.class),
    /** RET_STATUS                */
    NCASM_RET_STATUS                ((byte) 0x63, RetNcAsmStatus.class),
    /** NTFY_STATUS               */
    NCASM_NTFY_STATUS               ((byte) 0x65, NotifyNcAsmStatus.class),
    /** GET_PARAM                 */
    NCASM_GET_PARAM                 ((byte) 0x66, GetNcAsmParam.class),
    /** RET_PARAM                 */
    NCASM_RET_PARAM                 ((byte) 0x67, RetNcAsmParam.class),
    /** SET_PARAM                 */
    NCASM_SET_PARAM                 ((byte) 0x68, SetNcAsmParam.class),
    /** NTFY_PARAM                */
    NCASM_NTFY_PARAM                ((byte) 0x69, NotifyNcAsmParam.class),
// SENSE
    /** GET_CAPABILITY            */
    SENSE_GET_CAPABILITY            ((byte) 0x70, GetSenseCapability.class),
    /** RET_CAPABILITY            */
    SENSE_RET_CAPABILITY            ((byte) 0x71, RetSenseCapability.class),
    /** SET_STATUS                */
    SENSE_SET_STATUS                ((byte) 0x74, SetSenseStatus.class),
// OPT
    /** GET_CAPABILITY            */
    OPT_GET_CAPABILITY             ((byte) 0x80, GetOptimizerCapability.class),
    /** RET_CAPABILITY            */
    OPT_RET_CAPABILITY             ((byte) 0x81, RetOptimizerCapability.class),
    /** GET_STATUS                */
    OPT_GET_STATUS                 ((byte) 0x82, GetOptimizerStatus.class),
    /** RET_STATUS                */
    OPT_RET_STATUS                 ((byte) 0x83, RetOptimizerStatus.class),
    /** SET_STATUS                */
    OPT_SET_STATUS                 ((byte) 0x84, SetOptimizerStatus.class),
    /** NTFY_STATUS               */
    OPT_NTFY_STATUS                ((byte) 0x85, NotifyOptimizerStatus.class),
    /** GET_PARAM                 */
    OPT_GET_PARAM                  ((byte) 0x86, GetOptimizerParam.class),
    /** RET_PARAM                 */
    OPT_RET_PARAM                  ((byte) 0x87, RetOptimizerParam.class),
    /** NTFY_PARAM                */
    OPT_NTFY_PARAM                 ((byte) 0x89, NotifyOptimizerParam.class),
// ALERT
    /** GET_CAPABILITY            */
    ALERT_GET_CAPABILITY       ((byte) 0x90, GetAlertCapability.class),
    /** RET_CAPABILITY            */
    ALERT_RET_CAPABILITY       ((byte) 0x91, RetAlertCapability.class),
    /** SET_PARAM                 */
    ALERT_SET_PARAM            ((byte) 0x98, SetAlertParam.class),
    /** NTFY_PARAM                */
    ALERT_NTFY_PARAM           ((byte) 0x99, NotifyAlertParam.class),
// PLAY
    /** GET_CAPABILITY            */
    PLAY_GET_CAPABILITY             ((byte) 0xA0, GetPlayCapability.class),
    /** RET_CAPABILITY            */
    PLAY_RET_CAPABILITY             ((byte) 0xA1, RetPlayCapability.class),
    /** GET_STATUS                */
    PLAY_GET_STATUS                 ((byte) 0xA2, GetPlayStatus.class),
    /** RET_STATUS                */
    PLAY_RET_STATUS                 ((byte) 0xA3, RetPlayStatus.class),
    /** SET_STATUS                */
    PLAY_SET_STATUS                 ((byte) 0xA4, SetPlayStatus.class),
    /** NTFY_STATUS               */
    PLAY_NTFY_STATUS                ((byte) 0xA5, NotifyPlayStatus.class),
    /** GET_PARAM                 */
    PLAY_GET_PARAM                  ((byte) 0xA6, GetPlayParam.class),
    /** RET_PARAM                 */
    PLAY_RET_PARAM                  ((byte) 0xA7, RetPlayParam.class),
    /** SET_PARAM                 */
    PLAY_SET_PARAM                  ((byte) 0xA8, SetPlayParam.class),
    /** NTFY_PARAM                */
    PLAY_NTFY_PARAM                 ((byte) 0xA9, NotifyPlayParam.class),
// SPORTS
    /** GET_CAPABILITY            */
    SPORTS_GET_CAPABILITY           ((byte) 0xB0, GetSportsCapability.class),
    /** RET_CAPABILITY            */
    SPORTS_RET_CAPABILITY           ((byte) 0xB1, RetSportsCapability.class),
    /** GET_STATUS                */
    SPORTS_GET_STATUS               ((byte) 0xB2, GetSportsStatus.class),
    /** RET_STATUS                */
    SPORTS_RET_STATUS               ((byte) 0xB3, RetSportsStatus.class),
    /** NTFY_STATUS               */
    SPORTS_NTFY_STATUS              ((byte) 0xB5, NotifySportsStatus.class),
    /** GET_PARAM                 */
    SPORTS_GET_PARAM                ((byte) 0xB6, GetSportsParam.class),
    /** RET_PARAM                 */
    SPORTS_RET_PARAM                ((byte) 0xB7, RetSportsParam.class),
    /** SET_PARAM                 */
    SPORTS_SET_PARAM                ((byte) 0xB8, SetSportsParam.class),
    /** NTFY_PARAM                */
    SPORTS_NTFY_PARAM               ((byte) 0xB9, NotifySportsParam.class),
    /** GET_EXTENDED_PARAM        */
    SPORTS_GET_EXTENDED_PARAM           ((byte) 0xBA, GetSportsExParam.class),
    /** RET_EXTENDED_PARAM        */
    SPORTS_RET_EXTENDED_PARAM           ((byte) 0xBB, RetSportsExParam.class),
    /** SET_EXTENDED_PARAM        */
    SPORTS_SET_EXTENDED_PARAM           ((byte) 0xBC, SetSportsExParam.class),
    /** NTFY_EXTENDED_PARAM       */
    SPORTS_NTFY_EXTENDED_PARAM          ((byte) 0xBD, NotifySportsExParam.class),
// LOG
    /** SET_STATUS                */
    LOG_SET_STATUS                  ((byte) 0xC4, SetLogStatus.class),
    /** NTFY_PARAM                */
    LOG_NTFY_PARAM                  ((byte) 0xC9, NotifyLogParam.class),
// GENERAL_SETTING
    /** GET_CAPABILITY            */
    GENERAL_SETTING_GET_CAPABILITY  ((byte) 0xD0, GetGsCapability.class),
    /** RET_CAPABILITY            */
    GENERAL_SETTING_RET_CAPABILITY  ((byte) 0xD1, RetGsCapability.class),
    /** GET_STATUS                */
    GENERAL_SETTING_GET_STATUS      ((byte) 0xD2, GetGsStatus.class),
    /** RET_STATUS                */
    GENERAL_SETTING_RET_STATUS      ((byte) 0xD3, RetGsStatus.class),
    /** NTFY_STATUS               */
    GENERAL_SETTING_NTFY_STATUS     ((byte) 0xD5, NotifyGsStatus.class),
    /** GET_PARAM                 */
    GENERAL_SETTING_GET_PARAM       ((byte) 0xD6, GetGsParam.class),
    /** RET_PARAM                 */
    GENERAL_SETTING_RET_PARAM       ((byte) 0xD7, RetGsParam.class),
    /** SET_PARAM                 */
    GENERAL_SETTING_SET_PARAM       ((byte) 0xD8, SetGsParam.class),
    /** NTFY_PARAM                */
    GENERAL_SETTING_NTNY_PARAM      ((byte) 0xD9, NotifyGsParam.class),
// AUDIO
    /** GET_CAPABILITY            */
    AUDIO_GET_CAPABILITY            ((byte) 0xE0, GetAudioCapability.class),
    /** RET_CAPABILITY            */
    AUDIO_RET_CAPABILITY            ((byte) 0xE1, RetAudioCapability.class),
    /** GET_STATUS                */
    AUDIO_GET_STATUS                ((byte) 0xE2, GetAudioStatus.class),
    /** RET_STATUS                */
    AUDIO_RET_STATUS                ((byte) 0xE3, RetAudioStatus.class),
    /** NTFY_STATUS               */
    AUDIO_NTFY_STATUS               ((byte) 0xE5, NotifyAudioStatus.class),
    /** GET_PARAM                 */
    AUDIO_GET_PARAM                 ((byte) 0xE6, GetAudioParam.class),
    /** RET_PARAM                 */
    AUDIO_RET_PARAM                 ((byte) 0xE7, RetAudioParam.class),
    /** SET_PARAM                 */
    AUDIO_SET_PARAM                 ((byte) 0xE8, SetAudioParam.class),
    /** NTFY_PARAM                */
    AUDIO_NTFY_PARAM                ((byte) 0xE9, NotifyAudioParam.class),
// SYSTEM
    /** GET_CAPABILITY            */
    SYSTEM_GET_CAPABILITY           ((byte) 0xF0, GetSystemCapability.class),
    /** RET_CAPABILITY            */
    SYSTEM_RET_CAPABILITY           ((byte) 0xF1, RetSystemCapability.class),
    /** GET_STATUS                */
    SYSTEM_GET_STATUS               ((byte) 0xF2, GetSystemStatus.class),
    /** RET_STATUS                */
    SYSTEM_RET_STATUS               ((byte) 0xF3, RetSystemStatus.class),
    /** NTFY_STATUS               */
    SYSTEM_NTFY_STATUS              ((byte) 0xF5, NotifySystemStatus.class),
    /** GET_PARAM                 */
    SYSTEM_GET_PARAM                ((byte) 0xF6, GetSystemParam.class),
    /** RET_PARAM                 */
    SYSTEM_RET_PARAM                ((byte) 0xF7, RetSystemParam.class),
    /** SET_PARAM                 */
    SYSTEM_SET_PARAM                ((byte) 0xF8, SetSystemParam.class),
    /** NTFY_PARAM                */
    SYSTEM_NTFY_PARAM               ((byte) 0xF9, NotifySystemParam.class),

    /**
     * Fallback that fromByteCode returns for any unmatched byte. Its own code 0xFF is also part of
     * the scan. So fromByteCode((byte) 0xFF) finds UNKNOWN inside the loop and logs nothing. An
     * unlisted code such as 0x12 instead runs through the whole loop, logs the warning, and then
     * returns this same constant. UnknownCommand has no import, so it lives in this same package.
     */
    UNKNOWN                         ((byte) 0xFF, UnknownCommand.class);

    /**
     * Wire code held as a signed Java byte, so every code from 0x80 upward is stored as a negative
     * number; for example 0xA0 becomes -96 and 0xF8 becomes -8. Each code appears once in the
     * table, and lookups depend on that. The field is package-private, so code outside this
     * package reads it through byteCode().
     */
    final byte mByteCode;

    /**
     * Payload subclass tied to this code, exposed as a public final field rather than through a
     * getter. Every constant passes a class literal here, so the value is never null, which
     * matches the annotation. UNKNOWN's class is UnknownCommand, so even an unmatched byte maps to
     * some payload class.
     */
    @Nonnull
    public final Class<? extends Payload> mPayloadClass;

    /**
     * Runs once per constant during class initialization, taking the code and class in the order
     * each table entry lists them. It checks nothing, so both the uniqueness of codes and the
     * pairing of a code with the right payload class rest entirely on the table above. A new entry
     * needs a code that no other constant uses, or lookup will never return it.
     */
    Command(byte byteCode, @Nonnull final Class<? extends Payload> cls) {
        mByteCode = byteCode;
        mPayloadClass = cls;
    }

    /**
     * Returns the stored code unchanged; this is the value fromByteCode compares against. Because
     * codes are unique, fromByteCode(c.byteCode()) returns c for every constant c, UNKNOWN
     * included.
     */
    public byte byteCode() {
        return mByteCode;
    }

    /**
     * Reverse lookup from a received byte to its constant, always returning either the match or
     * UNKNOWN and never null. The cost grows with the number of constants because it is a plain
     * linear scan. values() also returns a fresh copy of the constant array on each call, so every
     * lookup allocates one array.
     */
    @Nonnull
    public static Command fromByteCode(final byte byteCode) {
        // Walks the constants in declaration order and stops at the first whose code is equal. For
        // example, byte 0x58 passes the CONNECT, COMMON, UPDT and VPT entries and then returns
        // EQEBB_SET_PARAM. Since no two constants share a code, the order only affects how far the
        // scan runs, not which constant comes back.
        for (final Command e : values()) {
            // Compares byte to byte, so the sign of codes from 0x80 upward causes no mismatch. An
            // incoming (byte) 0xE8 is -24, and AUDIO_SET_PARAM stores that same -24, so the two
            // are equal. Because the parameter is typed byte, a caller holding the int 232 must
            // cast it to byte before calling.
            if (e.byteCode() == byteCode) {
                return e;
            }
        }
        // Reached only when no constant, UNKNOWN included, carries the given code. It logs at
        // warning level under this class's TAG and then carries on instead of throwing. An
        // unlisted byte therefore does not stop the caller; it just maps to UNKNOWN.
        SpLog.w(TAG,"Unknown command byte code");
        // Returns the single shared UNKNOWN constant. Callers can spot an unmatched code with an
        // identity check against Command.UNKNOWN and still read its payload class.
        return Command.UNKNOWN;
    }

    /**
     * Log tag used by the warning above; getSimpleName() makes it "Command". It is set from a
     * method call rather than a literal, so it is not a compile-time constant. It gets its value
     * during static initialization, after all enum constants have been built. The constructor
     * never reads it, and only fromByteCode uses it, when called.
     */
    private static final String TAG = Command.class.getSimpleName();
}
