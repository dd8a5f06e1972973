/*
 * Wraps one received frame, already unescaped, and reads its fields at fixed offsets. Byte 0 is
 * the frame kind (0 data, 1 ack, 16 shot), byte 1 is the sequence number, bytes 2 to 5 are a
 * big-endian payload length, and byte 6 is the first payload byte, which CommandType maps to
 * PAYLOAD_COMMAND_TYPE. SetCommandFlame must be called before any getter, because every getter
 * reads the held stream and would otherwise throw NullPointerException. Each getter takes a fresh
 * toByteArray copy, so later writes to the held stream show up in the next call.
 */
package com.draratro.songpal.dj.linkservice;

import java.io.ByteArrayOutputStream;

public class DJCommandFrame {

	/**
	 * Held by reference, not copied. DJDecodeCommand passes the stream it built, which still has
	 * the checksum as its last byte.
	 */
	ByteArrayOutputStream mInputStreamData;

	final byte COMMAND_INDEX = 0;
	final byte SEQUENCE_INDEX = 1;
	final byte P_LEN_INDEX = 2;
	/**
	 * Index 6 is the first byte after the six-byte header. Frames shorter than seven bytes make
	 * getPCommand and CommandType throw ArrayIndexOutOfBoundsException.
	 */
	final byte P_COMMAND_INDEX = 6;

	public DJCommandFrame() {
	}

	/**
	 * Stores the caller's stream itself, and this is the only setter, so it fixes which bytes all
	 * getters read.
	 */
	public void SetCommandFlame(ByteArrayOutputStream StreamData){
		mInputStreamData = StreamData;
	}

	public boolean IsAckFrame(){
		return getCommand() == 1 ? true : false;
	}

	public boolean IsDataFrame(){
		return getCommand() == 0 ? true : false;
	}
	
	public boolean IsShotFrame(){
		// 16 is the kind that DJMakeCommandFrame.SetShotPayload writes, together with sequence
		// byte -1.
		return getCommand() == 16 ? true : false;
	}
	
	public byte getSequenceNo(){
        byte[] ByteData = mInputStreamData.toByteArray();
		return ByteData[SEQUENCE_INDEX];
	}

	/**
	 * Maps the byte at index 6 to a constant through the switch below. Any value without a case,
	 * including every negative byte, gives P_COMMAND_UNKNOWN, and P_COMMAND_DEBUG_KEY is never
	 * returned here.
	 */
	public PAYLOAD_COMMAND_TYPE CommandType(){

		PAYLOAD_COMMAND_TYPE tandem_p_command;
		byte[] ByteData = mInputStreamData.toByteArray();
		
		switch(ByteData[P_COMMAND_INDEX]){
		case 0:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_CONNECT_CMD_SESSION_START;
			break;

		case 2:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_CONNECT_GET_SUPPORT_CONTENT;
			break;
			
		case 3:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_CONNECT_RET_SUPPORT_CONTENT;
			break;
		case 4:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_CONNECT_GET_DJCTRL_SUPPORT_TYPE;
			break;

		case 5:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_CONNECT_RET_DJCTRL_SUPPORT_TYPE;
			break;

		case 6:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_CONNECT_GET_LIGHT_SUPPORT_TYPE;
			break;

		case 7:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_CONNECT_RET_LIGHT_SUPPORT_TYPE;
			break;

		case 8:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_CONNECT_GET_MIC_SUPPORT_TYPE;
			break;

		case 9:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_CONNECT_RET_MIC_SUPPORT_TYPE;
			break;

		case 16:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_CONNECT_GET_COMMON_VOL_DETAIL;
			break;

		case 17:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_CONNECT_RET_COMMON_VOL_DETAIL;
			break;

		case 18:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_CONNECT_GET_DJCTRL_EQ_DETAIL;
			break;

		case 19:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_CONNECT_RET_DJCTRL_EQ_DETAIL;
			break;


		case 32:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_COMMON_GET_CURRENT_VOL;
			break;

		case 33:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_COMMON_RET_CURRENT_VOL;
			break;

		case 34:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_COMMON_SET_CURRENT_VOL;
			break;

		case 35:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_COMMON_CMD_CURRENT_VOL;
			break;

		case 48:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_DJCTRL_GET_CURRENT_TYPE;
			break;

		case 49:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_DJCTRL_RET_CURRENT_TYPE;
			break;

		case 50:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_DJCTRL_SET_CURRENT_TYPE;
			break;

		case 51:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_DJCTRL_CMD_OPERATION;
			break;

		case 52:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_DJCTRL_GET_EQ_SETTING;
			break;

		case 53:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_DJCTRL_RET_EQ_SETTING;
			break;

		case 54:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_DJCTRL_SET_EQ_SETTING;
			break;

		case 64:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_LIGHT_GET_CURRENT_TYPE;
			break;

		case 65:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_LIGHT_RET_CURRENT_TYPE;
			break;

		case 66:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_LIGHT_SET_CURRENT_TYPE;
			break;

		case 67:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_LIGHT_CMD_OPERATION;
			break;

		case 82:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_MIC_SET_CURRENT_TYPE;
			break;

		case 83:
				tandem_p_command = PAYLOAD_COMMAND_TYPE.P_MIC_CMD_OPERATION;
			break;

		default:
			tandem_p_command = PAYLOAD_COMMAND_TYPE.P_COMMAND_UNKNOWN;
			break;
		}
		return tandem_p_command;
	}
	
