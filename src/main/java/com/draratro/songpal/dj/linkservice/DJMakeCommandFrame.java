/*
 * Builds outgoing frames in the format DJDecodeCommand reads. Each frame is a six-byte header
 * (kind, sequence, big-endian length), the payload, then the low byte of FrameChecksum over header
 * and payload. MakeCommandFrame then escapes reserved bytes and wraps the result in start and end
 * markers. SetPayload and SetShotPayload store the finished frame in mCommandStream for
 * getCommandFrame and getCommandFrameSize, while GetAckFrameCommand returns its frame without
 * storing it.
 */
package com.draratro.songpal.dj.linkservice;

import app.codec.FrameChecksum;
import com.draratro.songpal.dj.util.TLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DJMakeCommandFrame {

	private static FrameChecksum mSumCalc = new FrameChecksum();
	ByteArrayOutputStream mCommandStream = new ByteArrayOutputStream();

	public DJMakeCommandFrame(){
	}
	
	/**
	 * The length field comes from the argument, but the whole payload array is appended. Header
	 * and body therefore agree only when length equals payload.length.
	 */
	public void SetShotPayload(byte[] payload, int length){
		
		mCommandStream.reset();
		
		ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
		
		SendCommand.write(16);
		SendCommand.write(-1);
		
		SendCommand.write((byte)((length >> 24) &0xff));
		SendCommand.write((byte)((length >> 16) &0xff));
		SendCommand.write((byte)((length >> 8) &0xff));
		SendCommand.write((byte)(length & 0xff));
		
		try {
			SendCommand.write(payload);
		} catch (IOException e) {
			TLog.e(e);
		}
		
		mSumCalc.reset();
		mSumCalc.update(SendCommand.toByteArray(), 0, SendCommand.size());
		
		long calcsum_l = mSumCalc.getValue();
		byte calcsum = (byte)(calcsum_l & 0xFF);
		
		SendCommand.write(calcsum);
		
		mCommandStream = MakeCommandFrame(SendCommand.toByteArray());
	}
	
	public void SetPayload(byte[] payload, int length,byte sequenceNo){

		mCommandStream.reset();
		
		ByteArrayOutputStream SendCommand = new ByteArrayOutputStream();
		
		SendCommand.write(0);
		SendCommand.write(sequenceNo);
		
		SendCommand.write((byte)((length >> 24) &0xff));
		SendCommand.write((byte)((length >> 16) &0xff));
		SendCommand.write((byte)((length >> 8) &0xff));
		SendCommand.write((byte)(length & 0xff));
		
		try {
			SendCommand.write(payload);
		} catch (IOException e) {
			TLog.e(e);
		}
		
		mSumCalc.reset();
		mSumCalc.update(SendCommand.toByteArray(), 0, SendCommand.size());
		
		long calcsum_l = mSumCalc.getValue();
		byte calcsum = (byte)(calcsum_l & 0xFF);
		
		SendCommand.write(calcsum);
		
		mCommandStream = MakeCommandFrame(SendCommand.toByteArray());
	}
	
	public byte[] getCommandFrame(){
		return mCommandStream.toByteArray();
	}

	public int getCommandFrameSize(){
		return mCommandStream.size();
	}

	/**
	 * Example: data byte -98 becomes -99, -114. The decoder ORs 0x10 into -114 (0x8E) and gets
	 * 0x9E, which is -98 again. The checksum byte is escaped like any other byte.
	 */
	private ByteArrayOutputStream MakeCommandFrame(byte[] CommandData){
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		byte[] Esc8E  = {-99, -114};
		byte[] Esc8C  = {-99, -116};
		byte[] Esc8D  = {-99, -115};

		out.write(-98);

		for(byte  data: CommandData){

			switch (data){
			case -98:
				out.write(Esc8E, 0,2);
				break;

			case -100:
				out.write(Esc8C, 0, 2);
				break;

			case -99:
				out.write(Esc8D, 0, 2);
				break;

			default:
				out.write(data);
				break;
			}
		}
		out.write(-100);

		return out;
	}
	
	public ByteArrayOutputStream GetAckFrameCommand(byte sequenceNo){
		ByteArrayOutputStream commandData = new ByteArrayOutputStream();
		
		
		// Kind 1 with a zero payload length; the checksum covers only these six bytes.
		byte[] payload = {1,sequenceNo,0,0,0,0};
		
		mSumCalc.reset();
		mSumCalc.update(payload, 0, 6);
		
		long calcsum_l = mSumCalc.getValue();
		
		commandData.write(payload, 0, 6);

		byte calcsum = (byte)(calcsum_l & 0xFF);
		commandData.write(calcsum);
		
		return MakeCommandFrame(commandData.toByteArray());
	}

}
