/*
 * Turns one raw received packet into a DJCommandFrame. It strips the start and end markers, undoes
 * byte escaping, then compares the last remaining byte with the low byte of FrameChecksum computed
 * over all bytes before it. It returns null when nothing is left after unescaping or when the two
 * checksums differ, so callers must check for null. The checksum object is static and reset before
 * each use, so one instance serves every decoder.
 */
package com.draratro.songpal.dj.linkservice;

import app.codec.FrameChecksum;
import java.io.ByteArrayOutputStream;

public class DJDecodeCommand {
	final static String TAG = DJDecodeCommand.class.getSimpleName();
	private static FrameChecksum mSumCalc = new FrameChecksum();
	
	public DJCommandFrame analysisCommandPacket(ByteArrayOutputStream CommamdPacket){
		byte orgsum;
		byte calcsum;
		ByteArrayOutputStream commandData = new ByteArrayOutputStream();
		DJCommandFrame mTandemFlame;

		byte[] bCommandP = CommamdPacket.toByteArray();
		int maxdata = CommamdPacket.size();
		
		int i = 0;
		byte data;
		while(i < maxdata){
			data = bCommandP[i];
			
			// -98 opens a frame and is dropped. -100 closes it and ends the scan, so any trailing
			// bytes are ignored. -99 escapes the byte after it.
			switch(data){
			case -99:
				// エスケープの次のバイトに 0x10 を OR して元の値に戻す
				i++;
				// A lone escape byte at the very end is dropped without output.
				if (i >= maxdata) {
					break;
				}
				data = bCommandP[i];
				data |= 0x10;
				commandData.write(data);
				
				break;
				
			case -100:
				i = maxdata;
				break;
				
			case -98:
				break;
				
			default:
				commandData.write(data);
				break;
			}
			
			i++;
		}
		if (commandData.size() == 0) {
			return null;
		}
		orgsum = GetSumData(commandData);
		
		ByteArrayOutputStream Payload = GetPayload(commandData);

		mSumCalc.reset();
		mSumCalc.update(Payload.toByteArray(), 0, Payload.size());
		
		long calcsum_l = mSumCalc.getValue();
		calcsum = (byte)(calcsum_l & 0xFF);

		if ( orgsum == calcsum){
			mTandemFlame = new DJCommandFrame();
			mTandemFlame.SetCommandFlame(commandData);
		} else {
			mTandemFlame = null;
		}
		
		return mTandemFlame;
	}
	
	private byte GetSumData(ByteArrayOutputStream CommandData){
		int com_data_size = CommandData.size();

		byte[] commanddataByte = CommandData.toByteArray();
		
		byte checkSum = commanddataByte[com_data_size - 1];
		
		return checkSum;
	}
	
	private ByteArrayOutputStream GetPayload(ByteArrayOutputStream CommandData){
		int com_data_size = CommandData.size();
        byte[] commanddataByte = CommandData.toByteArray();
        ByteArrayOutputStream Payload = new ByteArrayOutputStream();
        
        Payload.write(commanddataByte, 0, com_data_size - 1 );
        return Payload;
	}

}
