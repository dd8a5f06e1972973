/*
 * Holds the byte constants of the link protocol: frame marker and escape bytes, frame type and
 * sequence values, and the command codes that appear at payload offset 4. DJPayload.getCommandType
 * switches on the command codes to find a command class, so each TPC_ value must stay unique and
 * have a matching case there.
 */
package com.draratro.songpal.dj.linkservice.command;

public class DJTandemProtocolType {

    /**
     * Values above 0x7f are negative as Java bytes, for example 0x9e is -98. Compare them against
     * bytes or these constants, not int literals, because the int 0x9e never equals a byte read
     * from an array.
     */
    public static final byte START_BYTE = (byte)0x9e;
    public static final byte END_BYTE   = (byte)0x9c;
    public static final byte ESC_BYTE   = (byte)0x9d;
    public static final byte ESC_7EBYTE = (byte)0x8e;
    public static final byte ESC_7DBYTE = (byte)0x8d;
    public static final byte ESC_7CBYTE = (byte)0x8c;
    public static final byte FLAMETYPE_DATA  = (byte)0x00;                              //DATA 
    public static final byte FLAMETYPE_ACK  = (byte)0x01;                               //ACK
    public static final byte FLAMETYPE_SHOT  = (byte)0x10;                              //SHOT

    /**
     * SEQUENCE_SHOT and INIT_VALUE hold the same value, 0xff, so any comparison against one also
     * matches the other.
     */
    public static final byte SEQUENCE_SHOT  = (byte)0xff;                               //SHOT
    public static final byte SEQUENCE_ZERO  = (byte)0x00;                               //SEQUENCE ZERO
    public static final byte SEQUENCE_ONE  = (byte)0x01;                                //SEQUENCE one
    public static final byte INIT_VALUE  = (byte)0xff;

    /**
     * Command codes are grouped by high nibble: 0x0_ and 0x1_ for connect, 0x2_ common, 0x3_ DJ
     * control, 0x4_ light, 0x5_ mic and 0x6_ karaoke. They leave gaps such as 0x01, 0x0e and 0x0f,
     * and DJPayload maps each code to a dense index so the gaps cost no list slots.
     */
    public static final byte TPC_CONNECT_CMD_SESSION_START =(byte)0x00;                  
    public static final byte TPC_CONNECT_GET_SUPPORT_CONTENT  = (byte)0x02;                   
    public static final byte TPC_CONNECT_RET_SUPPORT_CONTENT  = (byte)0x03;                   
    public static final byte TPC_CONNECT_GET_DJCTRL_SUPPORT_TYPE  = (byte)0x04;              
    public static final byte TPC_CONNECT_RET_DJCTRL_SUPPORT_TYPE  = (byte)0x05;              
    public static final byte TPC_CONNECT_GET_LIGHT_SUPPORT_TYPE= (byte)0x06;                 
    public static final byte TPC_CONNECT_RET_LIGHT_SUPPORT_TYPE  = (byte)0x07;                
    public static final byte TPC_CONNECT_GET_MIC_SUPPORT_TYPE= (byte)0x08;                 
    public static final byte TPC_CONNECT_RET_MIC_SUPPORT_TYPE  = (byte)0x09;                
    public static final byte TPC_CONNECT_GET_KARAOKE_SUPPORT_TYPE= (byte)0x0a;             
    public static final byte TPC_CONNECT_RET_KARAOKE_SUPPORT_TYPE  = (byte)0x0b;           
    public static final byte TPC_CONNECT_GET_MOTION_SUPPORT_TYPE = (byte)0x0c;             
    public static final byte TPC_CONNECT_RET_MOTION_SUPPORT_TYPE  = (byte)0x0d;            
    /**
     * The connect codes jump here from 0x0d to 0x10 while the DJPayload indexes continue at 0x0e.
     * From this point up to 0x17, each wire code is two above its index, for example 0x17 becomes
     * index 0x15.
     */
    public static final byte TPC_CONNECT_GET_COMMON_VOL_DETAIL   = (byte)0x10;            
    public static final byte TPC_CONNECT_RET_COMMON_VOL_DETAIL  = (byte)0x11;               
    public static final byte TPC_CONNECT_GET_DJCTRL_EQ_DETAIL    = (byte)0x12;           
    public static final byte TPC_CONNECT_RET_DJCTRL_EQ_DETAIL   = (byte)0x13;               
    public static final byte TPC_CONNECT_GET_KARAOKE_MULTICONTROL_PAD_DETAIL      = (byte)0x14 ;
    public static final byte TPC_CONNECT_RET_KARAOKE_MULTICONTROL_PAD_DETAIL     = (byte)0x15; 
    public static final byte TPC_CONNECT_GET_KARAOKE_SLIDER_DETAIL                = (byte)0x16; 
    public static final byte TPC_CONNECT_RET_KARAOKE_SLIDER_DETAIL               = (byte)0x17; 

