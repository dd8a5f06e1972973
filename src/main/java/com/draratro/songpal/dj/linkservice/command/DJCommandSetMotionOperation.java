/*
 * Carries a motion action number and a 32-bit timestamp. Both are decoded from offset 5 and the
 * four bytes after it, and encoded in the same order after the command type byte. The timestamp
 * travels most significant byte first.
 */
package com.draratro.songpal.dj.linkservice.command;

import com.draratro.songpal.dj.linkservice.command.base.DJpluginCommandBase;

import java.io.ByteArrayOutputStream;

/**
 * DJApplicationとDJプラグインの通信時で使用するコマンドです<br>
 * 本コマンドはDJアプリ→DJプラグインに対して、モーションの値を送信する場合に使用します
 */
public class DJCommandSetMotionOperation extends DJpluginCommandBase {
	private static final int ACTION_INDEX = 5;
	private static final int TIME_STAMP_1 = 6;
	private static final int TIME_STAMP_2 = 7;
	private static final int TIME_STAMP_3 = 8;
	private static final int TIME_STAMP_4 = 9;
	
	private int mActionNo;
	private long mTimeStamp;
	
	public DJCommandSetMotionOperation() {
		mCommandType = 37;
		//-1は未設定を表す
		mActionNo = -1;
		mTimeStamp = -1;
	}
	
	/**
	 * Actionの番号を設定します
	 */
	public void setActionNo(int actioin) {
		mActionNo = actioin;
	}
	
	/**
	 * Actionの番号を取得します
	 */
	public int getActionNo() {
		return mActionNo;
	}
	
	/**
	 * タイムスタンプを保持します
	 */
	public void setTimeStamp(long timeStamp) {
		mTimeStamp = timeStamp;
	}
	
	/**
	 * タイムスタンプを取得します
	 */
	public long getTimeStamp() {
		return mTimeStamp;
	}
	
	/*---------- Override Function ----------*/
	@Override
	public void setCommandStream(byte[] CommanddataByte) {
		mActionNo = getInt(CommanddataByte[ACTION_INDEX]);
		long index1 = (long)CommanddataByte[TIME_STAMP_1];
		long index2 = (long)CommanddataByte[TIME_STAMP_2];
		long index3 = (long)CommanddataByte[TIME_STAMP_3];
		long index4 = (long)CommanddataByte[TIME_STAMP_4];
		// The byte-to-long casts sign-extend values of 0x80 and up, so the masks on the lower
		// three bytes keep only the eight bits for each position. Example: bytes 0x00, 0x01, 0x02,
		// 0xFF give 0x000102FF, which is 66303.
		mTimeStamp = ( index1 << 24 ) & 0xff000000
				| ( index2 << 16 ) & 0x00ff0000
				| ( index3 << 8 )  & 0x0000ff00
				| index4 & 0x000000ff;
	}

	@Override
	public ByteArrayOutputStream getCommandStream() {
		ByteArrayOutputStream sendCommand = new ByteArrayOutputStream();
		sendCommand.write(getDJprotocolType(mCommandType));
		sendCommand.write(getByte(mActionNo));
		//必要なindex部分のみを取り出す
		byte byte1 = (byte) (( mTimeStamp & 0xff000000L )>> 24);
		sendCommand.write(byte1);
		byte byte2 = (byte) (( mTimeStamp & 0x00ff0000L ) >> 16);
		sendCommand.write(byte2);
		byte byte3 = (byte) (( mTimeStamp & 0x0000ff00L ) >> 8);
		sendCommand.write(byte3);
		byte byte4 = (byte) (mTimeStamp & 0x000000ffL);
		sendCommand.write(byte4);
		
		return sendCommand;
	}

}