	/**
	 * Returns everything from byte 2 to the end, so the result starts with the four length bytes
	 * and, for frames from DJDecodeCommand, ends with the checksum byte; a 10-byte frame gives
	 * bytes 2 to 9. A frame shorter than two bytes gives a negative count, and write then throws.
	 */
	public ByteArrayOutputStream getPayloadData(){
		byte[] ByteData = mInputStreamData.toByteArray();
		int plength = mInputStreamData.size() - 2;
		ByteArrayOutputStream Playload = new ByteArrayOutputStream();
		Playload.write(ByteData,2,plength);
		return Playload;
	}

	/**
	 * Returns only the bytes the length field announces, limited to what is present. Frames under
	 * six bytes give an empty stream.
	 */
	public ByteArrayOutputStream getPayloadDataOnly(){
		byte[] ByteData = mInputStreamData.toByteArray();
		ByteArrayOutputStream Playload = new ByteArrayOutputStream();
		if (ByteData.length < 6) {
			return Playload;
		}
		// バイト2～5はビッグエンディアンのペイロード長
		int plength = 0;
		plength |= ( ByteData[2] & 0xff ) << 24;
		plength |= ( ByteData[3] & 0xff ) << 16;
		plength |= ( ByteData[4] & 0xff ) << 8;
		plength |=  ByteData[5] & 0xff;
		
		// available still counts the trailing checksum byte, so a correct length leaves it out. A
		// 10-byte frame announcing 3 gives bytes 6 to 8, while announcing 9 is cut to 4 and takes
		// the checksum too.
		int available = ByteData.length - 6;
		// A length with its top bit set reads as negative after the shifts and is cut to available
		// in the same way.
		if (plength < 0 || plength > available) {
			plength = available;
		}
		Playload.write(ByteData,6,plength);
		return Playload;
	}
	
	public byte getCommand(){
		return mInputStreamData.toByteArray()[COMMAND_INDEX];
	}
	
	public byte getPCommand(){
		return mInputStreamData.toByteArray()[P_COMMAND_INDEX];
	}

	public byte[] getAllData(){
		return  mInputStreamData.toByteArray();
	}

	/**
	 * CommandType assigns these constants by explicit byte cases, not by ordinal.
	 */
	public enum PAYLOAD_COMMAND_TYPE{
		P_CONNECT_CMD_SESSION_START,
		P_CONNECT_GET_SUPPORT_CONTENT,
		P_CONNECT_RET_SUPPORT_CONTENT,
		P_CONNECT_GET_DJCTRL_SUPPORT_TYPE,
		P_CONNECT_RET_DJCTRL_SUPPORT_TYPE,
		P_CONNECT_GET_LIGHT_SUPPORT_TYPE,
		P_CONNECT_RET_LIGHT_SUPPORT_TYPE,
		P_CONNECT_GET_MIC_SUPPORT_TYPE,
		P_CONNECT_RET_MIC_SUPPORT_TYPE,
		P_CONNECT_GET_COMMON_VOL_DETAIL,
		P_CONNECT_RET_COMMON_VOL_DETAIL,
		P_CONNECT_GET_DJCTRL_EQ_DETAIL,
		P_CONNECT_RET_DJCTRL_EQ_DETAIL,
		
		P_COMMON_GET_CURRENT_VOL,
		P_COMMON_RET_CURRENT_VOL,
		P_COMMON_SET_CURRENT_VOL,
		P_COMMON_CMD_CURRENT_VOL,
		
		P_DJCTRL_GET_CURRENT_TYPE,
		P_DJCTRL_RET_CURRENT_TYPE,
		P_DJCTRL_SET_CURRENT_TYPE,
		P_DJCTRL_CMD_OPERATION,
		P_DJCTRL_GET_EQ_SETTING,
		P_DJCTRL_RET_EQ_SETTING,
		P_DJCTRL_SET_EQ_SETTING,
		
		P_LIGHT_GET_CURRENT_TYPE,
		P_LIGHT_RET_CURRENT_TYPE,
		P_LIGHT_SET_CURRENT_TYPE,
		P_LIGHT_CMD_OPERATION,

		P_MIC_SET_CURRENT_TYPE,
		P_MIC_CMD_OPERATION,

		P_COMMAND_DEBUG_KEY,

		P_COMMAND_UNKNOWN
	}
}