    public static final byte TPC_COMMON_GET_CURRENT_VOL   = (byte)0x20;                   //common 
    public static final byte TPC_COMMON_RET_CURRENT_VOL  = (byte)0x21;                   //common 
    public static final byte TPC_COMMON_SET_CURRENT_VOL  = (byte)0x22;                   //common 
    public static final byte TPC_COMMON_CMD_CURRENT_VOL  = (byte)0x23;                   //common 
    public static final byte TPC_COMMON_SET_MOTION_STATUS  = (byte)0x24;                 //common 
    public static final byte TPC_COMMON_SET_MOTION_OPERATION   = (byte)0x25;
    
    public static final byte TPC_DJCTRL_GET_CURRENT_TYPE   = (byte)0x30; 
    public static final byte TPC_DJCTRL_RET_CURRENT_TYPE   = (byte)0x31;  
    public static final byte TPC_DJCTRL_SET_CURRENT_TYPE   = (byte)0x32; 
    public static final byte TPC_DJCTRL_CMD_OPERATION   = (byte)0x33; 
    public static final byte TPC_DJCTRL_GET_EQ_SETTING   = (byte)0x34; 
    public static final byte TPC_DJCTRL_RET_EQ_SETTING   = (byte)0x35; 
    public static final byte TPC_DJCTRL_SET_EQ_SETTING   = (byte)0x36; 
    
    public static final byte TPC_LIGHT_GET_CURRENT_TYPE   = (byte)0x40; 
    public static final byte TPC_LIGHT_RET_CURRENT_TYPE   = (byte)0x41; 
    public static final byte TPC_LIGHT_SET_CURRENT_TYPE   = (byte)0x42; 
    public static final byte TPC_LIGHT_CMD_OPERATION   = (byte)0x43; 

    /**
     * Mic codes start at 0x52 and no 0x50 or 0x51 is defined, so those bytes map to the unknown
     * index in DJPayload.
     */
    public static final byte TPC_MIC_SET_CURRENT_TYPE   = (byte)0x52; 
    public static final byte TPC_MIC_CMD_OPERATION   = (byte)0x53; 
    public static final byte TPC_KARAOKE_GET_ACTIVE_TYPE   = (byte)0x60; 
    public static final byte TPC_KARAOKE_RET_ACTIVE_TYPE   = (byte)0x61; 
    public static final byte TPC_KARAOKE_CMD_ACTIVE_TYPE   = (byte)0x62; 
    public static final byte TPC_KARAOKE_GET_TYPE_SETTING   = (byte)0x63;
    public static final byte TPC_KARAOKE_RET_TYPE_SETTING   = (byte)0x64;
    public static final byte TPC_KARAOKE_SET_TYPE_SETTING   = (byte)0x65;
    public static final byte TPC_KARAOKE_CMD_TYPE_SETTING   = (byte)0x66;
    public static final byte TPC_KARAOKE_CMD_OPERATION   = (byte)0x67;
    /**
     * 0x68 is the highest command code, and it maps to the last list index, 49.
     */
    public static final byte TPC_KARAOKE_CMD_OPERATION_SLIDER   = (byte)0x68;
}
