/*
 * Turns a received payload into a command object. setpayloaddata copies the bytes into a stream,
 * and getCommandType reads the wire command code at offset 4 and translates it through a switch
 * into a dense index. getCommandData then uses that index to pick a class from the shared static
 * list, creates it by reflection and hands it the whole payload. The first constructor call fills
 * the list once and every instance reuses it, so the list order must match the P_ constants.
 * setpayloaddata must run before either getter, because both read mpayloadstream, which starts as
 * null.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;
import com.draratro.songpal.dj.util.TLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class DJPayload {

    /**
     * Shared by all instances and indexed by the P_ constants below. After the first construction
     * it holds 50 entries, indexes 0 through 49, and index 49 is P_KARAOKE_CMD_OPERATION_SLIDER
     * (0x31). The capacity argument only presizes the backing array and does not limit the size.
     */
    static ArrayList<Class<?>> list = new ArrayList<Class<?>>(49);

    /**
     * Holds the last payload given to setpayloaddata. It is null until then, so calling
     * getCommandType or getCommandData first throws NullPointerException.
     */
    private ByteArrayOutputStream mpayloadstream = null;
    public static final int P_COMMAND_ACK = 49;
    /**
     * Returned by getCommandType for any wire code it does not recognise. It is one past the last
     * list index, so list.get(50) throws IndexOutOfBoundsException, which getCommandData turns
     * into a null result.
     */
    public static final int P_COMMAND_UNKNOWN = 50;
    /**
     * Offset of the wire command byte in the payload. A payload shorter than five bytes makes
     * getCommandType throw ArrayIndexOutOfBoundsException.
     */
    public static final byte COMMAND_INDEX = 4;
    /**
     * The P_ values are list indexes, not wire codes. They run densely from 0x00 to 0x31 with only
     * 0x01 skipped, while the matching TPC_ wire codes have gaps, and getCommandType translates
     * one into the other. For example, wire code 0x20 maps to P_COMMON_GET_CURRENT_VOL, which is
     * index 0x16 (22) and selects DJCommandGetCurrentVol.
     */
    public static final byte P_CONNECT_CMD_SESSION_START                         = (byte)0x00;
    public static final byte P_CONNECT_GET_SUPPORT_CONTENT                       = (byte)0x02;
    public static final byte P_CONNECT_RET_SUPPORT_CONTENT                       = (byte)0x03;
    public static final byte P_CONNECT_GET_DJCTRL_SUPPORT_TYPE                   = (byte)0x04;
    public static final byte P_CONNECT_RET_DJCTRL_SUPPORT_TYPE                   = (byte)0x05;
    public static final byte P_CONNECT_GET_LIGHT_SUPPORT_TYPE                    = (byte)0x06;
    public static final byte P_CONNECT_RET_LIGHT_SUPPORT_TYPE                    = (byte)0x07;
    public static final byte P_CONNECT_GET_MIC_SUPPORT_TYPE                      = (byte)0x08;
    public static final byte P_CONNECT_RET_MIC_SUPPORT_TYPE                      = (byte)0x09;
    public static final byte P_CONNECT_GET_KARAOKE_SUPPORT_TYPE                  = (byte)0x0a;
    public static final byte P_CONNECT_RET_KARAOKE_SUPPORT_TYPE                  = (byte)0x0b;
    public static final byte P_CONNECT_GET_MOTION_SUPPORT_TYPE                   = (byte)0x0c;
    public static final byte P_CONNECT_RET_MOTION_SUPPORT_TYPE                   = (byte)0x0d;
    public static final byte P_CONNECT_GET_COMMON_VOL_DETAIL                     = (byte)0x0e;
    public static final byte P_CONNECT_RET_COMMON_VOL_DETAIL                     = (byte)0x0f;
    public static final byte P_CONNECT_GET_DJ_EQ_DETAIL                          = (byte)0x10;
    public static final byte P_CONNECT_RET_DJ_EQ_DETAIL                          = (byte)0x11;
    public static final byte P_CONNECT_GET_KARAOKE_MULTICONTROL_PAD_DETAIL       = (byte)0x12;
    public static final byte P_CONNECT_RET_KARAOKE_MULTICONTROL_PAD_DETAIL       = (byte)0x13;
    public static final byte P_CONNECT_GET_KARAOKE_SLIDER_DETAIL                 = (byte)0x14;
    public static final byte P_CONNECT_RET_KARAOKE_SLIDER_DETAIL                 = (byte)0x15;

    public static final byte P_COMMON_GET_CURRENT_VOL                            = (byte)0x16;
    public static final byte P_COMMON_RET_CURRENT_VOL                            = (byte)0x17;
    public static final byte P_COMMON_SET_CURRENT_VOL                            = (byte)0x18;
    public static final byte P_COMMON_CMD_CURRENT_VOL                            = (byte)0x19;
    public static final byte P_COMMON_SET_MOTION_STATUS                          = (byte)0x1a;
    public static final byte P_COMMON_SET_MOTION_OPERATION                       = (byte)0x1b;
    public static final byte P_DJCTRL_GET_CURRENT_TYPE                           = (byte)0x1c;
    public static final byte P_DJCTRL_RET_CURRENT_TYPE                           = (byte)0x1d;
    public static final byte P_DJCTRL_SET_CURRENT_TYPE                           = (byte)0x1e;
    public static final byte P_DJCTRL_CMD_OPERATION                              = (byte)0x1f;
    public static final byte P_DJCTRL_GET_EQ_SETTING                             = (byte)0x20;
    public static final byte P_DJCTRL_RET_EQ_SETTING                             = (byte)0x21;
    public static final byte P_DJCTRL_SET_EQ_SETTING                             = (byte)0x22;
    public static final byte P_LIGHT_GET_CURRENT_TYPE                            = (byte)0x23;
    public static final byte P_LIGHT_RET_CURRENT_TYPE                            = (byte)0x24;
    public static final byte P_LIGHT_SET_CURRENT_TYPE                            = (byte)0x25;
    public static final byte P_LIGHT_CMD_OPERATION                               = (byte)0x26;

    public static final byte P_MIC_SET_CURRENT_TYPE                              = (byte)0x27;
    public static final byte P_MIC_CMD_OPERATION                                 = (byte)0x28;
    public static final byte P_KARAOKE_GET_ACTIVE_TYPE                           = (byte)0x29;
    public static final byte P_KARAOKE_RET_ACTIVE_TYPE                           = (byte)0x2a;
    public static final byte P_KARAOKE_CMD_ACTIVE_TYPE                           = (byte)0x2b;
    public static final byte P_KARAOKE_GET_TYPE_SETTING                          = (byte)0x2c;
    public static final byte P_KARAOKE_RET_TYPE_SETTING                          = (byte)0x2d;
    public static final byte P_KARAOKE_SET_TYPE_SETTING                          = (byte)0x2e;
    public static final byte P_KARAOKE_CMD_TYPE_SETTING                          = (byte)0x2f;
    public static final byte P_KARAOKE_CMD_OPERATION                             = (byte)0x30;
    public static final byte P_KARAOKE_CMD_OPERATION_SLIDER                      = (byte)0x31;


    /**
     * Fills the shared list only when it is empty, so later instances reuse the same mapping
     * without adding duplicates.
     */
    public DJPayload() {
        // ArrayList.add(index, element) inserts at index and requires index to be at most the
        // current size. These calls must therefore stay in ascending order with no gaps, so that
        // each one appends at the end. Inserting out of order would shift later classes to wrong
        // indexes or throw IndexOutOfBoundsException.
        if (list.size() == 0){
            list.add(P_CONNECT_CMD_SESSION_START,DJCommandCmdSessionStart.class);
            // Index 1 has no command constant, but something must occupy it so that the next add
            // at index 2 is legal. getCommandType never returns 1, so this entry is never picked
            // through it.
            list.add(1, DJpluginCommandBase.class);
            list.add(P_CONNECT_GET_SUPPORT_CONTENT,DJCommandGetSupportContent.class);
            list.add(P_CONNECT_RET_SUPPORT_CONTENT,DJCommandRetSupportContent.class);
            list.add(P_CONNECT_GET_DJCTRL_SUPPORT_TYPE,DJCommandGetDjctrlSupportType.class);
            list.add(P_CONNECT_RET_DJCTRL_SUPPORT_TYPE,DJCommandRetDjctrlSupportType.class);
            list.add(P_CONNECT_GET_LIGHT_SUPPORT_TYPE, DJCommandGetLightSupportType.class);
            list.add(P_CONNECT_RET_LIGHT_SUPPORT_TYPE, DJCommandRetLightSupportType.class);
            list.add(P_CONNECT_GET_MIC_SUPPORT_TYPE, DJCommandGetMicSupportType.class);
            list.add(P_CONNECT_RET_MIC_SUPPORT_TYPE, DJCommandRetMicSupportType.class);
            list.add(P_CONNECT_GET_KARAOKE_SUPPORT_TYPE,DJCommandGetKaraokeSupportType.class);
            list.add(P_CONNECT_RET_KARAOKE_SUPPORT_TYPE,DJCommandRetKaraokeSupportType.class);
            list.add(P_CONNECT_GET_MOTION_SUPPORT_TYPE, DJCommandGetMotionSupportType.class);
            list.add(P_CONNECT_RET_MOTION_SUPPORT_TYPE, DJCommandRetMotionSupportType.class);
            list.add(P_CONNECT_GET_COMMON_VOL_DETAIL, DJCommandGetCommonVolDetail.class);
            list.add(P_CONNECT_RET_COMMON_VOL_DETAIL, DJCommandRetCommonVolDetail.class);
            list.add(P_CONNECT_GET_DJ_EQ_DETAIL, DJCommandGetDjctrlEqDetail.class);
            list.add(P_CONNECT_RET_DJ_EQ_DETAIL, DJCommandRetDjctrlEqDetail.class);
            list.add(P_CONNECT_GET_KARAOKE_MULTICONTROL_PAD_DETAIL, DJCommandGetKaraokeMultiControlPadDetail.class);
            list.add(P_CONNECT_RET_KARAOKE_MULTICONTROL_PAD_DETAIL, DJCommandRetKaraokeMultiControlPadDetail.class);
            list.add(P_CONNECT_GET_KARAOKE_SLIDER_DETAIL, DJCommandGetKaraokeSliderDetail.class);
            list.add(P_CONNECT_RET_KARAOKE_SLIDER_DETAIL, DJCommandRetKaraokeSliderDetail.class);
            list.add(P_COMMON_GET_CURRENT_VOL, DJCommandGetCurrentVol.class);
            list.add(P_COMMON_RET_CURRENT_VOL, DJCommandRetCurrentVol.class);
            list.add(P_COMMON_SET_CURRENT_VOL, DJCommandSetCurrentVol.class);
            list.add(P_COMMON_CMD_CURRENT_VOL, DJCommandCmdCurrentVol.class);
            list.add(P_COMMON_SET_MOTION_STATUS, DJCommandSetMotionStatus.class);
            list.add(P_COMMON_SET_MOTION_OPERATION, DJCommandSetMotionOperation.class);
            list.add(P_DJCTRL_GET_CURRENT_TYPE, DJCommandDjctrlGetCurrentType.class);
            list.add(P_DJCTRL_RET_CURRENT_TYPE, DJCommandDjctrlRetCurrentType.class);
            list.add(P_DJCTRL_SET_CURRENT_TYPE, DJCommandDjctrlSetCurrentType.class);
            list.add(P_DJCTRL_CMD_OPERATION, DJCommandDjctrlCmdOperation.class);
            list.add(P_DJCTRL_GET_EQ_SETTING, DJCommandDjctrlGetEqSetting.class);
            list.add(P_DJCTRL_RET_EQ_SETTING, DJCommandDjctrlRetEqSetting.class);
            list.add(P_DJCTRL_SET_EQ_SETTING, DJCommandDjctrlSetEqSetting.class);
            list.add(P_LIGHT_GET_CURRENT_TYPE, DJCommandLightGetCurrentType.class);
            list.add(P_LIGHT_RET_CURRENT_TYPE, DJCommandLightRetCurrentType.class);
            list.add(P_LIGHT_SET_CURRENT_TYPE, DJCommandLightSetCurrentType.class);
            list.add(P_LIGHT_CMD_OPERATION, DJCommandLightCmdOperation.class);
            list.add(P_MIC_SET_CURRENT_TYPE, DJCommandMicSetCurrentType.class);
            list.add(P_MIC_CMD_OPERATION, DJCommandMicCmdOperation.class);
            list.add(P_KARAOKE_GET_ACTIVE_TYPE, DJCommandKaraokeGetActiveType.class);
            list.add(P_KARAOKE_RET_ACTIVE_TYPE, DJCommandKaraokeRetActiveType.class);
            list.add(P_KARAOKE_CMD_ACTIVE_TYPE, DJCommandKaraokeCmdActiveType.class);
            list.add(P_KARAOKE_GET_TYPE_SETTING, DJCommandKaraokeGetTypeSetting.class);
            list.add(P_KARAOKE_RET_TYPE_SETTING, DJCommandKaraokeRetTypeSetting.class);
            list.add(P_KARAOKE_SET_TYPE_SETTING, DJCommandKaraokeSetTypeSetting.class);
            list.add(P_KARAOKE_CMD_TYPE_SETTING, DJCommandKaraokeCmdTypeSetting.class);
            list.add(P_KARAOKE_CMD_OPERATION, DJCommandKaraokeCmdOperation.class);
            // The last entry lands at index 49, which leaves the list with size 50.
            list.add(P_KARAOKE_CMD_OPERATION_SLIDER, DJCommandKaraokeCmdOperationSlider.class);

        }
    }


    /**
     * Replaces any earlier payload with a fresh stream that holds a copy of data. A null array
     * throws NullPointerException from the loop. An empty array leaves an empty stream, which
     * getCommandType rejects with ArrayIndexOutOfBoundsException and getCommandData turns into
     * null.
     */
    public void setpayloaddata(byte[] data){

        mpayloadstream = new ByteArrayOutputStream();

        // write(int) keeps the low eight bits of its argument, so each byte is stored exactly as
        // given, negative values included.
        for (byte bdata : data) {
            mpayloadstream.write(bdata);

        }

    }

    // Maps the protocol command byte to the index of its command class in list.
    public int getCommandType(){
        // Starts as the unknown index, so any code without a case, such as 0x01, 0x0e or 0x50,
        // falls through to default and yields 50.
        int ret = P_COMMAND_UNKNOWN;
        // toByteArray returns a copy, so reading from it leaves the stream unchanged.
        byte[] CommanddataByte = mpayloadstream.toByteArray();
        // Logs the command byte as a signed decimal and whether it equals
        // TPC_CONNECT_RET_DJCTRL_SUPPORT_TYPE (0x05). This line reads index 4 before the switch
        // does, so a short payload already throws here.
        TLog.d("com.draratro.songpal.dj", "command type byte:" + CommanddataByte[COMMAND_INDEX] + " " + (CommanddataByte[COMMAND_INDEX] == DJTandemProtocolType.TPC_CONNECT_RET_DJCTRL_SUPPORT_TYPE));
            // The case labels come from DJTandemProtocolType and must stay distinct, or the switch
            // will not compile. The cases are not in numeric order, so each new wire code needs
            // its own case here and its own list entry under the matching P_ index.
            switch (CommanddataByte[COMMAND_INDEX]) {
                case DJTandemProtocolType.TPC_COMMON_CMD_CURRENT_VOL:
                    ret = P_COMMON_CMD_CURRENT_VOL;
                    break;
                case DJTandemProtocolType.TPC_COMMON_GET_CURRENT_VOL:
                    ret = P_COMMON_GET_CURRENT_VOL;
                    break;
                case DJTandemProtocolType.TPC_COMMON_RET_CURRENT_VOL:
                    ret = P_COMMON_RET_CURRENT_VOL;
                    break;
                case DJTandemProtocolType.TPC_COMMON_SET_CURRENT_VOL:
                    ret = P_COMMON_SET_CURRENT_VOL;
                    break;
                case DJTandemProtocolType.TPC_COMMON_SET_MOTION_OPERATION:
                    ret = P_COMMON_SET_MOTION_OPERATION;
                    break;
                case DJTandemProtocolType.TPC_COMMON_SET_MOTION_STATUS:
                    ret = P_COMMON_SET_MOTION_STATUS;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_CMD_SESSION_START:
                    ret = P_CONNECT_CMD_SESSION_START;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_GET_SUPPORT_CONTENT:
                    ret = P_CONNECT_GET_SUPPORT_CONTENT;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_RET_SUPPORT_CONTENT:
                    ret = P_CONNECT_RET_SUPPORT_CONTENT;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_GET_DJCTRL_SUPPORT_TYPE:
                    ret = P_CONNECT_GET_DJCTRL_SUPPORT_TYPE;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_RET_DJCTRL_SUPPORT_TYPE:
                    ret = P_CONNECT_RET_DJCTRL_SUPPORT_TYPE;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_GET_KARAOKE_SUPPORT_TYPE:
                    ret = P_CONNECT_GET_KARAOKE_SUPPORT_TYPE;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_RET_KARAOKE_SUPPORT_TYPE:
                    ret = P_CONNECT_RET_KARAOKE_SUPPORT_TYPE;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_GET_LIGHT_SUPPORT_TYPE:
                    ret = P_CONNECT_GET_LIGHT_SUPPORT_TYPE;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_RET_LIGHT_SUPPORT_TYPE:
                    ret = P_CONNECT_RET_LIGHT_SUPPORT_TYPE;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_GET_MIC_SUPPORT_TYPE:
                    ret = P_CONNECT_GET_MIC_SUPPORT_TYPE;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_RET_MIC_SUPPORT_TYPE:
                    ret = P_CONNECT_RET_MIC_SUPPORT_TYPE;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_GET_MOTION_SUPPORT_TYPE:
                    ret = P_CONNECT_GET_MOTION_SUPPORT_TYPE;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_RET_MOTION_SUPPORT_TYPE:
                    ret = P_CONNECT_RET_MOTION_SUPPORT_TYPE;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_GET_COMMON_VOL_DETAIL:
                    ret = P_CONNECT_GET_COMMON_VOL_DETAIL;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_RET_COMMON_VOL_DETAIL:
                    ret = P_CONNECT_RET_COMMON_VOL_DETAIL;
                    break;
                // The wire names say DJCTRL_EQ_DETAIL while the index constants say DJ_EQ_DETAIL.
                // They pair up so that wire code 0x12 becomes index 0x10 (16), which is
                // DJCommandGetDjctrlEqDetail.
                case DJTandemProtocolType.TPC_CONNECT_GET_DJCTRL_EQ_DETAIL:
                    ret = P_CONNECT_GET_DJ_EQ_DETAIL;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_RET_DJCTRL_EQ_DETAIL:
                    ret = P_CONNECT_RET_DJ_EQ_DETAIL;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_GET_KARAOKE_MULTICONTROL_PAD_DETAIL:
                    ret = P_CONNECT_GET_KARAOKE_MULTICONTROL_PAD_DETAIL;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_RET_KARAOKE_MULTICONTROL_PAD_DETAIL:
                    ret = P_CONNECT_RET_KARAOKE_MULTICONTROL_PAD_DETAIL;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_GET_KARAOKE_SLIDER_DETAIL:
                    ret = P_CONNECT_GET_KARAOKE_SLIDER_DETAIL;
                    break;
                case DJTandemProtocolType.TPC_CONNECT_RET_KARAOKE_SLIDER_DETAIL:
                    ret = P_CONNECT_RET_KARAOKE_SLIDER_DETAIL;
                    break;
                case DJTandemProtocolType.TPC_DJCTRL_GET_CURRENT_TYPE:
                    ret = P_DJCTRL_GET_CURRENT_TYPE;
                    break;
                case DJTandemProtocolType.TPC_DJCTRL_RET_CURRENT_TYPE:
                    ret = P_DJCTRL_RET_CURRENT_TYPE;
                    break;
                case DJTandemProtocolType.TPC_DJCTRL_SET_CURRENT_TYPE:
                    ret = P_DJCTRL_SET_CURRENT_TYPE;
                    break;
                case DJTandemProtocolType.TPC_DJCTRL_CMD_OPERATION:
                    ret = P_DJCTRL_CMD_OPERATION;
                    break;
                case DJTandemProtocolType.TPC_DJCTRL_GET_EQ_SETTING:
                    ret = P_DJCTRL_GET_EQ_SETTING;
                    break;
                case DJTandemProtocolType.TPC_DJCTRL_RET_EQ_SETTING:
                    ret = P_DJCTRL_RET_EQ_SETTING;
                    break;
                case DJTandemProtocolType.TPC_DJCTRL_SET_EQ_SETTING:
                    ret = P_DJCTRL_SET_EQ_SETTING;
                    break;
                case DJTandemProtocolType.TPC_LIGHT_SET_CURRENT_TYPE:
                    ret = P_LIGHT_SET_CURRENT_TYPE;
                    break;
                case DJTandemProtocolType.TPC_LIGHT_CMD_OPERATION:
                    ret = P_LIGHT_CMD_OPERATION;
                    break;
                case DJTandemProtocolType.TPC_LIGHT_GET_CURRENT_TYPE:
                    ret = P_LIGHT_GET_CURRENT_TYPE;
                    break;
                case DJTandemProtocolType.TPC_LIGHT_RET_CURRENT_TYPE:
                    ret = P_LIGHT_RET_CURRENT_TYPE;
                    break;
                case DJTandemProtocolType.TPC_MIC_SET_CURRENT_TYPE:
                    ret = P_MIC_SET_CURRENT_TYPE;
                    break;
                case DJTandemProtocolType.TPC_MIC_CMD_OPERATION:
                    ret = P_MIC_CMD_OPERATION;
                    break;
                case DJTandemProtocolType.TPC_KARAOKE_SET_TYPE_SETTING:
                    ret = P_KARAOKE_SET_TYPE_SETTING;
                    break;
                case DJTandemProtocolType.TPC_KARAOKE_CMD_ACTIVE_TYPE:
                    ret = P_KARAOKE_CMD_ACTIVE_TYPE;
                    break;
                case DJTandemProtocolType.TPC_KARAOKE_CMD_TYPE_SETTING:
                    ret = P_KARAOKE_CMD_TYPE_SETTING;
                    break;
                case DJTandemProtocolType.TPC_KARAOKE_GET_ACTIVE_TYPE:
                    ret = P_KARAOKE_GET_ACTIVE_TYPE;
                    break;
                case DJTandemProtocolType.TPC_KARAOKE_GET_TYPE_SETTING:
                    ret = P_KARAOKE_GET_TYPE_SETTING;
                    break;
                case DJTandemProtocolType.TPC_KARAOKE_RET_ACTIVE_TYPE:
                    ret = P_KARAOKE_RET_ACTIVE_TYPE;
                    break;
                case DJTandemProtocolType.TPC_KARAOKE_RET_TYPE_SETTING:
                    ret = P_KARAOKE_RET_TYPE_SETTING;
                    break;
            // Example: wire code 0x67 gives index 0x30 (48), which the list maps to
            // DJCommandKaraokeCmdOperation.
            case DJTandemProtocolType.TPC_KARAOKE_CMD_OPERATION:
                ret = P_KARAOKE_CMD_OPERATION;
                break;
                case DJTandemProtocolType.TPC_KARAOKE_CMD_OPERATION_SLIDER:
                    ret = P_KARAOKE_CMD_OPERATION_SLIDER;
                    break;
                default:
                    break;
            }

        return ret;
    }

    /**
     * Builds a new command object for the stored payload on each call. It returns null when the
     * code is unknown, when the payload is too short, or when the chosen class cannot be
     * instantiated.
     */
    public DJpluginCommandBase getCommandData(){
        DJpluginCommandBase ret = null;
        Class<?> obj;
        // The command object receives this full payload, including the bytes before offset 4.
        byte[] CommanddataByte = mpayloadstream.toByteArray();

        // The outer catch covers two cases: list.get(50) for unknown codes, and the
        // ArrayIndexOutOfBoundsException that getCommandType throws for payloads under five bytes,
        // which is a subclass of IndexOutOfBoundsException.
        try {
            int command = getCommandType();
            TLog.d("com.draratro.songpal.dj", "command type:" + command);

            // For wire code 0x33 the index is 0x1f (31), which gives DJCommandDjctrlCmdOperation.
            obj = list.get(command);

            if(obj == null){
                return null;
            }
            try {
                // Class.newInstance needs an accessible no-argument constructor. Without one it
                // throws InstantiationException or IllegalAccessException, and both leave the
                // result null. The cast requires each listed class to extend DJpluginCommandBase,
                // because a ClassCastException is not caught here.
                ret = (DJpluginCommandBase) obj.newInstance();
                // Runs only after construction succeeds, so a failed instantiation never reaches
                // this call.
                ret.setCommandStream(CommanddataByte);

            } catch (InstantiationException e) {
                ret = null;
            } catch (IllegalAccessException e) {
                ret = null;
            }
        }catch (IndexOutOfBoundsException e){
            ret = null;
        }
        return ret;
    }

}
